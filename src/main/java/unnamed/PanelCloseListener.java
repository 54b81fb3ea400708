/*
 * Listener that shows the main menu of the score screen's game, whichever button triggered it.
 */
package unnamed;

final class PanelCloseListener extends Listener2 {

	private final ScoreScreen screen;

	PanelCloseListener(ScoreScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {
		ScoreScreen.getGame(this.screen).showMainMenu();
	}
}
