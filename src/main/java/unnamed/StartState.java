package unnamed;

final class StartState extends AbstractComponent {

	public StartState(PlayerCharacter p) {
		super(p);
		// Entering the start state resets the timer and shows frame 13 with an empty frame
		// sequence.
		p.timer.reset();
		p.setFrame(13);
		p.setFrames(new int[0]);
	}
	final int id(){ return 4; }
	public final void enter(){ /* No action needed on entering Starting state */ }
}
