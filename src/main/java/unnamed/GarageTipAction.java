package unnamed;

/**
 * PRO TIP "Okay": restarts the stage, opens the garage, then closes the tip.
 */
final class GarageTipAction extends Listener2 {
	private final Game game;
	private final MenuPanel panel;

	GarageTipAction(Game game, MenuPanel panel) {
		this.game = game;
		this.panel = panel;
	}

	public final void perform(MenuButton button) {
		// The stage restarts first, so the garage opens on a fresh run of the current stage.
		game.restartLevel(game.getCurrentStage().getName());
		game.showScreen(4);
		panel.removeSelf();
	}
}
