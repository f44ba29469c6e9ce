/*
 * Keeps one message, icon and set of soft keys, and paints them only while shown. show records the
 * state, counts the call, starts a timer thread when a timeout is set, and asks the canvas to
 * repaint; run is that timer. The count is changed under the object's lock in show and checked
 * under it in run, so a timer can tell whether the dialog it was started for is still the one on
 * screen. While the dialog is shown, BrowserCanvas ignores every key, so only the timeout or a
 * call of show(false) ends it.
 */
package evdenix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BrowserCanvas;

//
// class Dialog
//
// A message drawn over the page, with soft-key labels of its own. With a timeout it hides
// itself and reports false to its listener
//
final public class Dialog implements Runnable {
    public final void setListener(DialogListener listener) { this.listener = listener; }
    public final void setTimeout(short timeout) { this.timeout = timeout; }
    public final boolean isShown() { return shown; }

    public final void setSoftKeys(String left, byte leftId, String middle, byte middleId,
                                  String right, byte rightId) {
        keys.setLabels(left, leftId, middle, middleId, right, rightId);
    }

    public final void setMessage(String message, Image icon) {
        this.message = message;
        this.icon = icon;
    }

    // top 0 centres the message on the screen
    public final synchronized void show(boolean isShown, int top) {
        shown = isShown;
        this.top = top;
        // Every call bumps the count, hiding included, so a timer started earlier will find a
        // different count and leave the dialog alone.
        shows++;
        // The timeout is in milliseconds, as passed to Thread.sleep; zero or below starts no
        // timer, and the dialog stays until hidden.
        if (isShown && timeout > 0)
            new Thread(this).start();
        BrowserCanvas.getInstance().repaint();
    }

    public final void run() {
        // The count taken here identifies the show this timer belongs to.
        int show = shows;
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
        }
        synchronized (this) {
            // A later show or hide changed the count, or the dialog is already hidden: this timer
            // does nothing.
            if (show != shows || !shown)
                return;
            show(false, 0);
        }
        // The listener is told outside the lock, and a timeout always reports false.
        if (listener != null)
            listener.onDialogResult(this, false);
    }

    public final void paint(Graphics g) {
        if (!shown)
            return;
        unnamed.Rect area = BrowserCanvas.getInstance().getContentArea();
        int screenWidth = area.width;
        Font f = BrowserCanvas.getInstance().getFont(0);
        g.setFont(f);
        int iw = icon == null ? 0 : icon.getWidth() + 4;
        // Width is the text plus the icon column plus 8 on each side, capped at 8 less than the
        // area. A 100-pixel message without an icon on a 176-wide area gives w 116 and x 30.
        int w = Math.min(screenWidth - 8, f.stringWidth(message) + iw + 16);
        // Height fits the taller of the text line and the icon, with 8 above and below.
        int h = Math.max(f.getHeight(), icon == null ? 0 : icon.getHeight()) + 16;
        int x = (screenWidth - w) / 2;
        int y = top != 0 ? top : (area.height - h) / 2;
        g.setColor(0xffffcc);
        g.fillRect(x, y, w, h);
        g.setColor(0x333366);
        g.drawRect(x, y, w - 1, h - 1);
        if (icon != null)
            g.drawImage(icon, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
        g.drawString(message, x + 8 + iw, y + 8, Graphics.TOP | Graphics.LEFT);
        // The keys get the content height plus their own, the full height as drawn. This sizes
        // them like the page's soft keys in BrowserCanvas.paint, and they are painted over those.
        keys.setSize(screenWidth, area.height + keys.getHeight());
        keys.paint(g);
    }

    // Data
    private unnamed.MenuBar keys = new unnamed.MenuBar(true);
    private DialogListener listener;
    private String         message;
    private Image          icon;
    private short          timeout;
    private boolean        shown;
    private int            top;
    private int            shows;    // counts the shows, so that an old timeout does nothing
}
