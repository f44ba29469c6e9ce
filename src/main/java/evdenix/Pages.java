/*
 * Caches one page object per id in a ten-slot array, so a page keeps its state between visits.
 * BrowserCanvas resizes a cached page when the content area has changed since the page was made.
 */
package evdenix;

import unnamed.*;

//
// class Pages
//
// One instance of each page, made when first asked for and sized to the content area
//
final public class Pages {
    public static Page getPage(byte id) {
        // Ids outside 0 to 9 throw ArrayIndexOutOfBoundsException here.
        if (pages[id] == null) {
            Rect area = BrowserCanvas.getInstance().getContentArea();
            short w = area.width;
            short h = area.height;
            Page page;
            switch (id) {
                case 0:  page = new HomePage((short)0, (short)0, w, h); break;
                case 1:  page = new BookmarksPage((short)0, (short)0, w, h); break;
                case 2:  page = new FeedsPage((short)0, (short)0, w, h); break;
                case 3:  page = new VisitedPage((short)0, (short)0, w, h); break;
                case 5:  page = new PreferencesPage((short)0, (short)0, w, h); break;
                case 8:  page = new HistoryPage((short)0, (short)0, w, h); break;
                // Every id not listed, among them 4, 6, 7 and 9, gets a PageInfoPage in its own
                // slot.
                default: page = new PageInfoPage((short)0, (short)0, w, h); break;
            }
            // prepare runs once here, on creation; BrowserCanvas.goBack(true) runs it again.
            page.prepare();
            pages[id] = page;
        }
        return pages[id];
    }

    // The address without "http://"
    public static String toDisplayUrl(String url) {
        // Only this exact lowercase prefix is removed.
        return url.startsWith("http://") ? url.substring(7) : url;
    }

    private static Page[] pages = new Page[10];
}
