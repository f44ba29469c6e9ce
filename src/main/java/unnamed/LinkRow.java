/*
 * Button-type row carrying a URL and an optional icon, used in list pages and in loaded pages. Its
 * height is one font line, raised to the icon's height if taller, and paint draws the icon before
 * the text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import evdenix.Painter;
import evdenix.Pages;

/**
 * Link, as a row of a list or inside a page. Without a listener it opens its URL: "закладки:"
 * the bookmarks, "история:" the visited pages, any other through the PageLoader.
 */
public final class LinkRow extends RowItem {
	private String url;

	private Image icon;

	private int font;

	/** y is the baseline; the row reaches the right edge of the page. */
	public LinkRow(Document document, int x, int y, int color, int font, String text, String url,
			Image icon, int index) {
		// The baseline becomes a top as in Label; at x 10 on a 237 px page width the row is 227
		// wide.
		super(document, x, y - Label.font(font).getBaselinePosition(), document.view
				.getPageWidth()
				- x, Label.font(font).getHeight(), text, index);
		this.color = color;
		this.font = font;
		this.url = url;
		setIcon(icon);
	}

	public String getUrl() {
		return url;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
		if (icon != null) {
			// The row only grows to fit an icon, never shrinks.
			height = (short) Math.max(height, icon.getHeight());
		}
	}

	/** Width of the icon and the text. */
	final int textWidth() {
		Font f = Label.font(font);
		// Icon width plus a 2 px gap, matching where paint starts the text.
		return (icon == null ? 0 : icon.getWidth() + 2) + f.stringWidth(text);
	}

	public void activate() {
		if (listener != null) {
			listener.onAction(this);
		} else if (url.equals("закладки:")) {
			BrowserCanvas.getInstance().showPage(Pages.getPage((byte) 1), true);
		} else if (url.equals("история:")) {
			BrowserCanvas.getInstance().showPage(Pages.getPage((byte) 3), true);
		} else {
			new PageLoader().load(url, null);
		}
	}

	public void paint(Painter g) {
		int tx = x;
		if (icon != null) {
			g.drawImage(icon, x, y);
			tx += icon.getWidth() + 2;
		}
		g.setColor(color);
		g.drawString(text, tx, y, font);
	}
}
