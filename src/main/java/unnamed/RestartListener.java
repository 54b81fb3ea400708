package unnamed;

final class RestartListener extends Listener2 {

	private final OptionsScreen2 screen;

	RestartListener(OptionsScreen2 screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {

		// The screen is closed before the settings are saved to their record.
		OptionsScreen2.getGame(this.screen).showMainMenu();

		SaveStorage.saveRecord(this.screen.settings);
	}
}
