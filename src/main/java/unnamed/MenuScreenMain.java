/*
 * Main menu screen. It builds a vertical column of menu items, a hint label that listens to the
 * user profile, and a half-size logo button. The first label is left out when no saved record
 * exists. The background image loads on the first paint call, and that call draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

public final class MenuScreenMain extends Screen {
	private Image background;

	/**
	 * Index 0 is shown only when a saved record exists, so any label placed first becomes
	 * conditional.
	 */
	private static final String[] menuLabels = { "CONTINUE", "NEW GAME", "SETTINGS", "HIGHSCORES", "HELP", "ABOUT", "EXIT" };

	private int firstItemIndex;

	public final int getFirstItemIndex() {
		return firstItemIndex;
	}

	public MenuScreenMain(final GameScreen game, final int width, final int height, final int n2) {
		super(game, width, height, 8);
		super.setOffsetX(width);
		super.setOffsetY(height);
	}

	public final void buildLayout() {
		super.buildLayout();
		// Without record 3, firstItemIndex becomes 1 and "CONTINUE" is skipped.
		final boolean hasRecord = SaveStorage.hasRecord(3);
		if (!hasRecord) {
			firstItemIndex = 1;
		} else {
			firstItemIndex = 0;
		}
		for (int i = firstItemIndex; i < MenuScreenMain.menuLabels.length; ++i) {
			// Rows start at scaled y 90 and are 1.5 line heights apart, counted from
			// firstItemIndex, so the first visible item always takes the top slot. With 12-pixel
			// characters the rows are 18 pixels apart.
			final int y = GameAssets.roundScaledY(90.0f) + Fonts.bitmapFont.getCharHeight() * (i - firstItemIndex) * 3 / 2;
			// The item width is four fifths of the screen width; for example, 240 gives 192.
			final MenuItem menuItem = new MenuItem(MenuScreenMain.menuLabels[i], Fonts.menuFont, Fonts.bitmapFont, 1, new IntPoint(0, y), (width << 2) / 5, Fonts.bitmapFont.getCharHeight(), 8);
			if (i == firstItemIndex) {
				addItem(menuItem);
			}
			addItem(menuItem, true);
		}

		// Logo image
		final Image scaleImage = ImageLoader.scaleImage(this.assets.logoTail, 0.5f);
		final Image scaleImage2 = ImageLoader.scaleImage(this.assets.logoBody, 0.5f);
		final UserProfile userRecord = this.midlet.getUserRecord();
		this.hintLabel = new TextLabel(this, new IntPoint(0, super.height - Fonts.systemFont.getHeight()), super.width, "", 15658734, Fonts.systemFont, 8);
		// Notifying right after registering pushes the profile's current state to the label at
		// once, instead of waiting for the next change.
		userRecord.addListener(this.hintLabel);
		userRecord.notifyListeners();
		super.addItem(this.hintLabel);
		this.hintLabel.setZoom(0);
		final MenuButton menuButton = new MenuButton("Maplebit", scaleImage, scaleImage2, scaleImage2, new MenuAction(this), 8);
		// Places the logo so its bottom edge sits 10 scaled units above the bottom of the game
		// area.
		menuButton.setPosition(GameAssets.toScreenX(-10.0f), GameScreen.getGameHeight() - scaleImage.getHeight() - GameAssets.roundScaledY(10.0f));
		super.addItem(menuButton, true);
		menuButton.setZoom(2);
	}

	protected final void paintOverlay(final Graphics graphics) {
		super.paintOverlay(graphics);
		// The background is drawn after the superclass overlay, at the screen's position, with
		// TOP|LEFT anchoring.
		graphics.drawImage(background, position.getX(), position.getY(), 20);
	}

	public final void paint(final Graphics graphics) {
		// Only the first call loads the image, and it returns before drawing, so that frame shows
		// nothing.
		if (background == null) {
			background = GameAssets.getImage(GameAssets.startScreenPath);
			return;
		}
		super.paint(graphics);
	}

	ScrollableText hintLabel;

	/**
	 * Static accessor for the screen's midlet field.
	 */
	static GameScreen getGame(final MenuScreenMain menuScreenMain) {
		return menuScreenMain.midlet;
	}
}
