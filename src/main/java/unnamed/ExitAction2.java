package unnamed;

final class ExitAction2 extends Listener2 {
	private final PauseScreen owner;

	ExitAction2(final PauseScreen owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		// Exits through the pause menu's handler.
		owner.handler.exit();
	}
}
