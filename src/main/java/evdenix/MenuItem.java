/*
 * Plain data that Menu reads through package access. When set, disabled blocks both the submenu
 * and the command, and submenu is chosen over listener.
 */
package evdenix;

//
// class MenuItem
//
// An item of a menu: its text, the listener of its command and its submenu
//
final public class MenuItem {
    public MenuItem(String text, MenuListener listener, Menu menu, int id) {
        this.text = text;
        this.listener = listener;
        this.menu = menu;
        this.id = id;
    }

    public final void setSubmenu(Menu submenu) { this.submenu = submenu; }
    public final void setDisabled(boolean disabled) { this.disabled = disabled; }

    // Data
    public String  text;
    MenuListener   listener;
    Menu           menu;      // the menu holding the item
    /**
     * The value passed to listener.handleCommand when the item is chosen.
     */
    int            id;
    Menu           submenu;
    boolean        disabled;
}
