/*
 * Abstract list page for feed channels that listens to its own rows. Each showing lets the
 * subclass add rows, then appends one link row per stored channel with the shared icon.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import evdenix.StoredList;

/**
 * Feed page base: the rows of buildChannelList, then the subscribed channels as rows 0..s-1. A
 * row's action opens that feed through the feed server.
 */
public abstract class FeedListPage extends ListPage implements ControlListener {
	static final String FEED_SERVER = "http://ww2.feeds.example:8080/api/tf?c=";

	protected Image icon;

	protected StoredList channels;

	protected boolean modified;

	/** The row under the cursor, or null. */
	protected FormControl selectedRow;

	public FeedListPage(short x, short y, short w, short h) {
		super(x, y, w, h, null);
	}

	public abstract void buildChannelList();

	public abstract boolean toggleSubscription(LinkRow row);

	public final void buildContent() {
		clearContent();
		buildChannelList();
		// A pending change is saved once and the flag cleared, so later rebuilds skip the save.
		if (modified) {
			channels.save();
			modified = false;
		}
		addLinks(channels.items, icon, this);
		finishContent();
	}

	/** Sends every subscription to the feed server again. */
	public final void syncChannels() {
		for (Node n = content.first; n != null; n = n.next) {
			// Only rows whose index falls within the stored channels are resubscribed.
			if (n instanceof LinkRow && ((RowItem) n).index < channels.items.size()) {
				toggleSubscription((LinkRow) n);
			}
		}
	}

	public final void onAction(FormControl ctl) {
		new PageLoader().load(FEED_SERVER + ((LinkRow) ctl).getUrl(), null);
	}

	public final void onEvent(byte event) {
		// followCursor sets activeControl before calling this, so event 1 records the newly
		// entered row.
		selectedRow = event == 1 ? activeControl : null;
	}
}
