/*
 * Paints each child in sibling order; every child must be a VisualNode.
 */
package unnamed;

import evdenix.Painter;

/**
 * Visual node that paints its children in order.
 */
public class Container extends VisualNode {
	public void paint(Painter g) {
		for (Node n = first; n != null; n = n.next) {
			((VisualNode) n).paint(g);
		}
	}
}
