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

	public final void applyTo(Bus context)
	{
		// Subtracts the context's vertical location each time this is applied.
		owner.move((int)owner.velocity.getX(), (int)owner.velocity.getY() - (int)context.velocity.getY());
		owner.checkBounds();
	}

	final int getStateId()
	{
		// Fixed priority of 3 for this effect.
		return 3;
	}

	ScrollFollower(Slicer slicer)
	{
		this(slicer, (byte)0);
	}
}
