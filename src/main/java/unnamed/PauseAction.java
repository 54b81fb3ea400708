package unnamed;

/**
 * PRO TIP "No Thanks": closes the tip and plays the stage again.
 */
final class PauseAction extends Listener2 {
	private final GameScreen3 game;
	private final MenuPanel panel;

	PauseAction(GameScreen3 game, MenuPanel panel) {
		this.game = game;
		this.panel = panel;
	}

	public final void perform(MenuButton button) {
		panel.removeSelf();
		game.restartLevel(game.getCurrentStage().getName());
		game.showScreen(1);
	}
}
