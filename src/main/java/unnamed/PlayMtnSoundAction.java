package unnamed;

/**
 * Shows the "mtn" coin packages on the panel, then removes the next panel.
 */
final class PlayMtnSoundAction extends Listener2 {

	private final MenuPanel panel;
	private final boolean flag;
	private final MenuPanel nextPanel;
	private final GameScreen3 screen;

	PlayMtnSoundAction(GameScreen3 screen, MenuPanel panel, boolean flag, MenuPanel nextPanel) {
		this.screen = screen;
		this.panel = panel;
		this.flag = flag;
		this.nextPanel = nextPanel;
	}

	public final void perform(MenuButton e) {
		screen.showChopupPackages(panel, "mtn", flag);
		nextPanel.removeSelf();
	}
}
