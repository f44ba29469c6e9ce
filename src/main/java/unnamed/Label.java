/*
 * Single-line text box; the baseline constructor sizes the box from the font, the other takes an
 * explicit box.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import evdenix.Painter;

/**
 * Line of text in one colour and font.
 */
public final class Label extends Rect {
	String text;

	private int font;

	/** y is the baseline. */
	public Label(int x, int y, int color, int font, String text) {
		// Top is baseline minus the font's baseline position, width the text's width: baseline 20
		// with baseline position 15 gives top 5.
		this(x, y - font(font).getBaselinePosition(), font(font).stringWidth(text), font(font)
				.getHeight(), color, font, text);
	}

	/** y is the top of the box. */
	public Label(int x, int y, int w, int h, int color, int font, String text) {
		super(color, x, y, w, h);
		this.font = font;
		this.text = text;
	}

	static Font font(int font) {
		return BrowserCanvas.getInstance().getFont(font);
	}

	public void paint(Painter g) {
		g.setColor(color);
		g.drawString(text, x, y, font);
	}
}
