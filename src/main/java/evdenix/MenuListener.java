/*
 * Menu calls updateItems each time it is shown, and an item's listener gets handleCommand with
 * that item's id.
 */
package evdenix;

//
// interface MenuListener
//
// Fills the items of a menu being shown and runs the command of an item chosen
//
public interface MenuListener {
    void updateItems(Menu menu);

    boolean handleCommand(int commandId);
}
