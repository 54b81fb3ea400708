/*
 * Sprite that starts hidden and, when visible, paints a light rounded box with the word FUEL at
 * its position in the label font. It moves vertically opposite to the scroll offset and then
 * checks its bounds. Hits, collisions and bounces are ignored, and saving and loading add nothing
 * to the parent class.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FuelLabel extends Sprite2 {

	public FuelLabel(Image icon, int xPos, int yPos) {
		super(icon, xPos, yPos, 0);
		this.setVisible(false);
	}

	public final void reset() {
		this.setVisible(false);
		// Hides the label and also moves it to -1000,-1000, far outside any screen area.
		setPosition(-1000, -1000);
	}

	public final void paint(Graphics g) {
		if (isVisible()) {
			g.setColor(0xEEEEEE);
			g.setFont(Fonts.labelFont);

			// The box width is measured from " FUEL " with a trailing space, so the box is one
			// space wider than the drawn text " FUEL".
			g.fillRoundRect(getX(), getY(),
					g.getFont().stringWidth(" FUEL "), g.getFont().getHeight(), 5, 5);

			g.setColor(0x200772);
			g.drawString(" FUEL", getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void onHit(DoubleTileLayer layer) {
	}

	public final void collide(Sprite2 collider) {
	}

	public final void bounceOff(DoubleTileLayer layer) {
	}

	public final void scroll(float offset) {
		// The offset is truncated to int before negating, so an offset of 2.7 moves the label by
		// -2 pixels.
		move(0, -((int) offset));
		checkBounds();
	}

	public final void save(DataOutputStream dos) {
		super.save(dos);
	}

	public final void load(DataInputStream dis) {
		super.load(dis);
	}
}
