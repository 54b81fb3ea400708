package unnamed;

final class ShiftBy4Action extends Listener2 {
	private final GameScreen2 owner;

	ShiftBy4Action(final GameScreen2 owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		// The press adds flag 4 and release clears all flags, not just 4.
		GameScreen2.getGame(owner).clearFlags();
	}

	public void playClick(final MenuButton sender) {
		GameScreen2.getGame(owner).addFlags(4);
	}
}
