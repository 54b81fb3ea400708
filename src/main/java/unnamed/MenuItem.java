/*
 * Widget for a single menu line. layout places it across its parent according to the alignment,
 * which is also copied into zoom at construction. paintContent draws an active item as a rounded
 * highlight with the label in a system font, centred both ways. An inactive item is drawn in its
 * bitmap font, centred across only and shifted by originX and originY. setActive asks for a
 * repaint only when the flag really changes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A main menu entry: its label in the bitmap font, drawn in the plain font on a highlight when
 * selected.
 */
public final class MenuItem extends Widget implements Pointable {

	private final String label;
	private final Font font;
	private final BitmapFont bitmapFont;
	private final int align;
	private boolean active;

	public MenuItem(String label, Font font, BitmapFont bitmapFont, int align, IntPoint position, int w, int h, int anchor) {
		super(position, w, h, anchor);
		this.label = label;
		this.font = font;
		this.bitmapFont = bitmapFont;
		this.align = align;
		zoom = align;
	}

	protected void layout(int newZoom) {
		// Without a parent there is no width to align against, so offsetX keeps its value.
		// Alignment 0 leaves offsetX unchanged as well.
		if (parent == null) {
			return;
		}
		// 0 left, 1 centred, 2 right in the parent.
		if (align == 1) {
			// With a parent width of 200 and an item width of 120, centring gives 40 and right
			// alignment gives 80.
			offsetX = (parent.getWidth2() - width) / 2;
		} else if (align == 2) {
			offsetX = parent.getWidth2() - width;
		}
	}

	protected void paintContent(Graphics g) {
		int x = position.getX() + offsetX;
		int y = position.getY() + offsetY;
		if (active) {
			g.setColor(0xD8793B);
			drawRoundRect(g, x, y, width, height, 10, 10);
			g.setColor(0xFFFF04);
			g.setFont(font);
			drawText(g, label, x + (width - font.stringWidth(label)) / 2, y + (height - font.getHeight()) / 2, 20);
		} else {
			// The anchor 20 is Graphics.TOP | Graphics.LEFT.
			bitmapFont.drawString(label, originX + x + (width - bitmapFont.measureWidth(label)) / 2, originY + y, g, 20);
		}
	}

	public void onPress(int type, int key) {
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		if (this.active != active) {
			markDirty();
		}
		this.active = active;
	}

	public void update() {
	}

	public void onHide() {
	}

	public boolean isHighlighted() {
		return active;
	}

	public boolean isFocused() {
		return true;
	}
}
