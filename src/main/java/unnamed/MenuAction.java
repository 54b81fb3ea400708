package unnamed;

import com.braronix.danfo.GameScreen;

/**
 * Small template for a simple button press.
 */
final class MenuAction extends Listener2 {
	private final MenuScreenMain screen;
	
	/**
	 * Creates a listener for the screen.
	 * 
	 * @param screen
	 */
	MenuAction(MenuScreenMain screen) {
		this.screen = screen;
	}
	
	/**
	 * Opens the home page of the current user.
	 * @param widget
	 */
	public final void perform(MenuButton widget) {
		// The username is appended directly to the fixed path to form the address that is opened.
		GameScreen.openUrl("http://www.game.example/users/home/" + MenuScreenMain.getGame(screen).getUserRecord().getUsername());
	}
}
