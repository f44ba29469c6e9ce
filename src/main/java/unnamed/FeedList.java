/*
 * Vector whose elements are StringPair; get casts, failing on any other element.
 */
package unnamed;

import java.util.Vector;

import evdenix.StringPair;

/**
 * Feeds of a page: title and URL of each.
 */
public final class FeedList extends Vector {
	public StringPair get(int index) {
		return (StringPair) elementAt(index);
	}
}
