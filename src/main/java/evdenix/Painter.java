/*
 * Wraps a Graphics so that node drawing code deals with neither anchors nor font objects.
 * Positions are always top left, and text picks one of BrowserCanvas's two cached fonts by number.
 */
package evdenix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//
// class Painter
//
// What the nodes draw with: a Graphics and the browser's fonts
//
final public class Painter {
    public Painter(Graphics g) {
        this.g = g;
    }

    public final void setColor(int color)             { g.setColor(color); }
    /**
     * Each channel is 0 to 255, as Graphics.setColor takes them.
     */
    public final void setRgb(int r, int gr, int b)    { g.setColor(r, gr, b); }
    public final void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
    public final void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
    public final void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
    public final void drawImage(Image image, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draws text with its top left at x, y in font 0 (plain) or 1 (bold)
    public final void drawString(String text, int x, int y, int font) {
        // The font is set on every call, so drawing never depends on a font left over from earlier
        // code.
        g.setFont(unnamed.BrowserCanvas.getInstance().getFont(font));
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private Graphics g;
}
