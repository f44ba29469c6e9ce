/*
 * Holds the cursor position and colour mode as plain state. BrowserCanvas, FindInput and
 * BrowserPageView move and read it, and paint draws it as two filled triangles.
 */
package evdenix;

import javax.microedition.lcdui.Graphics;

//
// class Cursor
//
// The pointer over the current page, in document coordinates. Mode 0 draws it black, any other
// mode red
//
final public class Cursor {
    public final void moveTo(short x, short y) {
        this.x = x;
        this.y = y;
    }

    public final void setMode(byte mode) { this.mode = mode; }
    public final short getX() { return x; }
    public final short getY() { return y; }

    // Draws an arrow with its tip at the cursor, in the page's translated Graphics
    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        // The white triangle reaches a pixel or two past the coloured one, leaving a white edge
        // that keeps the arrow visible on dark content.
        g.fillTriangle(x - 1, y - 2, x - 1, y + 12, x + 8, y + 9);
        g.setColor(mode == 0 ? 0 : 0xcc0000);
        g.fillTriangle(x, y, x, y + 10, x + 6, y + 8);
    }

    /**
     * The start of 10, 10 matches the offset BrowserPageView.show gives the cursor for a newly
     * shown document.
     */
    private short x = 10;
    private short y = 10;
    private byte  mode;
}
