package unnamed;

/**
 * PRO TIP "Okay": closes the tip, restarts the stage and opens the garage.
 */
final class ResumeAction extends Listener2 {
	private final GameScreen3 game;
	private final MenuPanel panel;

	ResumeAction(GameScreen3 game, MenuPanel panel) {
		this.game = game;
		this.panel = panel;
	}

	public final void perform(MenuButton button) {
		panel.removeSelf();
		game.restartLevel(game.getCurrentStage().getName());
		game.showScreen(4);
	}
}
