/*
 * Slicer state update that damps the velocity on each call. When the slicer nearly halts, it is
 * stopped and switched to a new state, and it is then moved relative to the bus's vertical motion.
 */
package unnamed;

final class DriveUpdate extends ItemEffect {
	private final Slicer slicer;
	private DriveUpdate(Slicer s, byte b) { super(s); this.slicer = s; }
	final int getStateId(){ return 2; }
	public final void applyTo(Bus context) {
		Slicer s = slicer;
		// A negative cooldown drops the speed limit to 1 before slowing down.
		if (s.cooldown < 0) s.setHeight(1);

		s.velocity.scale(s.restitution);

		if (s.velocity.approximateLength() < 1.0f) {
			s.velocity.reset();
			// The sign of the cooldown picks the next state: positive gives 4 and negative gives
			// 3. Zero keeps the current state.
			if (s.cooldown > 0) s.setState(4);
			else if (s.cooldown < 0) s.setState(3);
		}

		// The vertical step subtracts the bus's vertical velocity, so the slicer moves relative to
		// the bus.
		s.move(
				(int) s.velocity.getX(),
				(int) s.velocity.getY() - (int) context.velocity.getY()
		);

		s.checkBounds();
	}

	DriveUpdate(Slicer s) { this(s, (byte) 0); }
}
