package unnamed;

/**
 * Leaves play for the stage map: saves the game (record 3), shows the map, then closes the panel.
 */
final class ShowGameOverAction extends Listener2 {
	private final GameScreen3 game;
	private final MenuPanel panel;

	ShowGameOverAction(PauseScreen screen) {
		this(PauseScreen.getOwner(screen), screen);
	}

	ShowGameOverAction(GameScreen3 game, MenuPanel panel) {
		this.game = game;
		this.panel = panel;
	}

	public final void perform(MenuButton button) {
		SaveStorage.saveRecord(game);
		game.showScreen(2);
		panel.removeSelf();
	}
}
