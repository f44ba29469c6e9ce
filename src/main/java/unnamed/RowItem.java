/*
 * FormControl fixed to type 14, so FIRE only reaches its listener; index numbers the row.
 */
package unnamed;

/**
 * Control of a list, numbered by index.
 */
public class RowItem extends FormControl {
	public int index;

	public RowItem(Document document, int x, int y, int w, int h, String text, int index) {
		super(document, x, y, w, h, (byte) 14, text, null);
		this.index = index;
	}
}
