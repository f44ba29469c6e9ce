/*
 * List page over the shared HistoryStack that also serves as a back or forward step. setMode moves
 * the stack first; becoming active then opens the reached entry at once unless mode 3 asks for the
 * list, where choosing a row moves to it.
 */
package unnamed;

import evdenix.EvdeNix;
import evdenix.HistoryEntry;
import evdenix.HistoryStack;

/**
 * Moves in the history stack: mode 1 back, 2 forward, 3 lists the entries to choose one. The
 * entry reached is shown in the page view where it was scrolled to.
 */
public final class HistoryPage extends ListPage implements ControlListener {
	private byte mode;

	private HistoryEntry entry;

	public HistoryPage(short x, short y, short w, short h) {
		super(x, y, w, h, "ИСТОРИЯ");
	}

	/** Called while the page left is still on screen, so that its entry keeps its scroll. */
	public void setMode(byte mode) {
		this.mode = mode;
		// Mode 3 moves by 0, which keeps the current entry while the list is shown.
		entry = history().move(mode == 1 ? -1 : mode == 2 ? 1 : 0);
	}

	private static HistoryStack history() {
		return EvdeNix.instance().m_historyStack;
	}

	public void onActiveChanged(boolean isActive) {
		super.onActiveChanged(isActive);
		if (isActive && mode != 3) {
			open();
		}
	}

	private void open() {
		((BrowserPageView) EvdeNix.instance().m_pageView).show(entry.document, entry.scrollX,
				entry.scrollY, false);
	}

	public byte getPageId() {
		return 8;
	}

	public void buildContent() {
		clearContent();
		HistoryStack history = history();
		for (int i = 0; i < history.entries.size(); i++) {
			HistoryEntry e = (HistoryEntry) history.entries.elementAt(i);
			// The current entry is drawn black, the others dark red.
			LinkRow row = new LinkRow(document, 10, nextY, i == history.index ? 0 : 0x800000, 0,
					e.title, e.url, null, i);
			row.setListener(this);
			content.add(row);
			nextY += rowHeight;
		}
		finishContent();
	}

	public void onAction(FormControl row) {
		// move takes a relative step: row 1 chosen while at index 4 moves by -3.
		entry = history().move(((RowItem) row).index - history().index);
		open();
	}

	public void onEvent(byte event) {
	}
}
