/*
 * Searches case-insensitively through the text nodes of the current page's document, two levels
 * deep, and keeps one match. It puts the cursor on the match's first character and asks the page
 * to refresh its layout.
 */
package evdenix;

import unnamed.BrowserCanvas;
import unnamed.Node;
import unnamed.Page;
import unnamed.TextNode;

//
// class FindInput
//
// Finds the text typed in the page, in the first text below the cursor, else from the top, and
// moves the cursor there
//
final public class FindInput extends InputBox {
    public FindInput() {
        super("Найти текст");
    }

    protected final void onInput(String text) {
        BrowserCanvas canvas = BrowserCanvas.getInstance();
        Page page = canvas.getCurrentPage();
        Cursor cursor = canvas.getCursor();
        String what = text.toLowerCase();
        TextNode found = null;
        int at = 0;

        // Texts are the children of the page's blocks
        for (Node block = page.document.getFirstChild(); block != null; block = block.getNext()) {
            for (Node n = block.getFirstChild(); n != null; n = n.getNext()) {
                // Only nodes with flag 0x10 are treated as TextNode.
                if ((n.getFlags() & 0x10) == 0)
                    continue;
                TextNode t = (TextNode)n;
                int i = t.text.toLowerCase().indexOf(what);
                // The first match is always taken. A later one replaces it only when the kept
                // match is at or above the cursor and the new one lies below it. With matches at y
                // 20, 60 and 90 and the cursor at 50, the one at 60 wins; with the cursor at 100,
                // the one at 20 stays.
                if (i != -1 && (found == null || found.y <= cursor.getY() && t.y > cursor.getY())) {
                    found = t;
                    at = i;
                }
            }
        }
        if (found != null) {
            // x adds the font 0 width of the text before the match; y is the middle of the node's
            // line.
            cursor.moveTo((short)(found.x + canvas.getFont(0).stringWidth(found.text.substring(0, at))),
                          (short)(found.y + found.height / 2));
            page.refreshLayout();
        }
    }
}
