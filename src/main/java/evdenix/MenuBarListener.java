/*
 * Lets a soft-key bar report showing or hiding, and the action id a key carried.
 */
package evdenix;

//
// interface MenuBarListener
//
// Told of the soft-key bar's state and of the actions of its keys
//
public interface MenuBarListener {
    void onStateChanged(unnamed.MenuBar menuBar, boolean isShown);

    void onMenuAction(byte actionId);
}
