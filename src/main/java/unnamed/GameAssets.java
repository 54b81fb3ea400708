/*
 * Loads every game image once into fields and into a path-keyed cache, holds the scale factors
 * that map game coordinates to screen pixels, and queues downloads of sound files not yet in
 * storage. getInstance gives the one shared instance. setScale should run before loadAll, because
 * several sprite sheets are scaled by scaleX as they load. loadAll reports progress to the
 * registered listeners with values rising from 10 to 100, then creates the sound mixer and
 * initializes the fonts. The rounding helpers apply whatever scale is current at each call.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// Loads and caches the game's images and holds the screen scale factors.

public final class GameAssets {

	/**
	 * Static, so once a full load has finished, later loadAll calls do nothing. It is set only at
	 * the very end, so a load that throws partway leaves it false and the next call starts over.
	 */
	private static boolean loaded = false;

	/**
	 * The first two of these screens are cached during loadAll; screens not loaded there are read
	 * from the file on their first getImage call.
	 */
	public static String mapScreenPath = "/res/gfx/screens/map.jpg";
	public static String loadingScreenPath = "/res/gfx/screens/loading_screen.jpg";
	public static String startScreenPath = "/res/gfx/screens/start_screen.jpg";

	public static String settingsScreenPath = "/res/gfx/screens/settings_about_screen.jpg";
	public static String levelClearScreenPath = "/res/gfx/screens/level_clear_screen.jpg";
	public static String helpScoresScreenPath = "/res/gfx/screens/help_scores_screen.jpg";

	public static String panelPath = "/res/gfx/screens/panel.png";

	/**
	 * Cache key under which loadAll stores the panel shrunk to half its height; the full-size
	 * panel stays cached under panelPath.
	 */
	public static String messageBgKey = "message_bg";

	/**
	 * Maps a path, or messageBgKey, to its Image. It is created by the first loadImage call, so
	 * getImage returns null for every key until then.
	 */
	private static Hashtable imageCache;

	public Image logoIcon;
	public Image logoBody;
	public Image logoTail;

	public Image passengersImage;
	public Image vehiclesImage;
	public Image tileSprite;
	public Image roadImage;
	public Image tilesImage;
	public Image helpArrows;

	public Image levelClearLabels;
	public Image highscoreText1;
	public Image highscoreText2;
	public Image defaultText;
	public Image touchControls;
	public Image pauseControls;
	public Image screenTitles;
	public Image settingsNames;
	public Image settingsOptions;
	public Image blueLine;
	public Image progressBar;

	public Image goldText;
	public Image greenText;
	public Image redText;
	public Image hudIndicators;
	public Image healthBar;

	private Image levelClearLabelsScaled;
	public Image levelClearBlueText;
	public Image levelClearRedText;
	public Image levelClearGreenText;

	public Image mapElementSecond;
	public Image mapElementThird;
	public Image mapElementFirst;

	//in app store
	public Image danfoFrame;
	public Image chasisImage;
	public Image brakeImage;
	public Image conductorImage;
	public Image engineImage;
	public Image fuelTankImage;
	public Image windscreenImage;
	public Image tiresImage;

	public static SoundManager soundMixer;

	private static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	public static float offsetX = 0.0f;

	private static GameAssets instance;

	/**
	 * ValueListener objects told of load progress, called in the order they were added.
	 */
	private Vector listeners = new Vector();

	/**
	 * Reached only through getInstance; schedules a ReloadHandler that holds this instance via
	 * Network.schedule with the argument 2.
	 */
	private GameAssets() {
		Network.schedule(new ReloadHandler(this), 2);
	}

	/**
	 * Sets the scale factors and offset used to map game coordinates to the screen.
	 * @param sx
	 * horizontal scale factor
	 * @param sy
	 * vertical scale factor
	 * @param offset
	 * offset value
	 */
	public static void setScale(float sx, float sy, int offset) {
		scaleX = sx;
		scaleY = sy;
		// The int offset is widened and stored as a float.
		offsetX = offset;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static GameAssets getInstance() {

		if (GameAssets.instance == null) {
			GameAssets.instance = new GameAssets();
		}

		return GameAssets.instance;
	}

	/**
	 * Always reads through ImageLoader and overwrites any cache entry for the path, so calling it
	 * for a path already cached reloads the file. It also creates the cache on first use.
	 */
	private static Image loadImage(String filepath) {

		Image ret;
		if (imageCache == null) {
			imageCache = new Hashtable();
		}

		ImageLoader imgLoader = ImageLoader.getInstance();
		ret = imgLoader.loadImage(filepath, true);

		imageCache.put(filepath, ret);

		return ret;
	}

	/**
	 * Returns the cached image, or loads and caches it on a miss. It returns null while the cache
	 * does not exist yet, that is before any loadImage call, so callers must handle null.
	 */
	public static Image getImage(String key) {
		Image ret = null;
		if (imageCache != null) {
			ret = (Image) imageCache.get(key);
			if (ret == null) {
				ret = GameAssets.loadImage(key);
			}
		}
		return ret;
	}

	/**
	 * Loads all images and the sound mixer once, reporting progress to the
	 * listeners.
	 */
	public final void loadAll() {

		if (!GameAssets.loaded) {

			ImageLoader imgLoader;

			imgLoader = ImageLoader.getInstance();
			// The logo sheet holds two rows 36 pixels tall. The 36-pixel square at the top left
			// becomes the icon, the rest of the top row becomes the tail, and the rest of the
			// second row becomes the body. For a 200-wide sheet, tail and body are each 164 by 36.
			Image chopupBoth = imgLoader.loadImage("/res/gfx/chopuplogo.png", false);
			this.logoIcon = Fonts.cropImage(chopupBoth, 0, 0, 36, 36, true);
			this.logoTail = Fonts.cropImage(chopupBoth, 36, 0, chopupBoth.getWidth() - 36, 36, true);

			this.logoBody = Fonts.cropImage(chopupBoth, 36, 36, chopupBoth.getWidth() - 36, 36, true);

			Image mapElementsBoth = imgLoader.loadImage("/res/gfx/mapview_elements.png", false);

			// A row of 20-by-20 frames side by side; the first three are kept in fields.
			this.mapElementFirst = Fonts.cropImage(mapElementsBoth, 0, 0, 20, 20, true);
			this.mapElementSecond = Fonts.cropImage(mapElementsBoth, 20, 0, 20, 20, true);
			this.mapElementThird = Fonts.cropImage(mapElementsBoth, 40, 0, 20, 20, true);
			Fonts.cropImage(mapElementsBoth, 60, 0, 20, 20, true);
			Fonts.cropImage(mapElementsBoth, 80, 0, 20, 20, true);

			// The screens are loaded here only to fill the cache; the return values are dropped
			// and later code fetches the screens through getImage.
			GameAssets.loadImage(GameAssets.loadingScreenPath);

			this.notifyListeners(10);

			GameAssets.loadImage(GameAssets.startScreenPath);

			this.notifyListeners(15);

			this.notifyListeners(20);

			// loadImage has already cached the full panel under panelPath. The half-height copy
			// goes under messageBgKey, so a 240 by 100 panel gives a 240 by 50 message background.
			Image workingPane = GameAssets.loadImage(GameAssets.panelPath);
			workingPane = ImageLoader.resizeImage(workingPane, workingPane.getWidth(), workingPane.getHeight() / 2);
			GameAssets.imageCache.put(GameAssets.messageBgKey, workingPane);

			this.notifyListeners(25);

			GameAssets.loadImage(GameAssets.mapScreenPath);

			this.notifyListeners(30);

			// Only the sheets read with loadScaledImage are scaled by scaleX; the rest go through
			// loadImage with no scale factor.
			this.passengersImage = imgLoader.loadScaledImage("/res/gfx/all_passengers.png", GameAssets.scaleX);

			this.notifyListeners(36);

			this.vehiclesImage = imgLoader.loadScaledImage("/res/gfx/vehicle_sprites.png", GameAssets.scaleX);

			this.notifyListeners(38);
			this.notifyListeners(40);

			this.roadImage = imgLoader.loadScaledImage("/res/gfx/road.png", GameAssets.scaleX);

			this.notifyListeners(45);

			this.tilesImage = imgLoader.loadScaledImage("/res/gfx/tiles.png", GameAssets.scaleX);
			// Trims the scaled sheet down to whole multiples of its 10 columns and 12 rows so that
			// every tile has an integer size. A scaled 333 by 250 sheet becomes 330 by 240, with
			// tiles 33 by 20.
			this.tilesImage = ImageLoader.resizeImage(this.tilesImage,
					(this.tilesImage.getWidth() / 10) * 10,
					(this.tilesImage.getHeight() / 12) * 12);

			// Crops a 2-by-2 block of tiles starting at column 2, row 3. For a 330 by 240 sheet
			// that is x 66, y 60 and size 66 by 40.
			this.tileSprite = Fonts.cropImage(this.tilesImage,
					(this.tilesImage.getWidth() << 1) / 10,
					(this.tilesImage.getHeight() * 3) / 12,
					(this.tilesImage.getWidth() << 1) / 10,
					(this.tilesImage.getHeight() << 1) / 12, false);
			this.notifyListeners(65);

			this.helpArrows = imgLoader.loadImage("/res/gfx/help_arrows.png", true);
			// Each resize from here on rounds a dimension down to a multiple of the sheet's grid
			// count, using /n*n or, for 2 and 4, /n followed by a shift, so that later crops
			// divide evenly. Here the width becomes a multiple of 4.
			this.helpArrows = ImageLoader.resizeImage(this.helpArrows, (this.helpArrows.getWidth() / 4) << 2, this.helpArrows.getHeight());

			this.levelClearLabels = imgLoader.loadImage("/res/gfx/level_clear/level_clear_labels.png", true);
			// Rows of labels, five in all; a height of 103 becomes 100, giving 20 per row.
			this.levelClearLabels = ImageLoader.resizeImage(this.levelClearLabels, this.levelClearLabels.getWidth(), (this.levelClearLabels.getHeight() / 5) * 5);

			this.highscoreText1 = imgLoader.loadImage("/res/gfx/highscore_text1.png", true);
			// Grid of 13 columns by 4 rows; a 135 by 42 sheet becomes 130 by 40, with cells 10 by
			// 10.
			this.highscoreText1 = ImageLoader.resizeImage(this.highscoreText1, (this.highscoreText1.getWidth() / 13) * 13, (this.highscoreText1.getHeight() / 4) << 2);

			this.highscoreText2 = imgLoader.loadImage("/res/gfx/highscore_text2.png", true);
			this.highscoreText2 = ImageLoader.resizeImage(this.highscoreText2, (this.highscoreText2.getWidth() / 13) * 13, (this.highscoreText2.getHeight() / 4) << 2);

			this.notifyListeners(70);

			this.defaultText = imgLoader.loadScaledImage("/res/gfx/default_text.png", GameAssets.scaleX);
			this.defaultText = ImageLoader.resizeImage(this.defaultText, (this.defaultText.getWidth() / 13) * 13, (this.defaultText.getHeight() / 4) << 2);

			this.touchControls = imgLoader.loadScaledImage("/res/gfx/touch_controls.png", GameAssets.scaleX);
			// Grid of 3 by 3; a 100 by 95 sheet becomes 99 by 93.
			this.touchControls = ImageLoader.resizeImage(this.touchControls, (this.touchControls.getWidth() / 3) * 3, (this.touchControls.getHeight() / 3) * 3);

			this.pauseControls = imgLoader.loadScaledImage("/res/gfx/pause_controls.png", GameAssets.scaleX);
			this.pauseControls = ImageLoader.resizeImage(this.pauseControls, this.pauseControls.getWidth(), (this.pauseControls.getHeight() / 2) << 1);

			this.screenTitles = imgLoader.loadImage("/res/gfx/screen_titles.png", true);
			this.screenTitles = ImageLoader.resizeImage(this.screenTitles, this.screenTitles.getWidth(), (this.screenTitles.getHeight() / 4) << 2);

			this.notifyListeners(75);

			this.settingsNames = imgLoader.loadImage("/res/gfx/settings_names.png", true);
			this.settingsNames = ImageLoader.resizeImage(this.settingsNames, this.settingsNames.getWidth(), (this.settingsNames.getHeight() / 3) * 3);

			this.settingsOptions = imgLoader.loadImage("/res/gfx/settings_options.png", true);
			this.settingsOptions = ImageLoader.resizeImage(this.settingsOptions, (this.settingsOptions.getWidth() / 2) << 1, (this.settingsOptions.getHeight() / 5) * 5);

			this.blueLine = imgLoader.loadImage("/res/gfx/blue_line.png", true);

			this.progressBar = imgLoader.loadImage("/res/gfx/progress_bar.png", true);


			this.notifyListeners(80);

			this.goldText = imgLoader.loadImage("/res/gfx/hud/gold_text.png", true);
			// The width is rounded to a multiple of this sheet's BitmapFont character count, so
			// every glyph column has the same integer width.
			this.goldText = ImageLoader.resizeImage(this.goldText, (this.goldText.getWidth() / BitmapFont.priceCharCount) * BitmapFont.priceCharCount, this.goldText.getHeight());

			this.greenText = imgLoader.loadImage("/res/gfx/hud/green_text.png", true);
			this.greenText = ImageLoader.resizeImage(this.greenText, (this.greenText.getWidth() / BitmapFont.speedCharCount) * BitmapFont.speedCharCount, this.greenText.getHeight());

			this.redText = imgLoader.loadImage("/res/gfx/hud/red_text.png", true);
			this.redText = ImageLoader.resizeImage(this.redText, (this.redText.getWidth() / BitmapFont.unitCharCount) * BitmapFont.unitCharCount, this.redText.getHeight());

			this.hudIndicators = imgLoader.loadImage("/res/gfx/hud/hud_indicators.png", true);
			this.hudIndicators = ImageLoader.resizeImage(this.hudIndicators, (this.hudIndicators.getWidth() / 3) * 3, this.hudIndicators.getHeight());

			this.healthBar = imgLoader.loadImage("/res/gfx/hud/health_bar.png", true);


			this.notifyListeners(90);

			this.levelClearLabelsScaled = imgLoader.loadImage("/res/gfx/level_clear/level_clear_labels.png", true);
			// Reads the same file as levelClearLabels as a separate image, sized to the width of
			// redText and to a height that is a multiple of 5.
			this.levelClearLabelsScaled = ImageLoader.resizeImage(this.levelClearLabelsScaled, this.redText.getWidth(), (this.levelClearLabelsScaled.getHeight() / 5) * 5);

			this.levelClearBlueText = imgLoader.loadImage("/res/gfx/level_clear/level_clr_txt_blue.png", true);
			this.levelClearBlueText = ImageLoader.resizeImage(this.levelClearBlueText, (this.levelClearBlueText.getWidth() / BitmapFont.phoneCharCount) * BitmapFont.phoneCharCount, this.levelClearBlueText.getHeight());

			this.levelClearRedText = imgLoader.loadImage("/res/gfx/level_clear/level_clr_txt_red.png", true);
			this.levelClearRedText = ImageLoader.resizeImage(this.levelClearRedText, (this.levelClearRedText.getWidth() / BitmapFont.phoneCharCount) * BitmapFont.phoneCharCount, this.levelClearRedText.getHeight());

			this.levelClearGreenText = imgLoader.loadImage("/res/gfx/level_clear/level_clr_txt_green.png", true);
			this.levelClearGreenText = ImageLoader.resizeImage(this.levelClearGreenText, (this.levelClearGreenText.getWidth() / BitmapFont.phoneCharCount) * BitmapFont.phoneCharCount, this.levelClearGreenText.getHeight());

			//in app store images
			this.danfoFrame = imgLoader.loadImage("/res/gfx/in-appstore/danfo_frame.png", true);
			this.chasisImage = imgLoader.loadImage("/res/gfx/in-appstore/chasis.png", true);
			this.brakeImage = imgLoader.loadImage("/res/gfx/in-appstore/brake.png", true);
			this.conductorImage = imgLoader.loadImage("/res/gfx/in-appstore/conductor.png", true);
			this.engineImage = imgLoader.loadImage("/res/gfx/in-appstore/engine.png", true);
			this.fuelTankImage = imgLoader.loadImage("/res/gfx/in-appstore/fuel_tank.png", true);
			this.windscreenImage = imgLoader.loadImage("/res/gfx/in-appstore/windscreen.png", true);
			this.tiresImage = imgLoader.loadImage("/res/gfx/in-appstore/tires.png", true);

			// A device that does not define this property does not mix.
			boolean canMix = "true".equals(System.getProperty("supports.mixing"));
			GameAssets.soundMixer = SoundManager.getInstance(canMix);

			// Runs only after every image field above has been assigned.
			Fonts.initialize();

			// 100 is sent before loaded is set, so a listener reacting to it still sees loaded as
			// false.
			this.notifyListeners(100);

			GameAssets.loaded = true;
		}
	}

	/**
	 * Queues a StoreSaver on the current network queue, passing the URL as both of its string
	 * arguments and using mode 0. It returns at once without waiting for the download.
	 */
	private void downloadSound(String url) {
		StoreSaver downloader = new StoreSaver(this, url, url);
		downloader.setMode(0);
		Network.enqueue(downloader, Network.currentQueue());
	}

	/**
	 * Scales by scaleX and rounds half away from zero. With scaleX 1.5, 3 gives 4.5 and becomes 5,
	 * while -3 gives -4.5 and becomes -5; a plain cast would truncate toward zero instead. Values
	 * beyond the int range saturate at the cast.
	 */
	public static int roundScaledX(float x) {
		double newX = x * scaleX;
		if (newX < 0) {
			return (int) (newX - 0.5);
		} else {
			return (int) (newX + 0.5);
		}
	}

	public static float scaleFloatX(float x) {
		return x * scaleX;
	}

	public static int toScreenX(float x) {
		return GameAssets.roundScaledX(x);
	}

	/**
	 * Uses the same half-away-from-zero rounding as roundScaledX, but with scaleY.
	 */
	public static int roundScaledY(float y) {
		double aux = scaleY * y;
		if (aux < 0) {
			return (int) (aux - 0.5);
		} else {
			return (int) (aux + 0.5);
		}
	}

	public final void addListener(ValueListener elemToAdd) {
		this.listeners.addElement(elemToAdd);
	}

	/**
	 * Calls each listener synchronously on the thread running loadAll. Listeners receive only the
	 * values sent after they were added.
	 */
	private void notifyListeners(int value) {
		ValueListener l;
		for (int i = 0; i < this.listeners.size(); i++) {
			l = (ValueListener) this.listeners.elementAt(i);
			l.onValue(value);
		}
	}

	/**
	 * Static helper that takes the instance explicitly. It checks storage for each of twenty sound
	 * files, nineteen WAV and one MIDI, and queues a download only for those that are missing.
	 */
	static void preloadSounds(GameAssets that) {

		//download each sound effect that is not stored yet

		if (!SaveStorage.hasAudio("http://assets.example/sounds/ikorodu.wav")) {
			that.downloadSound("http://assets.example/sounds/ikorodu.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/ketu.wav")) {
			that.downloadSound("http://assets.example/sounds/ketu.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/agege.wav")) {
			that.downloadSound("http://assets.example/sounds/agege.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/iyana-ipaja.wav")) {
			that.downloadSound("http://assets.example/sounds/iyana-ipaja.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/ikeja.wav")) {
			that.downloadSound("http://assets.example/sounds/ikeja.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/jibowu.wav")) {
			that.downloadSound("http://assets.example/sounds/jibowu.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/oshodi.wav")) {
			that.downloadSound("http://assets.example/sounds/oshodi.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/yaba.wav")) {
			that.downloadSound("http://assets.example/sounds/yaba.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/surulere.wav")) {
			that.downloadSound("http://assets.example/sounds/surulere.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/festac.wav")) {
			that.downloadSound("http://assets.example/sounds/festac.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/eko.wav")) {
			that.downloadSound("http://assets.example/sounds/eko.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/lekki.wav")) {
			that.downloadSound("http://assets.example/sounds/lekki.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/beepbeep.wav")) {
			that.downloadSound("http://assets.example/sounds/beepbeep.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/break.wav")) {
			that.downloadSound("http://assets.example/sounds/break.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/crash_small.wav")) {
			that.downloadSound("http://assets.example/sounds/crash_small.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/crash_barrier.wav")) {
			that.downloadSound("http://assets.example/sounds/crash_barrier.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/crash_big.wav")) {
			that.downloadSound("http://assets.example/sounds/crash_big.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/pass_kill.wav")) {
			that.downloadSound("http://assets.example/sounds/pass_kill.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/pass_pickup.wav")) {
			that.downloadSound("http://assets.example/sounds/pass_pickup.wav");
		}
		if (!SaveStorage.hasAudio("http://assets.example/sounds/victory.mid")) {
			that.downloadSound("http://assets.example/sounds/victory.mid");
		}
	}
}
