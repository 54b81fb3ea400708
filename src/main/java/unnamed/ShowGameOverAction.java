/*
 * Pause-screen button action that calls exit on the pause screen's handler.
 */
package unnamed;

final class ShowGameOverAction extends Listener2 {
	private final PauseScreen owner;

	ShowGameOverAction(final PauseScreen owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		owner.handler.exit();
	}
}
