/*
 * Callback set on a FormControl; Page calls onEvent as the cursor moves.
 */
package unnamed;

/**
 * Told when a control is pressed (onAction), and when the cursor comes onto it (event 1) or
 * leaves it (event 0).
 */
public interface ControlListener {
	void onAction(FormControl ctl);

	void onEvent(byte event);
}
