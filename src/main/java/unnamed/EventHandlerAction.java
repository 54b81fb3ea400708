/*
 * Label for a ScoreScreen that, on each profile update, replaces its text with the player's rank
 * formatted by ScoreScreen.formatRank.
 */
package unnamed;

final class EventHandlerAction extends TextLabel2 {
	private final ScoreScreen owner;

	EventHandlerAction(final ScoreScreen owner, final String text, final BitmapFont font, final int color, final int initialHeight) {
		super(text, font, 0, 8);
		this.owner = owner;
	}

	public void onUpdate(final PlayerProfile playerProfile) {
		setText(ScoreScreen.formatRank(owner, playerProfile.getRank()));
	}
}
