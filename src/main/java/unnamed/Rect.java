/*
 * Visual node painting a solid box; the short-argument constructor leaves color at 0.
 */
package unnamed;

import evdenix.Painter;

/**
 * Filled box of one colour.
 */
public class Rect extends VisualNode {
	public int color;

	public Rect(int color, int x, int y, int w, int h) {
		// Coordinates are cut to short before storing.
		this((short) x, (short) y, (short) w, (short) h);
		this.color = color;
	}

	public Rect(short x, short y, short w, short h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public void paint(Painter g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}
}
