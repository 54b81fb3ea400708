package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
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

import com.braronix.danfo.GameScreen;
import com.braronix.danfo.Harness;

/** Issue 8: the settings screen's choices saved in "DANFO" record 1, kept over a restart, applied. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static final String EFFECT = "/res/sounds/click.wav";

    static final Vector vibrations = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startMidlet();
        toMenu();
    }

    /** Waits for the main menu and says "Later" to the account offer of a player not logged in. */
    static void toMenu() throws Exception {
        Harness.waitFor("the main menu", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return screen() instanceof MenuScreenMain && overlays() == 1;
            }
        });
        Harness.key(RIGHT);
        Harness.key(RIGHT);
        Harness.key(FIRE);
        waitFor(MenuScreenMain.class);
        // The phone's vibrator, as Display.vibrate reaches it.
        final Device device = DeviceFactory.getDevice();
        if (!Proxy.isProxyClass(device.getClass())) {
            DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                    new Class[] {Device.class}, new InvocationHandler() {
                        public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                            if (m.getName().equals("vibrate")) {
                                vibrations.addElement(a[0]);
                            }
                            return m.invoke(device, a);
                        }
                    }));
        }
    }

    static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Screen screen() throws Exception {
        return Harness.current() == null ? null : (Screen) field(Harness.current(), "currentScreen");
    }

    static int overlays() throws Exception {
        return ((Vector) field(screen(), "overlays")).size();
    }

    static void waitFor(final Class c) {
        Harness.waitFor("screen " + c.getName(), 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return c.isInstance(screen()) && overlays() == 0;
            }
        });
    }

    /** Opens SETTINGS from the main menu; the difficulty group is selected. */
    static OptionsScreen2 openSettings() throws Exception {
        MenuScreenMain menu = (MenuScreenMain) screen();
        Harness.tap(120, 90 + (2 - menu.getUserRecord()) * 18 + 6);
        waitFor(OptionsScreen2.class);
        return (OptionsScreen2) screen();
    }

    static int starts() {
        int n = 0;
        for (int i = 0; i < FakeAudio.clips.size(); i++) {
            n += ((FakeAudio.Played) FakeAudio.clips.elementAt(i)).starts;
        }
        return n;
    }

    static FakeAudio.Played playEffect() throws Exception {
        Thread.sleep(600); // effects closer than 500 ms to the last sound are skipped
        int before = FakeAudio.clips.size();
        GameScreen.showMessage(EFFECT);
        return FakeAudio.clips.size() > before ? (FakeAudio.Played) FakeAudio.clips.lastElement() : null;
    }

    @Test
    public void a_hardSoundOffVibrateOffAreKeptAndAppliedAfterARestart() throws Exception {
        // An effect is playing when sound is turned off.
        FakeAudio.Played effect = playEffect();
        OptionsScreen2 options = openSettings();
        Thread.sleep(600);
        GameScreen.showMessage(EFFECT);
        assertTrue(effect.running);

        Harness.key(RIGHT); // difficulty: hard
        Harness.key(DOWN);
        Harness.key(RIGHT); // sound: off
        final FakeAudio.Played playing = effect;
        Harness.waitFor("sound off to stop what plays", 5000, new Harness.Cond() {
            public boolean ok() {
                return !playing.running;
            }
        });
        Harness.key(DOWN);
        Harness.key(RIGHT); // vibrate: off
        Harness.waitFor("vibrate off", 5000, new Harness.Cond() {
            public boolean ok() {
                return !GameScreen.getSettings().isMusicEnabled();
            }
        });
        Harness.tap(120, 268); // Back
        waitFor(MenuScreenMain.class);

        PhoneRestart.restart();
        toMenu();
        GameSettings kept = GameScreen.getSettings();
        assertEquals(3, kept.getDifficulty());
        assertFalse(kept.isSoundEnabled());
        assertFalse(kept.isMusicEnabled());

        int before = starts();
        Thread.sleep(600);
        GameScreen.showMessage(EFFECT);
        assertEquals("no effect with sound off", before, starts());
        vibrations.clear();
        GameScreen.vibrate2(300);
        assertEquals("no vibration with vibrate off", 0, vibrations.size());

        options = openSettings();
        assertTrue("shown as chosen", ((OptionGroup) field(options, "difficultyGroup")).getSelectedItem()
                == field(options, "hardOption"));
    }

    @Test
    public void b_easySoundOnVibrateOnAreSavedAndApplied() throws Exception {
        Harness.tap(120, 268); // Back from the settings
        waitFor(MenuScreenMain.class);
        openSettings();
        Harness.key(LEFT); // difficulty: easy
        Harness.key(DOWN);
        Harness.key(LEFT); // sound: on
        Harness.key(DOWN);
        Harness.key(LEFT); // vibrate: on
        Harness.waitFor("vibrate on", 5000, new Harness.Cond() {
            public boolean ok() {
                return GameScreen.getSettings().isMusicEnabled();
            }
        });

        GameSettings stored = new GameSettings();
        assertTrue(SaveStorage.loadRecord(1, stored));
        assertEquals(1, stored.getDifficulty());
        assertTrue(stored.isSoundEnabled());
        assertTrue(stored.isMusicEnabled());
        assertEquals(1, GameScreen.getSettings().getDifficulty());

        int before = starts();
        Thread.sleep(600);
        GameScreen.showMessage(EFFECT);
        assertEquals(before + 1, starts());
        vibrations.clear();
        GameScreen.vibrate2(300);
        assertEquals(1, vibrations.size());
    }

    @Test
    public void c_settingsRecordLayoutAndKeysKeepRecordsApart() throws Exception {
        GameSettings s = new GameSettings();
        s.setDifficulty(3);
        s.setSoundEnabled(false);
        s.setMusicEnabled(true);
        assertTrue(SaveStorage.saveRecord(s));
        SavedRecord other = new SavedRecord();
        other.setName("http://ads.example/banner.png");
        other.setData(new byte[] {9});
        assertTrue(SaveStorage.saveRecord(other));

        // Record 1: int key 1, int difficulty, sound, vibrate (music), vibration.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(expected);
        out.writeInt(1);
        out.writeInt(3);
        out.writeBoolean(false);
        out.writeBoolean(true);
        out.writeBoolean(true);
        RecordStore store = RecordStore.openRecordStore("DANFO", false);
        boolean found = false;
        for (int id = 1; id < store.getNextRecordID(); id++) {
            try {
                byte[] r = store.getRecord(id);
                if (r[3] == 1) {
                    assertEquals(new String(expected.toByteArray(), "ISO-8859-1"), new String(r, "ISO-8859-1"));
                    found = true;
                }
            } catch (javax.microedition.rms.InvalidRecordIDException e) {
                // deleted
            }
        }
        store.closeRecordStore();
        assertTrue(found);

        GameSettings back = new GameSettings();
        assertTrue(SaveStorage.loadRecord(1, back));
        assertEquals(3, back.getDifficulty());
        assertFalse(back.isSoundEnabled());
        assertTrue(back.isMusicEnabled());

        assertTrue(SaveStorage.clearRecords(8));
        assertFalse(SaveStorage.hasRecord(8));
        assertTrue(SaveStorage.hasRecord(1));
    }
}
