/*
 * Keeps the list in memory after first use and saves the whole list on every add. add moves a
 * revisited address to the front instead of duplicating it and caps the list at 50; getRecent
 * reads the same list without changing it.
 */
package evdenix;

import java.util.Vector;

//
// class History
//
// The pages visited, newest first, kept in the record store "история"
//
final public class History {
    // A fresh id for a row
    public static int nextId() {
        // lastId is a static counter that starts at 0 in each run and is never saved, so the first
        // id is 1.
        return ++lastId;
    }

    // Records a page that loaded
    public static void add(String title, String url) {
        Vector items = visited().items;
        // Walking from the end lets removeElementAt run without skipping the element that slides
        // into the gap.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (((StringPair)items.elementAt(i)).value.equals(url))
                items.removeElementAt(i);
        }
        items.insertElementAt(new StringPair(title, url), 0);
        // setSize drops the oldest pairs beyond 50.
        if (items.size() > 50)
            items.setSize(50);
        visited.save();
    }

    // At most n pages, newest first, one per host
    public static Vector getRecent(byte n) {
        Vector items = visited().items;
        Vector recent = new Vector();
        for (int i = 0; i < items.size() && recent.size() < n; i++) {
            HistoryEntry entry = new HistoryEntry(null);
            entry.title = ((StringPair)items.elementAt(i)).key;
            entry.url = ((StringPair)items.elementAt(i)).value;
            boolean seen = false;
            // A page whose host is already among those kept is skipped. With pages on hosts a, a,
            // b, newest first, and n 2, the result is the first a and then b.
            for (int j = 0; j < recent.size(); j++)
                seen |= ((HistoryEntry)recent.elementAt(j)).getHost().equals(entry.getHost());
            if (!seen)
                recent.addElement(entry);
        }
        return recent;
    }

    private static StoredList visited() {
        if (visited == null) {
            visited = new StoredList("история");
            visited.load();
        }
        return visited;
    }

    // Data
    private static int        lastId;
    private static StoredList visited;
}
