package unnamed;

/**
 * Leaves play for the stage map: closes the panel, saves the game (record 3) and shows the map.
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
		panel.removeSelf();
		SaveStorage.saveRecord(game);
		game.showScreen(2);
	}
}
