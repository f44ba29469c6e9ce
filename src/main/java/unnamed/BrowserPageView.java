/*
 * updateLayout stacks the document's blocks from the top margin, lets flow place each block's
 * children, then stores the content size before the parent class finishes. flow changes the
 * document itself: a text node that does not fit is cut at a space, and the rest is inserted as a
 * new node right after it, which the same loop visits next. show swaps in a document with its
 * scroll position and cursor spot; stepProgress counts up the bar that paint draws over the page.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The page view: the loaded page's blocks, one under the other, with their text, links and
 * images flowing in lines as wide as the screen. A bar at the top counts the steps of a load.
 */
public final class BrowserPageView extends Page {
	private static final int MARGIN = 2;

	/** Steps of the load going on, -1 when none is. */
	int progress = -1;

	public BrowserPageView(short x, short y, short w, short h) {
		super(x, y, w, h);
		document = new Document(this);
	}

	public byte getPageId() {
		return 4;
	}

	public void buildForm() {
		finishForm();
	}

	/** Shows doc scrolled to sx, sy, with the cursor at the top left of the view. */
	void show(Document doc, int sx, int sy, boolean remember) {
		document = doc;
		scrollTo(sx, sy);
		// The cursor spot is 10, 10 inside the view, the same offset the cursor starts with.
		cursorX = (short) (sx + 10);
		cursorY = (short) (sy + 10);
		// The canvas cursor is moved only when this view is already on screen; otherwise only
		// cursorX and cursorY are set.
		if (pageManager.getCurrentPage() == this) {
			pageManager.getCursor().moveTo(cursorX, cursorY);
		}
		pageManager.showPage(this, remember);
	}

	public void stepProgress() {
		progress++;
		refreshView();
	}

	public void onSizeChanged(short width, short height) {
		super.onSizeChanged(width, height);
		// Layout is redone at once, since line breaks depend on the width.
		updateLayout();
	}

	public void updateLayout() {
		int y = MARGIN;
		for (Node b = document.first; b != null; b = b.next) {
			// Each block ends at its last line's bottom, and 4 pixels separate blocks.
			y = flow((BlockNode) b, y) + 4;
		}
		document.contentWidth = getPageWidth();
		document.contentHeight = (short) y;
		super.updateLayout();
	}

	/**
	 * Places the children of block in lines from y, and returns the bottom of the last line. A
	 * text too long for its line is split after its last word that fits.
	 */
	private int flow(BlockNode block, int y) {
		int right = getPageWidth() - MARGIN;
		int x = MARGIN;
		int lineHeight = 0;
		block.y = (short) y;
		for (Node n = block.first; n != null; n = n.next) {
			VisualNode v = (VisualNode) n;
			if (n instanceof TextNode) {
				TextNode t = (TextNode) n;
				Font f = pageManager.getFont(t.font);
				int cut;
				for (;;) {
					cut = t.text.length();
					// Shrinks cut to the last space before it while the prefix is too wide. For
					// "one two three" where only "one two" fits, cut goes from 13 to 7 and stops
					// there; if nothing fits, it reaches -1.
					while (cut > 0 && x + f.stringWidth(t.text.substring(0, cut)) > right) {
						cut = t.text.lastIndexOf(' ', cut - 1);
					}
					// cut is -1 only when even the first word does not fit; that case is retried
					// once at the line start.
					if (cut != -1 || x == MARGIN) {
						break;
					}
					// not a word fits: the text starts the next line
					x = MARGIN;
					y += lineHeight;
					lineHeight = 0;
				}
				if (cut == -1) {
					// a word longer than the line stands alone
					cut = t.text.indexOf(' ');
				}
				// With no space at all, cut stays -1 and the node is not split; a cut at 0 also
				// leaves it whole.
				if (cut > 0 && cut < t.text.length()) {
					// The rest after the space becomes the next sibling, so this loop lays it out
					// on its next pass.
					block.insertAfter(t, new TextNode(t.text.substring(cut + 1), t.font));
					t.text = t.text.substring(0, cut);
				}
				v.width = (short) f.stringWidth(t.text);
				v.height = (short) f.getHeight();
			} else if (n instanceof LinkRow) {
				// A LinkRow keeps its own height; only its width is measured here.
				v.width = (short) ((LinkRow) n).textWidth();
			}
			// Only nodes that start past the margin wrap, so a node wider than a whole line is
			// still placed at the margin.
			if (x > MARGIN && x + v.width > right) {
				x = MARGIN;
				y += lineHeight;
				lineHeight = 0;
			}
			v.x = (short) x;
			v.y = (short) y;
			// One space of font 0 separates neighbours, whatever their font.
			x += v.width + pageManager.getFont(0).stringWidth(" ");
			lineHeight = Math.max(lineHeight, v.height);
		}
		block.x = 0;
		block.width = (short) getPageWidth();
		block.height = (short) (y + lineHeight - block.y);
		return y + lineHeight;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (progress >= 0) {
			g.setColor(0x00aa00);
			// The bar grows 8 per step and wraps at the view width: on a 176-wide view, step 3 is
			// 32 wide and step 22 is back to 8.
			g.fillRect(0, 0, 8 + progress * 8 % getWidth(), 3);
		}
	}
}
