/*
 * Menu operations the canvas calls: opening, keys, drawing, sizing and a per-page menu override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import evdenix.Menu;

/**
 * What the canvas asks of the menus: open them, give them keys, draw them, size them.
 */
public interface MenuHandler {
	boolean showMenu(boolean isSearch);

	boolean handleKey(int keyCode);

	void paint(Graphics g);

	void setSize(int width, int height);

	void setOverrideMenu(Menu menu);
}
