package unnamed;

/**
 * "Try again": gives the garage tip for the reason the stage failed, then closes the panel.
 */
final class ShowScreenAction extends Listener2 {
	private final Game game;
	private final MenuPanel panel;
	private final int reason;

	ShowScreenAction(Game game, MenuPanel panel, int reason) {
		this.game = game;
		this.panel = panel;
		this.reason = reason;
	}

	public final void perform(MenuButton button) {
		// The tip is shown before the panel closes; the reason is fixed when the button is made.
		game.showPurchaseResultTip(reason);
		panel.removeSelf();
	}
}
