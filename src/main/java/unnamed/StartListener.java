/*
 * Listener that passes its settings screen to confirmOptions, whichever button was pressed.
 */
package unnamed;

final class StartListener extends Listener2 {

	private final SettingsScreen screen;

	StartListener(SettingsScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {
		SettingsScreen.confirmOptions(this.screen);
	}
}
