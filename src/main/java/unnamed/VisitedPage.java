/*
 * Shows the entries stored under "история" as links on a list page with id 3, reading them from
 * storage afresh on every buildContent.
 */
package unnamed;

import evdenix.StoredList;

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

	public void buildContent() {
		clearContent();
		StoredList visited = new StoredList("история");
		visited.load();
		addLinks(visited.items, null, null);
		finishContent();
	}
}
