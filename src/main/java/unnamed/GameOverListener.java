/*
 * Game-over button handler: calls the listener's click hook, releases the shared screen resources,
 * then switches the game to screen 3.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

final class GameOverListener extends Listener2 {

	private final PlayScreen screen;

	GameOverListener(PlayScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {

		super.playClick(button);

		GameScreen.releaseResources();
		PlayScreen.getGame(this.screen).showScreen(3);
	}
}
