package unnamed;

/**
 * Keeps the slicer moving along with the context's vertical scroll.
 */
final class ScrollFollower extends ItemEffect
{
	private final Slicer owner;

	private ScrollFollower(Slicer slicer, byte nullByte)
	{
		super(slicer);

		this.owner = slicer;
	}

	public final void applyTo(DrawContext context)
	{
		// Subtracts the context's vertical location each time this is applied.
		owner.setLocation((int)owner.location.getX(), (int)owner.location.getY() - (int)context.location.getY());
		owner.checkBounds();
	}

	final int getPriority()
	{
		// Fixed priority of 3 for this effect.
		return 3;
	}

	ScrollFollower(Slicer slicer)
	{
		this(slicer, (byte)0);
	}
}
