/*
 * Builds a settings screen with two-choice option groups for difficulty, sound and vibrate, plus a
 * back button, all cut from sprite sheets in the shared assets. buildLayout selects each group's
 * choice from the stored GameSettings. applyOptions writes the difficulty and vibrate choices back
 * and saves them after every key or pointer event. The sound choice is applied separately by
 * confirmOptions, which also starts the title music or releases sounds. The overlay image is
 * loaded on the first paint, which draws a loading screen instead.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen extends Screen {

    private Image overlay;

    private ImageSprite titleSprite;

    private MenuButton backButton;

    GameSettings settings;

    private OptionGroup difficultyGroup;

    private IconButton easyOption;

    private IconButton hardOption;

    private OptionGroup soundGroup;

    private IconButton soundOnOption;

    private IconButton soundOffOption;

    private OptionGroup vibrateGroup;

    private IconButton vibrateOnOption;

    private IconButton vibrateOffOption;

    public SettingsScreen(final com.braronix.danfo.GameScreen midlet, GameSettings settings,
                          final int width, final int height, final int backTarget) {

        // Only the settings are stored here; the widgets are made in buildLayout.
        super(midlet, width, height, 8);
        this.settings = settings;
    }

    public final void buildLayout() {
        super.buildLayout();

        // The title is the top quarter of the titles sheet.
        Image title = Fonts.cropImage(assets.screenTitles, 0, 0, assets.screenTitles.getWidth(),
                (assets.screenTitles.getHeight() / 4), false);
        titleSprite = new ImageSprite(title, new IntPoint(0, 25, true), 2);
        titleSprite.setZoom(1);

        // The names sheet is split into four equal strips: with a height of 100, difficulty starts
        // at 0, sound at 25 and vibrate at (100 / 4) << 1 = 50.
        Image settingsDifficulty = Fonts.cropImage(assets.settingsNames, 0, 0,
                assets.settingsNames.getWidth(), assets.settingsNames.getHeight() / 4, false);
        Image settingsSound = Fonts.cropImage(assets.settingsNames, 0, (assets.settingsNames.getHeight() / 4),
                assets.settingsNames.getWidth(), assets.settingsNames.getHeight() / 4, false);
        Image settingsVibrate = Fonts.cropImage(assets.settingsNames, 0, (assets.settingsNames.getHeight() / 4) << 1,
                assets.settingsNames.getWidth(), assets.settingsNames.getHeight() / 4, false);
        Fonts.cropImage(assets.settingsNames, 0,
                (assets.settingsNames.getHeight() / 4) * 3, assets.settingsNames.getWidth(),
                assets.settingsNames.getHeight() / 4, false);

        ImageSprite settingsDifficultySprite = new ImageSprite(settingsDifficulty, new IntPoint(32, 60, true), 2);
        ImageSprite settingsSoundSprite = new ImageSprite(settingsSound, new IntPoint(32, 103, true), 2);
        ImageSprite settingsVibrateSprite = new ImageSprite(settingsVibrate, new IntPoint(32, 148, true), 2);

        settingsDifficultySprite.setZoom(0);
        settingsSoundSprite.setZoom(0);
        settingsVibrateSprite.setZoom(0);

        // The options sheet is a grid of two columns and five rows. The left column holds the
        // normal images and the right column the pressed ones. The rows are used for easy, hard,
        // on, off and the group frame. For a 200 by 150 sheet each cell is 100 by 30, and the off
        // row starts at y = 150 / 5 * 3 = 90.
        Image settingsDifficultyNormal = Fonts.cropImage(assets.settingsOptions, 0, 0,
                assets.settingsOptions.getWidth() / 2, assets.settingsOptions.getHeight() / 5, false);
        Image settingsDifficultyPressed = Fonts.cropImage(assets.settingsOptions, assets.settingsOptions.getWidth() / 2, 0,
                assets.settingsOptions.getWidth() / 2, assets.settingsOptions.getHeight() / 5, false);

        Image settingsDifficultyHardNormal = Fonts.cropImage(assets.settingsOptions, 0, assets.settingsOptions.getHeight() / 5,
                assets.settingsOptions.getWidth() / 2, assets.settingsOptions.getHeight() / 5, false);
        Image settingsDifficultyHardPressed = Fonts.cropImage(assets.settingsOptions, assets.settingsOptions.getWidth() / 2,
                assets.settingsOptions.getHeight() / 5, assets.settingsOptions.getWidth() / 2,
                assets.settingsOptions.getHeight() / 5, false);

        Image settingsSoundOnNormal = Fonts.cropImage(assets.settingsOptions, 0, (assets.settingsOptions.getHeight() / 5) << 1,
                assets.settingsOptions.getWidth() / 2, assets.settingsOptions.getHeight() / 5, false);
        Image settingsSoundOnPressed = Fonts.cropImage(assets.settingsOptions, assets.settingsOptions.getWidth() / 2,
                (assets.settingsOptions.getHeight() / 5) << 1, assets.settingsOptions.getWidth() / 2,
                assets.settingsOptions.getHeight() / 5, false);

        Image settingsSoundOffNormal = Fonts.cropImage(assets.settingsOptions, 0, (assets.settingsOptions.getHeight() / 5 * 3),
                assets.settingsOptions.getWidth() / 2, assets.settingsOptions.getHeight() / 5, false);
        Image settingsSoundOffPressed = Fonts.cropImage(assets.settingsOptions, assets.settingsOptions.getWidth() / 2,
                (assets.settingsOptions.getHeight() / 5 * 3), assets.settingsOptions.getWidth() / 2,
                assets.settingsOptions.getHeight() / 5, false);

        Image settingsGroupNormal = Fonts.cropImage(assets.settingsOptions, 0, (assets.settingsOptions.getHeight() / 5) << 2,
                assets.settingsOptions.getWidth() / 2, assets.settingsOptions.getHeight() / 5, false);
        Image settingsGroupPressed = Fonts.cropImage(assets.settingsOptions, assets.settingsOptions.getWidth() / 2,
                (assets.settingsOptions.getHeight() / 5) << 2, assets.settingsOptions.getWidth() / 2,
                assets.settingsOptions.getHeight() / 5, false);

        easyOption = new IconButton("easy", settingsDifficultyPressed,
                settingsDifficultyNormal, 8);
        easyOption.position = new IntPoint(46, 75, true);
        hardOption = new IconButton("hard", settingsDifficultyHardPressed,
                settingsDifficultyHardNormal, 8);
        hardOption.position = new IntPoint(134, 75, true);
        soundOnOption = new IconButton("on_one", settingsSoundOnPressed,
                settingsSoundOnNormal, 8);
        soundOnOption.position = new IntPoint(46, 121, true);
        soundOffOption = new IconButton("off_one", settingsSoundOffPressed,
                settingsSoundOffNormal, 8);
        soundOffOption.position = new IntPoint(134, 121, true);
        // The vibrate choices reuse the sound on and off images.
        vibrateOnOption = new IconButton("on_two", settingsSoundOnPressed,
                settingsSoundOnNormal, 8);
        vibrateOnOption.position = new IntPoint(46, 168, true);
        vibrateOffOption = new IconButton("off_two", settingsSoundOffPressed,
                settingsSoundOffNormal, 8);
        vibrateOffOption.position = new IntPoint(134, 168, true);

        // Each group starts with its first choice selected; only the sound group is given a
        // listener.
        difficultyGroup = new OptionGroup("Difficulty", settingsGroupNormal,
                settingsGroupPressed, null, 8);
        difficultyGroup.addItem(easyOption);
        difficultyGroup.addItem(hardOption);
        difficultyGroup.selectItem(easyOption);

        soundGroup = new OptionGroup("Sound", settingsGroupNormal,
                settingsGroupPressed, new StartListener(this), 8);
        soundGroup.addItem(soundOnOption);
        soundGroup.addItem(soundOffOption);
        soundGroup.selectItem(soundOnOption);

        vibrateGroup = new OptionGroup("Vibrate", settingsGroupNormal,
                settingsGroupPressed, null, 8);
        vibrateGroup.addItem(vibrateOnOption);
        vibrateGroup.addItem(vibrateOffOption);
        vibrateGroup.selectItem(vibrateOnOption);


        backButton = new MenuButton("       Back       ", new IntPoint(0, 260, true),
                new RestartListener(this), 8);
        backButton.setZoom(1);

        addItem(difficultyGroup);
        addItem(soundGroup);
        addItem(vibrateGroup);
        addItem(titleSprite);
        addItem(settingsDifficultySprite);
        addItem(settingsSoundSprite);
        addItem(settingsVibrateSprite);
        addItem(backButton);
        selectExclusive(difficultyGroup);
        // reflect the stored settings in the option groups
        if (settings.getDifficulty() == 1)
            difficultyGroup.selectItem(easyOption);
        else if (settings.getDifficulty() == 3)
            difficultyGroup.selectItem(hardOption);
        // A stored difficulty other than 1 or 3 keeps the easy default. The sound group mirrors
        // isSoundEnabled, and the vibrate group below mirrors isMusicEnabled.
        if (settings.isSoundEnabled())
            soundGroup.selectItem(soundOnOption);
        else
            soundGroup.selectItem(soundOffOption);
        if (settings.isMusicEnabled())
            vibrateGroup.selectItem(vibrateOnOption);
        else
            vibrateGroup.selectItem(vibrateOffOption);
    }

    /**
     * Difficulty and the music flag are written from the selections; the sound choice is not read
     * here. The settings are saved on every call, even when nothing changed.
     */
    private void applyOptions() {
        if (difficultyGroup.getSelectedItem().equals(easyOption))
            settings.setDifficulty(1);
        else if (difficultyGroup.getSelectedItem().equals(hardOption))
            settings.setDifficulty(3);
        // The vibrate group drives setMusicEnabled, matching the way buildLayout reads
        // isMusicEnabled into it.
        if (vibrateGroup.getSelectedItem().equals(vibrateOnOption)) {
            settings.setMusicEnabled(true);
        } else if(vibrateGroup.getSelectedItem().equals(vibrateOffOption)) {
            settings.setMusicEnabled(false);
        }
        Fonts.saveSettings(settings);
    }

    public final void paint(Graphics g) {
        // The first paint only shows the loading screen and loads the overlay; normal drawing
        // starts with the next paint.
        if (overlay == null) {
            drawLoading(g);
            overlay = GameAssets.getImage(GameAssets.settingsScreenPath);
        } else {
            super.paint(g);
        }
    }

    protected final void paintOverlay(Graphics g) {
        super.paintOverlay(g);
        // The overlay is drawn after the base overlays, so it lies over them.
        g.drawImage(overlay, position.getX(), position.getY(),
                Graphics.LEFT | Graphics.TOP);
    }

    public final void onKeyPressed(int eventType, int keyCode) {
        int action = midlet.getGameAction(keyCode);
        // While an overlay is shown, keys go only to the topmost one, and only if it is a
        // MenuPanel.
        if (overlays.size() > 0) {
            Widget item;
            if ((item = (Widget) overlays.lastElement()) instanceof MenuPanel)
                ((MenuPanel) item).handleKey(eventType, keyCode);
        } else if (eventType == 2) {
            Enumeration iterator;
            switch (action) {
                case Canvas.UP:
                    selectPrevious();
                    break;
                case Canvas.DOWN:
                    selectNext();
                    break;
                case Canvas.FIRE:
                    int sel = findSelectedIndex();
                    activateAt(sel);
                    selectItem(sel);
                    break;
                default:
                    iterator = children.elements();
                    while (iterator.hasMoreElements()) {
                        Widget w;
                        if ((w = (Widget) iterator.nextElement()) instanceof Pointable
                                && ((Pointable) w).isFocused()
                                && (((Pointable) w).isActive() || ((Pointable) w).isHighlighted()))
                            ((Pointable) w).onPress(eventType, action);
                    }
                    break;
            }
        } else if (eventType == 0) {
            switch (action) {
                case Canvas.FIRE:
                    activateItem(findSelectedIndex());
                    break;
            }
        }
        // Options are applied after every key, including keys handled by an overlay.
        applyOptions();
    }

    public final void onPointerPressed(int eventType, int x, int y) {
        // The base screen handles the pointer event before the selections are applied.
        super.onPointerPressed(eventType, x, y);
        applyOptions();
    }

    /**
     * Sound on updates the flag and plays the title music; sound off updates it and stops the
     * sounds.
     */
    static void confirmOptions(SettingsScreen options) {
        // If neither sound choice is selected, nothing changes.
        if (options.soundGroup.getSelectedItem().equals(options.soundOnOption)) {
            options.settings.setSoundEnabled(true);
            options.playTitleMusic();
        } else if (options.soundGroup.getSelectedItem().equals(options.soundOffOption)) {
            options.settings.setSoundEnabled(false);
            com.braronix.danfo.GameScreen.releaseResources();
        }
    }

    static com.braronix.danfo.GameScreen getGame(SettingsScreen options) {
        return options.midlet;
    }
}
