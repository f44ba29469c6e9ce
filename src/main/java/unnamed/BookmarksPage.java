/*
 * Reloads the store on every buildContent and shows its pairs as links. The menu's two items carry
 * ids 0 and 1, which come back through handleAction. Both open a BookmarkEditPage that shares this
 * StoredList, either for a new pair or for the row index of activeControl.
 */
package unnamed;

import evdenix.Menu;
import evdenix.MenuController;
import evdenix.MenuItem;
import evdenix.StoredList;

/**
 * The bookmarks of the "закладки" store; FIRE opens one, the menu adds one or edits the one
 * under the cursor.
 */
public final class BookmarksPage extends ListPage {
	private StoredList bookmarks;

	public BookmarksPage(short x, short y, short w, short h) {
		super(x, y, w, h, "ЗАКЛАДКИ");
	}

	public void initCommands() {
		MenuController controller = pageManager.menuBar;
		menu = new Menu(controller, null);
		menu.addItem(new MenuItem("Добавить", controller, menu, 0));
		menu.addItem(new MenuItem("Изменить", controller, menu, 1));
	}

	public byte getPageId() {
		return 1;
	}

	public void buildContent() {
		clearContent();
		bookmarks = new StoredList("закладки");
		bookmarks.load();
		addLinks(bookmarks.items, null, null);
		finishContent();
	}

	public boolean updateMenuItems(Menu m) {
		if (m != menu) {
			return false;
		}
		// Editing needs a selected row.
		m.getItem(1).setDisabled(activeControl == null);
		return true;
	}

	public boolean handleAction(int action) {
		// Ids above 1 are not this page's, and an edit without a row is refused, so the key is
		// reported as not handled.
		if (action > 1 || action == 1 && activeControl == null) {
			return false;
		}
		Rect area = pageManager.getContentArea();
		BookmarkEditPage edit = action == 0 ? new BookmarkEditPage(bookmarks, area.x, area.y,
				area.width, area.height, null, null) : new BookmarkEditPage(bookmarks, area.x,
				area.y, area.width, area.height, ((RowItem) activeControl).index);
		edit.prepare();
		// true puts this page on the way back.
		pageManager.showPage(edit, true);
		return true;
	}
}
