/*
 * Button listener for a PlayScreen: playClick adds flag 4 to its game, and perform calls
 * clearFlags.
 */
package unnamed;

final class AccelerateAction extends Listener2 {
	private final PlayScreen owner;

	AccelerateAction(final PlayScreen owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		PlayScreen.getGame(owner).clearFlags();
	}

	public void playClick(final MenuButton sender) {
		PlayScreen.getGame(owner).addFlags(4);
	}
}
