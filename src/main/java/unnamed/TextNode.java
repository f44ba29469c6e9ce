/*
 * Leaf text node painted in black at its position with the stored font; every instance sets flags
 * 0x10.
 */
package unnamed;

import evdenix.Painter;

/**
 * Run of text in one font; the page view splits it where lines wrap.
 */
public final class TextNode extends VisualNode {
	public String text;

	int font;

	public TextNode(String text, int font) {
		this.text = text;
		this.font = font;
		flags = 0x10;
	}

	public void paint(Painter g) {
		g.setColor(0);
		g.drawString(text, x, y, font);
	}
}
