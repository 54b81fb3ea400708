package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.braronix.danfo.GameScreen;
import com.braronix.danfo.Harness;

import standin.WebServer;

/** Issue 8: the 20 sounds downloaded at start, cached in "DANFO_AUDIO" and played from there. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {

    /**
     * Twenty names, matching the twenty records waited for and the twenty downloads counted.
     */
    public static final String[] NAMES = {"ikorodu.wav", "ketu.wav", "agege.wav", "iyana-ipaja.wav", "ikeja.wav",
        "jibowu.wav", "oshodi.wav", "yaba.wav", "surulere.wav", "festac.wav", "eko.wav", "lekki.wav",
        "beepbeep.wav", "break.wav", "crash_small.wav", "crash_barrier.wav", "crash_big.wav", "pass_kill.wav",
        "pass_pickup.wav", "victory.mid"};

    public static final String HOST = "http://assets.example/sounds/";

    static WebServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Harness.startServer();
        Harness.startMidlet();
        waitLoaded();
    }

    /**
     * Waits for the start's loading; the game's store calls share one filter, so its store is read
     * only once all twenty downloads are saved.
     */
    public static void waitLoaded() throws Exception {
        Harness.waitFor("the 20 downloads saved and the settings", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // true creates the store if it is missing, so this wait can run before the game
                // has made it.
                RecordStore audio = RecordStore.openRecordStore("DANFO_AUDIO", true);
                int n = audio.getNumRecords();
                // left open: the host's stores keep no open count, so a close here would close the game's
                // store in the middle of a save
                return n >= 20 && GameScreen.getSettings() != null;
            }
        });
    }

    static int downloads() {
        int n = 0;
        for (Object r : server.requests()) {
            // Requests are recorded without the scheme, so they are matched by host and path.
            if (String.valueOf(r).startsWith("assets.example/sounds/")) {
                n++;
            }
        }
        return n;
    }

    static int starts() {
        int n = 0;
        for (int i = 0; i < FakeAudio.clips.size(); i++) {
            n += ((FakeAudio.Played) FakeAudio.clips.elementAt(i)).starts;
        }
        return n;
    }

    /** The sound players the running game holds. */
    static Hashtable players() throws Exception {
        return (Hashtable) Harness.get(Live.cls("unnamed.SoundManager"), "players");
    }

    static void play(String url) throws Exception {
        Thread.sleep(600); // effects closer than 500 ms to the last sound are skipped
        Live.call("com.braronix.danfo.GameScreen", "playSound", url);
    }

    @Test
    public void a_soundsAreDownloadedOnceAndPlayedFromTheCacheAfterARestart() throws Exception {
        assertEquals(20, downloads());
        for (int i = 0; i < NAMES.length; i++) {
            assertTrue(NAMES[i], SaveStorage.hasAudio(HOST + NAMES[i]));
        }
        byte[] clip = SaveStorage.loadAudio(HOST + "break.wav");
        // A WAV file begins with "RIFF", so the cache holds the file's own bytes.
        assertEquals("RIFF", new String(clip, 0, 4, "US-ASCII"));

        // the second start on a phone that does not say whether it mixes sounds
        Harness.restartMidlet(new Runnable() {
            public void run() {
                // Cleared before the second start, so that start sees no mixing property.
                System.clearProperty("supports.mixing");
            }
        });
        Harness.waitFor("the restarted game's menu", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.screen() != null;
            }
        });
        // The count is unchanged, so the restart found all twenty in the cache.
        assertEquals("no second download", 20, downloads());

        int before = starts();
        // The brakes' sound, as Bus plays it.
        play(HOST + "break.wav");
        assertEquals(before + 1, starts());
        // Players are kept by the sound's full URL.
        assertTrue("played from the cache", players().containsKey(HOST + "break.wav"));
    }

    @Test
    public void b_aClipNotInTheCacheStaysSilent() throws Exception {
        int before = starts();
        // A URL with no cached record starts no clip and gets no player.
        play("http://assets.example/sounds/none.wav");
        assertEquals(before, starts());
        assertFalse(players().containsKey("http://assets.example/sounds/none.wav"));
    }

    @Test
    public void c_audioRecordsAreFoundByTheirFullName() throws Exception {
        byte[] one = {1, 2, 3};
        byte[] two = {4, 5};
        assertTrue(SaveStorage.saveAudio("http://a.example/x.wav", one));
        // Same file name on another host, so a separate record from the first.
        assertTrue(SaveStorage.saveAudio("http://b.example/x.wav", two));
        // Saving under the same full name replaces the record. The lengths below show that each
        // name keeps its own bytes.
        assertTrue(SaveStorage.saveAudio("http://b.example/x.wav", two)); // overwrites, no second record
        assertTrue(SaveStorage.hasAudio("http://b.example/x.wav"));
        assertEquals(3, SaveStorage.loadAudio("http://a.example/x.wav").length);
        assertEquals(2, SaveStorage.loadAudio("http://b.example/x.wav").length);
        assertNull(SaveStorage.loadAudio("http://c.example/x.wav"));
    }
}
