/*
 * Abstract screen bound to the shared BrowserCanvas and its own soft-key listener. followCursor
 * clamps the shared cursor to the document, scrolls to keep it in view and finds the active
 * control by walking the node tree. The cursor position is saved when the page is left and
 * restored when shown. paint draws the document, the control highlight, the cursor and a scroll
 * bar inside the page box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import evdenix.Cursor;
import evdenix.Menu;
import evdenix.MenuBarListener;
import evdenix.Painter;

/**
 * Screen of the browser: shows a document in the content area, scrolled to keep the cursor in
 * view. The control under the cursor is the active one, and FIRE presses it.
 */
public abstract class Page implements MenuBarListener {
	private static final int SCROLLBAR = 3;

	public Document document;

	public BrowserCanvas pageManager;

	public FormControl activeControl;

	public FormControl pressedControl;

	/** Soft keys shown while no menu is open; the right one goes back. */
	public MenuBar softKeys = new MenuBar(false);

	private short x, y, width, height;

	protected short scrollX, scrollY;

	/** Where the cursor was when the page was left. */
	protected short cursorX = 10, cursorY = 10;

	public Page(short x, short y, short w, short h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		pageManager = BrowserCanvas.getInstance();
		softKeys.setListener(this);
		// The left key has no action, so its press is left to the caller; the right key's 3
		// reaches handleCommand.
		softKeys.setLabels("Меню", (byte) -127, "", (byte) -127, "Назад", (byte) 3);
	}

	public final short getScrollX() {
		return scrollX;
	}

	public final short getScrollY() {
		return scrollY;
	}

	/** Pages are drawn at scale 1. */
	public final int toScreen(int v) {
		return v;
	}

	public final short getWidth() {
		return width;
	}

	public final short getHeight() {
		return height;
	}

	/** Width left for content beside the scroll bar. */
	public final short getPageWidth() {
		// The last 3 px of the width hold the scroll bar.
		return (short) (width - SCROLLBAR);
	}

	public final short getPageHeight() {
		return height;
	}

	public abstract byte getPageId();

	/** Sets items of a menu that the page owns; false leaves them to the controller. */
	public boolean updateMenuItems(Menu menu) {
		return false;
	}

	/** Runs a menu command; false leaves it to the controller. */
	public boolean handleAction(int action) {
		return false;
	}

	/** Keys of the page's own, before the cursor gets them; a page has none by default. */
	protected boolean handleKey(int key) {
		return false;
	}

	/** Soft-key command: 3 goes back. */
	public void handleCommand(byte cmd) {
		if (cmd == 3) {
			pageManager.goBack(false);
		}
	}

	public final void onMenuAction(byte actionId) {
		handleCommand(actionId);
	}

	public final void onStateChanged(MenuBar bar, boolean isShown) {
	}

	public void prepare() {
		buildForm();
	}

	public abstract void buildForm();

	/** A new form starts at its top. */
	public void finishForm() {
		scrollX = 0;
		scrollY = 0;
		refreshLayout();
	}

	/** A page shown gets its cursor back; a page left keeps it. */
	public void onActiveChanged(boolean isActive) {
		Cursor cursor = pageManager.getCursor();
		if (isActive) {
			// Mode 0 and the saved position come back; a page never left starts at 10, 10.
			cursor.setMode((byte) 0);
			cursor.moveTo(cursorX, cursorY);
		} else {
			cursorX = cursor.getX();
			cursorY = cursor.getY();
		}
	}

	public void onSizeChanged(short width, short height) {
		this.width = width;
		this.height = height;
	}

	/** A page off screen lets its decoded images go. */
	public void onHide() {
		if (document != null) {
			document.getImageCache().releaseImages();
		}
	}

	public void updateLayout() {
		followCursor();
	}

	public final void refreshView() {
		pageManager.repaint();
	}

	public final void refreshLayout() {
		updateLayout();
		refreshView();
	}

	final void scrollTo(int sx, int sy) {
		scrollX = (short) sx;
		scrollY = (short) sy;
	}

	/**
	 * Keeps the cursor on the content and the content scrolled to it, and finds the control
	 * under it.
	 */
	final void followCursor() {
		// Only the page on screen owns the shared cursor; others keep their scroll and active
		// control.
		if (document == null || pageManager.getCurrentPage() != this) {
			return;
		}
		Cursor c = pageManager.getCursor();
		// Content smaller than the page counts as page-sized, so the cursor can still cross the
		// whole view.
		int cw = Math.max(document.contentWidth, getPageWidth());
		int ch = Math.max(document.contentHeight, height);
		int cx = Math.max(0, Math.min(cw - 1, c.getX()));
		int cy = Math.max(0, Math.min(ch - 1, c.getY()));
		c.moveTo((short) cx, (short) cy);
		// 8 px of the content stay in view round the cursor
		scrollX = (short) Math.max(0, Math.min(cw - getPageWidth(), Math.max(cx + 8
				- getPageWidth(), Math.min(scrollX, cx - 8))));
		// Vertically 12 px stay below the cursor and 8 above. Horizontally, with page width 237,
		// content 500, scroll 0 and cursor x 300, scrollX becomes 71, putting the cursor 8 px from
		// the right edge.
		scrollY = (short) Math.max(0, Math.min(ch - height, Math.max(cy + 12 - height, Math.min(
				scrollY, cy - 8))));

		FormControl ctl = controlAt(document, cx, cy);
		// The old control hears 0 before the new one hears 1, and a change drops any pressed
		// control.
		if (ctl != activeControl) {
			FormControl old = activeControl;
			activeControl = ctl;
			pressedControl = null;
			if (old != null && old.listener != null) {
				old.listener.onEvent((byte) 0);
			}
			if (ctl != null && ctl.listener != null) {
				ctl.listener.onEvent((byte) 1);
			}
		}
	}

	private static FormControl controlAt(ContainerNode parent, int px, int py) {
		for (Node n = parent.first; n != null; n = n.next) {
			// Depth-first in sibling order; the first control meeting the 1 px square at the point
			// wins, so earlier controls shadow later overlapping ones.
			if (n instanceof FormControl && ((VisualNode) n).intersects(px, py, 1, 1)) {
				return (FormControl) n;
			}
			if (n instanceof Container) {
				FormControl ctl = controlAt((Container) n, px, py);
				if (ctl != null) {
					return ctl;
				}
			}
		}
		return null;
	}

	/** FIRE presses the active control. */
	final void press() {
		pressedControl = activeControl;
		if (pressedControl != null) {
			pressedControl.activate();
		}
	}

	public void paint(Graphics g) {
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		// The caller's clip is restored at the end.
		g.setClip(x, y, width, height);
		// Nodes then paint in content coordinates.
		g.translate(x - scrollX, y - scrollY);
		Painter painter = new Painter(g);
		for (Node n = document == null ? null : document.first; n != null; n = n.next) {
			((VisualNode) n).paint(painter);
		}
		FormControl ctl = pressedControl != null ? pressedControl : activeControl;
		if (ctl != null) {
			// Red outlines a pressed control, blue the active one, one pixel outside its box.
			g.setColor(ctl == pressedControl ? 0xff0000 : 0x0000ff);
			g.drawRect(ctl.x - 1, ctl.y - 1, ctl.width + 1, ctl.height + 1);
		}
		pageManager.getCursor().paint(g);
		// Undoing the translation puts the scroll bar in screen coordinates.
		g.translate(scrollX - x, scrollY - y);
		if (document != null && document.contentHeight > height) {
			g.setColor(0x888888);
			// Thumb top and length scale by height over content height: page 300 high, content 600
			// and scroll 150 give a top 75 below the page top and length 150.
			g.fillRect(x + width - SCROLLBAR, y + scrollY * height / document.contentHeight,
					SCROLLBAR, height * height / document.contentHeight);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
