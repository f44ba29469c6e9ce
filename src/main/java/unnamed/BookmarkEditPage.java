/*
 * Builds and runs the form that adds a bookmark to, or edits one in, a StoredList of StringPair
 * entries, where an index of -1 means a new entry. buildForm lays out a header, a name field, a
 * URL field, and save and cancel buttons, and it runs again whenever the page size changes.
 * onActiveChanged places the cursor and installs the page's menu. onAction saves from the save
 * button: it adds or replaces the pair, writes the list and shows a timed dialog. A false dialog
 * result then leads back to the previous page.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import evdenix.Cursor;
import evdenix.Dialog;
import evdenix.DialogListener;
import evdenix.Menu;
import evdenix.StoredList;
import evdenix.StringPair;

public final class BookmarkEditPage extends Page implements ControlListener, DialogListener {

	private String name;

	private String url;

	private StoredList bookmarks;

	/**
	 * When this is -1, saving appends a new entry; otherwise it is the position in bookmarks.items
	 * that saving overwrites.
	 */
	private int index = -1;

	/**
	 * Navigation uses this field as an anchor: getNext() is the URL field and getNext().getNext()
	 * is the save button, which relies on the add order in buildForm.
	 */
	private FormControl nameEdit = null;

	private Menu commands;

	public BookmarkEditPage(StoredList bml, short x, short y, short w, short h,
			int index) {
		// The x and y arguments are ignored, so the page always starts at 0,0.
		super((short) 0, (short) 0, w, h);
		StringPair bookmark = (StringPair) bml.items.elementAt(index);
		this.name = bookmark.key;
		this.url = bookmark.value;
		bookmarks = bml;
		this.index = index;
		commands = new Menu(null, null);
	}

	public BookmarkEditPage(StoredList list, short x, short y, short w, short h,
			String name, String url) {
		// The list may be null; onAction then loads the stored bookmark list itself before saving.
		super((short) 0, (short) 0, w, h);
		this.name = name;
		this.url = url;
		bookmarks = list;
		commands = new Menu(null, null);
	}

	public final void buildForm() {
		int padding = 0;
		final int INTERLINE = 4;
		Font f = BrowserCanvas.getInstance().getFont(0);
		// The row height is the font height plus the line gap, but never less than 20 px; for
		// example, a 14 px font gives 18, which is raised to 20.
		byte h = (byte) Math.max(
				BrowserCanvas.getInstance().getFont(0).getHeight() + INTERLINE, 20);
		// A rebuild throws away the old controls, so references to them are dropped here.
		activeControl = null;
		pressedControl = null;
		short cw = getPageWidth();
		short ch = getPageHeight();

		document = new Document(this);
		Container panel = new Panel(0, 0, cw, ch);
		document.setRoot(panel);

		// background
		panel.add(new GradientRect(0x9999FF, 0x010101, 0, 0, cw, ch));

		// header
		panel.add(new GradientRect(0x880000, 0x0202, 0, 0, cw, h));
		// strip
		short rowY = h;
		// Three 1 px strips, from dark to light, under the header. rowY ends at h + 2.
		panel.add(new Rect(0x111111, 0, rowY, cw, 1));
		rowY = (short) (rowY + 1);
		panel.add(new Rect(0x444444, 0, rowY, cw, 1));
		rowY = (short) (rowY + 1);
		panel.add(new Rect(0x777777, 0, rowY, cw, 1));

		String sname;
		if (index == -1) {
			sname = "Добавить закладку";
		} else {
			sname = "Редактировать закладку";
		}
		int offset = 0;
		// shift the title down for fonts with a deep descent
		if ((f.getHeight() - f.getBaselinePosition()) > (f.getHeight() / 3)) {
			// For example, a height of 15 with baseline 9 gives a descent of 6, which is more than
			// 5, so offset = 3 + 2 = 5; a height of 16 with baseline 12 gives a descent of 4, so
			// offset stays 0.
			offset = ((f.getHeight() - f.getBaselinePosition())) / 2 + 2;
		}

		short sx = (short) BrowserCanvas.getInstance().getFont(1).stringWidth(sname);

		panel.add(new Label(10, (short) offset, sx + 10, h, 0xffffff, 1, sname));
		// Fields start below the header, the strips and one extra line gap.
		rowY = (short) (rowY + (h + INTERLINE));

		// name entry
		nameEdit = new FormControl(document, 10, rowY,
				(short) (cw - 20), h, (byte) 0,
						(name == null ? "название" : name), null);
		panel.add(nameEdit);
		rowY = (short) (rowY + (10 + h));

		// url entry
		panel.add(new FormControl(document, 10, rowY,
				(short) (cw - 20), h, (byte) 0,
						(url == null ? "url" : url), null));
		rowY = (short) (rowY + (10 + h));

		// buttons
		short bw = (short) ((cw - 30) / 2);
		FormControl tmp;

		// save button
		tmp = new FormControl(document, 10, rowY, bw, h, (byte) 14, "Сохранить", null);
		panel.add(tmp);
		tmp.setListener(this);

		// cancel button
		tmp = new FormControl(document, 20 + bw, rowY, bw, h, (byte) 14, "Отмена", null);
		panel.add(tmp);

		// The content height covers the button row plus a 10 px margin.
		document.contentHeight = (short) (rowY + (10 + h));
		document.contentWidth = cw;
		tmp.setListener(this);

		finishForm();
	}

	public final byte getPageId() {
		return 7;
	}

	public final void onActiveChanged(boolean isActive) {
		super.onActiveChanged(isActive);
		if (isActive) {
			Cursor cursor = BrowserCanvas.getInstance().getCursor();
			Rect tf;
			// The name field gets focus when editing an entry or when no name was given.
			if (name == null || index != -1) {
				tf = nameEdit;
			} else {
				// new bookmark with a preset name: start on the save button
				tf = (Rect) nameEdit.getNext().getNext();
			}
			cursor.moveTo((short) (tf.getX() +
								tf.getWidth() / 2),
							(short) (tf.getY() +
								tf.getHeight() / 2));
			cursor.setMode((byte) 4);
			BrowserCanvas.getInstance().menuBar.setOverrideMenu(commands);
		} else {
			// The menu override is cleared on deactivation so other pages get their own menu back.
			BrowserCanvas.getInstance().menuBar.setOverrideMenu(null);
		}
	}

	public final void onSizeChanged(short width, short height) {
		super.onSizeChanged(width, height);
		buildForm();
	}

	public final String getHelpText() {
		return "";
	}

	protected final boolean handleKey(int key) {
		return false;
	}

	public final void onAction(FormControl ctl) {
		// The save button is found by its position after the name field; any other control, such
		// as cancel, goes back without saving.
		if (ctl == nameEdit.getNext().getNext()) {
			StringPair bookmark = new StringPair();
			bookmark.key = nameEdit.getText();
			bookmark.value = ((FormControl) nameEdit.getNext()).getText();
			StoredList bl = bookmarks;
			if (null == bl) {
				bl = new StoredList("закладки");
				bl.load();
			}
			if (!(bookmark.value.startsWith("http://") || bookmark.value
					.startsWith("https://"))) {
				bookmark.value = new StringBuffer().append("http://")
				.append(bookmark.value).toString();
			}

			if (index == -1) {
				bl.items.addElement(bookmark);
			} else {
				bl.items.setElementAt(bookmark, index);
			}
			// The list is saved only after the add or replace, so the stored copy includes the
			// change.
			bl.save();

			Dialog d = BrowserCanvas.getInstance().getDialog();
			// This page listens for the dialog result so that onDialogResult can go back once the
			// dialog ends.
			d.setListener(this);
			d.setSoftKeys(null, (byte) -127, null, (byte) -127, null,
					(byte) -127);
			d.setMessage("Закладка сохранена", null);
			d.setTimeout((short) 1000);
			d.show(true, 0);

			return;
		}
		BrowserCanvas.getInstance().goBack(true);
	}

	public final void onEvent(byte event) {

	}

	public final void onDialogResult(Dialog src, boolean answer) {
		// Only a false answer goes back, and it also detaches this page as the dialog listener.
		if (!answer) {
			BrowserCanvas.getInstance().goBack(true);
			BrowserCanvas.getInstance().getDialog().setListener(null);
		}
	}
}
