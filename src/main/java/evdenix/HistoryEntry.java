/*
 * A plain record shared by HistoryStack entries and the lists History.getRecent builds. Its users
 * fill the fields; only getHost derives anything.
 */
package evdenix;

//
// class HistoryEntry
//
// A page in the history: its title, address, document and scroll position
//
final public class HistoryEntry {
    // stack is the HistoryStack holding the entry, null for an entry of History
    public HistoryEntry(HistoryStack stack) {
        this.stack = stack;
    }

    // The host of the address, without "http://"
    public final String getHost() {
        String host = Pages.toDisplayUrl(url);
        int end = host.indexOf('/');
        // The host is everything before the first slash after the prefix is removed; with no
        // slash, the whole remaining text is the host.
        return end == -1 ? host : host.substring(0, end);
    }

    // Data
    public String            title;
    public String            url;
    public unnamed.Document  document;
    public short             scrollX;
    public short             scrollY;
    public int               cacheIndex;
    public HistoryStack      stack;
}
