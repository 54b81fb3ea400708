package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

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
 * the headless MIDlet. Each test starts from an empty record store, as a player not logged in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    private static final int FIRE = -5, RIGHT = -4;
    private static WebServer server;
    private static boolean started;

    @BeforeClass
    public static void contacts() throws Exception {
        File f = File.createTempFile("contacts", ".txt");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write("Ada Obi;08031234567;ada@mail.example\nBayo;08039876543;\nChi;;chi@mail.example\n".getBytes("UTF-8"));
        out.close();
        System.setProperty("pim.contacts", f.getPath());
        server = Harness.startServer();
    }

    @Test
    public void a_signUpThenSignInOnFreshRecordStore() throws Exception {
        GameScreen game = offered();
        Form form = openForm(0, "New User");
        fill(form, "tunde", "tunde@mail.example", "secret1");
        command(form, "Sign Up");
        waitForGauge("Sign up successful...");
        loggedIn(game, "tunde", "tunde@mail.example");

        game = offered();
        form = openForm(1, "Existing User");
        fill(form, "tunde", null, "secret1");
        command(form, "Sign In");
        waitForGauge("Sign in successful...");
        loggedIn(game, "tunde", "tunde@mail.example");
        assertTrue(last("www.portal.example/users/login_api?").startsWith(
                "www.portal.example/users/login_api?data[User][username]=tunde&data[User][password]=secret1&"));
    }

    @Test
    public void b_signUpFormChecks() throws Exception {
        offered();
        Form form = openForm(0, "New User");
        int sent = server.requests().size();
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
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void c_wrongPasswordShownOnTicker() throws Exception {
        offered();
        final Form form = openForm(1, "Existing User");
        fill(form, "nobody", null, "wrong12");
        command(form, "Sign In");
        Harness.waitFor("the sign-in form again", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == form && form.getTicker() != null;
            }
        });
        assertEquals("Error: Wrong username or password", form.getTicker().getString());
        assertEquals("", ((GameScreen) midletCanvas()).getGameRecord().getToken());
    }

    @Test
    public void d_cancelWhileConnecting() throws Exception {
        GameScreen game = offered();
        final Form form = openForm(0, "New User");
        fill(form, "femi", "femi@mail.example", "secret1");
        server.failNext(2);
        final int sent = server.requests().size();
        command(form, "Sign Up");
        Form progress = (Form) Harness.current();
        assertEquals("Registering new user", progress.getTitle());
        command(progress, "Cancel");
        Harness.waitFor("the sign-up form again", 2000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == form;
            }
        });
        Harness.waitFor("the retry", 10000, new Harness.Cond() {
            public boolean ok() {
                return server.requests().size() == sent + 2;
            }
        });
        Thread.sleep(3000);
        assertEquals(form, Harness.current());
        assertEquals("", game.getGameRecord().getToken());
    }

    @Test
    public void e_bragInvitesTwoContacts() throws Exception {
        GameScreen game = offered();
        Form form = openForm(0, "New User");
        fill(form, "sade", "sade@mail.example", "secret1");
        command(form, "Sign Up");
        waitForGauge("Sign up successful...");
        loggedIn(game, "sade", "sade@mail.example");
        final String token = game.getGameRecord().getToken();

        ScoreScreen scores = null;
        for (Field f : GameScreen.class.getDeclaredFields()) {
            if (f.getType() == ScoreScreen.class) {
                f.setAccessible(true);
                scores = (ScoreScreen) f.get(game);
            }
        }
        game.setScreen(scores, false);
        Thread.sleep(500);
        scores.infoPanel.open();
        Displayable box = Harness.current();
        command(box, "Continue");
        final List list = (List) Harness.current();
        Harness.waitFor("the contacts", 5000, new Harness.Cond() {
            public boolean ok() {
                return list.size() == 3;
            }
        });
        assertEquals("Bayo", list.getString(1));
        list.setSelectedFlags(new boolean[] {true, false, true});
        command(list, "Send");
        waitForGauge("Invites Sent...");
        Harness.waitFor("the game again", 5000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() instanceof GameScreen;
            }
        });
        String request = last("api.example/users/invite_api?");
        JSONObject json = new JSONObject(request.substring(request.indexOf('?') + 1));
        assertEquals(token, json.getString("token"));
        assertTrue(json.getString("message").endsWith(". Click http://link.example/download to download."));
        JSONArray sentTo = json.getJSONArray("contacts");
        assertEquals(2, sentTo.length());
        assertEquals("08031234567", sentTo.getJSONObject(0).getString("telNo"));
        assertEquals("Chi", sentTo.getJSONObject(1).getString("name"));
        assertEquals("chi@mail.example", sentTo.getJSONObject(1).getString("email"));
        assertFalse(sentTo.getJSONObject(1).has("telNo"));
    }

    /** A player with an empty record store: the game offers an account over the main menu. */
    private static GameScreen offered() throws Exception {
        if (started) {
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
            Field instance = SaveManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Harness.restartMidlet();
        } else {
            Harness.startMidlet();
            started = true;
        }
        Harness.waitFor("the account offer", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                Screen screen = (Screen) field(midletCanvas(), "currentScreen");
                System.out.println("DBG " + midletCanvas() + " " + screen + " " + (screen == null ? null : screen.overlays));
                return screen instanceof MenuScreenMain && screen.overlays.size() > 0;
            }
        });
        return (GameScreen) midletCanvas();
    }

    private static Displayable midletCanvas() {
        return Harness.current();
    }

    /** Moves to the panel's button (0 Sign Up, 1 Sign In) and presses it. */
    private static Form openForm(int button, final String title) {
        for (int i = 0; i < button; i++) {
            Harness.key(RIGHT);
        }
        Harness.key(FIRE);
        Harness.waitFor(title, 5000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() instanceof Form && title.equals(Harness.current().getTitle());
            }
        });
        return (Form) Harness.current();
    }

    /** Nickname, e-mail (absent from the sign-in form when null) and password. */
    private static void fill(Form form, String nickname, String email, String password) {
        ((TextField) form.get(1)).setString(nickname);
        if (email != null) {
            ((TextField) form.get(2)).setString(email);
        }
        ((TextField) form.get(email != null ? 3 : 2)).setString(password);
    }

    private static void command(Displayable d, String label) throws Exception {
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

    private static void waitForGauge(final String label) {
        Harness.waitFor(label, 10000, new Harness.Cond() {
            public boolean ok() {
                Displayable d = Harness.current();
                return d instanceof Form && ((Form) d).size() > 0 && ((Form) d).get(((Form) d).size() - 1) instanceof Gauge
                        && label.equals(((Form) d).get(((Form) d).size() - 1).getLabel());
            }
        });
    }

    /** The token, name and e-mail are saved and the main menu greets the player. */
    private static void loggedIn(final GameScreen game, String name, String email) throws Exception {
        Harness.waitFor("the game again", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == game;
            }
        });
        assertFalse(game.getGameRecord().getToken().equals(""));
        UserProfile user = game.getUserRecord();
        assertEquals(name, user.getUsername());
        assertTrue(user.toString(), user.toString().indexOf("email: " + email) > 0);
        assertTrue(user.toString(), user.toString().indexOf("userId: 0") < 0);
        MenuScreenMain menu = (MenuScreenMain) field(game, "mainMenu");
        assertEquals("Hi, " + name, menu.hintLabel.text);
    }

    /** The last request the stand-in received that starts with prefix. */
    private static String last(String prefix) {
        java.util.List<String> r = server.requests();
        for (int i = r.size() - 1; i >= 0; i--) {
            if (r.get(i).startsWith(prefix)) {
                return r.get(i);
            }
        }
        throw new AssertionError("no request " + prefix);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
