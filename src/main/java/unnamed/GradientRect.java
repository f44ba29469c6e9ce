package unnamed;

import evdenix.Painter;

/**
 * Fills a rectangle with horizontal lines whose colour starts at the rect colour. Each line then
 * adds the endColor components as per-line increments, clamped to 0..255, until white is reached.
 */
public final class GradientRect extends Rect {
	private int endColor;

	public GradientRect(int startColor, int endColor, int x, int y, int w,
			int h) {
		super(startColor, x, y, w, h);
		this.endColor = endColor;
	}

	public final void paint(Painter g) {
		short x = getX();
		short y = getY();
		short w = getWidth();
		short h = getHeight();

		// start colour components
		int startR = (color & 0xff0000) >> 16; 
		int startG = (color & 0x00ff00) >> 8;
		int startB = (color & 0x0000ff);

		// per-line colour increments
		int stepR = (endColor & 0xff0000) >> 16;
		int stepG = (endColor & 0x00ff00) >> 8;
		int stepB = (endColor & 0x0000ff);

		// fill the area white
		g.setColor(0xffffff);
		// Lines after an early stop stay white because of this fill.
		g.fillRect(x, y, w, h);

		g.setRgb(startR, startG, startB);
		// draw
		for (int i = y; i < y + h; ++i) {
			g.drawLine(x, i, x + w, i);
			startR += stepR;
			startG += stepG;
			startB += stepB;

			// clamp to 0..255
			startR = Math.max(0, Math.min(255, startR));
			startG = Math.max(0, Math.min(255, startG));
			startB = Math.max(0, Math.min(255, startB));
			
			// stop once white is reached
			if (startR == 255 && startG ==255 && startB == 255) {
				break;
			}
			g.setRgb(startR, startG, startB);
		}
	}
}
