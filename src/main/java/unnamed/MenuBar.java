/*
 * Holds three soft-key slots as parallel label and action arrays filled by setLabels. handleKey
 * maps the two soft keys to slots and reports the action to its listener; paint draws the bar at
 * the bottom of the size given to setSize.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import evdenix.MenuBarListener;

/**
 * Soft-key bar along the bottom of the screen: left, middle and right labels with their action
 * ids. Id -127 is no action, and the key is left to the caller.
 */
public class MenuBar {
	String[] labels = new String[3];

	private byte[] actions = { -127, -127, -127 };

	private MenuBarListener listener;

	private boolean dark;

	protected int screenWidth;

	protected int screenHeight;

	/** A dark bar is drawn in the colours of the menus. */
	public MenuBar(boolean dark) {
		this.dark = dark;
	}

	public final void setListener(MenuBarListener listener) {
		this.listener = listener;
	}

	public final void setLabels(String left, byte leftId, String middle, byte middleId,
			String right, byte rightId) {
		labels[0] = left;
		labels[1] = middle;
		labels[2] = right;
		actions[0] = leftId;
		actions[1] = middleId;
		actions[2] = rightId;
	}

	public final void setSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/** The left and right soft keys run their actions. */
	public final boolean handleKey(int keyCode) {
		// Key code -6 selects slot 0 and -7 slot 2; the middle slot is never reached from a key.
		int i = keyCode == -6 ? 0 : keyCode == -7 ? 2 : -1;
		// False on other keys, slots with no action or no listener, so the caller can use the key.
		if (i < 0 || actions[i] == -127 || listener == null) {
			return false;
		}
		listener.onMenuAction(actions[i]);
		return true;
	}

	public final int getHeight() {
		return font().getHeight() + 2;
	}

	private static Font font() {
		return BrowserCanvas.getInstance().getFont(1);
	}

	public void paint(Graphics g) {
		int y = screenHeight - getHeight();
		g.setColor(dark ? 0x333366 : 0xdddddd);
		g.fillRect(0, y, screenWidth, getHeight());
		g.setColor(dark ? 0xffffff : 0);
		g.setFont(font());
		int[] anchors = { Graphics.LEFT, Graphics.HCENTER, Graphics.RIGHT };
		for (int i = 0; i < 3; i++) {
			if (labels[i] != null) {
				// Slots sit at 2, the middle and width minus 2: on a 240 px screen at 2, 120 and
				// 238, anchored left, centre and right.
				g.drawString(labels[i], 2 + i * (screenWidth - 4) / 2, y + 1, Graphics.TOP
						| anchors[i]);
			}
		}
	}
}
