/*
 * Static helpers shared by the game: the system fonts and the bitmap fonts, help and tip texts,
 * spawn odds, the settings copy, SMS sending, image cropping, word wrapping, a shared Timer and
 * random numbers. The bitmap font fields stay null until initialize() runs, and that needs
 * GameAssets to have loaded its glyph sheets first. Several methods are plain aliases: crop and
 * cropRegion forward to cropImage, scheduleTask to schedule, and randomRange, randomInRange and
 * choose to randomInt(from, to, step), so changing the target method changes every alias.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shared fonts, image cropping, text wrapping, the task timer, random helpers and game constants.
 */
public final class Fonts {

    public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * textFont and defaultFont hold the same Font objects as smallFont and font, so the two names
     * always give the same font.
     */
    public static final Font textFont = smallFont;
    public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font defaultFont = font;
    public static final Font buttonFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * loadingFont and menuFont are the same objects as labelFont and buttonFont.
     */
    public static final Font loadingFont = labelFont;
    public static final Font menuFont = buttonFont;

    // Bitmap fonts, built by initialize() once GameAssets has loaded the glyph sheets.
    public static BitmapFont titleFont;
    public static BitmapFont bitmapFont;
    public static BitmapFont rankFont;
    public static BitmapFont scoreFont;
    public static BitmapFont plainFont;
    public static BitmapFont numberFont;
    public static BitmapFont boldFont;
    public static BitmapFont valueFont;
    public static BitmapFont levelFont;
    public static BitmapFont countFont;

    // Base odds of a car (out of 30) and of a traffic officer (out of 20) each spawn check.
    public static int trafficChance = 10;
    public static int lastmaChance = 2;
    // Coin balance that marks a paying player: the smallest coin package bought.
    public static final int premiumThreshold = 100;

    /**
     * Five help pages, shown one string per page.
     */
    public static final String[] helpTexts = {
        "Drive your danfo along the road. Stop at the bus stops: waiting passengers walk to the bus and pay their fare. Reach the stage's target cash before time runs out.",
        "LEFT and RIGHT change lane, UP speeds up, FIRE brakes and DOWN reverses. On a touch screen use the buttons on screen, and the pause button to stop.",
        "Crashing into cars and barriers costs health. Hitting a passenger at speed ends the stage. From the third stage on, LASTMA officers come after a bus that stands still.",
        "The tank drains as you drive. Stop beside a fuel station to buy fuel with your fares.",
        "Completed stages earn points. Spend points or chop coins in the garage on the engine, sticker, conductor, fuel tank, brakes, tires and chassis.",
    };

    public static final String[] tips = {
        "Slow down at the bus stops and wait for the passengers to board.",
        "Brake early: crashing into traffic costs you health.",
        "Do not stand still too long, LASTMA will come for you.",
        "A bigger fuel tank from the garage takes you further between fuel stations.",
        "Better tires give you more grip on the road.",
        "A better conductor gives your bus more lives.",
    };

    /**
     * A single Random serves every random helper below.
     */
    private static final Random rand = new Random();
    /**
     * Created on the first schedule call and then reused, so all scheduled tasks share one
     * java.util.Timer background thread and run one after another.
     */
    private static Timer timer;
    private static GameSettings settings;

    private Fonts() {
    }

    /** Builds the bitmap fonts from the glyph sheets. */
    public static void initialize() {
        GameAssets assets = GameAssets.getInstance();
        // rankFont and boldFont reuse bitmapFont and numberFont, so only eight distinct BitmapFont
        // objects are built.
        titleFont = new BitmapFont(1, assets);
        bitmapFont = new BitmapFont(2, assets);
        rankFont = bitmapFont;
        scoreFont = new BitmapFont(3, assets);
        plainFont = new BitmapFont(4, assets);
        numberFont = new BitmapFont(6, assets);
        boldFont = numberFont;
        valueFont = new BitmapFont(7, assets);
        levelFont = new BitmapFont(8, assets);
        countFont = new BitmapFont(9, assets);
    }

    /** Keeps the settings loaded at start. */
    public static void init(GameSettings s) {
        settings = s;
    }

    /** Touch phones: nothing held for key input. */
    public static void release() {
    }

    public static boolean saveSettings(GameSettings s) {
        // The in-memory copy is replaced before the write, so it holds the new settings even when
        // saveRecord reports failure; the result is saveRecord's.
        settings = s;
        return SaveStorage.saveRecord(s);
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Texts the option's keyword and the user's token to its short code; false when not sent. */
    public static boolean sendSms(PurchaseOption option, String token) {
        javax.wireless.messaging.MessageConnection conn = null;
        try {
            // The message goes to the option's short code, and its text is the keyword, a space
            // and the token: keyword "KEY" with token "t1" gives "KEY t1".
            conn = (javax.wireless.messaging.MessageConnection) javax.microedition.io.Connector.open("sms://" + option.getShortCode());
            javax.wireless.messaging.TextMessage msg = (javax.wireless.messaging.TextMessage) conn.newMessage(javax.wireless.messaging.MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(option.getKeyWord() + " " + token);
            conn.send(msg);
            return true;
        } catch (Exception e) {
            // Any exception while opening the connection, building the message or sending it gives
            // false.
            return false;
        } finally {
            // The connection is closed on both paths. An error on close is swallowed, so it cannot
            // replace the value already returned.
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
            }
        }
    }

    /** Cuts a region; with scale set, the region is resized by the screen scale. */
    public static Image cropImage(Image img, int x, int y, int w, int h, boolean scale) {
        // TRANS_NONE copies the region as it is. Image.createImage throws IllegalArgumentException
        // when the region reaches outside img.
        Image part = Image.createImage(img, x, y, w, h, Sprite.TRANS_NONE);
        if (scale) {
            // The width is scaled through toScreenX and the height through roundScaledY, so the
            // two axes go through separate GameAssets conversions.
            part = ImageLoader.resizeImage(part, GameAssets.toScreenX(w), GameAssets.roundScaledY(h));
        }
        return part;
    }

    public static Image cropImage(Image img, IntPoint at, int w, int h, boolean scale) {
        return cropImage(img, at.getX(), at.getY(), w, h, scale);
    }

    public static Image crop(Image img, int x, int y, int w, int h, boolean scale) {
        return cropImage(img, x, y, w, h, scale);
    }

    public static Image cropRegion(Image img, int x, int y, int w, int h, boolean scale) {
        return cropImage(img, x, y, w, h, scale);
    }

    /** Splits text into lines no wider than width; '\n' starts a new line. */
    public static Vector wrapText(String text, Font f, int width) {
        Vector lines = new Vector();
        int start = 0;
        int len = text.length();
        // Each pass takes one paragraph up to the next '\n'. A trailing newline still yields a
        // last empty line: "ab\n" (length 3) gives "ab", then start is 3, which still passes start
        // <= len, so "" is added before the break. Empty text gives one empty line.
        while (start <= len) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            StringBuffer line = new StringBuffer();
            int pos = 0;
            while (pos < para.length()) {
                int sp = para.indexOf(' ', pos);
                String word = sp < 0 ? para.substring(pos) : para.substring(pos, sp);
                String candidate = line.length() == 0 ? word : line.toString() + " " + word;
                // A word starts a new line only when the current line already has text, so a
                // single word wider than width stays whole on its own line.
                if (line.length() > 0 && f.stringWidth(candidate) > width) {
                    lines.addElement(line.toString());
                    line = new StringBuffer(word);
                } else {
                    line = new StringBuffer(candidate);
                }
                // Skips the space after the word. When no space is left, the paragraph is done.
                pos = sp < 0 ? para.length() : sp + 1;
            }
            lines.addElement(line.toString());
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        return lines;
    }

    /**
     * Synchronized so that two first calls at the same time cannot create two Timers.
     */
    public static synchronized void schedule(TimerTask task, long delay) {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, delay);
    }

    public static void scheduleTask(TimerTask task, long delay) {
        schedule(task, delay);
    }

    /** 0 to n - 1. */
    public static int randomInt(int n) {
        // n must be positive, or Random.nextInt throws IllegalArgumentException.
        return rand.nextInt(n);
    }

    /** One of from, from + step, ... up to and including to. */
    public static int randomInt(int from, int to, int step) {
        // The count of choices is (to - from) / step + 1. For 0, 80, 16 that is 80 / 16 + 1 = 6
        // choices: 0, 16, ..., 80. Integer division drops a remainder, so the result never passes
        // to. If to is below from, the bound is not positive and nextInt throws.
        return from + randomInt((to - from) / step + 1) * step;
    }

    public static int randomRange(int from, int to, int step) {
        return randomInt(from, to, step);
    }

    public static int randomInRange(int from, int to, int step) {
        return randomInt(from, to, step);
    }

    public static int choose(int from, int to, int step) {
        return randomInt(from, to, step);
    }

    /** 0 to n inclusive. */
    public static int random(int n) {
        // random(3) calls randomInt(4), so it returns a value from 0 to 3.
        return randomInt(n + 1);
    }
}
