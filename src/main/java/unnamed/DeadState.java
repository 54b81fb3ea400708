package unnamed;

final class StartState extends AbstractComponent {

	public StartState(PlayerCharacter p) {
		super(p);
		// Entering the start state resets the timer and shows frame 13 with an empty frame
		// sequence.
		p.velocity.reset();
		p.setFrameOffset(13);
		p.setFrames(new int[0]);
	}
	final int getStateId(){ return 4; }
	public final void onUpdate(){ /* No action needed in the dead state */ }
}
