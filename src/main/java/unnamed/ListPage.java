/*
 * Builds a fixed frame once per size, a caption bar over a Panel named content, and rebuilds the
 * rows inside content on every activation. Subclasses fill buildContent by calling clearContent,
 * adding rows while advancing nextY by rowHeight, then finishContent to size the document and
 * relayout.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import evdenix.Menu;
import evdenix.StringPair;

/**
 * Page of rows under a caption. Rows are added to content at nextY, the baseline of the next
 * row, and the rows are built anew each time the page is shown.
 */
public abstract class ListPage extends Page {
	public String caption;

	protected Container content;

	protected int nextY;

	protected int rowHeight;

	/** Menu the left soft key opens on this page instead of the main menu. */
	protected Menu menu;

	public ListPage(short x, short y, short w, short h, String caption) {
		super(x, y, w, h);
		this.caption = caption;
		// Called from the constructor, so an override runs before the subclass's own field
		// initialisers.
		initCommands();
	}

	/** Pages with soft keys or a menu of their own set them here. */
	public void initCommands() {
	}

	public void buildForm() {
		Font font = pageManager.getFont(1);
		// Each row is the font 1 height plus 4 px.
		rowHeight = font.getHeight() + 4;
		short cw = getPageWidth();
		document = new Document(this);
		Container root = new Panel(0, 0, cw, getPageHeight());
		document.setRoot(root);
		root.add(new GradientRect(0x880000, 0x0202, 0, 0, cw, rowHeight));
		root.add(new Label(10, 2, cw - 10, rowHeight, 0xffffff, 1, caption));
		content = new Panel(0, rowHeight, cw, 0);
		root.add(content);
		finishForm();
	}

	public abstract void buildContent();

	public final void clearContent() {
		content.clear();
		// The first baseline sits 6 px below the caption bar plus the font's baseline position.
		nextY = rowHeight + 6 + pageManager.getFont(1).getBaselinePosition();
	}

	/** Adds a link row for each pair of title and address, numbered from 0. */
	protected final void addLinks(Vector pairs, Image icon, ControlListener listener) {
		for (int i = 0; i < pairs.size(); i++) {
			StringPair pair = (StringPair) pairs.elementAt(i);
			LinkRow row = new LinkRow(document, 10, nextY, 0x800000, 0, pair.key, pair.value, icon, i);
			row.setListener(listener);
			content.add(row);
			nextY += rowHeight;
		}
	}

	public final void finishContent() {
		document.contentWidth = getPageWidth();
		// One empty row's height is left below the last row.
		document.contentHeight = (short) (nextY + rowHeight);
		refreshLayout();
	}

	public void onActiveChanged(boolean isActive) {
		super.onActiveChanged(isActive);
		pageManager.menuBar.setOverrideMenu(isActive ? menu : null);
		if (isActive) {
			buildContent();
		}
	}

	public void onSizeChanged(short width, short height) {
		super.onSizeChanged(width, height);
		buildForm();
		// A new size needs a new frame, then rows placed on it.
		buildContent();
	}
}
