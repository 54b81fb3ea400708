package unnamed;

/**
 * Shows the coin packages of one network ("mtn", "etisalat", "airtel", "glo") on the panel, then
 * removes the next panel.
 */
final class ApplyPurchaseAction extends Listener2 {

	private final MenuPanel panel;
	private final boolean flag;
	private final MenuPanel nextPanel;
	private final Game screen;
	private final String network;

	ApplyPurchaseAction(Game screen, MenuPanel panel, boolean flag, MenuPanel nextPanel, String network) {
		this.screen = screen;
		this.network = network;
		this.panel = panel;
		this.flag = flag;
		this.nextPanel = nextPanel;
	}

	public final void perform(MenuButton e) {
		screen.showChopupPackages(panel, network, flag);
		nextPanel.removeSelf();
	}
}
