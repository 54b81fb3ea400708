/*
 * Label showing the profile's game points. It uses the number font when they are positive and the
 * plain font otherwise.
 */
package unnamed;

final class StatusLabel extends TextLabel2 {

	StatusLabel(Game g, String t, BitmapFont f, int z, IntPoint pos, int anchor) {
		super(t, f, 0, pos, 8);
	}

	public final void onUpdate(PlayerProfile dataInfo) {
		if (dataInfo.getGamePoints() > 0) setFont(Fonts.numberFont);
		else setFont(Fonts.plainFont);
		setText(dataInfo.getGamePoints() + "");
	}
}
