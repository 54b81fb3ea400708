package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import com.braronix.danfo.GameScreen;

/**
 * Wraps a MIDP Sprite and adds a cached position, an inset hit box, a frame sequence and save/load
 * of that state.
 */
public abstract class Sprite2
{
	/**
	 * The base underlying sprite of this object
	 */
	protected Sprite sprite = null;
	
	private Hitbox hitBox = new Hitbox();
	
	protected Game clock;
	
	protected Vector2 force = new Vector2();
	
	/**
	 * Shared instance. getPosition refreshes it from the sprite and returns it, so a caller
	 * holding it sees later moves.
	 */
	private IntPoint position = new IntPoint();
	
	float scale;
	
	protected static GameAssets assets = GameAssets.getInstance();
	
	protected Vector2 velocity;
	
	/**
	 * Screen coordinates grow downward, so UP has a negative y.
	 */
	public static final Vector2 UP = new Vector2(0.0f, -1);
	public static final Vector2 DOWN = new Vector2(0.0f, 1);
	public static final Vector2 LEFT = new Vector2(-1, 0.0f);
	public static final Vector2 RIGHT = new Vector2(1, 0.0f);
	
	private int transform = Sprite.TRANS_NONE;
	/**
	 * Shared zero-length sequence. nextFrame leaves the frame alone when there are fewer than two
	 * entries.
	 */
	public static final int[] EMPTY_FRAMES = new int[0];
	public int[] frames;
	private int frameIndex; // index into frames
	private int baseFrame;
	
	int insetX = 0;
	private int insetY = 0;
	
	/**
	 * Creates a new sprite object using the given attributes
	 * 
	 * @param image
	 *            the image that is Sprite should paint
	 * @param width
	 *            the width of a frame of the sprite, in pixels
	 * @param height
	 *            the height of a frame of the sprite, in pixels
	 * @param frame
	 *            the base frame in image the sprite starts with.
	 */
	protected Sprite2(Image image, int width, int height, int frame)
	{
		sprite = new Sprite(image, width, height);
		scale = 1.0f;
		velocity = new Vector2();
		
		// Every sprite starts hidden. Something must call setVisible(true) before it paints or
		// collides.
		sprite.setVisible(false);
		
		baseFrame = frame;
		// baseFrame is assigned first because the frame set next, and all later offsets, are
		// measured from it.
		setFrames(EMPTY_FRAMES);
		sprite.setFrame(baseFrame);
		clock = Game.getInstance();
		this.initHitBox();
	}
	
	/**
	 * Creates a new sprite with a horizontal inset; the vertical inset is always 0.
	 * 
	 * @param image
	 * @param width
	 * @param height
	 * @param baseFrame
	 * @param insetX
	 * @param insetY
	 */
	protected Sprite2(Image image, int width, int height, int baseFrame, int insetX, int insetY)
	{
		this(image, width, height, baseFrame);
		
		this.insetX = insetX;
		this.insetY = 0;
		
		// Run again now that the insets are known. For example, a 32 px wide frame with insetX 4
		// gives a hit box 24 px wide.
		this.initHitBox();
	}
	
	/** Hook for subclasses; does nothing by default. */
	public void onStart()
	{
		
	}
	
	public abstract void reset();
	
	public void step(float deltaTime)
	{
		
	}
	
	/*
	 * Writes the state of this sprite
	 */
	public void save(DataOutputStream output)
	{
		// The write order here is the format. load must read the same fields in the same order.
		try
		{
			velocity.write(output);
			getPosition().write(output);
			force.write(output);
			hitBox.write(output);
			output.writeInt(transform);
			output.writeInt(baseFrame);
			output.writeInt(frameIndex);
			output.writeBoolean(sprite.isVisible());
			
			output.writeInt(insetX);
			output.writeInt(insetY);
			
			// Null frames are written as a count of 0, so load restores an empty array rather than
			// null.
			int frameLength = 0;
			if(frames != null)
			{
				frameLength = frames.length;
			}
			output.writeInt(frameLength);
			
			for(int i = 0; i < frameLength; i++)
			{
				output.writeInt(frames[i]);
			}
			
			// The displayed frame is written on its own. It can differ from the frameIndex entry
			// after a setFrameOffset call.
			output.writeInt(sprite.getFrame());
			
		}
		catch(IOException io)
		{
			// The IOException escapes unchecked, so save declares nothing and callers still
			// receive the original exception.
			throw rethrow(io);
		}
		
	}
	
	/**
	 * Restores the state written by save()
	 */
	public void load(DataInputStream input)
	{
		try
		{
			velocity.read(input);
			
			IntPoint point = new IntPoint();
			point.read(input);
			setPosition(point);
			
			force.read(input);
			
			hitBox.read(input);
			
			setTransform(input.readInt());
			// A transform keeps the reference pixel in place, so the saved point is set again.
			setPosition(point);
			baseFrame = input.readInt();
			frameIndex = input.readInt();
			
			boolean isVisible = input.readBoolean();
			
			sprite.setVisible(isVisible);
			
			insetX = input.readInt();
			insetY = input.readInt();
			
			int frameCount = input.readInt();
			
			// A negative stored count throws NegativeArraySizeException.
			frames = new int[frameCount];
			for(int i = 0; i < frameCount; i++)
			{
				frames[i] = input.readInt();
			}
			
			int frame = input.readInt();
			
			// MIDP throws IndexOutOfBoundsException if the stored frame is outside the image's
			// frame range.
			sprite.setFrame(frame);
		}
		catch(IOException io)
		{
			throw rethrow(io);
		}
		
	}
	
	/**
	 * 
	 * @return the underlying sprite
	 */
	public final Sprite getSprite()
	{
		return sprite;
	}
	
	/**
	 * Invoke to set this sprite as visible or not
	 * 
	 * @param visible
	 */
	public final void setVisible(boolean visible)
	{
		sprite.setVisible(visible);
	}
	
	/**
	 * Checks if this sprite is visible not
	 * <p>
	 * A Sprite is painted only if it is visible.
	 * </p>
	 */
	final boolean isVisible()
	{
		return sprite.isVisible();
	}
	
	/**
	 * Sets the transforms of the sprite. Invoke this method with mask as Sprite.TRANS_NONE to set
	 * no transfroms. Every call in effect overrides the previous effects.
	 * 
	 * @param transform
	 *            a mask of possible values that specify transfroms to be made.
	 */
	public final void setTransform(int transform)
	{
		// The mask is kept here because the MIDP Sprite offers no getter for it, and save needs
		// it.
		this.transform = transform;
		sprite.setTransform(transform);
	}
	
	/**
	 * Gets the height of this sprite
	 * 
	 * @invariant the height of the underlying sprite of this object
	 */
	public final int getHeight()
	{
		return sprite.getHeight();
	}
	
	/**
	 * Gets the width of this sprite
	 * 
	 * @invariant the width of the underlying sprite of this object
	 */
	public final int getWidth()
	{
		return sprite.getWidth();
	}
	
	/**
	 * Gets the x-coordinate of this sprite. By default the x-coordinate of this sprite in the
	 * Layer is 0.
	 * 
	 * @invariant the x-coordinate of this sprite on the Layer.
	 */
	public final int getX()
	{
		return sprite.getX();
	}
	
	/**
	 * Gets the y-coordinate of this sprite. By default the y-coordinate of this sprite in the
	 * Layer is 0.
	 * 
	 * @invariant the y-coordinate of this sprite on the Layer.
	 */
	public final int getY()
	{
		return sprite.getY();
	}
	
	public final Vector2 getVelocity()
	{
		return velocity;
	}
	
	/**
	 * Moves Sprite to the specified position {@code(x, y)} relative to the upper-left corner of the
	 * Layer. The x and y parameters are relative to this Layer's coordinate space.
	 * 
	 * @param x
	 *            the new x-position, in pixels
	 * @param y
	 *            the new y-position, in pixels
	 */
	public void setPosition(int x, int y)
	{
		position.setX(x);
		position.setY(y);
		sprite.setPosition(x, y);
	}
	
	/**
	 * Efficiently sets the position of this sprite.
	 * 
	 * @param pos
	 */
	public final void setPosition(IntPoint pos)
	{
		position.setX(pos.getX());
		position.setY(pos.getY());
		sprite.setPosition(pos.getX(), pos.getY());
	}
	
	/**
	 * Returns the shared point, not a copy. Writing to it does not move the sprite.
	 */
	public final IntPoint getPosition()
	{
		position.setX(sprite.getX());
		position.setY(sprite.getY());
		return position;
	}
	
	/**
	 * Moves Sprite to {@code(getX() + deltaX, getY() + deltaY)} ,where getX() and getY() are the
	 * current sprite coordinates. The {@code deltaX} and {@code deltaY} parameters are relative to
	 * this Sprite's coordinate space.
	 * 
	 * @param deltaX
	 *            the relative horizontal distance to move the sprite, in pixels
	 * @param deltaY
	 *            the relative vertical distance to move the sprite, in pixels
	 */
	public final void move(int deltaX, int deltaY)
	{
		// Only the sprite moves. The cached position catches up on the next getPosition call.
		sprite.move(deltaX, deltaY);
	}
	
	/**
	 * Only the width and height set here persist, because getHitBox overwrites X and Y on every
	 * call.
	 */
	private void initHitBox()
	{
		hitBox.setX(sprite.getX() - insetX);
		hitBox.setY(sprite.getY() - insetY);
		hitBox.setWidth(sprite.getWidth() - 2 * insetX);
		hitBox.setHeight(sprite.getHeight() - 2 * insetY);
	}
	
	/**
	 * This changes only the offset applied in getHitBox. The hit box width keeps the value from
	 * construction.
	 */
	public final void setInsetX(int insetX)
	{
		this.insetX = insetX;
	}
	
	/**
	 * Refreshed and returned on each call. For example, a sprite at (100, 40) with insetX 4 gives
	 * a box at (104, 40).
	 */
	public final Hitbox getHitBox()
	{
		hitBox.setX(sprite.getX() + insetX);
		hitBox.setY(sprite.getY() + insetY);
		
		return hitBox;
	}
	
	/**
	 * Sets the frame of this Sprite to {@code baseFrame + offset}.
	 */
	public void setFrameOffset(int offset)
	{
		// No range check is made. baseFrame + offset must be a valid frame of the image.
		sprite.setFrame(baseFrame + offset);
	}
	
	public final int getFrame()
	{
		return sprite.getFrame();
	}
	
	protected final void setFrames(int[] frames)
	{
		this.frames = frames;
	}
	
	protected final int getFrameCount()
	{
		return frames.length;
	}
	
	/**
	 * Steps cyclically through frames. With {0, 1, 2}, index 2 wraps to 0.
	 */
	public final void nextFrame()
	{
		int frameCount = frames.length;
		if(frames != null && frameCount > 1)
		{
			if(frameIndex < frameCount - 1)
			{
				frameIndex++;
			}
			else
			{
				frameIndex = 0;
			}
			// Entries are offsets from baseFrame, not absolute frame numbers.
			setFrameOffset(frames[frameIndex]);
		}
	}
	
	/** Restarts the frame sequence at its first entry. */
	public final void resetAnimation()
	{
		frameIndex = 0;
		if(frames.length > 0)
		{
			setFrameOffset(frames[0]);
		}
	}
	
	public abstract void collide(Sprite2 other);
	
	public abstract void onHit(DoubleTileLayer other);
	
	public abstract void bounceOff(DoubleTileLayer other);
	
	/**
	 * Compares the hit boxes, the drawn part of the frames: MicroEmulator 2.0.4's pixel test reads
	 * the wrong sheet area for frames past a sheet's first row, and throws. Hidden sprites do not
	 * collide.
	 */
	public final boolean collidesWith(Sprite2 other, boolean pixelLevel)
	{
		return sprite.isVisible() && other.sprite.isVisible() && getHitBox().intersects(other.getHitBox());
	}
	
	/** The frame box against the layer's tiles, for the reason above. */
	public final boolean collidesWith(DoubleTileLayer other, boolean pixelLevel)
	{
		return sprite.collidesWith(other.getMainLayer(), false);
	}
	
	/**
	 * Uses the inset hit box. For example, x 104 and width 24 give 116.
	 */
	public final int getCenterX()
	{
		return getHitBox().getX() + getHitBox().getWidth() / 2;
	}
	
	public final IntPoint getCenter()
	{
		return new IntPoint(getHitBox().getX() + (getHitBox().getWidth() / 2),
				getHitBox().getY() + (getHitBox().getHeight() / 2));
	}
	
	/*
	 * Checks whether the hit box overlaps the given segment
	 */
	public final boolean intersects(LineSegment blade)
	{
		return this.getHitBox().overlaps(blade);
	}
	
	/**
	 * Calls reset() when this item is outside the vertical range from minus the game
	 * height to twice the game height.
	 */
	protected void checkBounds()
	{
		// With a game height of 320, this fires when y < -320 or y > 640. y equal to 640 still
		// counts as in range.
		if(sprite.getY() < -GameScreen.getGameHeight()
				|| sprite.getY() > GameScreen.getGameHeight() << 1)
		{
			reset();
		}
	}
	
	/**
	 * Adds this <code>sprite</code> to the specified <code>LayerManager</code>.
	 * @param layerU the <code>LayerManager</code>
	 */
	public final void addTo(LayerManager layerU)
	{
		layerU.append(sprite);
	}
	
	/** Rethrows a checked exception without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
