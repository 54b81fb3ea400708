package unnamed;

/**
 * Switching stage cancelled: closes the prompt on the stage map.
 */
final class CancelChangeAction extends Listener2 {
	private final ListSelectHandler handler;

	CancelChangeAction(ListSelectHandler handler) {
		this.handler = handler;
	}

	public final void perform(MenuButton button) {
		// The current stage and its progress stay as they are; the stage map is shown again.
		ListSelectHandler.getScreen(handler).show(true);
	}
}
