package unnamed;

/**
 * "Try again": closes the panel and gives the garage tip for the reason the stage failed.
 */
final class ShowScreenAction extends Listener2 {
	private final GameScreen3 game;
	private final MenuPanel panel;
	private final int reason;

	ShowScreenAction(GameScreen3 game, MenuPanel panel, int reason) {
		this.game = game;
		this.panel = panel;
		this.reason = reason;
	}

	public final void perform(MenuButton button) {
		panel.removeSelf();
		game.showPurchaseResultTip(reason);
	}
}
