/*
 * Lists RSS feeds in two sections: feeds offered by the current page that are not yet subscribed,
 * then a heading for subscriptions. Subscriptions live in a StoredList named "rss" that is loaded
 * on first use. A row's index tells the two kinds apart: new-feed rows get indices at or past the
 * subscription count. Action 0, which the '*' key also triggers, subscribes or unsubscribes the
 * selected row and rebuilds the page. Action 4 synchronises the channels.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import evdenix.Menu;
import evdenix.MenuController;
import evdenix.MenuItem;
import evdenix.StoredList;
import evdenix.StringPair;
import evdenix.EvdeNix;

public final class FeedsPage extends FeedListPage {
	public FeedsPage(short _x, short _y, short _width, short _height) {
		// The x and y arguments are ignored; the page starts at 0,0.
		super((short) 0, (short) 0, _width, _height);
		caption = "КАНАЛЫ RSS";
	}

	public final void initCommands() {
		MenuController controller = BrowserCanvas.getInstance().menuBar;
		menu = new Menu(controller, null);
		// The item ids 0 and 4 are the action codes that handleAction switches on.
		menu.addItem(new MenuItem("(Un)Подписаться", controller, menu, 0));
		menu.addItem(new MenuItem("Синхронизация", controller, menu, 4));
	}

	public final byte getPageId() {
		return 2;
	}

	public final void buildChannelList() {
		try {
			if (icon == null) {
				// If loading the icon fails, the exception is swallowed and icon stays null, so a
				// later build tries again.
				icon = Image.createImage("/evdenix/res/feeds_icon.png");
			}
		} catch (Exception e) {
		}

		if (channels == null) {
			channels = new StoredList("rss");
			channels.load();
		}
		Font font = BrowserCanvas.getInstance().getFont(1);
		int h = font.getHeight();
		int bh = font.getBaselinePosition();
		short cw = getPageWidth();

		// new channels separator
		String text = "[Новые каналы]";
		int tw = font.stringWidth(text);
		// Each separator is a 10 px line, the label, then a line from 10 + tw to the right edge,
		// raised by half the font descent; for example, h 16 and bh 12 put the lines at nextY - 2.
		content.add(new Rect(128, 0, nextY - ((h - bh) / 2), 10, 1));
		content.add(new Label(10, nextY, 128, 1, text));
		content.add(new Rect(128, 10 + tw, nextY - ((h - bh) / 2), cw - 10 - tw, 1));
		
		nextY += rowHeight+5;

		// channel list
		int s = channels.items.size();
		Page pv = EvdeNix.instance().m_pageView;
		FeedList dl = pv.document.getFeeds();
		// If the page has no feed list, the page itself counts as a feed when its URL starts with
		// FEED_SERVER, and the rest of the URL is used as the feed id.
		if (null != dl) {
			for (int i = 0; i < dl.size(); ++i) {
				StringPair rv = dl.get(i);
				if (!isSubscribed(rv.value)) {
					// Rows get index s + i. Indices at or past the subscription count mark new
					// feeds.
					LinkRow item = new LinkRow(document, 10, nextY, 0, 0, rv.key, rv.value, null, s + i);
					item.setIcon(icon);
					item.setListener(this);
					content.add(item);
					nextY += rowHeight;
				}
			}
		} else {
			if ((pv.document.url != null) && (pv.document.url.startsWith(FEED_SERVER))) {
				String url = pv.document.url;
				String feedId = url.substring(FEED_SERVER.length());
				if (!isSubscribed(feedId)) {
					LinkRow item = new LinkRow(document, 10, nextY, 0, 0, pv.document.title, feedId, null, s);
					item.setIcon(icon);
					item.setListener(this);
					content.add(item);
					nextY += rowHeight;					
				}
			} else {
				// This label appears when the page has neither feeds nor a feed-server URL.
				content.add(new Label(10, nextY, 0, 0, "нет каналов для этой страницы"));
			}
		}
		
		nextY += rowHeight + 5;

		// subscriptions separator
		text = "[Подписка на каналы]";
		tw = font.stringWidth(text);
		content.add(new Rect(128, 0, nextY - ((h - bh) / 2), 10, 1));
		content.add(new Label(10, nextY, 128, 1, text));
		content.add(new Rect(128, 10 + tw, nextY - ((h - bh) / 2), cw - 10 - tw, 1));

		nextY += rowHeight + 5;
	}

	public final boolean toggleSubscription(LinkRow row) {
		// subscribe
		String feedUrl = FEED_SERVER
				+ row.getUrl();
		// The request goes to FEED_SERVER plus the row URL plus "&s=z"; the method always returns
		// true and does not change channels.
		String url = feedUrl + "&s=z";
		Request req = new Request();
		req.send(url, null);
		return true;
	}

	public final boolean updateMenuItems(Menu m) {
		if (m != menu) {
			return false;
		} else {
			// The subscribe item is disabled while no row is selected.
			m.getItem(0).setDisabled(selectedRow == null);
		}
		return true;
	}

	private boolean isSubscribed(String url) {
		for (int i = 0; i < channels.items.size(); ++i) {
			StringPair rv = (StringPair) channels.items.elementAt(i);
			// Matching is an exact string comparison in a linear scan over the subscriptions.
			if (rv.value.compareTo(url) == 0) {
				return true;
			}
		}
		return false;
	}

	public final String getHelpText() {
		return " *: (un)subscribe\n";
	}

	protected final boolean handleKey(int key) {
		switch (key) {
		case '*': {
			handleAction(0);
			return true;
		}
		}
		return false;
	}

	public final boolean handleAction(int action) {
		switch (action) {
		case 0: {
			if (selectedRow == null) {
				return true;
			} else {
				RowItem vri = (RowItem) selectedRow;

				// An index at or past the subscription count is a new-feed row: a feed of the
				// page, or the page itself when it has none.
				if (channels.items == null || vri.index >= channels.items.size()) {
					// subscribe the row's own feed
					LinkRow row = (LinkRow) vri;
					StringPair rv = new StringPair(row.getText(), row.getUrl());

					// After the add, the feed counts as subscribed, so the rebuild moves it out of
					// the new-feed section.
					channels.items.addElement(rv);
				} else {
					// unsubscribe
					channels.items.removeElementAt(vri.index);
				}
				// The list is marked modified, then the form, the content, the layout and the view
				// are rebuilt in that order so the new rows are shown.
				modified = true;
				buildForm();
				buildContent();
				updateLayout();
				refreshView();
				return true;
			}
		}
		// Case 0 returns on every path, so it never falls through into this case.
		case 4: {
			syncChannels();
			return true;
		}
		}
		return false;
	}
}
