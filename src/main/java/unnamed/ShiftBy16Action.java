package unnamed;

final class ShiftBy16Action extends Listener2 {
	private final GameScreen2 owner;

	ShiftBy16Action(final GameScreen2 owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		// The press adds flag 16 and release clears all flags, not just 16.
		GameScreen2.getGame(owner).clearFlags();
	}

	public void playClick(final MenuButton sender) {
		GameScreen2.getGame(owner).addFlags(16);
	}
}
