/*
 * Each Menu keeps its items, selection, position and the one submenu it has open, forming a chain
 * that handleKey and paint follow to the innermost open menu. A static field records the single
 * active menu, which BrowserCanvas checks through isOpen to keep keys away from the page. Width
 * only grows as items are added, so it fits the widest text. Items run commands through the
 * listener stored in each item; the menu's own listener only refreshes the items when the menu is
 * shown.
 */
package evdenix;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.BrowserCanvas;

//
// class Menu
//
// A popup list of items. Shown, it asks its listener to update the items. An item with a
// submenu opens it; another item runs the command of its listener
//
final public class Menu {
    // Constructors; parent is the item that opens the menu, null for a menu of its own
    public Menu(MenuListener listener, MenuItem parent) {
        this.listener = listener;
    }

    public final void addItem(MenuItem item) {
        items.addElement(item);
        // The 16 leaves room for the 4-pixel left inset and the ">" drawn at the right edge.
        width = Math.max(width, font().stringWidth(item.text) + 16);
    }

    public final MenuItem getItem(int index) { return (MenuItem)items.elementAt(index); }
    public final int getItemCount() { return items.size(); }
    /**
     * Each row is the font height plus 2, and the border adds 2 more; three items in a 14-pixel
     * font give 50.
     */
    public final int getHeight() { return items.size() * itemHeight() + 2; }
    public final boolean isVisible() { return visible; }

    // True while a menu shown by the controller takes the keys
    public static boolean isOpen() { return active != null; }

    public final void setActive(boolean isActive) {
        if (isActive) {
            // Making another menu active replaces the previous one; only the active menu can clear
            // the field.
            active = this;
        } else if (active == this) {
            active = null;
        }
    }

    public final void setVisible(boolean isVisible) {
        visible = isVisible;
        if (isVisible) {
            // Each showing starts at the first item and lets the listener enable or disable items
            // first.
            selected = 0;
            if (listener != null)
                listener.updateItems(this);
        } else if (open != null) {
            open.setVisible(false);
            open = null;
        }
    }

    // x, y are screen coordinates; in landscape they are turned into those of the drawing
    public final void setPosition(int x, int y) {
        // In landscape, the screen x becomes the drawing's y, counted back from the canvas width.
        // With x 10, y 20, a width of 240 and a 50-pixel menu, the menu lands at 20, 180.
        if (EvdeNix.instance().m_settings.landscape) {
            int tmp = x;
            x = y;
            y = BrowserCanvas.getInstance().getWidth() - tmp - getHeight();
        }
        this.x = x;
        this.y = y;
    }

    //
    // Moves the selection and runs the selected item. SELECT on a submenu item opens the submenu
    // and reports the key as not consumed, so that the menus stay open
    //
    public final boolean handleKey(int keyCode) {
        // An open submenu gets every key but -3, which closes it and leaves this menu's selection
        // where it was.
        if (open != null) {
            if (keyCode == -3) {
                open.setVisible(false);
                open = null;
                return true;
            }
            return open.handleKey(keyCode);
        }
        int count = items.size();
        MenuItem item = getItem(selected);
        switch (keyCode) {
            case -1:
                // Selection wraps: with 3 items, -1 from item 0 gives (0+3-1)%3 = 2, and -2 from
                // item 2 gives 0.
                selected = (selected + count - 1) % count;
                return true;
            case -2:
                selected = (selected + 1) % count;
                return true;
            case -4:
            case BrowserCanvas.KEY_SELECT:
                // A disabled item consumes no key.
                if (item.disabled)
                    return false;
                if (item.submenu != null) {
                    openSubmenu(item.submenu);
                    // Opening a submenu with -4 reports the key as consumed.
                    return keyCode != BrowserCanvas.KEY_SELECT;
                }
                // -4 on a plain item does nothing and falls through to false; only SELECT runs the
                // command, and its result is what is reported.
                if (keyCode == BrowserCanvas.KEY_SELECT)
                    return item.listener.handleCommand(item.id);
        }
        return false;
    }

    // Opens submenu beside its item, kept on the screen above the soft keys
    private void openSubmenu(Menu submenu) {
        unnamed.Rect area = BrowserCanvas.getInstance().getContentArea();
        // The submenu is placed 8 pixels inside this menu's right edge, and moved left if it would
        // pass the area's right side. With x 0, width 80 and a 176-wide area, a 60-wide submenu
        // sits at 72 and a 120-wide one at 56.
        submenu.x = Math.min(x + width - 8, area.width - submenu.width);
        // Its top lines up with the selected row and is raised as needed, so its bottom stays
        // inside the content area.
        submenu.y = Math.min(y + selected * itemHeight(), area.height - submenu.getHeight());
        submenu.setVisible(true);
        open = submenu;
    }

    public final void paint(Graphics g) {
        int h = itemHeight();
        g.setColor(0x333366);
        g.fillRect(x, y, width, getHeight());
        g.setFont(font());
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = getItem(i);
            if (i == selected) {
                g.setColor(0x8888cc);
                g.fillRect(x + 1, y + 1 + i * h, width - 2, h);
            }
            g.setColor(item.disabled ? 0x888888 : 0xffffff);
            g.drawString(item.text, x + 4, y + 1 + i * h, Graphics.TOP | Graphics.LEFT);
            if (item.submenu != null)
                g.drawString(">", x + width - 4, y + 1 + i * h, Graphics.TOP | Graphics.RIGHT);
        }
        g.setColor(0);
        g.drawRect(x, y, width - 1, getHeight() - 1);
        // The submenu is painted last, so it covers this menu where they overlap.
        if (open != null)
            open.paint(g);
    }

    private static Font font() { return BrowserCanvas.getInstance().getFont(0); }
    private static int itemHeight() { return font().getHeight() + 2; }

    // Data
    public int              width;
    private Vector          items = new Vector();
    private MenuListener    listener;
    private int             x, y, selected;
    private boolean         visible;
    private Menu            open;       // the submenu shown
    /**
     * Static, so at most one menu in the program is active at a time.
     */
    private static Menu     active;
}
