package unnamed;

/**
 * "NABBED" Ok and PRO TIP "No Thanks": closes the panel and starts the stage again.
 */
final class ResetLevelAction extends Listener2 {
	private final GameScreen3 game;
	private final MenuPanel panel;

	ResetLevelAction(GameScreen3 game, MenuPanel panel) {
		this.game = game;
		this.panel = panel;
	}

	public final void perform(MenuButton button) {
		panel.removeSelf();
		game.restartLevel(game.getCurrentStage().getName());
		game.showScreen(1);
	}
}
