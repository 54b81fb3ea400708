/*
 * Clickable menu button that draws either a bordered, colored text label with an optional icon, or
 * one of three images, depending on which constructor built it. State uses bit values 1 (normal),
 * 2 (hover) and 4 (pressed). Pointer and key events change the state through changeState, which
 * marks the widget dirty on each change. A release over the button (pointer type 2 or key event 2)
 * calls the listener's perform. Text buttons size themselves from font metrics and the shared
 * padding and gap; layout then sets the horizontal offset within the parent according to the
 * alignment.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuButton
		extends Widget implements Pointable {

	//The state of the button
	protected volatile int state;
	/**
	 * May be null; every call site in this class checks for null before using it.
	 */
	protected Listener2 listener;
	//button's text.	
	protected String label;
	//The font of the text on the button
	private Font font;

	/**
	 * Only isFocused reads this flag, and only setEnabled changes it; it starts true.
	 */
	private boolean enabled;
	/**
	 * Padding and gap are static, so they are shared by all buttons, and each text-button
	 * construction overwrites them with scaled values.
	 */
	public static int padding = 4;
	public static int gap = 4;
	/**
	 * Starts at 10 and is scaled to screen X in the main constructor.
	 */
	private int cornerRadius;
	/**
	 * True only for the text constructors. It makes painting and layout use the label and font
	 * instead of the normal image.
	 */
	private boolean hasLabel;
	private Image normalImage;
	private Image hoverImage;
	protected Image pressedImage;
	private Image icon;

	/**
	 * Image button: the offsets are stored as given, and the delegating constructor passes the
	 * normal image's width and height. hasLabel stays false, so paintContent draws images.
	 */
	public MenuButton(
			String title, Image normalImage, Image hoverImage,
			Image pressedImage, IntPoint position, int xOffset, int yOffset,
			Listener2 actionListener, int align) {
		super(align);

		this.enabled = true;
		this.cornerRadius = 10;
		this.state = 1;

		this.label = title;
		this.normalImage = normalImage;
		this.position = position;
		this.pressedImage = pressedImage;
		this.hoverImage = hoverImage;
		this.setOffsetX(xOffset);
		this.setOffsetY(yOffset);
		this.listener = actionListener;
	}

	public MenuButton(
			String title, Image normalImage, Image hoverImage,
			Image pressedImage, IntPoint position, Listener2 actionListener,
			int align) {

		// normalImage must be non-null here because its width and height are read before
		// delegating.
		this(title, normalImage, hoverImage, pressedImage, position,
				normalImage.getWidth(), normalImage.getHeight(), actionListener,
				align);
	}

	public MenuButton(
			String title, Image normalImage, Image hoverImage,
			Image pressedImage, Listener2 actionListener, int align) {

		this(title, normalImage, hoverImage, pressedImage,
				new IntPoint(), actionListener, align);
	}

	/**
	 * The font stays null for buttons built this way, so layout always returns early for them.
	 */
	private MenuButton(String title, IntPoint position, int align) {
		super(align);

		this.enabled = true;
		this.cornerRadius = 10;
		this.state = 1;

		this.label = title;
		this.hasLabel = true;
		this.position = position;
	}

	public MenuButton(String title, int align) {
		this(title, new IntPoint(), align);
	}

	public MenuButton(String title, Listener2 actionListener, int align) {
		this(title, new IntPoint(), null, actionListener,
				Fonts.buttonFont, 0, align);
	}

	public MenuButton(String title, IntPoint point,
			Listener2 actionListener, int align) {
		this(title, point, null, actionListener,
				Fonts.buttonFont, 0, align);
	}

	public MenuButton(String title,
			Image icon, Listener2 actionListener, int align) {
		this(title, new IntPoint(), icon,
				actionListener, Fonts.buttonFont, 0, align);
	}

	public MenuButton(String startLvl, IntPoint point, Listener2 actionListener,
			Font font, int align) {
		this(startLvl, point, null, actionListener, font, 0, align);
	}

	public MenuButton(
			String title, IntPoint position, Image icon,
			Listener2 actionListener, int align) {
		this(title, position, icon, actionListener, Fonts.buttonFont, 0, align);
	}

	//main constructor.
	private MenuButton(
			String title, IntPoint position, Image icon, Listener2 actionListener,
			Font font, int yOffset, int align) {
		super(align);

		this.enabled = true;
		this.cornerRadius = 10;
		this.state = 1;

		this.label = title;
		this.position = position;

		this.listener = actionListener;
		this.font = font;
		this.hasLabel = true;

		int iconWidth = 0;
		if (icon != null) {
			this.icon = icon;
			iconWidth = icon.getWidth();
		}

		// Rescaling the static padding and gap here affects every button, not just this one.
		padding = GameAssets.toScreenX(4.0F);
		gap = GameAssets.roundScaledY(4.0F);
		this.cornerRadius = GameAssets.toScreenX(this.cornerRadius);

		// Width offset is icon width plus text width plus four paddings; for example, a 20 px
		// icon, 60 px text and padding 4 give 20+60+16 = 96.
		this.setOffsetX(iconWidth + this.font.stringWidth(title) + (padding << 2));

		//setting vertical scaled size.
		if (GameAssets.scaleY < 1.0f) {
			// Below unit vertical scale, three gaps are added instead of four; for example, font
			// height 14 and gap 3 give 14+9 = 23 rather than 14+12 = 26.
			this.setOffsetY(this.font.getHeight() + (gap * 3));
		} else {
			this.setOffsetY(this.font.getHeight() + (gap << 2));
		}

		//setup the zoom level of the button.
		this.zoom = 0;
		// If no parent is attached yet, layout returns without changing the width already stored
		// in offsetX.
		this.layout(this.zoom);
	}

	/**
	 * The zoom value doubles as the alignment passed to layout: 0 sets offsetX to 0, 1 centers, 2
	 * aligns to the parent's right edge, and any other value leaves offsetX unchanged.
	 */
	public final void setZoom(int align) {
		this.zoom = align;
		this.layout(align);
	}

	/**
	 * Requires a parent plus a label and font (text buttons) or a normal image (image buttons);
	 * otherwise offsetX is left as it is.
	 */
	protected void layout(int align) {

		if (this.hasLabel) {
			if (this.parent == null || this.label == null || this.font == null) {
				return;
			}
		} else if (this.parent == null || this.normalImage == null) {
			return;
		}

		int iconWidth = 0;
		if (this.icon != null) {
			iconWidth = this.icon.getWidth();
		}

		switch (align) {
			case 0:
				this.offsetX = 0;
				break;
			case 1:
				if (this.hasLabel) {
					// Centers the content: a parent width of 240 with 60 px text, no icon and
					// padding 4 gives (240-68)/2 = 86. Centering uses getWidth2, while right
					// alignment reads the parent's width field.
					this.offsetX = (this.parent.getWidth2() -
							(this.font.stringWidth(this.label) +
							iconWidth + (padding << 1))) / 2;
				} else {
					this.offsetX = (this.parent.getWidth2() - this.normalImage.getWidth()) / 2;
				}
				break;
			case 2:
				if (this.hasLabel) {
					this.offsetX = parent.width - (this.font.stringWidth(this.label) +
							iconWidth + (padding << 1));
				} else {
					this.offsetX = this.parent.width - this.normalImage.getWidth();
				}
				break;
		}
	}

	protected void paintContent(Graphics g) {

		if (this.hasLabel) {

			// These defaults give the normal look. Pressed (bit 4) is tested before hover (bit 2),
			// so pressed wins if both bits are set, and pressed differs from normal only in its
			// yellow border.
			int
					textColor = 0xCCCCCC, // 13421772
					backColor = 0x4E2316, // 5120790
					borderColor = 0x4E2316;

			//continue if state == NORMAL --- plain-old simple design 
			if ((this.state & 4) == 4) {

				//pressed state colors.
				textColor = 0xCCCCCC;
				backColor = 0x4E2316;
				borderColor = 0xFFFF04;
			} else if ((this.state & 2) == 2) {

				//hover state colors.
				textColor = 0xFFFF04;
				backColor = 0xD8793B;
				borderColor = 0x4E2316;
			}

			//setting parameters
			g.setFont(this.font);
			g.setColor(borderColor);

			int iconWidth = 0;

			if (this.icon != null) {
				iconWidth = this.icon.getWidth();
			}
			//boarder area.
			this.drawRoundRect(g,
					this.position.getX() + this.offsetX - padding,
					this.position.getY() - gap,
					this.width, this.height, this.cornerRadius, this.cornerRadius);

			//middle area.
			g.setColor(backColor);
			// The inner rect starts one padding to the right of and one gap below the outer rect,
			// and is 2×padding narrower and 2×gap shorter, leaving a band in the border color.
			this.drawRoundRect(g,
					this.position.getX() + this.offsetX,
					this.position.getY(),
					this.width - (padding << 1), this.height - (gap << 1),
					this.cornerRadius, this.cornerRadius);

			//text of the button.
			g.setColor(textColor);
			// Text x skips the icon width plus one padding, leaving the icon at the inner rect's
			// left edge.
			this.drawText(g, this.label,
					this.position.getX() + this.offsetX + iconWidth + padding,
					this.position.getY() + this.offsetY + gap, Graphics.TOP | Graphics.LEFT);

			//icon of the button.
			if (this.icon != null) {
				this.drawImage(g, this.icon,
						this.position.getX() + this.offsetX,
						this.position.getY() + this.offsetY + (gap << 1), Graphics.TOP | Graphics.LEFT);
			}
		} else {
			this.paintIconOrImage(g);
		}
	}

	/**
	 * Image buttons draw the pressed image for bit 4, otherwise the hover image for bit 2,
	 * otherwise the normal image, all at the same position.
	 */
	protected void paintIconOrImage(Graphics g) {
		g.setColor(0x4E2316);

		if ((this.state & 0x4) == 0x4) {
			this.drawImage(g, this.pressedImage,
					this.position.getX() + this.offsetX, this.position.getY(), Graphics.TOP | Graphics.LEFT);
		} else if ((this.state & 0x2) == 0x2) {

			this.drawImage(g, this.hoverImage,
					this.position.getX() + this.offsetX, this.position.getY(), Graphics.TOP | Graphics.LEFT);
		} else {

			this.drawImage(g, this.normalImage,
					this.position.getX() + this.offsetX, this.position.getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Hidden buttons ignore the pointer. Pointer type 2 over the button resets it to normal and
	 * fires the listener, and any other type over it sets hover. Outside the button, only type 1
	 * resets it to normal.
	 */
	public void handlePointer(int type, int x, int y) {
		if (!isVisible())
			return;
		if (contains(x, y))//pointer on the button
		{
			this.changeState(type == 2 ? 1 : 2);
			if (type == 2 && listener != null) {
				listener.perform(this);
			}
		} else if (type == 1) {
			this.changeState(1);
		}
	}

	/**
	 * The widget is marked dirty only on a real change, so repeated calls with the same state do
	 * not mark it again.
	 */
	protected void changeState(int state) {
		if (this.state != state) {//if state changed
			this.markDirty();
		}
		this.state = state;
	}

	/**
	 * Only mask 8 is handled. Event 2 resets the state to normal and fires the listener, event 0
	 * sets hover, and other events are ignored.
	 */
	public void onPress(int event, int mask) {
		if (mask != 8) {
			return;
		}
		if (event == 2) {
			this.changeState(1);
			if (this.listener != null) {
				this.listener.perform(this);
				return;
			}
		} else if (event == 0) {
			this.changeState(2);
		}
	}

	public final boolean isActive() {
		if ((this.state & 0x4) == 0x4) {
			return true;
		}
		return false;
	}

	public final void setActive(boolean arg) {
		if (arg) {
			this.changeState(4);
		} else {
			this.changeState(1);
		}
	}

	/**
	 * Fires the listener regardless of the current state, without calling the click hook or
	 * changing the state.
	 */
	public final void update() {
		if (listener != null) {
			listener.perform(this);
		}
	}

	/**
	 * Sets hover and calls the listener's click hook, without performing the action.
	 */
	public final void onHide() {
		this.changeState(2);
		if (listener != null) {
			listener.playClick(this);
		}
	}

	public final boolean isHighlighted() {
		if ((this.state & 0x2) == 0x2) {
			return true;
		}
		return false;
	}

	public final boolean isFocused() {
		return this.enabled;
	}

	public final void setEnabled(boolean value) {
		this.enabled = value;
	}
}
