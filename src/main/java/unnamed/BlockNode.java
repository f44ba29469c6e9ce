/*
 * Holds the nodes BrowserPageView.flow lays out together; its only code sets its flag value.
 */
package unnamed;

/**
 * Paragraph of a loaded page: its text, links and images flow in lines.
 */
public final class BlockNode extends Container {
	public BlockNode() {
		flags = 0x100;
	}
}
