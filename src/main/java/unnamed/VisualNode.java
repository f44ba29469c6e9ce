/*
 * Gives a node a box of short coordinates and an abstract paint, which subclasses fill in.
 */
package unnamed;

import evdenix.Painter;

/**
 * Node with a box in document coordinates that paints itself.
 */
public abstract class VisualNode extends ContainerNode {
	public short x;

	public short y;

	public short width;

	public short height;

	public final short getX() {
		return x;
	}

	public final short getY() {
		return y;
	}

	public final short getWidth() {
		return width;
	}

	public final short getHeight() {
		return height;
	}

	/** True when the box shares a point with the given one. */
	public final boolean intersects(int rx, int ry, int rw, int rh) {
		return x < rx + rw && rx < x + width && y < ry + rh && ry < y + height;
	}

	public abstract void paint(Painter g);
}
