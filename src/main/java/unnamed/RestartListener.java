/*
 * Listener that returns the settings screen's game to the main menu and then saves the screen's
 * settings record.
 */
package unnamed;

final class RestartListener extends Listener2 {

	private final SettingsScreen screen;

	RestartListener(SettingsScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {

		SettingsScreen.getGame(this.screen).showMainMenu();

		SaveStorage.saveRecord(this.screen.settings);
	}
}
