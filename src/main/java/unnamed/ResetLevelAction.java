package unnamed;

/**
 * "NABBED" Ok and PRO TIP "No Thanks": starts the stage again, then closes the panel (closed
 * first, the play screen could run a frame on the ended stage and open its alert again).
 */
final class ResetLevelAction extends Listener2 {
	private final Game game;
	private final MenuPanel panel;

	ResetLevelAction(Game game, MenuPanel panel) {
		this.game = game;
		this.panel = panel;
	}

	public final void perform(MenuButton button) {
		game.restartLevel(game.getCurrentStage().getName());
		// Screen 1 is shown before the panel closes, in the order the class comment requires.
		game.showScreen(1);
		panel.removeSelf();
	}
}
