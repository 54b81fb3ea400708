package unnamed;

/**
 * Passenger state 3: gave up on the bus; stands still and only scrolls with the road.
 */
final class IdleState extends AbstractComponent {

	IdleState(PlayerCharacter p) {
		super(p);
		// Cleared once here; onUpdate is empty and never sets it again.
		p.velocity.reset();
		p.setFrames(new int[0]);
	}

	final void onUpdate() {
	}

	final int getStateId() {
		return 3;
	}
}
