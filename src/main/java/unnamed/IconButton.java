/*
 * Image-only button built from two images. The second image serves both as the base hover image
 * and as the image drawn while state bit 0x8 is set. It has no pressed image and no listener, and
 * passes alignment 8.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconButton extends MenuButton {

	private Image icon;

	public IconButton(String str, Image bGImage, Image bGImage_P, int align) {
		super(str, bGImage, bGImage_P, null, null, 8);
		this.label = str;
		this.icon = bGImage_P;
	}

	protected final void paintIconOrImage(Graphics g) {

		// Bit 0x8 is tested before the base class checks bits 0x4 and 0x2, so it takes priority
		// over the pressed and hover images.
		if ((this.state & 0x8) == 0x8) {
			this.drawImage(g, this.icon, this.position.getX(), this.position.getY(),
					Graphics.TOP | Graphics.LEFT);
		} else {
			super.paintIconOrImage(g);
		}
	}
}
