package unnamed;

final class ResumeAction2 extends Listener2 {
	private final PauseMenu owner;

	ResumeAction2(final PauseMenu owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		// Resumes through the pause menu's handler.
		owner.handler.resume();
	}
}
