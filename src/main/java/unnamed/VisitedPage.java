package unnamed;

import evdenix.StoredList;
import evdenix.StringPair;

/**
 * The pages visited, newest first, as History keeps them.
 */
public final class VisitedPage extends ListPage {
	public VisitedPage(short x, short y, short w, short h) {
		super(x, y, w, h, "ПОСЕЩЕННОЕ");
	}

	public byte getPageId() {
		return 3;
	}

	protected boolean handleKey(int key) {
		return false;
	}

	public void buildContent() {
		clearContent();
		StoredList visited = new StoredList("история");
		visited.load();
		for (int i = 0; i < visited.items.size(); i++) {
			StringPair page = (StringPair) visited.items.elementAt(i);
			content.add(new LinkRow(document, 10, nextY, 0x800000, 0, page.key, page.value, null,
					i));
			nextY += rowHeight;
		}
		finishContent();
	}
}
