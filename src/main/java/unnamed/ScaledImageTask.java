package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Adds the level icon to the screen, shrinking it to 70% when it is wider than
 * 80% of the display's width or taller than 110 pixels.
 */
final class ScaledImageTask extends AsyncTask
{
	private final GameAssets assets;
	private final PurchaseMenu screen;

	ScaledImageTask(PurchaseMenu screen, GameAssets assets)
	{
		this.screen = screen;
		this.assets = assets;
	}

	protected final Object fetch(Object o)
	{
		Image icon = GarageScreen.levelIconOf(PurchaseMenu.getGarage(screen), PurchaseMenu.getUpgrade(screen).getSlot()).getImage();

		// With a 240 wide display the limit is 192 pixels.
		if (0.8 * PurchaseMenu.getPriceImage(screen).getWidth() < icon.getWidth() || icon.getHeight() > 110)
		{
			icon = ImageLoader.scaleImage(icon, 0.7f);
		}

		// Centres the icon vertically in a band 130 scaled units tall.
		ImageSprite levelIcon = new ImageSprite(icon, new IntPoint(0, (GameAssets.roundScaledY(130) - icon.getHeight()) / 2), 8);

		screen.addItem(levelIcon);

		return null;
	}
}
