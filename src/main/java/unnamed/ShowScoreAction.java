/*
 * Closes its panel when the button is pressed.
 */
package unnamed;

final class ShowScoreAction extends Listener2 {

	private final MenuPanel panel;

	ShowScoreAction(Game screen, MenuPanel panel) {
		this.panel = panel;
	}

	public final void perform(MenuButton e) {
		panel.removeSelf();
	}
}
