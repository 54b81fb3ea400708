/*
 * Shows the player's score screen. buildLayout creates a title banner, the player's points, three
 * scrolling texts and a rank value registered as a listener on the player record. It animates them
 * from the bottom of the screen into place, adds three buttons and starts a user-data sync. paint
 * shows a loading placeholder until GameAssets returns the background, which paintOverlay then
 * draws over the base overlay. formatRank turns a rank number into text with an English ordinal
 * suffix.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreScreen extends Screen {

	private Image backgroundImage;
	private ImageSprite bannerSprite;

	private TextLabel2 rankLabel;
	private ScrollableText tallyLabel;
	private ScrollableText rankedLabel;
	private TextLabel2 rankValue;
	private ScrollableText hintLabel;

	private MenuButton backButton;
	private MenuButton scoreboardButton;
	private MenuButton bragButton;

	PlayerProfile scoreboardMenu;
	private EntityList layoutGroup;
	InviteScreen infoPanel;

	public ScoreScreen(GameScreen aDir, int stage, int x, int y) {
		super(aDir, stage, x, 8);
		this.infoPanel = new InviteScreen(aDir);

	}

	public final void buildLayout() {
		super.buildLayout();

		this.layoutGroup = new EntityList();

		this.scoreboardMenu = this.midlet.getGameRecord();

		// Takes the second of the four equal rows of screenTitles. loadAll made the height a
		// multiple of 4, so a 200-high sheet gives y 50 and height 50.
		Image banner = Fonts.cropImage(assets.screenTitles,
				0, assets.screenTitles.getHeight() / 4,
				assets.screenTitles.getWidth(),
				assets.screenTitles.getHeight() / 4, false);
		this.bannerSprite = new ImageSprite(banner,
				new IntPoint(0, 16), 2);
		this.bannerSprite.setZoom(1);

		this.rankLabel = new TextLabel2(
				new StringBuffer().append("").append(this.scoreboardMenu.getChopupPoints()).toString(),
				Fonts.scoreFont,
				2,
				8);
		// Placed at the negated getWidth2 and getHeight2 of the label until its transition moves
		// it.
		this.rankLabel.setPosition(-this.rankLabel.getWidth2(),
				-this.rankLabel.getHeight2());

		// The scrolling texts start with y equal to the screen height, at the bottom edge, and the
		// transitions added to layoutGroup move them up.
		this.tallyLabel = new ScrollableText(new IntPoint(GameAssets.toScreenX(20.0f),
				this.midlet.getHeight()),
				Fonts.labelFont.stringWidth("Passenger Tally:"),
				Fonts.labelFont.getHeight(),
				"Passenger Tally:",
				0xffaa00,
				8);
		this.tallyLabel.setZoom(0);

		this.rankedLabel = new ScrollableText(new IntPoint(GameAssets.toScreenX(20.0f),
				this.midlet.getHeight()),
				GameScreen.getGameWidth()
				- GameAssets.toScreenX(30.0f),
				Fonts.labelFont.getHeight(),
				"You are currently ranked",
				0xffaa00,
				8);
		this.rankedLabel.setZoom(0);

		this.rankValue = new EventHandlerAction(this,
				"~~~",
				Fonts.rankFont,
				0,
				8);
		// Registered on the player record so that the record can notify it; until then it shows
		// the placeholder text.
		this.scoreboardMenu.addListener(this.rankValue);
		this.rankValue.setPosition(-(3 * this.rankValue.getWidth2()),
				this.midlet.getHeight() / 5);

		this.hintLabel = new ScrollableText(new IntPoint(GameAssets.toScreenX(20.0f),
				this.midlet.getHeight()),
				GameScreen.getGameWidth()
				- GameAssets.toScreenX(30.0f),
				4 * Fonts.labelFont.getHeight(),
				"click on scoreboard below to see more scores online...",
				0xffaa00,
				8);
		this.hintLabel.setZoom(0);

		// Target heights are in twentieths: 4, 4, 6, 8 and 11 for tally, points, ranked text, rank
		// value and hint. On a 320-pixel screen that is 64, 64, 96, 128 and 176. The points and
		// rank value use this.height rather than the midlet height.
		this.layoutGroup.add(Transition.easeTo(this.tallyLabel,
				this.tallyLabel.position,
				new IntPoint(GameAssets.toScreenX(20.0f), (this.midlet.getHeight() << 2) / 20),
				0,
				10));

		this.layoutGroup.add(Transition.easeTo(this.rankLabel,
				this.rankLabel.position,
				new IntPoint(GameAssets.toScreenX(-20.0f), (this.height << 2) / 20),
				0,
				10));

		this.layoutGroup.add(Transition.fadeIn(this.rankedLabel,
				this.rankedLabel.position,
				new IntPoint((this.midlet.getWidth() << 1) / 20,
				(this.midlet.getHeight() * 6) / 20),
				10,
				10));

		this.layoutGroup.add(Transition.fadeIn(this.rankValue,
				this.rankValue.position,
				new IntPoint((this.width << 1) / 20,
				(this.height << 3) / 20),
				10,
				10));

		this.layoutGroup.add(Transition.fadeIn(this.hintLabel,
				this.hintLabel.position,
				new IntPoint((this.midlet.getWidth() << 1) / 20,
				(this.midlet.getHeight() * 11) / 20),
				10,
				10));
		//scoreboard button
		this.scoreboardButton = new MenuButton("Scoreboard",
				new IntPoint(10, 280, true),
				new ScoreboardListener(this),
				8);
		//back button
		this.backButton = new MenuButton(" Back ",
				new IntPoint(-10, 280, true),
				new PanelCloseListener(this),
				8);
		//brag button
		this.bragButton = new MenuButton("Brag!!!",
				new IntPoint(10, 235, true),
				new ActionListener(this), 8);


		// Requested each time the layout is built, with no task passed in.
		this.midlet.syncUserData((AsyncTask) null, true);

		//add elements to game panel
		this.addEffect(this.layoutGroup);
		this.addItem(this.bannerSprite);
		this.addItem(this.bragButton);
		this.addItem(this.backButton);
		this.backButton.setZoom(2);
		this.addItem(this.scoreboardButton);
	}

	/**
	 * The first paint only draws the placeholder and asks GameAssets for the background. If the
	 * cache does not exist yet the result is null and the next paint tries again, so super.paint
	 * runs only once an image is held.
	 */
	public final void paint(Graphics g) {
		// until the background is loaded only the placeholder is drawn
		if (this.backgroundImage == null) {
			this.drawLoading(g);
			this.backgroundImage = GameAssets.getImage(GameAssets.helpScoresScreenPath);
			return;
		}

		super.paint(g);
	}

	protected final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
		// Anchor 0x14 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner sits at the
		// screen's position. It is drawn after the base overlay and therefore covers it.
		g.drawImage(this.backgroundImage,
				this.position.getX(),
				this.position.getY(),
				0x14);
	}


	/**
	 * Rank 0 gives "---". Otherwise the suffix follows the last digit, except when the last two
	 * digits are 11 to 13: 112 gives 112TH, 22 gives 22ND and 101 gives 101ST.
	 */
	static String formatRank(ScoreScreen that, int rank) {
		if (rank == 0) {
			return "---";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(rank);
		// 11, 12 and 13 take "TH" despite their last digit
		int lastTwo = rank % 100;
		if (lastTwo >= 11 && lastTwo <= 13) {
			buffer.append("TH");
			return buffer.toString();
		}
		switch (buffer.charAt(buffer.length() - 1)) {
			case '1':
				buffer.append("ST");
				break;
			case '2':
				buffer.append("ND");
				break;
			case '3':
				buffer.append("RD");
				break;
			default:
				buffer.append("TH");
				break;
		}
		return buffer.toString();
	}

	/**
	 * Static accessor that returns the screen's midlet to any caller holding the screen.
	 */
	static GameScreen getGame(ScoreScreen that) {
		return that.midlet;
	}
}
