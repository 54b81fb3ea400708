/*
 * Widget that draws one image at its position plus a horizontal offset, and takes its size from
 * that image; layout sets the offset against the parent's width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Widget
{
	private Image image;

	public ImageSprite(Image image, int id)
	{
		this(image, new IntPoint(0, 0), 8);
	}

	public ImageSprite(Image image, IntPoint position, int id)
	{
		super(position, image.getWidth(), image.getHeight(), id);

		this.image = image;
	}

	protected final void paintContent(Graphics graphics)
	{
		drawImage(graphics, image, position.getX() + offsetX, position.getY() + offsetY, 20);
	}

	public final Image getImage()
	{
		return image;
	}

	public final void setImage(Image image)
	{
		this.image = image;
	}

	protected final void layout(int id)
	{
		if (parent != null && image != null)
		{
			// Ids 0, 1 and 2 align left, centre and right. For example, a parent width of 100 and
			// an image width of 40 give offsets 0, 30 and 60. Any other id, or a missing parent or
			// image, leaves the offset as it was.
			switch (id)
			{
			case 0:
				offsetX = 0;
				break;
			case 1:
				offsetX = (parent.getWidth2() - image.getWidth()) / 2;
				break;
			case 2:
				offsetX = parent.getWidth2() - image.getWidth();
				break;
			}
		}
	}
}
