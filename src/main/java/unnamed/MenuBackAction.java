/*
 * Returns to the main menu, through the app held by the level-complete screen, when pressed.
 */
package unnamed;

final class MenuBackAction extends Listener2 {

	private final LevelCompleteScreen screen;

	MenuBackAction(LevelCompleteScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton e) {
		LevelCompleteScreen.getApp(screen).showMainMenu();
	}
}
