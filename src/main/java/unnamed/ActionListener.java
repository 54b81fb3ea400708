/*
 * Button listener that opens the score screen's info panel, whichever button triggered it.
 */
package unnamed;

final class ActionListener extends Listener2 {

	private final ScoreScreen screen;

	ActionListener(ScoreScreen screen) {
		this.screen = screen;
	}

	public final void perform(MenuButton button) {
		screen.infoPanel.open();
	}
}
