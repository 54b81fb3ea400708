/*
 * Tests the game's network requests and their replies against a local web server, driving the game
 * canvas of a headless MIDlet. Class setup starts the server and the MIDlet, waits until the main
 * menu exists and every sound named by SoundTest is stored, then keeps the server and canvas in
 * static fields that all tests share. Each test starts a request through the canvas and polls with
 * Harness.waitFor until the saved records or the server's request log show the result. It then
 * asserts on those records, or on the logged request strings, which count and last search by
 * prefix. Tests register new users as they go, so the server and the game's records carry state
 * from one test to the next.
 */
package com.braronix.danfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebServer;
import unnamed.SaveStorage;
import unnamed.SavedRecord;
import unnamed.SoundTest;

/** Issue 3: the network worker, the requests and their replies, through the headless MIDlet. */
public class NetworkTest {

    /**
     * Server whose request log count and last read; every test shares it.
     */
    static WebServer server;
    static GameScreen game;

    @BeforeClass
    public static void start() throws Exception {
        server = Harness.startServer();
        Harness.startMidlet();
        // The current displayable is checked to be a GameScreen before the cast. A non-null
        // mainMenu is the sign that the menus have been built.
        Harness.waitFor("the menus", 30000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() instanceof GameScreen && ((GameScreen) Harness.current()).mainMenu != null;
            }
        });
        game = (GameScreen) Harness.current();
        // The game saves the downloads on its worker after the menus are up; its store calls share one
        // filter, so the store is looked into only once all twenty records are in.
        SoundTest.waitLoaded();
        Harness.waitFor("the sounds", 30000, new Harness.Cond() {
            public boolean ok() {
                for (String s : SoundTest.NAMES) {
                    // Each sound is stored under the host prefix followed by its name; the first
                    // missing one fails this poll.
                    if (!SaveStorage.hasAudio(SoundTest.HOST + s)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Counts logged requests that begin with page, so the query part is ignored. For example, a
     * log holding two register requests and one update request gives 2 for the register prefix.
     * Prefixes end at the path, so the update prefix does not match updateScore requests.
     */
    static int count(String page) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.startsWith(page)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Scans from the end so the most recent match is returned. It returns null when nothing
     * matches, which the wait in postActivityAndAchievementReachTheServer relies on.
     */
    static String last(String page) {
        List<String> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith(page)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Registers anonymously and returns the user name the server gave. */
    static String register() {
        return register(20000);
    }

    static String register(long ms) {
        // Token and name are read before the call so the wait looks for a change, not just any
        // value. A registration that returned the same token or name could never satisfy it.
        final String before = game.getGameRecord().getToken();
        final String name = game.getUserRecord().getUsername();
        game.registerAnonymousUser();
        // the reply stores the token before the name
        Harness.waitFor("the token and name", ms, new Harness.Cond() {
            public boolean ok() {
                return !game.getGameRecord().getToken().equals(before)
                        && !game.getUserRecord().getUsername().equals(name);
            }
        });
        return game.getUserRecord().getUsername();
    }

    @Test
    public void syncTakesCoinsRankNameShortCodesAndBanner() {
        final String name = register();
        // The user gets 60 coins and the largest int score. The wait below expects the coins as
        // the highscore, and the rank is asserted as 1.
        server.setCoins(name, 60);
        server.setScore(name, Integer.MAX_VALUE);
        // Rank is cleared so that the rank asserted below can only come from the sync.
        game.getGameRecord().setRank(0);
        server.setShortCodes("[{\"short_code\":\"4321\",\"amount\":20,\"key_word\":\"DANFO\",\"chopup_coins\":40,\"network\":\"mtn\"}]");
        game.syncUserData(null, true);
        Harness.waitFor("the synced record and banner", 20000, new Harness.Cond() {
            public boolean ok() {
                SavedRecord banner = new SavedRecord();
                return game.getGameRecord().getHighscore() == 60 && SaveStorage.loadRecord(8, banner)
                        && "http://ads.example/banner.png".equals(banner.getName());
            }
        });
        // Short codes are cleared so later syncs in the other tests get none.
        server.setShortCodes(null);
        assertEquals(1, game.getGameRecord().getRank());
        assertFalse(game.getGameRecord().isUnlocked());
        assertEquals("4321", GameScreen.getSpriteLoader().getOptions("mtn")[0].getShortCode());
    }

    @Test
    public void submitScoreSendsTheTallyAndStoresTheRank() {
        String first = register();
        // The first user now outranks the second one registered next, so the second's stored rank
        // must be at least 2.
        server.setScore(first, 5000);
        register();
        game.getGameRecord().setRank(0);
        // The tally sent is the chopup points; the request must carry 700, not the server-side
        // score.
        game.getGameRecord().setChopupPoints(700);
        game.submitScore();
        Harness.waitFor("the rank", 20000, new Harness.Cond() {
            public boolean ok() {
                return game.getGameRecord().getRank() >= 2;
            }
        });
        assertTrue(last("game-api.example/users/updateScore_api").contains("data[Score][score]=700"));
    }

    @Test
    public void postActivityAndAchievementReachTheServer() {
        register();
        String token = game.getGameRecord().getToken();
        game.postActivity("just bought Tires Level 2");
        game.sendAchievement("Guest just achieved 10 passengers", 10);
        Harness.waitFor("both requests", 20000, new Harness.Cond() {
            public boolean ok() {
                return last("game-api.example/users/send_achievement_api") != null
                        && last("game-api.example/users/postActivity_api") != null;
            }
        });
        // The message is form-encoded with spaces as '+', and the trailing '&' shows the field
        // ends there.
        assertTrue(last("game-api.example/users/postActivity_api").contains("data[Token][token]=" + token + "&message=just+bought+Tires+Level+2&"));
        assertTrue(last("game-api.example/users/send_achievement_api").contains("message=Guest+just+achieved+10+passengers&score=10&"));
    }

    @Test
    public void anIoErrorIsRetriedAndTheReplyHandledOnce() throws Exception {
        int before = count("game-api.example/users/register_api");
        // One failed register request is followed by one retry, so exactly two new requests are
        // expected. The sleep gives any extra request or duplicate reply handling time to show in
        // the log.
        server.failNext("game-api.example/users/register_api", 1);
        register();
        Thread.sleep(2000);
        assertEquals(before + 2, count("game-api.example/users/register_api"));
    }

    @Test
    public void aRegistrationFailingAllRetriesRegistersAgain() {
        int before = count("game-api.example/users/register_api");
        // Four failures use up the retries, and the game registers again; five requests in all.
        // The longer timeout allows for the waits between attempts.
        server.failNext("game-api.example/users/register_api", 4);
        register(40000);
        assertEquals(before + 5, count("game-api.example/users/register_api"));
    }

    @Test
    public void aFailedStatusReplyChangesNothing() throws Exception {
        register();
        // Puts a token the server does not know into the record, with highscore 7 as the assertion
        // below reads it back. The sync reply then has a failed status.
        game.updateGameRecord("unknown-token", 7, -1, -1, -1);
        final int before = count("game-api.example/users/update_api");
        game.syncUserData(null, true);
        Harness.waitFor("the sync request", 20000, new Harness.Cond() {
            public boolean ok() {
                return count("game-api.example/users/update_api") > before;
            }
        });
        // The request is logged before its reply is handled, so this pause lets the reply arrive
        // before the highscore is checked.
        Thread.sleep(1000);
        assertEquals(7, game.getGameRecord().getHighscore());
    }
}
