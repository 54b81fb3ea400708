package unnamed;

final class FlowUpdateAction extends ChopperState {
	private final PlayerChopper chopper;
	FlowUpdateAction(PlayerChopper p) { super(p); this.chopper = p; }
	final int getStateId(){ return 1; }
	public final void update(int step) {
		PlayerChopper c = chopper;
		if (!c.isVisible()) return;
		// Looks for items near the chopper only once it is visible, using radius argument 1.
		c.sprites = c.clock.findNearby(c, 1);
		if (!c.sprites.isEmpty()) {
			PlayerChopper.collideAll(c, c.sprites);
			// The beep is played only while the speed magnitude is under 1.
			if (Math.abs(c.velocity.getY()) < 1.0f) PlayerChopper.maybePlayBeep(c);
		} else if (c.velocity.approximateLength() < c.getStepSize()) {
			// When nothing is nearby and the speed is below the car's own, the car speeds up
			// along its direction again.
			c.velocity.add(Vector2.scaled(c.lift, c.tilt));
		}
		c.velocity.clampLength(c.getStepSize());   // always limit the speed
	}
}
