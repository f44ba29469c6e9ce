/*
 * Box-shaped form control that remembers its text and, for search fields, a base address in value.
 * FIRE sends a button to its listener, while fields open an InputBox whose result comes back
 * through entered.
 */
package unnamed;

import evdenix.InputBox;
import evdenix.Painter;

/**
 * Control of a form: type 0 text field, 13 search field (loads its value followed by the typed
 * words), 14 button (tells its listener).
 */
public class FormControl extends Rect {
	protected Document document;

	private byte type;

	protected String text;

	private String value;

	ControlListener listener;

	public FormControl(Document document, int x, int y, int w, int h, byte type, String text,
			String value) {
		super(0xffffff, x, y, w, h);
		this.document = document;
		this.type = type;
		this.text = text;
		this.value = value;
	}

	public final String getText() {
		return text;
	}

	public final void setListener(ControlListener listener) {
		this.listener = listener;
	}

	/** Pressed with FIRE: a field opens an input box, a button tells its listener. */
	public void activate() {
		if (type == 14) {
			if (listener != null) {
				listener.onAction(this);
			}
			return;
		}
		InputBox box = new InputBox(text) {
			protected void onInput(String input) {
				entered(input);
			}
		};
		// Only type 0 prefills the box with its current text.
		if (type == 0) {
			box.setText(text);
		}
		BrowserCanvas.getInstance().showInput(box);
	}

	final void entered(String input) {
		if (type == 13) {
			// Typed words are trimmed and spaces become plus signs: input " red fox " loads value
			// followed by "red+fox".
			new PageLoader().load(value + input.trim().replace(' ', '+'), null);
		} else {
			text = input;
		}
	}

	public void paint(Painter g) {
		g.setColor(type == 14 ? 0xdddddd : color);
		g.fillRect(x, y, width, height);
		g.setColor(0x444444);
		g.drawRect(x, y, width - 1, height - 1);
		// A button centres its text and fields indent it 4 px; the text is centred vertically in
		// the box either way.
		int tx = type == 14 ? x + (width - Label.font(0).stringWidth(text)) / 2 : x + 4;
		g.drawString(text, tx, y + (height - Label.font(0).getHeight()) / 2, 0);
	}
}
