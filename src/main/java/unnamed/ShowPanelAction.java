package unnamed;

/**
 * Closes the panel; the screen argument is not kept.
 */
final class ShowPanelAction extends Listener2 {
	private final MenuPanel panel;

	ShowPanelAction(GameScreen3 game, MenuPanel panel) {
		this.panel = panel;
	}

	public final void perform(MenuButton button) {
		panel.removeSelf();
	}
}
