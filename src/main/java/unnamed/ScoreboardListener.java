/*
 * Listener that builds the scoreboard web address, with the scoreboard menu's token as the tk
 * query value, and asks the platform to open it.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

final class ScoreboardListener extends Listener2 {

	private final ScoreScreen screen;

	ScoreboardListener(ScoreScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {

		// The tk parameter carries the player's token.
		String url = new StringBuffer().
				append("http://www.scores.example/" +
						"scores/scoreboard/?tk=").append(this.screen.scoreboardMenu.getToken()).
				toString();

		GameScreen.openUrl(url);
	}
}
