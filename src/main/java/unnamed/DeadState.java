package unnamed;

final class DeadState extends AbstractComponent {

	public DeadState(PlayerCharacter p) {
		super(p);
		// Entering the dead state stops the passenger and shows frame 13 with an empty frame
		// sequence.
		p.velocity.reset();
		p.setFrameOffset(13);
		p.setFrames(new int[0]);
	}
	/**
	 * State id 4 is the dead state; onUpdate does nothing, so the passenger stays still on frame
	 * 13.
	 */
	final int getStateId(){ return 4; }
	public final void onUpdate(){ /* No action needed in the dead state */ }
}
