/*
 * Container whose box is set once from the constructor's coordinates, cast to short.
 */
package unnamed;

/**
 * Container placed at a given box; pages build their forms on one.
 */
public final class Panel extends Container {
	public Panel(int x, int y, int w, int h) {
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) w;
		this.height = (short) h;
	}
}
