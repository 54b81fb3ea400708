package unnamed;

/**
 * Shows the "airtel" coin packages on the panel, then removes the next panel.
 */
final class PlayAirtelSoundAction extends Listener2 {

	private final MenuPanel panel;
	private final boolean flag;
	private final MenuPanel nextPanel;
	private final GameScreen3 screen;

	PlayAirtelSoundAction(GameScreen3 screen, MenuPanel panel, boolean flag, MenuPanel nextPanel) {
		this.screen = screen;
		this.panel = panel;
		this.flag = flag;
		this.nextPanel = nextPanel;
	}

	public final void perform(MenuButton e) {
		screen.showChopupPackages(panel, "airtel", flag);
		nextPanel.removeSelf();
	}
}
