/*
 * Base of the tree: next links siblings, and getFirstChild returns null unless a ContainerNode
 * overrides it.
 */
package unnamed;

/**
 * Element of a document tree: its flags and the link to the next sibling.
 */
public class Node {
	protected int flags;

	Node next;

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final Node getNext() {
		return next;
	}

	/** A leaf has no children. */
	public Node getFirstChild() {
		return null;
	}
}
