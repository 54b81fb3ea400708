package unnamed;

final class DriveUpdate extends ItemEffect {
	private final Slicer slicer;
	private DriveUpdate(Slicer s, byte b) { super(s); this.slicer = s; }
	final int priority(){ return 2; }
	public final void applyTo(DrawContext context) {
		Slicer s = slicer;
		// A negative cooldown switches to mode 3 before accelerating.
		if (s.cooldown < 0) s.setMode(3);

		s.motion.accelerate(s.accelerationStep);

		// Below velocity 1 the motion stops. The next state depends on the sign of cooldown, and
		// cooldown 0 keeps the current state.
		if (s.motion.getVelocity() < 1.0f) {
			s.motion.reset();
			if (s.cooldown > 0) s.setState(4);
			else if (s.cooldown < 0) s.setState(3);
		}

		// y is taken relative to the context target's y.
		s.moveTo(
				(int) s.motion.getX(),
				(int) s.motion.getY() - (int) context.target.getY()
		);

		s.checkDirection();
	}

	DriveUpdate(Slicer s) { this(s, (byte) 0); }
}
