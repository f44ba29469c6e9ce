package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import evdenix.History;
import evdenix.HistoryEntry;
import evdenix.Settings;
import evdenix.StringPair;
import evdenix.EvdeNix;

/**
 * The start page shows a search field, up to five top bookmarks and recent history hosts, each
 * group under a separator that is itself a link row. Command 2 switches to the page view.
 */
public final class HomePage extends ListPage {
	
	public HomePage(short _x, short _y, short _width, short _height) {
		// The x and y arguments are ignored; the caption is fixed.
		super((short)0, (short)0, _width, _height, "MiniBrowser");
	}

	public final void initCommands() {
		// The right soft key sends command 2, which handleCommand handles.
		softKeys.setLabels("Меню", (byte) -127, "", (byte) -127, "Страница", (byte) 2);
	}

	public final void buildContent() {
		clearContent();

		short cw = getPageWidth();
		short ch = getPageHeight();

		Font font = BrowserCanvas.getInstance().getFont(1);
		int h = font.getHeight();
		int bh = font.getBaselinePosition();

		// search
		Settings settings = EvdeNix.instance().m_settings;
		int searchIndex = settings.searchEngine;
		// The field label and the search URL come from the same engine index in settings.
		FormControl search = new FormControl(document, 20, nextY - bh, cw - 40, rowHeight, (byte) 13,
				new StringBuffer().append(settings.searchEngineNames[searchIndex]).append(
						" поиск...").toString(), settings.searchEngineUrls[searchIndex]);

		content.add(search);
		nextY += rowHeight + 5;

		// bookmark sep
		String text = "[Закладки]";
		int tw = font.stringWidth(text);
		content.add(new Rect(128, 0, nextY - ((h - bh) / 2), 10, 1));
		// The separator label is a link to a "закладки:" pseudo-URL, between two line rects.
		content.add(new LinkRow(document, 10, nextY, 128, 1, text, "закладки:", null, History
				.nextId()));
		content.add(new Rect(128, 10 + tw, nextY - ((h - bh) / 2), cw - 10 - tw, 1));

		// bookmarks

		Vector bm = EvdeNix.instance().getTopBookmarks();

		nextY += rowHeight -2;
		// At most five bookmarks are shown.
		for (int i = 0; i < bm.size() && i < 5; ++i) {
			LinkRow item = new LinkRow(document, 20, nextY, 0x800000, 0,
								((StringPair) bm.elementAt(i)).key,
								((StringPair) bm.elementAt(i)).value, null,
								History.nextId());
			content.add(item);
			nextY += rowHeight;
		}

		// history sep
		text = "[Посещённые страницы]";
		tw = font.stringWidth(text);
		content.add(new Rect(128, 0, nextY - ((h - bh) / 2), 10, 1));
		content.add(new LinkRow(document, 10, nextY, 128, 1, text, "история:", null,
				History.nextId()));
		content.add(new Rect(128, 10 + tw, nextY - ((h - bh) / 2), cw - 10 - tw, 1));

		// history: as many entries as fit below, at least 3
		nextY += rowHeight - 2;
        // The count is the rows that fit plus one, but never less than 3; for example, ch 320,
        // nextY 200 and rowHeight 20 give 7.
        Vector rvs = History.getRecent((byte) Math.max((ch - nextY) / rowHeight + 1, 3));

        String txt;
        for (int i = 0; i < rvs.size(); i++) {
            txt = ((HistoryEntry)(rvs.elementAt(i))).getHost();
            content.add(new LinkRow(document, 20, nextY, 0x800000, 0,
                    txt, new StringBuffer().append("http://")
                            .append(txt).toString(), null, History.nextId()));
            nextY+=rowHeight;
        }
        // This undoes the last increment so nextY ends at the last row.
        nextY-=rowHeight;

        finishContent();
	}

	public final void onHide() {
	}

	public final byte getPageId() {
		return 0;
	}

	public final String getHelpText() {
		return "";
	}

	protected final boolean handleKey(int key) {
		return false;
	}

	public final void handleCommand(byte cmd) {
		// Only command 2 is handled here; every other command goes to the parent class.
		if (cmd == 2) {
			pageManager.showPage(EvdeNix.instance().m_pageView, true);
			return;
		}
		super.handleCommand(cmd);
	}
}
