package unnamed;

/**
 * Bus state 2, after a collision: the bounce speed decays, then the bus is steerable again.
 */
final class ActiveState extends ChopperState {
	private final Bus car;

	ActiveState(Bus car) {
		super(car);
		this.car = car;
	}

	public final void update(int keys) {
		// Key input is ignored here. The length falls below 1 only if restitution is under 1.
		car.velocity.scale(car.restitution);
		if (car.velocity.approximateLength() < 1f) {
			car.velocity.reset();
			car.setState(1);
		}
	}

	final int getStateId() {
		return 2;
	}
}
