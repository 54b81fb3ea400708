/*
 * Main canvas that runs the game. The constructor measures the screen, picks scale factors and a
 * horizontal offset, and starts asset loading. Loading progress arrives through onValue, which at
 * 100 builds the settings, the menus and the main menu screen. Until a screen is set, onFrame
 * plays a logo intro and then a loading bar; after that it ticks and paints the current screen.
 * showNotify and hideNotify start and stop the frame ticker. Server calls post form data through
 * Network, and the request classes write replies back through updateGameRecord, saveUserRecord and
 * showServerMessage.
 */
package com.braronix.danfo;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.AboutScreen;
import unnamed.AsyncTask;
import unnamed.EntityList;
import unnamed.Fonts;
import unnamed.GameAssets;
import unnamed.Game;
import unnamed.GameSettings;
import unnamed.HelpScreen;
import unnamed.HttpGetter;
import unnamed.ImageSprite;
import unnamed.IntPoint;
import unnamed.IntroLoader;
import unnamed.JsonResponse;
import unnamed.MenuButton;
import unnamed.MenuPanel;
import unnamed.MenuScreenMain;
import unnamed.Network;
import unnamed.PlayerProfile;
import unnamed.ProductCatalog;
import unnamed.PurchaseOption;
import unnamed.SaveManager;
import unnamed.SaveStorage;
import unnamed.SavedRecord;
import unnamed.Screen;
import unnamed.ScoreScreen;
import unnamed.SettingsScreen;
import unnamed.SoundManager;
import unnamed.Transition;
import unnamed.UserProfile;
import unnamed.ValueListener;

public final class GameScreen extends GameCanvas implements FrameListener, ValueListener {

    /**
     * Held statically so static helpers such as showDisplayable, vibrate and openUrl can reach the
     * Display and the platform without an instance.
     */
    private static DanfoMIDlet midlet;
    private static int width; // The actual game width, scale may be lower than this
    private static int height;
    private static int screenWidth; // The container width, game may be a lower width
    private static int screenHeight;
    /**
     * Asset holder; the constructor registers this canvas as its listener, which is how load
     * progress reaches onValue.
     */
    private static GameAssets scaler;
    private float scaleX;
    private float scaleY;
    private Graphics graphics;
    private ClickSoundListener menuListener;
    /**
     * Percent of assets loaded, 0 to 100, set by onValue and used as the loading bar fill.
     */
    private int loadProgress;
    /**
     * Together with introPanel, selects which onFrame branch runs before any screen is set.
     */
    private boolean introBuilt;
    private EntityList introPanel;
    private Screen currentScreen;
    private FrameTicker animationTimer;
    MenuScreenMain mainMenu;
    private AboutScreen aboutScreen;
    private ScoreScreen scoreScreen;
    private HelpScreen helpScreen;
    private SettingsScreen settingsScreen;
    private SaveManager dataStore;
    /**
     * Created in onValue when loading finishes and null until then, which is why showNotify checks
     * it before syncing.
     */
    Game dialogManager;
    /**
     * Loaded from storage record 1 in onValue and null before then; vibrate, playSound and
     * playMusic read it directly, so they expect loading to have completed.
     */
    private static GameSettings settings;
    /**
     * Incremented once per onFrame call and read through getFrameCount.
     */
    private static long frameCount;
    private static ProductCatalog spriteLoader;

    /**
     * Scale factors and the offset are computed first and handed to GameAssets.setScale before the
     * asset instance is fetched and this canvas is registered for its progress callbacks; catalog
     * loading starts last.
     */
    public GameScreen(DanfoMIDlet midlet) {
        super(false);
        setFullScreenMode(true);
        GameScreen.midlet = midlet;
        menuListener = new ClickSoundListener(this);
        dataStore = SaveManager.getInstance();
        graphics = getGraphics();
        // Screen is the true size the phone screen
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Width and height are the real dimension we use for the game, the actual visible area could be bigger
        // and we just apply an offset.
        width = screenWidth;
        height = screenHeight;
        // Example: a 240x320 screen gives 0.75, takes the first branch and scales by 1.0 by 1.0. A
        // 320x240 screen gives about 1.33 and is wider than 240, so offsetX is 40, the game width
        // becomes 240, scaleX is 1.0 and scaleY is 0.75.
        float aspectRatio = (float) width / height;
        int offsetX = 0; // number of pixels we offset the rendering by to center the game (if the phone screen
        // if bigger than the aspect ratio of the game.
        if (0.75F >= aspectRatio) {
            scaleX = width / 240.0F;
            scaleY = height / 320.0F;
        } else if (0.75F < aspectRatio) {
            if (width > 240) {
                // wide screen: use a game width equal to the height and center it
                offsetX = (width - height) / 2;
                width = height;
                scaleX = width / 240.0F;
                scaleY = height / 320.0F;
            } else {
                scaleX = width / 240.0F;
                scaleY = height / 320.0F;
            }
        }
        prepareGraphics(graphics);
        GameAssets.setScale(scaleX, scaleY, offsetX);
        scaler = GameAssets.getInstance();
        scaler.addListener(this);
        spriteLoader = new ProductCatalog();
        spriteLoader.loadAll();
    }

    // Set the current active screen
    public final Screen setScreen(Screen newScreen) {
        return setScreen(newScreen, false);
    }

    public static void showDisplayable(Displayable displayable) {
        Display.getDisplay(midlet).setCurrent(displayable);
    }

    // Set the current active screen
    public final Screen setScreen(Screen newScreen, boolean resume) {

        // Asking for the screen that is already current changes nothing and simply returns it.
        if (currentScreen == null || !currentScreen.equals(newScreen)) {
            // A screen that was never built gets its layout; an already built one is cleared only
            // when resume is true, as showMainMenu and the score menu entry request.
            if (!newScreen.isInitialized()) {
                newScreen.buildLayout();
            } else if (resume) {
                newScreen.clearAll();
            }
            if (currentScreen != null) {
                // Sound from the outgoing screen is stopped before its overlay is dismissed and
                // the new screen starts its title music.
                releaseResources();
                // The previous screen is exited in the background
                Network.execute(new ScreenHideTask(this, currentScreen));
            }
            newScreen.playTitleMusic();
            currentScreen = newScreen;
        }
        return newScreen;
    }

    public static int getGameWidth() {
        return width;
    }

    public static int getGameHeight() {
        return height;
    }

    public static GameAssets getScaler() {
        return scaler;
    }

    public static PurchaseOption[] getPurchaseOptions(String category) {
        return spriteLoader.getOptions(category);
    }

    public static void vibrate(int duration) {
        // Gated by the music setting rather than the sound setting.
        if (settings.isMusicEnabled()) {
            Display.getDisplay(midlet).vibrate(duration);
        }
    }

    public static void playSound(String path) {
        if (settings.isSoundEnabled()) {
            GameAssets.soundMixer.play(path, false, false);
        }
    }

    public static void playMusic(String path) {
        if (settings.isSoundEnabled()) {
            GameAssets.soundMixer.play(path);
        }
    }

    public static void playAlertSound(AlertType alert) {
        // Unlike the other sound helpers, this one allows settings to still be null, so it can run
        // before loading finishes.
        if (settings != null && settings.isSoundEnabled()) {
            alert.playSound(Display.getDisplay(midlet));
        }
    }

    public static void releaseResources() {
        if (GameAssets.soundMixer != null) {
            SoundManager.stopAll();
        }
    }

    private void stopTimer() {
        if (animationTimer != null) {
            animationTimer.halt();
        }
    }

    // Set the active graphics context and restart the frame timer
    protected final void showNotify() {
        // hideNotify drops the Graphics, so a fresh context is fetched and translated and clipped
        // again before any frame is drawn.
        graphics = getGraphics();
        prepareGraphics(graphics);

        // Resync runs only after loading has created dialogManager and only when a token is
        // stored.
        if (isLoggedIn() && dialogManager != null) {
            syncUserData(null, true);
        }

        GameScreen screen = this;
        // The old ticker is halted first so that two tickers never drive onFrame at once.
        screen.stopTimer();
        screen.animationTimer = new FrameTicker(screen, 12);
        screen.animationTimer.start();
    }

    protected final void hideNotify() {
        if (GameAssets.soundMixer != null) {
            SoundManager.stopAll();
        }
        if (currentScreen != null) {
            currentScreen.onHide();
        }
        stopTimer();
        // Cleared while the ticker is halted, and showNotify sets it again before starting a new
        // ticker.
        graphics = null;
    }

    public static long getFrameCount() {
        return frameCount;
    }

    public final void onFrame() {
        frameCount++;
        // The branches run in order: a current screen exists; the intro is not built yet; the
        // intro is playing; the intro is over and assets are still loading.
        if (currentScreen != null) {
            // Screens are ticked and repainted only when dirty, so key states are read only on
            // those frames.
            if (currentScreen.isDirty()) {
                // Update current menu-subscreen/game
                currentScreen.onTick(getKeyStates());
                currentScreen.paint(graphics);
            }
        } else if (!introBuilt) {
            // Frames pass without building anything until both logo images exist.
            if (scaler.logoTail != null && scaler.logoIcon != null) {
                // Build the intro sequence once the logo images are loaded
                EntityList tmpScene = new EntityList();
                // The logo tail is split at 36 game units: content is the left 36 units and right
                // is the remainder, both 36 units tall.
                Image content = Fonts.cropImage(scaler.logoTail, new IntPoint(0, 0), GameAssets.toScreenX(36.0F), GameAssets.roundScaledY(36.0F), false);
                Image right = Fonts.cropImage(scaler.logoTail, new IntPoint(36, 0, true), scaler.logoTail.getWidth() - GameAssets.toScreenX(36.0F), GameAssets.roundScaledY(36.0F), false);
                // All three sprites are centred vertically; the icon and the left slice share an x
                // of 40 units, and the right slice sits at 76 units.
                ImageSprite center = new ImageSprite(scaler.logoIcon, new IntPoint(GameAssets.toScreenX(40.0F), (height - content.getHeight()) / 2), 8);
                ImageSprite left = new ImageSprite(content, new IntPoint(GameAssets.toScreenX(40.0F), (height - content.getHeight()) / 2), 8);
                ImageSprite logo = new ImageSprite(right, new IntPoint(GameAssets.toScreenX(76.0F), (height - right.getHeight()) / 2), 8);
                tmpScene.add(Transition.pixelFade(center, 10, 1));
                tmpScene.add(Transition.pixelDissolve(left, 10, 1));
                tmpScene.add(Transition.easeTo(logo, new IntPoint(width, (height - right.getHeight()) / 2), logo.position, 10, 10));
                tmpScene.add(Transition.pause(20, 10));
                // The scene is published only after all its transitions are added, and introBuilt
                // makes sure it is built once.
                introPanel = tmpScene;
                introBuilt = true;
            }
        } else if (introPanel != null && !introPanel.isFinished()) {
            introPanel.update();
            // The game area is cleared to the background colour every frame before the intro is
            // painted over it.
            graphics.setColor(0x272822);
            graphics.fillRect(0, 0, width, height);
            introPanel.paint(graphics);
        } else {
            // Intro completed
            Graphics g = graphics;
            GameScreen screen = this;
            // Until the loading screen image is available, this branch draws nothing but the frame
            // is still flushed.
            if (GameAssets.getImage(GameAssets.loadingScreenPath) != null) {
                g.drawImage(GameAssets.getImage(GameAssets.loadingScreenPath), 0, 0, Graphics.TOP | Graphics.LEFT);
                // Loading progress bar
                g.setColor(0);
                g.fillRoundRect(GameAssets.toScreenX(62.0F), GameAssets.roundScaledY(164.0F), GameAssets.toScreenX(146.0F), GameAssets.roundScaledY(12.0F), GameAssets.toScreenX(3.0F), GameAssets.roundScaledY(3.0F));
                g.setColor(0x99CC00);
                // Fill width is progress times full width over 100 in integer math. At scale 1.0
                // and 50 percent this gives 50*146/100 = 73 pixels. Multiplying first keeps small
                // percentages from truncating to zero.
                g.fillRoundRect(GameAssets.toScreenX(62.0F), GameAssets.roundScaledY(165.0F), screen.loadProgress * GameAssets.toScreenX(146.0F) / 100, GameAssets.roundScaledY(11.0F), GameAssets.toScreenX(3.0F), GameAssets.roundScaledY(3.0F));
            }
        }
        // Flushed on every frame, including frames where nothing was repainted.
        flushGraphics();
    }

    public final void showMainMenu() {
        setScreen(mainMenu, true);
    }

    public final void onValue(int value) {
        // Loading progress
        loadProgress = value;
        // Everything below runs once progress reaches 100; lower values only move the bar.
        if (value >= 100) {
            // Done
            GameScreen screen = this;
            screen.dialogManager = Game.getInstance();
            screen.dialogManager.start(screen);
            // Settings are created and loaded before Fonts.init and the settings screen, because
            // both take them.
            settings = new GameSettings();
            // Load in our game settings from device
            SaveStorage.loadRecord(1, settings);
            Fonts.init(settings);
            screen.dataStore.getProgress();
            if (screen.hasPointerEvents()) {
                Fonts.release();
            }
            // Construct our menus
            screen.mainMenu = new MenuScreenMain(screen,width, height, 8);
            screen.aboutScreen = new AboutScreen(screen,width, height, 8);
            screen.helpScreen = new HelpScreen(screen,width, height, 8);
            screen.scoreScreen = new ScoreScreen(screen, width, height, 8);
            screen.settingsScreen = new SettingsScreen(screen, settings,width, height, 8);

            screen.mainMenu.setListener(screen.menuListener);
            // Once currentScreen is set, onFrame stops drawing the intro or loading bar and drives
            // this menu instead.
            screen.setScreen(screen.mainMenu, false);
            // The IntroLoader is started on the main menu only for players without a stored token.
            if (!isLoggedIn()) {
                new IntroLoader(screen.currentScreen, screen).start();
            }
        }
    }

    public final void syncUserData(AsyncTask obj, boolean queue) {
        StringBuffer parameters = new StringBuffer();
        long timeNow = System.currentTimeMillis();
        // Nothing is sent without a stored token.
        if (getGameRecord().getToken().equals("")) {
            return;
        }
        if (timeNow <= getGameRecord().getTimeStamp() + 600000) {
        }
        // Posts the token, app id and version as form fields; SyncUserRequest applies the reply to
        // the local records.
        parameters.append("data[Token][token]=");
        parameters.append(getGameRecord().getToken());
        parameters.append("&data[Game][game_id]=");
        parameters.append(getGameRecord().getAppId());
        parameters.append("&data[Game][version]=");
        parameters.append("1.8.0");
        SyncUserRequest fetcher = new SyncUserRequest(this, "http://game-api.example/users/update_api", parameters.toString().getBytes());
        fetcher.setRetries(3);
        fetcher.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Network.execute(fetcher, 3);
    }

    public final void submitScore() {
        StringBuffer buf = new StringBuffer();
        if (getGameRecord().getToken().equals("")) {
            return;
        }
        buf.append("data[Token][token]=");
        buf.append(getGameRecord().getToken());
        buf.append("&");
        buf.append("data[Score][score]=");
        // The score sent is the record's chopup points, not the highscore that updateGameRecord
        // sets.
        buf.append(getGameRecord().getChopupPoints());
        buf.append("&");
        buf.append("data[Game][game_id]=");
        buf.append(getGameRecord().getAppId());
        buf.append("&");
        buf.append("data[Game][version]=");
        buf.append("1.8.0");
        // UpdateScoreRequest uses the reply only to set the rank and possibly show a server
        // message.
        UpdateScoreRequest fetcher = new UpdateScoreRequest(this, "http://game-api.example/users/updateScore_api", buf.toString().getBytes());
        fetcher.setRetries(3);
        fetcher.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Network.execute(fetcher, 3);
    }

    public final void postActivity(String message) {
        StringBuffer buf = new StringBuffer();
        if (getGameRecord().getToken().equals("")) {
            return;
        }
        buf.append("data[Token][token]=");
        buf.append(getGameRecord().getToken());
        buf.append("&");
        buf.append("message=");
        // The free-text message is URL-encoded because it goes into a form body; the token and ids
        // are appended as stored.
        buf.append(HttpGetter.urlEncode(message));
        buf.append("&");
        buf.append("data[Game][game_id]=");
        buf.append(getGameRecord().getAppId());
        buf.append("&");
        buf.append("data[Game][version]=");
        buf.append("1.8.0");
        PostActivityRequest fetcher = new PostActivityRequest(this, "http://game-api.example/users/postActivity_api", buf.toString().getBytes());
        fetcher.setRetries(3);
        fetcher.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Network.execute(fetcher, 3);
    }

    public final void sendAchievement(String message, int score) {
        StringBuffer buf = new StringBuffer();
        if (getGameRecord().getToken().equals("")) {
            return;
        }
        buf.append("data[Token][token]=");
        buf.append(getGameRecord().getToken());
        buf.append("&");
        buf.append("message=");
        buf.append(HttpGetter.urlEncode(message));
        buf.append("&");
        buf.append("score=");
        // The score goes as a plain integer field next to the encoded message.
        buf.append(score);
        buf.append("&");
        buf.append("data[Game][game_id]=");
        buf.append(getGameRecord().getAppId());
        buf.append("&");
        buf.append("data[Game][version]=");
        buf.append("1.8.0");
        SendAchievementRequest fetcher = new SendAchievementRequest(this, "http://game-api.example/users/send_achievement_api", buf.toString().getBytes());
        fetcher.setRetries(3);
        fetcher.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Network.execute(fetcher, 3);
    }

    public final void registerAnonymousUser() {
        // Unlike the other posts, this one needs no token: it identifies the device by IMEI, with
        // game id fixed at 1, and LoginRequest handles the reply.
        UserProfile userData = new UserProfile();
        StringBuffer parameters = new StringBuffer();
        parameters.append("data[User][type]=anonymous");
        parameters.append("&data[Device][imei_no]=");
        parameters.append(userData.getImei());
        parameters.append("&data[Game][game_id]=");
        parameters.append("1");
        parameters.append("&data[Game][version]=");
        parameters.append("1.8.0");
        LoginRequest fetcher = new LoginRequest(this, "http://game-api.example/users/register_api", parameters.toString().getBytes());
        fetcher.setRetries(3);
        fetcher.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Network.execute(fetcher);
    }

    public final UserProfile getUserRecord() {
        return dataStore.getProgress();
    }

    public final PlayerProfile getGameRecord() {
        // Save slot "1" is the key used for the player record everywhere in this class.
        return dataStore.getSaveData("1");
    }

    private void prepareGraphics(Graphics g) {
        g.setColor(0x272822);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (isShown()) { // MicroEmulator calls showNotify before the canvas is current
            flushGraphics();
        }
        // Shifts drawing so that game x 0 lands at offsetX on the screen; dispatchPointer undoes
        // the same shift for touches.
        g.translate((int) GameAssets.offsetX, 0); // center the game horizontally
        // The clip keeps drawing inside the game area, for example 240 wide on a 320 wide screen,
        // so the margins keep the background colour.
        g.setClip(0, 0, width, height);
    }

    private boolean isLoggedIn() {
        PlayerProfile playerRecord = dataStore.getSaveData("1"); // Verify player is logged on to an account locally
        if (playerRecord != null && playerRecord.getToken() != null && !playerRecord.getToken().equals("")) {
            return true;
        }
        return false;
    }

    public final void updateGameRecord(String token, int cp, int points, int chopup, int rank) {
        PlayerProfile playerRecord = dataStore.getSaveData("1");
        // Each argument means leave unchanged when null or out of range: a null token, cp at or
        // below -100000, or rank zero or less.
        if (token != null) {
            playerRecord.setToken(token);
        }
        if (cp > -100000) {
            playerRecord.setHighscore(cp);
            // Reaching the premium threshold sets premium, and nothing here ever clears it.
            if (cp >= Fonts.premiumThreshold) {
                playerRecord.setPremium(true);
            }
        }

        if (rank > 0) {
            playerRecord.setRank(rank);
        }
        // The record is saved even when no field changed.
        dataStore.saveSaveData(playerRecord);
    }

    public final void saveGameRecord(PlayerProfile data) {
        dataStore.saveSaveData(data);
    }

    public final void saveUserRecord(long userId, String username, String email) {
        UserProfile data = dataStore.getProgress();
        // userId is applied only above zero and names only when non-null; SyncUserRequest passes
        // -1 so the stored id is kept.
        if (userId > 0) {
            data.setUserId(userId);
        }
        if (username != null) {
            data.setUsername(username);
        }
        if (email != null) {
            data.setEmail(email);
        }
        SaveManager.saveProgress(data);
    }

    public final void onScreenShown() {
        if (currentScreen != null) {
            currentScreen.onShow();
        }
    }

    /**
     * Menu indices: 0 main game screen, 1 new game, 2 settings, 3 scores, 4 help, 5 about, 6 quit;
     * other values are ignored.
     */
    public final void handleMenuAction(int selectedItem) {
        switch (selectedItem) {
            case 0:
                dialogManager.showMainScreen();
                break;
            case 1: {
                // A first item index of 1 starts a new game straight away; any other value asks
                // for confirmation before progress is overwritten.
                if (mainMenu.getFirstItemIndex() == 1) {
                    dialogManager.startNewGame();
                } else {
                    // Show confirmation dialog
                    MenuPanel confirmPanel = Game.createAlert("WARNING", "Starting a new game will cause your current game progress to be overwritten. Are you sure you want to continue?", mainMenu, AlertType.WARNING);
                    // Both buttons sit 20 units above the bottom of the panel image, less the font
                    // height and twice the button padding.
                    MenuButton okButton = new MenuButton("   OK   ", new IntPoint(GameAssets.toScreenX(20.0F),
                            GameAssets.getImage(GameAssets.panelPath).getHeight() - Fonts.font.getHeight() - (MenuButton.padding << 1) - GameAssets.roundScaledY(20.0F)), new NewGameAction(this,confirmPanel), 8);
                    MenuButton cancelButton = new MenuButton("Cancel", new IntPoint(GameAssets.toScreenX(-20.0F), GameAssets.getImage(GameAssets.panelPath).getHeight() - Fonts.font.getHeight() - (MenuButton.padding << 1) - GameAssets.roundScaledY(20.0F)), new CancelAlertListener(this,confirmPanel), 8);
                    // Cancel is preselected and enlarged, so confirming takes a deliberate move to
                    // OK.
                    confirmPanel.selectExclusive(cancelButton);
                    confirmPanel.addItem(okButton);
                    confirmPanel.addItem(cancelButton);
                    cancelButton.setZoom(2);
                    confirmPanel.open();
                }
                break;
            }
            case 2: {
                setScreen(settingsScreen, false);
                break;
            }
            case 3:
                // The score screen is cleared on every visit; settings, help and about keep their
                // state.
                setScreen(scoreScreen, true);
                break;
            case 4: {
                setScreen(helpScreen, false);
                break;
            }
            case 5: {
                setScreen(aboutScreen, false);
                break;
            }
            case 6:
                midlet.close();
                break;
            default:
                break;
        }
    }

    protected final void keyPressed(int keyCode) {
        // Key and pointer callbacks map to status 0 for press, 1 for repeat or drag, and 2 for
        // release.
        dispatchKey(0, keyCode);
    }

    protected final void keyReleased(int keyCode) {
        dispatchKey(2, keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        dispatchKey(1, keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        dispatchPointer(0, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        dispatchPointer(1, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        dispatchPointer(2, x, y);
    }

    private void dispatchPointer(int keyStatus, int x, int y) {
        if (currentScreen != null) {
            // Converts screen x to game x: with offsetX 40, a touch at screen x 40 reaches the
            // screen as 0. Key events need no shift.
            currentScreen.onPointerPressed(keyStatus, x - (int) GameAssets.offsetX, y);
        }
    }

    private void dispatchKey(int keyStatus, int keyCode) {
        if (currentScreen != null) {
            currentScreen.onKeyPressed(keyStatus, keyCode);
        }
    }

    public static void openUrl(String url) {
        try {
            // MIDP platformRequest returns true when the MIDlet must exit before the request can
            // be handled, so the app closes itself in that case.
            if (midlet.platformRequest(url)) {
                midlet.close();
            }
        } catch (ConnectionNotFoundException e) {
        }
    }

    public static GameSettings getSettings() {
        return settings;
    }

    private void downloadImage(String url, SavedRecord record) {
        // The url also serves as the record name, so loadImageIfChanged can recognise an image it
        // has already downloaded.
        ImageDownloadRequest request = new ImageDownloadRequest(this, url, record, url);
        request.setRetries(3);
        Network.execute(request);
    }

    public final Graphics getBufferGraphics() {
        return graphics;
    }

    public final void showServerMessage(JsonResponse response) {
        // Server messages about a user are handled here...
        if (response.has("message")) {
            try {
                MenuPanel confirmPanel = Game.createAlert("MESSAGE", response.getString("message"), currentScreen, AlertType.INFO);
                MenuButton okButton = new MenuButton("   OK   ", new IntPoint(0, 180, true), new MessageAlertListener(this, confirmPanel),
                        8);
                confirmPanel.addItem(okButton);
                okButton.setZoom(1);
                confirmPanel.open();
            } catch (org.json.JSONException ex) {
            }
        }
    }

    static ProductCatalog getSpriteLoader() {
        return spriteLoader;
    }

    static void loadImageIfChanged(GameScreen gameScreen, String url) {
        // Downloads the image unless the stored one was already loaded from this url
        String key = url;
        GameScreen game = gameScreen;
        SavedRecord record = new SavedRecord();
        // Record 8 holds the last downloaded image under its source url. A matching url returns
        // early; otherwise the same record object is refilled and saved by the download.
        if (SaveStorage.hasRecord(8)) {
            SaveStorage.loadRecord(8, record);
            if (key.equals(record.getName())) {
                return;
            }
        }
        game.downloadImage(key, record);
    }

    static GameAssets getScalerRef() {
        return scaler;
    }
}
