package unnamed;

final class FlowUpdateAction extends ChopperState {
	private final PlayerChopper chopper;
	FlowUpdateAction(PlayerChopper p) { super(p); this.chopper = p; }
	final int id(){ return 1; }
	public final void update() {
		PlayerChopper c = chopper;
		if (!c.isReady()) return;
		// Looks for items near the chopper only once it is ready, using radius argument 1.
		c.nearbyItems = c.world.findNearby(c, 1);
		if (!c.nearbyItems.isEmpty()) {
			PlayerChopper.collideAll(c, c.nearbyItems);
			// The beep is played only while the speed magnitude is under 1.
			if (Math.abs(c.motion.getSpeed()) < 1.0f) PlayerChopper.maybePlayBeep(c);
		} else if (c.motion.getLimit() < c.getMaxSpeed()) {
			// When nothing is nearby and the speed limit is below the maximum, the driver is reset
			// and the chopper brakes toward zero.
			c.driver.reset();
			c.motion.applyBrake(0.0f, c.dragFactor);
		}
		c.motion.setLimit(c.getMaxSpeed());   // always set limit
	}
}
