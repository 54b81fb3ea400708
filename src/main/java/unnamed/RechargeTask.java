package unnamed;

final class RechargeTask extends ChopperState {

	private final PlayerChopper chopper;

	public RechargeTask(PlayerChopper chopper) {
		super(chopper);
		this.chopper = chopper;
	}

	/**
	 * A negative cooldown sets height 1; once the speed drops below 1, state becomes 1 or 3
	 * depending on the cooldown's sign.
	 */
	public final void update(int step) {
		if (chopper.cooldown < 0) {
			chopper.setHeight(1);
		}
		chopper.velocity.scale(chopper.restitution);
		if (chopper.velocity.approximateLength() < 1f) {
			chopper.velocity.reset();
			if (chopper.cooldown > 0) {
				chopper.setState(1);
			} else if (chopper.cooldown < 0) {
				chopper.setState(3);
			}
		}
	}

	final int getStateId() {
		return 2;
	}
}
