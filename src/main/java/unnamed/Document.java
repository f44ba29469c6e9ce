/*
 * Root of a page's node tree, holding with it the page it shows in, its address, title, content
 * size, image cache and feed list.
 */
package unnamed;

import evdenix.ImageCache;

/**
 * Content of a page: the nodes, the page showing them, its address, title, images and feeds.
 */
public final class Document extends ContainerNode {
	public Page view;

	public String url;

	public String title;

	public short contentWidth;

	public short contentHeight;

	private ImageCache images = new ImageCache();

	FeedList feeds;

	public Document(Page view) {
		this.view = view;
	}

	/** Makes node the only child. */
	public void setRoot(Node node) {
		// clear drops any earlier children, so node ends up alone.
		clear();
		add(node);
	}

	public ImageCache getImageCache() {
		return images;
	}

	/** The feeds the page names, or null when it names none. */
	public FeedList getFeeds() {
		return feeds;
	}
}
