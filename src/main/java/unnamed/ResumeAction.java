/*
 * Pause-screen button action that resumes play through the pause screen's handler.
 */
package unnamed;

final class ResumeAction extends Listener2 {
	private final PauseScreen owner;

	ResumeAction(final PauseScreen owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		owner.handler.resume();
	}
}
