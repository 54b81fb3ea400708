package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for the game's UI widgets, with helpers that draw relative to the parent's origin
 */
public abstract class Widget implements UserProfileListener, UpdateListener {

	public IntPoint position;

	protected int width, height;

	protected GameAssets assets;

	/**
	 * Volatile, so flags set from another thread are seen by the paint loop.
	 */
	private volatile boolean dirty = true;

	private volatile boolean visible = true;

	protected int alignment = 8;

	protected Widget parent;

	protected int originX, originY;

	protected int offsetX, offsetY;

	protected int zoom = 1;

	protected Widget(final int alignment) {
		// This constructor leaves position null; setPosition must be called before contains,
		// setParent on children, or layout that uses it.
		assets = GameAssets.getInstance();
		this.alignment = alignment;
	}

	/**
	 * Creates new widget with offset position and dimension
	 * 
	 * @param offset position of item
	 * @param width width
	 * @param height height
	 * @param alignment 1 scales the width, 2 the height, 4 both
	 */
	protected Widget(final IntPoint offset, final int width, final int height, final int alignment) {
		assets = GameAssets.getInstance();
		int intermediateWidth = width;
		int intermediateHeight = height;
		this.alignment = alignment;
		if (alignment == 1) {
			intermediateWidth = GameAssets.toScreenX(width);
		} else if (alignment == 2) {
			intermediateHeight = GameAssets.roundScaledY(height);
		} else if (alignment == 4) {
			intermediateHeight = GameAssets.roundScaledY(height);
			intermediateWidth = GameAssets.toScreenX(width);
		}
		this.position = offset;
		this.width = intermediateWidth;
		this.height = intermediateHeight;
	}

	public final void setPosition(final int newXoffset, final int newYoffset) {
		// A new point is created instead of changing the old one, so other holders of the old
		// point keep its value.
		final IntPoint position = new IntPoint(newXoffset, newYoffset);
		this.position = position;
	}

	public final int getWidth2() {
		return width;
	}

	public final int getHeight2() {
		return height;
	}

	public final int getAlignment() {
		return alignment;
	}

	public final void setOffsetX(final int offsetX) {
		// The value becomes the width, scaled when the alignment scales the width.
		if (alignment == 1 || alignment == 4) {
			width = GameAssets.toScreenX(offsetX);
		} else {
			width = offsetX;
		}
	}

	public final void setOffsetY(final int offsetY) {
		// The value becomes the height, scaled when the alignment scales the height.
		if (alignment == 2 || alignment == 4) {
			height = GameAssets.roundScaledY(offsetY);
		} else {
			height = offsetY;
		}
	}

	public final void setVisible(final boolean newVisible) {
		final boolean prevVisible = visible;
		visible = newVisible;
		// Only a real change of visibility forces a repaint.
		if (visible != prevVisible) {
			dirty = true;
		}
	}

	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Receive commands to modify or update an item
	 * 
	 * @param cmd command passed to the widget
	 */
	public void onEvent(final UserProfile cmd) {
	}

	public void onUpdate(final PlayerProfile profile) {
	}

	/**
	 * Hook for periodic updates; empty by default
	 * 
	 * @param nanotime time value passed by the caller
	 */
	public void onTick(final int nanotime) {
	}

	public final void setParent(final Widget newParent) {
		parent = newParent;
		// The origin is copied once from the parent's position; if the parent moves later, this
		// widget keeps the old origin until setParent is called again.
		if (parent != null) {
			originX = parent.position.getX();
			originY = parent.position.getY();
		}
		layout(zoom);
	}

	/**
	 * Stores the new zoom and lays the widget out again
	 * 
	 * @param newZoom new zoom value
	 */
	public void setZoom(final int newZoom) {
		zoom = newZoom;
		layout(newZoom);
	}

	/**
	 * Updates scale of new item
	 * 
	 * @param newZoom scaling factor of overall graphical units
	 */
	protected abstract void layout(int newZoom);

	/**
	 * Clears the dirty flag and draws the content if visible
	 * 
	 * @param g graphics context
	 */
	public void paint(final Graphics g) {
		// Cleared even when hidden, so a hidden widget is not repainted over and over.
		dirty = false;
		if (!visible) {
			return;
		}
		paintContent(g);
	}

	public boolean isDirty() {
		return dirty;
	}

	public final void markDirty() {
		dirty = true;
	}

	/**
	 * Gets whether a point lies within the bounds of the widget
	 * 
	 * @param contentX test x point
	 * @param contentY test y point
	 * @return true if point lies within bounds of widget
	 */
	public boolean contains(final int contentX, final int contentY) {
		// Left and top edges are inclusive, right and bottom exclusive; for example x 10 and width
		// 5 accept 10 to 14.
		if (originX + offsetX + position.getX() <= contentX && contentX < originX + offsetX + position.getX() + width
			&& originY + offsetY + position.getY() <= contentY && contentY < originY + position.getY() + offsetY + height) {
			return true;
		}
		return false;
	}

	/**
	 * Draws content to graphics object at specified offset
	 * 
	 * @param g graphics context
	 */
	protected abstract void paintContent(Graphics g);

	protected final void drawImage(final Graphics g, final Image img, final int x, final int y, final int anchorPoint) {
		// The anchor argument is ignored; 20 is always used, so x and y are the top-left corner.
		g.drawImage(img, originX + x, originY + y, 20);
	}

	protected final void drawLine(final Graphics g, final int startX, final int startY, final int endX, final int endY) {
		g.drawLine(originX + startX, originY + startY, originX + endX, originY + endY);
	}

	protected final void drawText(final Graphics g, final String text, final int anchorX, final int anchorY, final int direction) {
		// The direction argument is ignored; the text is always placed by its top-left corner.
		g.drawString(text, originX + anchorX, originY + anchorY, 20);
	}

	protected final void drawRoundRect(final Graphics g, final int x, final int y, final int width, final int height, final int arcWidth,
		final int arcHeight) {
		g.fillRoundRect(originX + x, originY + y, width, height, arcWidth, arcHeight);
	}

	protected final void drawRect(final Graphics g, final int x, final int y, final int width, final int height) {
		g.fillRect(originX + x, originY + y, width, height);
	}
}
