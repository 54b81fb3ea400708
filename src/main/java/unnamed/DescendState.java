package unnamed;

/**
 * Chopper state with the id 3 that performs no action.
 */
final class DescendState extends ChopperState {
	/**
	 * Creates the state for the given chopper.
	 * 
	 * @param player
	 */
	DescendState(PlayerChopper player) {
		super(player);
	}

	/**
	 * Does nothing.
	 */
	public final void act() {
	}
	
	/**
	 * Unique state id.
	 */
	final int getStateId() {
		// setState compares state ids, and this state answers 3.
		return 3;
	}
}
