package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Inactive sprite that draws a "FUEL" tag once activated.
 */
public final class FuelLabel extends Sprite2 {

	public FuelLabel(Image icon, int xPos, int yPos) {
		super(icon, xPos, yPos, 0);
		this.setActive(false);
	}

	public final void reset() {
		this.setActive(false);
		// Parks the label far off screen so it cannot be seen until it is moved back.
		moveTo(-1000, -1000);
	}

	public final void paint(Graphics g) {
		if (isActive()) {
			g.setColor(0xEEEEEE);
			g.setFont(Fonts.labelFont);

			// The rounded box is sized to " FUEL " with spaces on both sides, giving padding
			// around the drawn text.
			g.fillRoundRect(getPosX(), getPosY() - viewport.getOffset(),
					g.getFont().stringWidth(" FUEL "), g.getFont().getHeight(), 5, 5);

			g.setColor(0x200772);
			g.drawString(" FUEL", getPosX(), getPosY() - viewport.getOffset(), Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void collideLayer(DoubleTileLayer layer) {
	}

	public final void collide(Sprite2 collider) {
	}

	public final void updateLayer(DoubleTileLayer layer) {
	}

	public final void scroll(float offset) {
		// Moves opposite to the scroll offset, truncating the fraction, so it stays in place
		// relative to the level.
		moveBy(0, -((int) offset));
		updateBounds();
	}

	public final void write(DataOutputStream dos) {
		super.write(dos);
	}

	public final void read(DataInputStream dis) {
		super.read(dis);
	}
}
