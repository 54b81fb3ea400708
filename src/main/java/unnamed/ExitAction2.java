package unnamed;

final class ExitAction2 extends Listener2 {
	private final PauseMenu owner;

	ExitAction2(final PauseMenu owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		// Exits through the pause menu's handler.
		owner.handler.exit();
	}
}
