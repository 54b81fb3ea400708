/*
 * Tests the account offer, sign up and contact invites in name order, on one MIDlet that starts
 * with an empty record store. Test a opens the offer and checks that bad form input shows a ticker
 * error without sending anything. Test b cancels a sign-up whose request is failing, and test c
 * gets a server rejection before signing up "tunde". Test d invites two contacts as that user. The
 * static form and canvas carry over between tests, so each test relies on the ones before it. The
 * helpers drive the UI through Harness keys, taps and reflectively invoked commands, and check the
 * server's request log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.braronix.danfo.GameScreen;
import com.braronix.danfo.Harness;

import standin.WebServer;

/**
 * Issue 9: the account offer (IntroLoader), sign up, sign in and inviting contacts, driven through
 * the headless MIDlet; the tests run in order on one MIDlet, which starts with an empty record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    /**
     * Key codes passed to Harness.key: FIRE presses the selected button of the offer panel, RIGHT
     * moves the selection one button on.
     */
    private static final int FIRE = -5, RIGHT = -4;
    /**
     * Prefix of logged sign-up requests; the trailing '?' limits matches to requests that carry a
     * query.
     */
    private static final String SIGN_UP = "www.portal.example/users/register_api?";
    private static WebServer server;
    /**
     * Sign-up form opened in test a and reused by tests b and c.
     */
    private static Form form;
    /**
     * Game canvas, set by the wait in offered.
     */
    private static GameScreen canvas;

    @BeforeClass
    public static void contacts() throws Exception {
        File f = File.createTempFile("contacts", ".txt");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        // Four contacts as name;phone;email. The second has no name and the fourth no phone. Test
        // d expects a list of three, with the nameless line absent, and expects the fourth to be
        // sent without telNo.
        out.write("Ada Obi;08031234567;ada@mail.example\n;08030000000;\nBayo;08039876543;\nChi;;chi@mail.example\n".getBytes("UTF-8"));
        out.close();
        // The contacts file is set in a system property before any MIDlet starts, so the invite
        // list in test d reads it.
        System.setProperty("pim.contacts", f.getPath());
        server = Harness.startServer();
        // Signs "bola" up directly, so test c's "Bola" is answered with a taken-name error.
        registerElsewhere("bola", "bola@mail.example", "secret2");
    }

    @Test
    public void a_offeredAnAccountWithFormChecks() throws Exception {
        offered();
        form = openForm(0, "New User");
        // Request count before the invalid attempts; none of them may send a sign-up.
        int sent = count(SIGN_UP);
        fill(form, "", "kemi@mail.example", "secret1");
        command(form, "Sign Up");
        assertEquals("Error: Invalid nickname", form.getTicker().getString());
        fill(form, "kemi", "kemi-at-mail", "secret1");
        command(form, "Sign Up");
        assertEquals("Error: invalid email address", form.getTicker().getString());
        fill(form, "kemi", "kemi@mail.example", "12345");
        command(form, "Sign Up");
        assertEquals("Error: invalid password, min 6 characters", form.getTicker().getString());
        assertEquals(form, Harness.current());
        assertEquals(sent, count(SIGN_UP));
    }

    @Test
    public void b_cancelWhileConnecting() throws Exception {
        fill(form, "femi", "femi@mail.example", "secret1");
        // Both the first request and its retry fail, so no reply ever succeeds while the test
        // watches.
        server.failNext("www.portal.example/users/register_api", 2);
        final int sent = count(SIGN_UP);
        command(form, "Sign Up");
        final Form[] progress = new Form[1];
        Harness.waitFor("the progress form", 10000, new Harness.Cond() {
            public boolean ok() {
                progress[0] = (Form) Harness.current();
                return "Registering new user".equals(progress[0].getTitle());
            }
        });
        Harness.waitFor("the request", 10000, new Harness.Cond() {
            public boolean ok() {
                return count(SIGN_UP) == sent + 1;
            }
        });
        command(progress[0], "Cancel");
        // The form is back at once: a failure would show it only after the 5 s retry.
        Harness.waitFor("the sign-up form again", 3000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == form;
            }
        });
        // The retry still goes out after the cancel, so the wait checks that its failure changes
        // nothing.
        Harness.waitFor("the retry", 15000, new Harness.Cond() {
            public boolean ok() {
                return count(SIGN_UP) == sent + 2;
            }
        });
        Thread.sleep(3000);
        // The cancelled progress form keeps its first label, the sign-up form stays current and no
        // token is saved.
        assertEquals("Connecting...", ((Gauge) progress[0].get(1)).getLabel());
        assertEquals(form, Harness.current());
        assertEquals("", game().getGameRecord().getToken());
    }

    @Test
    public void c_serverFailureOnTickerThenSignUp() throws Exception {
        fill(form, "Bola", "tunde@mail.example", "secret1");
        command(form, "Sign Up");
        Harness.waitFor("the server's answer", 10000, new Harness.Cond() {
            public boolean ok() {
                // A ticker can still be set from earlier errors, so this only checks that the form
                // is current with some ticker; the exact text is asserted next.
                return Harness.current() == form && form.getTicker() != null;
            }
        });
        assertEquals("Error: Username Bola is already taken", form.getTicker().getString());

        fill(form, "tunde", "tunde@mail.example", "secret1");
        command(form, "Sign Up");
        waitForGauge("Registering new user", "Sign up successful...");
        loggedIn(game(), "tunde", "tunde@mail.example");
        // The query is form-encoded, so the '@' in the e-mail is sent as %40.
        assertTrue(last(SIGN_UP).startsWith(SIGN_UP
                + "data[User][username]=tunde&data[User][email]=tunde%40mail.example&data[User][password]=secret1&"));
    }

    @Test
    public void d_bragInvitesTwoContacts() throws Exception {
        GameScreen game = game();
        final String token = game.getGameRecord().getToken();
        ScoreScreen scores = null;
        // The score screen is found by field type, not name; if GameScreen had several such
        // fields, the last one listed would win.
        for (Field f : GameScreen.class.getDeclaredFields()) {
            if (f.getType() == ScoreScreen.class) {
                f.setAccessible(true);
                scores = (ScoreScreen) f.get(game);
            }
        }
        game.setScreen(scores, false);
        Field brag = ScoreScreen.class.getDeclaredField("bragButton");
        brag.setAccessible(true);
        tap((MenuButton) brag.get(scores));
        Harness.waitFor("the invite message", 10000, new Harness.Cond() {
            public boolean ok() {
                return "Invite your friends".equals(Harness.current().getTitle());
            }
        });
        TextBox box = (TextBox) Harness.current();
        box.setString(box.getString() + ". Catch me on the Third Mainland - if you can");
        command(box, "Continue");
        Harness.waitFor("the contact list", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() instanceof List;
            }
        });
        final List list = (List) Harness.current();
        Harness.waitFor("the contacts", 10000, new Harness.Cond() {
            public boolean ok() {
                // The list is filled only once all contacts are read. Index 1 being Bayo shows the
                // order is file order with the nameless line dropped.
                return list.size() == 3;
            }
        });
        assertEquals("Bayo", list.getString(1));
        // Selecting entries 0 and 2 picks Ada Obi and Chi.
        list.setSelectedFlags(new boolean[] {true, false, true});
        command(list, "Send");
        waitForGauge("Sending invite message...", "Invites Sent...");
        Harness.waitFor("the game again", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() instanceof GameScreen;
            }
        });
        String request = last("api.example/users/invite_api?");
        // The invite request carries JSON after the '?'.
        JSONObject json = new JSONObject(request.substring(request.indexOf('?') + 1));
        assertEquals(token, json.getString("token"));
        // The sender's name comes from test c's sign-up. The message ends with the text appended
        // to the box, followed by the game's download line.
        assertTrue(json.getString("message"), json.getString("message").startsWith("Your friend tunde has invited you"));
        assertTrue(json.getString("message").endsWith(" - if you can. Click http://link.example/download to download."));
        JSONArray sentTo = json.getJSONArray("contacts");
        assertEquals(2, sentTo.length());
        assertEquals("Ada Obi", sentTo.getJSONObject(0).getString("name"));
        assertEquals("08031234567", sentTo.getJSONObject(0).getString("telNo"));
        assertEquals("ada@mail.example", sentTo.getJSONObject(0).getString("email"));
        assertEquals("Chi", sentTo.getJSONObject(1).getString("name"));
        // Chi's empty phone field leaves out telNo entirely.
        assertFalse(sentTo.getJSONObject(1).has("telNo"));
    }

    /** A player with an empty record store: the game offers an account over the main menu. */
    static GameScreen offered() throws Exception {
        // Starts a MIDlet and waits until the main menu screen shows at least one overlay, the
        // account offer. The canvas field is set inside the poll, so game() is valid once this
        // returns.
        Harness.startMidlet();
        Harness.waitFor("the account offer", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                canvas = (GameScreen) Harness.current();
                Screen screen = (Screen) field(canvas, "currentScreen");
                return screen instanceof MenuScreenMain && screen.overlays.size() > 0;
            }
        });
        return game();
    }

    /** The game's canvas. */
    static GameScreen game() {
        return canvas;
    }

    /** Taps the middle of the button. */
    static void tap(MenuButton button) {
        // Scans the 240 by 320 screen in steps of 2 for the first point where both (x, y) and (x +
        // 8, y + 8) fall inside the button, then taps between them. For a button covering x 100 to
        // 199 and y 200 to 239, the first hit is (100, 200) and the tap lands at (104, 204). If no
        // such point exists, AssertionError is thrown.
        for (int y = 0; y < 320; y += 2) {
            for (int x = 0; x < 240; x += 2) {
                if (button.contains(x, y) && button.contains(x + 8, y + 8)) {
                    Harness.tap(x + 4, y + 4);
                    return;
                }
            }
        }
        throw new AssertionError("button not on screen");
    }

    /** Moves to the panel's button (0 Sign Up, 1 Sign In) and presses it. */
    static Form openForm(int button, final String title) {
        // RIGHT is pressed once per button index, so 0 presses the first button straight away.
        for (int i = 0; i < button; i++) {
            Harness.key(RIGHT);
        }
        Harness.key(FIRE);
        Harness.waitFor(title, 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() instanceof Form && title.equals(Harness.current().getTitle());
            }
        });
        return (Form) Harness.current();
    }

    /** Nickname, e-mail (absent from the sign-in form when null) and password. */
    static void fill(Form form, String nickname, String email, String password) {
        ((TextField) form.get(1)).setString(nickname);
        if (email != null) {
            ((TextField) form.get(2)).setString(email);
        }
        ((TextField) form.get(email != null ? 3 : 2)).setString(password);
    }

    static void command(Displayable d, String label) throws Exception {
        // Gets the Displayable's commands through its declared getCommands method by reflection.
        // The first command with the label is passed to the display's commandAction, as a user
        // choice would be. If none matches, AssertionError is thrown.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                Harness.display().commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Waits for the progress form of that title, then for its gauge to say label. */
    static void waitForGauge(final String title, final String label) {
        final Form[] progress = new Form[1];
        // The form is kept once seen with the title, even if the display has moved on by a later
        // poll, so a short-lived progress form is still caught.
        Harness.waitFor(title, 10000, new Harness.Cond() {
            public boolean ok() {
                Displayable d = Harness.current();
                if (d != null && title.equals(d.getTitle())) {
                    progress[0] = (Form) d;
                }
                return progress[0] != null;
            }
        });
        // The gauge is taken to be the last item of the progress form.
        final Gauge gauge = (Gauge) progress[0].get(progress[0].size() - 1);
        Harness.waitFor(label, 15000, new Harness.Cond() {
            public boolean ok() {
                return label.equals(gauge.getLabel());
            }
        });
    }

    /** The token, name and e-mail are saved and the main menu greets the player. */
    static void loggedIn(final GameScreen game, String name, String email) throws Exception {
        Harness.waitFor("the game again", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == game;
            }
        });
        assertFalse(game.getGameRecord().getToken().equals(""));
        UserProfile user = game.getUserRecord();
        assertEquals(name, user.getUsername());
        // The e-mail must appear after the start of the profile text, and no "userId: 0" may
        // appear, so a real user id was saved.
        assertTrue(user.toString(), user.toString().indexOf("email: " + email) > 0);
        assertTrue(user.toString(), user.toString().indexOf("userId: 0") < 0);
        MenuScreenMain menu = (MenuScreenMain) field(game, "mainMenu");
        assertEquals("Hi, " + name, menu.hintLabel.text);
    }

    /** The last request the stand-in received that starts with prefix. */
    static String last(String prefix) {
        // The server is reached through Harness.startServer() rather than the static field, so
        // this also works from AnonymousTest, where this class's setup has not run. Unlike
        // NetworkTest.last, it throws instead of returning null.
        java.util.List<String> r = Harness.startServer().requests();
        for (int i = r.size() - 1; i >= 0; i--) {
            if (r.get(i).startsWith(prefix)) {
                return r.get(i);
            }
        }
        throw new AssertionError("no request " + prefix);
    }

    static int count(String prefix) {
        int n = 0;
        for (String r : Harness.startServer().requests()) {
            if (r.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Signs a player up on the stand-in directly, as from another phone. */
    static void registerElsewhere(String name, String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.portal.example/users/register_api").openConnection();
        // Turning on output makes HttpURLConnection send a POST with the form-encoded body written
        // below.
        c.setDoOutput(true);
        c.getOutputStream().write(("data[User][username]=" + name + "&data[User][email]=" + email
                + "&data[User][password]=" + password).getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole reply body.
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        assertEquals("success", new JSONObject(in.next()).getString("status"));
        in.close();
    }

    static Object field(Object o, String name) throws Exception {
        // The field is looked up on GameScreen, so o must be a GameScreen.
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
