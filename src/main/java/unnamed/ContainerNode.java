/*
 * Keeps children as a singly linked list through next, with first and last so appending needs no
 * walk.
 */
package unnamed;

/**
 * Node holding a list of children, appended in order.
 */
public class ContainerNode extends Node {
	Node first;

	Node last;

	public final Node getFirstChild() {
		return first;
	}

	public final void add(Node node) {
		if (first == null) {
			first = node;
		} else {
			last.next = node;
		}
		last = node;
	}

	/** Puts node right after the child after. */
	final void insertAfter(Node after, Node node) {
		node.next = after.next;
		after.next = node;
		// Inserting after the tail makes node the new tail, so add keeps appending at the end.
		if (last == after) {
			last = node;
		}
	}

	final void clear() {
		first = null;
		last = null;
	}
}
