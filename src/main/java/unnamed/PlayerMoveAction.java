package unnamed;

final class PlayerMoveAction extends ItemEffect {

	private final Slicer slicer;

	PlayerMoveAction(Slicer slicer) {
		super(slicer);
		this.slicer = slicer;
	}

	/**
	 * X, Y and drag are applied before the slider state is synced and the move is bounds-checked.
	 */
	public final void applyTo(DrawContext g) {
		Vector2 touch = g.getTouchPoint();
		Slicer.applyX(slicer, touch, g);
		Slicer.applyY(slicer, touch, g);
		Slicer.applyDrag(slicer, touch, g);
		slicer.slider.setState(slicer.getIndex());
		// The vertical position is the slider offset minus the marker value, each cut to an int.
		slicer.moveTo((int)slicer.slider.getValue(), (int)slicer.slider.getOffset() - (int)g.offsetMarker.getValue());
		slicer.checkBounds();
	}

	final int getId() {
		return 4;
	}

}
