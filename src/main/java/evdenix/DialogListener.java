/*
 * Dialog.run calls it once a timeout has hidden the dialog.
 */
package evdenix;

//
// interface DialogListener
//
// Told how a dialog ended: false when it timed out
//
public interface DialogListener {
    void onDialogResult(Dialog src, boolean answer);
}
