/*
 * Leaf node for a page image, sized at creation and identified by imageId; it draws cachedImage's
 * image once there is one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import evdenix.CachedImage;
import evdenix.Painter;

/**
 * Image of a page; its data comes through the document's ImageCache.
 */
public final class ImageElement extends VisualNode {
	private int imageId;

	public CachedImage cachedImage;

	public ImageElement(int imageId, int w, int h) {
		this.imageId = imageId;
		width = (short) w;
		height = (short) h;
	}

	public int getImageId() {
		return imageId;
	}

	/** A frame stands in for an image that has no data yet. */
	public void paint(Painter g) {
		// Both a missing CachedImage and one with no image yet fall through to the grey frame,
		// drawn one pixel inside the box.
		Image image = cachedImage == null ? null : cachedImage.getImage();
		if (image != null) {
			g.drawImage(image, x, y);
		} else {
			g.setColor(0x999999);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
}
