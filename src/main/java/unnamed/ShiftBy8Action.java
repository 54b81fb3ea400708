package unnamed;

final class ShiftBy8Action extends Listener2 {
	private final GameScreen2 owner;

	ShiftBy8Action(final GameScreen2 owner) {
		this.owner = owner;
	}

	public void perform(final MenuButton sender) {
		// The press adds flag 8 and release clears all flags, not just 8.
		GameScreen2.getGame(owner).clearFlags();
	}

	public void playClick(final MenuButton sender) {
		GameScreen2.getGame(owner).addFlags(8);
	}
}
