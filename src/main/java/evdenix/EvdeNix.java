/*
 * Builds the shared objects once, on the first startApp, in an order the rest depends on. Settings
 * comes before BrowserCanvas, whose size handling reads the landscape setting, and the page view
 * is made before the home page is shown. Other classes reach these objects through instance() and
 * the public fields. destroyApp writes the settings back through StoredList, and collectMemory
 * frees image memory held by pages in the history stack.
 */
package evdenix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BrowserCanvas;
import unnamed.BrowserPageView;
import unnamed.Page;
import unnamed.Rect;

//
// class EvdeNix
//
// The MIDlet: holds the settings, the history stack and the page view, and starts on the home
// page
//
final public class EvdeNix extends MIDlet {
    public EvdeNix() {
        // Set in the constructor so instance() works before startApp has run.
        self = this;
    }

    public static EvdeNix instance() {
        return self;
    }

    protected final void startApp() {
        // Resumed after a pause: everything is there
        if (m_settings != null)
            return;
        m_settings = new Settings();
        m_historyStack = new HistoryStack();
        BrowserCanvas canvas = BrowserCanvas.getInstance();
        Rect area = canvas.getContentArea();
        m_pageView = new BrowserPageView((short)0, (short)0, area.width, area.height);
        m_pageView.prepare();
        canvas.showPage(Pages.getPage((byte)0), false);
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    // Saves the settings when they changed
    public final void destroyApp(boolean unconditional) {
        if (m_settings.isModified()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try {
                m_settings.write(new DataOutputStream(data));
            } catch (IOException ex) {
            }
            // The bytes go to the same store Settings reads in its constructor, as its one record.
            StoredList.store("настройки", data.toByteArray());
        }
    }

    // The bookmarks, as StringPairs of title and address
    public final Vector getTopBookmarks() {
        // Each call reads the store anew into a new StoredList, so changing the Vector returned
        // does not change the store.
        StoredList bookmarks = new StoredList("закладки");
        bookmarks.load();
        return bookmarks.items;
    }

    // Releases decoded images of the history's pages but the current one until bytes are free
    public final void collectMemory(int bytes) {
        for (int i = 0; i < m_historyStack.entries.size(); i++) {
            HistoryEntry entry = (HistoryEntry)m_historyStack.entries.elementAt(i);
            // Free memory is checked before each entry, starting from entry 0, so the walk stops
            // as soon as the target is met.
            if (Runtime.getRuntime().freeMemory() >= bytes)
                break;
            // The entry at the stack's index is the page on screen, so its images are kept.
            if (i != m_historyStack.index && entry.document != null)
                entry.document.getImageCache().releaseImages();
        }
        // Runs whether or not the target was reached, to collect whatever was released.
        System.gc();
    }

    // Data
    private static EvdeNix  self;
    public HistoryStack     m_historyStack;
    public Page             m_pageView;
    public Settings         m_settings;
}
