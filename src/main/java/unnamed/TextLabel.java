package unnamed;

import javax.microedition.lcdui.Font;

final class TextLabel extends ScrollableText {
	private final MenuScreenMain screen;

	/**
	 * Create a scrollable text item.
	 * 
	 */
	TextLabel(MenuScreenMain screen, IntPoint position, int width, String text, int fitHeight, Font font, int anchor) {
		super(position, width, text, 15658734, font, 8);
		this.screen = screen;
	}
	
	/**
	 * Greets the user by name once the name is known.
	 */
	public final void onEvent(UserProfile parser) {
		String hello = null;
		// A null or empty name leaves the hint label as it was.
		if ((hello = parser.getUsername()) != null && !hello.equals("")) {
			screen.hintLabel.setText("Hi, " + hello);
		}
	}
}
