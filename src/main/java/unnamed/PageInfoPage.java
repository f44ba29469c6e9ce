/*
 * List page of label pairs read from the page view's document each time it is shown.
 */
package unnamed;

import evdenix.EvdeNix;

/**
 * Title and address of the page in the page view.
 */
public final class PageInfoPage extends ListPage {
	public PageInfoPage(short x, short y, short w, short h) {
		super(x, y, w, h, "ИНФО О СТРАНИЦЕ");
	}

	public byte getPageId() {
		return 9;
	}

	public void buildContent() {
		clearContent();
		Document page = EvdeNix.instance().m_pageView.document;
		String[] lines = { "Заголовок:", page.title, "Адрес:", page.url };
		for (int i = 0; i < lines.length; i++) {
			// Even lines are headings in font 1, odd lines values in font 0; a null value shows
			// "-".
			content.add(new Label(10, nextY, 0, i % 2 == 0 ? 1 : 0, lines[i] == null ? "-"
					: lines[i]));
			nextY += rowHeight;
		}
		finishContent();
	}
}
