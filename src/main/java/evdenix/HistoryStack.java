package evdenix;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

//
// class HistoryStack
//
final public class HistoryStack {
    // Constructors
    public HistoryStack() {
        // Construct vector of history entries
        entries = new Vector();
    }

    /**
     * When the stack is empty, index -1 equals size-1, so there is no forward entry.
     */
    public final boolean hasForward() {
        return index != entries.size() - 1;
    }

    public final boolean hasBack() {
	return index > 0;
    }

    /**
     * index is the current entry, and -1 means the stack is empty.
     */
    public final void push(unnamed.Document doc, byte[] oCache) {
        // Check if this item is identical to last item, then update
        // layouter and other data for this item

        // The same URL as the current entry replaces that entry in place. index and the forward
        // entries are kept. A document without a URL goes on to addEntry, which skips it.
        if (index != -1 && doc.url != null &&
            ((HistoryEntry)entries.elementAt(index)).url.compareTo(doc.url) == 0) {

            // Take the current item, delete it and replace it with an updated one.
            entries.removeElementAt(index);

            // Construct new entry
            HistoryEntry item = createEntry(doc, oCache);

            // Put document at the current position of stack
            entries.insertElementAt(item, index);

        } else {
            // Destroy all elements after index
            if (index != entries.size() - 1) {
                // The forward entries are dropped from the end before a new page is added.
                for (int i = entries.size() - 1; i > index; i--) {
                    entries.removeElementAt(i);
                }
            }
            // Add new entry
            addEntry(doc, oCache);
        }

    }
    /**
     * A document without a URL is not recorded, and index is left unchanged.
     */
    private void addEntry(unnamed.Document doc, byte[] oCache) {
        // Do not execute if the document has no url
        if (doc.url == null)
            return;

        // Save last element history data
        HistoryEntry last;
        // The previous current entry's decoded images are released. Their stored bytes let them be
        // rebuilt on demand.
        if (index != -1 &&
            (last = (HistoryEntry)entries.elementAt(index)).document != null) {

            last.document.getImageCache().releaseImages();
        }
        entries.addElement(createEntry(doc, oCache));
        // index now points at the newly appended last entry.
        index++;
    }
    private HistoryEntry createEntry(unnamed.Document doc, byte[] oCache) {
        // Allocate new entry
        HistoryEntry entry = new HistoryEntry(this);

        entry.title = doc.title;
        entry.url = doc.url;
        entry.document = doc;
        // The scroll position is captured so that it can be restored when the user returns.
        entry.scrollX = doc.view.getScrollX();
        entry.scrollY = doc.view.getScrollY();
        entry.cacheIndex = -1;

        return entry;
    }
    /**
     * operation is a signed offset, e.g. -1 for back or +1 for forward. The scroll position is
     * saved only when leaving the page view.
     */
    public final HistoryEntry move(int operation) {
        // Before we collapse stack, save positions in the stack for current page
        HistoryEntry entry = (HistoryEntry)entries.elementAt(index);
        unnamed.Page page;

	    page = unnamed.BrowserCanvas.getInstance().getCurrentPage();

        //If we save current page, then ensure it is a screen we have last
        if (page == EvdeNix.instance().m_pageView) {
            entry.scrollX = page.getScrollX();
            entry.scrollY = page.getScrollY();
        }

        index += operation;
        return (HistoryEntry)entries.elementAt(index);
    }

    // Data
    public Vector         entries;
    public int            index = -1;

    public RecordStore    recordStore = null;
}
