package unnamed;

/**
 * Switching stage confirmed: the progress in the current stage is dropped and the chosen stage
 * starts.
 */
final class ConfirmChangeAction extends Listener2 {
	private final ListSelectHandler handler;
	private final Stage current;
	private final Stage next;
	private final MenuPanel prompt;

	ConfirmChangeAction(ListSelectHandler handler, Stage current, Stage next, MenuPanel prompt) {
		this.handler = handler;
		this.current = current;
		this.next = next;
		this.prompt = prompt;
	}

	public final void perform(MenuButton button) {
		// The order is: close the prompt, reset the old stage, set and select the new one, load
		// its level by name, then show screen 1, the play map.
		prompt.removeSelf();
		Game game = ListSelectHandler.getScreen(handler).game;
		current.restart();
		game.setStage(next);
		game.addStage(next);
		game.restartLevel(next.getName());
		game.showScreen(1);
	}
}
