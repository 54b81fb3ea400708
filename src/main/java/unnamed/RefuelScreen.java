/*
 * Refuel panel that, on each tick, moves fuel into the owner's motorbike while charging the fare.
 * It draws money and fuel icons with a colour-coded fuel gauge. markClosed sets amountLabel and
 * the icons, so it must run before onTick or paint use them. Once the fare runs out or the tank is
 * full, the owner's screen is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RefuelScreen extends MenuPanel {
		private TextLabel2 amountLabel;
		private Image fuelIcon;
		private Image moneyIcon;
		private final Game owner;
		private final Image panel;
		RefuelScreen(Game g, Screen parent, Image bg, Image p) {
			super(parent, bg);
			this.owner = g;
			this.panel = p;
		}

		public final void markClosed() {
			GameAssets img = GameAssets.getInstance();
			fuelIcon = ImageLoader.scaleImage(img.healthBar, 1.5f);
			// The money icon is the right-hand third of the HUD indicator strip, scaled by 1.5.
			// For a 135-pixel strip, x starts at 45 << 1 = 90 with width 45.
			moneyIcon = ImageLoader.scaleImage(Fonts.cropImage(img.hudIndicators, img.hudIndicators.getWidth() / 3 << 1, 0, img.hudIndicators.getWidth() / 3, img.hudIndicators.getHeight(), false), 1.5f);
			TextLabel2 title = new TextLabel2("REFUELING", Fonts.titleFont, 0, new IntPoint(0, 10, true), 8);
			ScrollableText info = new ScrollableText(new IntPoint(7, 55, true), GameAssets.getImage(GameAssets.panelPath).getWidth() - GameAssets.toScreenX(10), Fonts.textFont.getHeight() * 11, "Press cancel to stop fueling", 16777215, Fonts.textFont, 8);
			MenuButton cancel = new MenuButton(" Cancel ", new IntPoint(0, 190, true), new OpenScreenAction(this), 8);
			// The amount label starts as N 0. It is placed half a number-glyph height below the
			// middle of the panel, plus 5 scaled units.
			amountLabel = new TextLabel2("N 0", Fonts.numberFont, 1, new IntPoint(0, (panel.getHeight() + Fonts.numberFont.getCharHeight()) / 2 + GameAssets.roundScaledY(5)), 8);
			addItem(amountLabel);
			addItem(info);
			addItem((Widget) cancel);
			cancel.setZoom(1);
			title.setZoom(1);
			info.setZoom(0);
			addItem(title);
		}

		public final void onTick(int d) {
			super.onTick(d);
			// The session is fetched from the midlet on any tick where it is still null.
			if (owner.session == null) owner.session = owner.midlet.getGameRecord();
			// Refueling ends when the fare is zero or less, or when the fuel is no longer below
			// the maximum.
			if (owner.getFare() <= 0 || !(owner.motorbike.getFuel() < owner.motorbike.getMaxFuel())) Game.getScreenOf(owner).show(true);
			else {
				// Each tick adds 0.2 fuel and takes 1 from the fare, so a fare of 10 buys at most
				// 2.0 fuel.
				owner.motorbike.setFuelLevel(owner.motorbike.getFuel() + 0.2f);
				owner.setFare(owner.getFare() - 1);
				amountLabel.setText("N" + owner.getFare());
			}
		}

		public final void paint(Graphics g) {
			super.paint(g);
			drawImage(g, moneyIcon, position.getX() + GameAssets.toScreenX(20), position.getY() + (panel.getHeight() - moneyIcon.getHeight()) / 2, 0x14);
			drawImage(g, fuelIcon, position.getX() + GameAssets.toScreenX(20) + moneyIcon.getWidth(), position.getY() + (panel.getHeight() - fuelIcon.getHeight()) / 2, 0x14);
			// The gauge ratio is read from the global Game instance, not from owner.
			float fuelRatio = Game.getGame().getFuel() / Game.getGame().getMotorbike().getMaxFuel();
			// Colour bands are 0.4 and above, 0.2 up to below 0.4, and below 0.2. A ratio of 0.3
			// picks the middle colour.
			if (fuelRatio >= 0.4f) g.setColor(2274579);
			else if (fuelRatio >= 0.2f && fuelRatio < 0.4f) g.setColor(16768256);
			else if (fuelRatio < 0.4f) g.setColor(15597568);
			// The bar starts to the right of the money icon and 2 scaled units below the top of
			// the fuel icon. Its width is the icon width minus 2, times the ratio: a 42-pixel icon
			// at 0.5 gives 20.
			drawRoundRect(g, position.getX() + GameAssets.toScreenX(20) + moneyIcon.getWidth(), position.getY() + (panel.getHeight() - fuelIcon.getHeight()) / 2 + GameAssets.roundScaledY(2), (int) ((fuelIcon.getWidth() - 2) * fuelRatio), fuelIcon.getHeight() - 4, 10, 10);
		}

		static Game getOwner(RefuelScreen r) { return r.owner; }
	}
