package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Sprite that scrolls and animates.
 */
final class ScrollingSprite extends Sprite2
{

    /**
     * Creates a new, hidden sprite with the given image.
     * 
     * @param game
     *            Not used.
     * @param image
     *            Image to use.
     * @param numberOfFrames
     *            Not used; the sprite is always created with 0.
     */
    public ScrollingSprite(PickupSpawner game, Image image, int frameWidth, int frameHeight, int numberOfFrames)
    {
        // The frame count argument is ignored and 0 is always passed.
        super(image, frameWidth, frameHeight, 0);

        setVisible(false);
    }

    public final void reset()
    {
        setVisible(false);
        setPosition(-1000, -1000);
    }

    public final void update(float speed)
    {
        // Moves up by the whole-pixel part of the speed.
        move(0, -(int)speed);
        checkBounds();
    }

	public final void collide(Sprite2 sprite)
	{
		
	}

	public final void onHit(DoubleTileLayer layer)
	{
		
	}

	public final void bounceOff(DoubleTileLayer layer)
	{
		
	}
}
