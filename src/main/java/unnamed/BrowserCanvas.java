/*
 * A single instance made on the first getInstance; EvdeNix's settings must exist by then, because
 * sizing reads the landscape flag. It tracks the current page and a stack of earlier ones, the
 * cursor, the one dialog and the input box, and swaps the display between itself and that box. In
 * landscape, drawing goes to an offscreen image of the turned size that paint copies to the screen
 * rotated, so pages and menus always work in upright coordinates.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evdenix.Cursor;
import evdenix.Dialog;
import evdenix.EvdeNix;
import evdenix.InputBox;
import evdenix.Menu;
import evdenix.MenuController;
import evdenix.Pages;

/**
 * The screen: the current page, its soft keys, the menus and the dialog over them. Keys go to
 * an open menu first, then the soft keys, then the page and its cursor. In landscape everything
 * is drawn turned by 90 degrees, and the arrow keys are turned with it.
 */
public final class BrowserCanvas extends Canvas {
	public static final int KEY_SELECT = -5;

	/**
	 * Pixels the cursor moves per arrow press or repeat.
	 */
	private static final int STEP = 8;

	/** Arrow key codes -1..-4 as they act in landscape. */
	private static final int[] TURNED = { -3, -4, -2, -1 };

	private static BrowserCanvas instance;

	public MenuController menuBar;

	private Page current;

	/**
	 * Pages to return to, oldest first; the last element is where goBack goes.
	 */
	private Vector previous = new Vector();

	private Cursor cursor = new Cursor();

	private Dialog dialog;

	private InputBox input;

	private boolean inputMode;

	private Rect contentArea;

	private Font[] fonts = new Font[2];

	/**
	 * Null in portrait; the other methods tell the modes apart by it.
	 */
	private Image turned;

	/** Height of the screen as drawn. */
	private int height;

	private BrowserCanvas() {
		// Assigned before anything else is built, so a getInstance call made during construction
		// returns this object instead of building a second one.
		instance = this;
		menuBar = new MenuController();
		dialog = new Dialog();
		setFullScreenMode(true);
		// Sets the content area before any page asks for it.
		sizeChanged(getWidth(), getHeight());
	}

	public static BrowserCanvas getInstance() {
		if (instance == null) {
			new BrowserCanvas();
		}
		return instance;
	}

	/** Font 0 is plain, 1 bold. */
	public Font getFont(int font) {
		if (fonts[font] == null) {
			// Small proportional fonts, each made once; an index other than 0 or 1 throws.
			fonts[font] = Font.getFont(Font.FACE_PROPORTIONAL, font == 1 ? Font.STYLE_BOLD
					: Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
		return fonts[font];
	}

	public Page getCurrentPage() {
		return current;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/** The screen above the soft keys, turned in landscape. */
	public Rect getContentArea() {
		return contentArea;
	}

	/**
	 * Shows page; remember puts the page left on the way back. A page on that way is taken off
	 * it, with the pages after it.
	 */
	public void showPage(Page page, boolean remember) {
		// Showing a page already on the way back drops it and everything after it: with previous
		// A, B, C, showing B leaves A.
		int i = previous.indexOf(page);
		if (i >= 0) {
			previous.setSize(i);
		}
		if (page != current) {
			if (current != null) {
				// The page being left is pushed only when asked; goBack passes false, so going
				// back never pushes.
				if (remember) {
					previous.addElement(current);
				}
				current.onActiveChanged(false);
				current.onHide();
			}
			// A cached page made for another size, such as before a turn, is resized before it
			// shows.
			if (page.getWidth() != contentArea.width || page.getHeight() != contentArea.height) {
				page.onSizeChanged(contentArea.width, contentArea.height);
			}
			current = page;
			page.onActiveChanged(true);
		}
		// Runs even when page is already current, so showing it again refreshes its layout.
		page.updateLayout();
		repaint();
	}

	/** Back to the page shown before, the home page when there is none; rebuild builds it anew. */
	public void goBack(boolean rebuild) {
		// The last page is not removed here; showPage finds it in previous and cuts it off.
		Page page = previous.isEmpty() ? Pages.getPage((byte) 0) : (Page) previous.lastElement();
		if (rebuild) {
			page.prepare();
		}
		showPage(page, false);
	}

	public void showInput(InputBox box) {
		input = box;
		setInputMode(true);
	}

	/** In input mode the input box takes the display, else the canvas has it. */
	public void setInputMode(boolean on) {
		// A call with the current value does nothing, so the display is not set again.
		if (on != inputMode) {
			inputMode = on;
			Display.getDisplay(EvdeNix.instance()).setCurrent(on ? input : this);
		}
	}

	protected void sizeChanged(int w, int h) {
		boolean landscape = EvdeNix.instance().m_settings.landscape;
		// In landscape the drawing is as wide as the screen is tall: a 240 by 320 screen gives a
		// 320 by 240 drawing.
		int lw = landscape ? h : w;
		int lh = landscape ? w : h;
		height = lh;
		// A new image is made on each change, so its size always matches the drawing.
		turned = landscape ? Image.createImage(lw, lh) : null;
		menuBar.setSize(lw, lh);
		// The soft-key bar's height comes from a fresh MenuBar(false); the content area is what is
		// left above it.
		contentArea = new Rect((short) 0, (short) 0, (short) lw, (short) (lh - new MenuBar(false)
				.getHeight()));
		if (current != null) {
			current.onSizeChanged(contentArea.width, contentArea.height);
			current.updateLayout();
		}
		repaint();
	}

	protected void paint(Graphics screen) {
		Graphics g = turned != null ? turned.getGraphics() : screen;
		g.setColor(0xffffff);
		// Only the content area is cleared; the soft keys and menus paint the rest.
		g.fillRect(0, 0, contentArea.width, contentArea.height);
		if (current != null) {
			current.paint(g);
			// Sized to the full drawing height on each paint, so the bar follows the last size
			// change.
			current.softKeys.setSize(contentArea.width, height);
			current.softKeys.paint(g);
		}
		// The order sets the stacking: page, then its soft keys, then the menus, with the dialog
		// on top.
		menuBar.paint(g);
		dialog.paint(g);
		if (turned != null) {
			// TRANS_ROT90 turns the drawing a quarter turn onto the screen.
			screen.drawRegion(turned, 0, 0, turned.getWidth(), turned.getHeight(),
					Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void keyRepeated(int keyCode) {
		// Held keys repeat as presses, so holding an arrow keeps the cursor moving.
		keyPressed(keyCode);
	}

	protected void keyPressed(int keyCode) {
		if (turned != null && keyCode <= -1 && keyCode >= -4) {
			// Arrow codes are remapped before anything else sees them: in landscape -1 becomes
			// TURNED[0], which is -3, and -4 becomes -1.
			keyCode = TURNED[-keyCode - 1];
		}
		// A shown dialog swallows every key.
		if (dialog.isShown() || current == null) {
			return;
		}
		// An open menu takes the key even when it did not consume it, so the page never sees keys
		// while a menu is up.
		if (menuBar.handleKey(keyCode) || Menu.isOpen()) {
			repaint();
			return;
		}
		if (current.softKeys.handleKey(keyCode)) {
			return;
		}
		// -6 and the 1 key open the menu bar's menu, passing whether 1 was the key.
		if (keyCode == -6 || keyCode == Canvas.KEY_NUM1) {
			menuBar.showMenu(keyCode == Canvas.KEY_NUM1);
			return;
		}
		if (!current.handleKey(keyCode)) {
			// Codes below -5 get no game action, so they fall through to a zero move.
			int action = keyCode < -5 ? 0 : getGameAction(keyCode);
			if (action == FIRE) {
				current.press();
			} else {
				int dx = action == LEFT ? -STEP : action == RIGHT ? STEP : 0;
				int dy = action == UP ? -STEP : action == DOWN ? STEP : 0;
				// The cursor moves in document coordinates; followCursor then lets the page
				// respond to the new position.
				cursor.moveTo((short) (cursor.getX() + dx), (short) (cursor.getY() + dy));
				current.followCursor();
			}
		}
		repaint();
	}
}
