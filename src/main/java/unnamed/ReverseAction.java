/*
 * Button listener for a PlayScreen: playClick adds flag 16 to its game, and perform calls
 * clearFlags.
 */
package unnamed;

final class ReverseAction extends Listener2 {
	private final PlayScreen owner;

	ReverseAction(final PlayScreen owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		PlayScreen.getGame(owner).clearFlags();
	}

	public void playClick(final MenuButton sender) {
		PlayScreen.getGame(owner).addFlags(16);
	}
}
