/*
 * Drives the running game's settings screen by keys and taps and checks that the difficulty, sound
 * and vibrate choices are applied at once, survive a MIDlet restart and are written to the
 * settings record. Values are read by reflection on the live game. Clip playback is counted from
 * FakeAudio's clips, and vibrations through a proxy that toMenu puts on the emulated device. The
 * tests run in name order and share one game: a leaves the settings screen open after its restart,
 * b drives that screen, and c saves and reads records directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import com.braronix.danfo.Harness;

/** Issue 8: the settings screen's choices saved in "DANFO" record 1, kept over a restart, applied. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static final String GAME = "com.braronix.danfo.GameScreen";

    /**
     * Holds the first argument of each vibrate call that reaches the device proxy; vibrate()
     * clears it, so its size is the count for one game call.
     */
    static final Vector vibrations = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startMidlet();
        // toMenu must run here and after every restart, since it both clears the account offer and
        // installs the vibration proxy.
        toMenu();
    }

    /**
     * Waits for the main menu and says "Later" to the account offer of a player not logged in (the
     * anonymous registration may or may not have ended before a restart).
     */
    static void toMenu() throws Exception {
        Harness.waitFor("the main menu", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // Passes with exactly one overlay, the account offer, or with a non-empty token,
                // where no offer is shown; the anonymous registration can finish either side of a
                // restart.
                return Live.showing(MenuScreenMain.class) && (overlays() == 1
                        || ((String) Live.invoke(Live.invoke(Harness.current(), "getGameRecord"), "getToken")).length() > 0);
            }
        });
        // Two rights then fire pick the choice the javadoc calls "Later"; this is skipped when a
        // token already exists and nothing covers the menu.
        if (overlays() == 1) {
            Harness.key(RIGHT);
            Harness.key(RIGHT);
            Harness.key(FIRE);
        }
        waitFor(MenuScreenMain.class);
        // The phone's vibrator, as Display.vibrate reaches it.
        final Device device = DeviceFactory.getDevice();
        // Without this check a second toMenu would wrap the first proxy, and one vibrate call
        // would be recorded twice, making vibrate() return 2 instead of 1.
        if (!Proxy.isProxyClass(device.getClass())) {
            DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                    new Class[] {Device.class}, new InvocationHandler() {
                        public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                            if (m.getName().equals("vibrate")) {
                                vibrations.addElement(a[0]);
                            }
                            // Every Device method, vibrate included, is still forwarded to the
                            // captured device, so the emulator behaves as before.
                            return m.invoke(device, a);
                        }
                    }));
        }
    }

    static int overlays() throws Exception {
        return ((Vector) Harness.get(Live.screen(), "overlays")).size();
    }

    static void waitFor(final Class c) {
        Harness.waitFor("screen " + c.getName(), 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // A screen counts as reached only once no overlay covers it.
                return Live.showing(c) && overlays() == 0;
            }
        });
    }

    /** The settings the running game holds and applies. */
    static Object setting(String name) throws Exception {
        // Reads the static settings object on the game class and then its named field, so the
        // values are those the game applies, not the stored record.
        return Harness.get(Harness.get(Live.cls(GAME), "settings"), name);
    }

    static void waitSetting(final String name, final Object value) {
        Harness.waitFor(name + " " + value, 5000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // equals compares the boxed field value with the boxed argument:
                // waitSetting("difficulty", 3) matches an Integer 3.
                return value.equals(setting(name));
            }
        });
    }

    /** Opens SETTINGS from the main menu; the difficulty group is selected. */
    static Object openSettings() throws Exception {
        int first = (Integer) Harness.get(Live.screen(), "firstItemIndex");
        // Row y = 90 + (2 - first) * 18 + 6, where first is the top visible item. With first 0 the
        // tap lands at 132, six pixels into the third 18-pixel row.
        Harness.tap(120, 90 + (2 - first) * 18 + 6);
        waitFor(SettingsScreen.class);
        return Live.screen();
    }

    static int starts() {
        int n = 0;
        // Sums starts over every clip recorded so far, so callers take a before/after difference.
        for (int i = 0; i < FakeAudio.clips.size(); i++) {
            n += ((FakeAudio.Played) FakeAudio.clips.elementAt(i)).starts;
        }
        return n;
    }

    static int running() {
        int n = 0;
        for (int i = 0; i < FakeAudio.clips.size(); i++) {
            // Counts clips still playing rather than starts; test a waits for this to reach 0 once
            // sound is turned off.
            n += ((FakeAudio.Played) FakeAudio.clips.elementAt(i)).running ? 1 : 0;
        }
        return n;
    }

    /** Plays the click as a button does; returns how many clips started. */
    static int effect() throws Exception {
        Thread.sleep(600); // effects closer than 500 ms to the last sound are skipped
        int before = starts();
        Live.call(GAME, "playSound", "/res/sounds/click.wav");
        // Gives 1 with sound on and 0 with it off, as tests a and b check.
        return starts() - before;
    }

    static int vibrate() throws Exception {
        vibrations.clear();
        Live.call(GAME, "vibrate", 300);
        return vibrations.size();
    }

    @Test
    public void a_hardSoundOffVibrateOffAreKeptAndAppliedAfterARestart() throws Exception {
        openSettings();
        // Sound is on before any change, and the clip left running gives the sound-off step
        // something to stop.
        assertEquals(1, effect());
        assertTrue(running() > 0);

        Harness.key(RIGHT); // difficulty: hard
        // Hard is held as 3 and shown as selectedIndex 1, as checked after the restart.
        waitSetting("difficulty", 3);
        // DOWN moves the selection from difficulty to sound, and then from sound to vibrate.
        Harness.key(DOWN);
        Harness.key(RIGHT); // sound: off
        // Turning sound off must also stop clips that are already playing, not only block new
        // ones.
        Harness.waitFor("sound off to stop what plays", 5000, new Harness.Cond() {
            public boolean ok() {
                return running() == 0;
            }
        });
        Harness.key(DOWN);
        Harness.key(RIGHT); // vibrate: off
        // The vibrate choice is read back through musicEnabled, matching the record layout checked
        // in c.
        waitSetting("musicEnabled", false);
        Harness.tap(120, 268); // Back
        waitFor(MenuScreenMain.class);

        Harness.restartMidlet();
        toMenu();
        assertEquals(3, setting("difficulty"));
        assertEquals(false, setting("soundEnabled"));
        assertEquals(false, setting("musicEnabled"));
        assertEquals("no effect with sound off", 0, effect());
        assertEquals("no vibration with vibrate off", 0, vibrate());

        // The screen is left open with the difficulty group selected; test b sends its keys to it
        // without opening it.
        Object options = openSettings();
        assertTrue("shown as chosen", Harness.get(options, "difficultyGroup.selectedIndex").equals(1)
                && Harness.get(options, "soundGroup.selectedIndex").equals(1)
                && Harness.get(options, "vibrateGroup.selectedIndex").equals(1));
    }

    @Test
    public void b_easySoundOnVibrateOnAreSavedAndApplied() throws Exception {
        // Relies on test a leaving the settings screen open; run alone, these keys would reach the
        // main menu instead.
        Harness.key(LEFT); // difficulty: easy
        waitSetting("difficulty", 1);
        Harness.key(DOWN);
        Harness.key(LEFT); // sound: on
        waitSetting("soundEnabled", true);
        Harness.key(DOWN);
        Harness.key(LEFT); // vibrate: on
        waitSetting("musicEnabled", true);

        // Loaded straight from storage without leaving the screen, so each choice must be saved as
        // soon as it is made.
        GameSettings stored = new GameSettings();
        assertTrue(SaveStorage.loadRecord(1, stored));
        assertEquals(1, stored.getDifficulty());
        assertTrue(stored.isSoundEnabled());
        assertTrue(stored.isMusicEnabled());
        assertEquals(1, effect());
        assertEquals(1, vibrate());
    }

    @Test
    public void c_settingsRecordLayoutAndKeysKeepRecordsApart() throws Exception {
        GameSettings s = new GameSettings();
        s.setDifficulty(3);
        s.setSoundEnabled(false);
        s.setMusicEnabled(true);
        assertTrue(SaveStorage.saveRecord(s));
        // A record of another kind is saved alongside the settings, so the scan below has to tell
        // the two apart by their leading key.
        SavedRecord other = new SavedRecord();
        other.setName("http://ads.example/banner.png");
        other.setData(new byte[] {9});
        assertTrue(SaveStorage.saveRecord(other));

        // Record 1: int key 1, int difficulty, sound, vibrate (kept as music), vibration.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(expected);
        // The int key 1 is written big-endian, so byte 3 of the record is 1; the scan keys on that
        // byte. The expected record is 4 + 4 + 1 + 1 + 1 = 11 bytes.
        out.writeInt(1);
        out.writeInt(3);
        out.writeBoolean(false);
        out.writeBoolean(true);
        out.writeBoolean(true);
        RecordStore store = RecordStore.openRecordStore("DANFO", false);
        int found = 0;
        // Ids run from 1 to getNextRecordID() - 1. Deleted ids throw InvalidRecordIDException,
        // which is caught and skipped.
        for (int id = 1; id < store.getNextRecordID(); id++) {
            try {
                byte[] r = store.getRecord(id);
                if (r[3] == 1) {
                    // ISO-8859-1 maps each byte to one char, so the byte-for-byte comparison shows
                    // any difference as readable text.
                    assertEquals(new String(expected.toByteArray(), "ISO-8859-1"), new String(r, "ISO-8859-1"));
                    found++;
                }
            } catch (javax.microedition.rms.InvalidRecordIDException e) {
                // deleted
            }
        }
        store.closeRecordStore();
        // Exactly one record with key 1 means saving the settings again replaced record 1 instead
        // of adding another.
        assertEquals(1, found);

        GameSettings back = new GameSettings();
        assertTrue(SaveStorage.loadRecord(1, back));
        assertEquals(3, back.getDifficulty());
        assertEquals(false, back.isSoundEnabled());
        assertEquals(true, back.isMusicEnabled());

        // Clearing key 8 must leave the settings record under key 1 in place.
        assertTrue(SaveStorage.clearRecords(8));
        assertEquals(false, SaveStorage.hasRecord(8));
        assertTrue(SaveStorage.hasRecord(1));
    }
}
