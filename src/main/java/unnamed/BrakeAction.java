/*
 * Button listener for a PlayScreen: playClick adds flag 8 to its game, and perform calls
 * clearFlags.
 */
package unnamed;

final class BrakeAction extends Listener2 {
	private final PlayScreen owner;

	BrakeAction(final PlayScreen owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		PlayScreen.getGame(owner).clearFlags();
	}

	public void playClick(final MenuButton sender) {
		PlayScreen.getGame(owner).addFlags(8);
	}
}
