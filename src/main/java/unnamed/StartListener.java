package unnamed;

/**
 * Confirms the chosen options on the options screen.
 */
final class StartListener extends Listener2 {

	private final OptionsScreen2 screen;

	StartListener(OptionsScreen2 screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {
		OptionsScreen2.confirmOptions(this.screen);
	}
}
