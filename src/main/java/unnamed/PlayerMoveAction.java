package unnamed;

final class PlayerMoveAction extends ItemEffect {

	private final Slicer slicer;

	PlayerMoveAction(Slicer slicer) {
		super(slicer);
		this.slicer = slicer;
	}

	/**
	 * The target is predicted, the lane picked and the drift applied before the move, which is then bounds-checked.
	 */
	public final void applyTo(Bus g) {
		Vector2 touch = g.getTopCenter();
		Slicer.predictTarget(slicer, touch, g);
		Slicer.refreshSlices(slicer, touch, g);
		Slicer.applyDrift(slicer, touch, g);
		// The vertical position is the own speed minus the bus's, each cut to an int.
		slicer.move((int)slicer.velocity.getX(), (int)slicer.velocity.getY() - (int)g.velocity.getY());
		slicer.checkBounds();
	}

	final int getStateId() {
		return 4;
	}

}
