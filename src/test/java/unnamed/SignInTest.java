/*
 * Signs up one account, then restarts the MIDlet on a phone with no device id and with the
 * account's record stores deleted, so the player starts without a token and the account offer
 * comes back. The tests then use the Existing User form, first with a wrong password and then with
 * the right one. They check the ticker, the token, the user record, the menu hint and the login
 * request the server received. The form and the game are shared statics, so a must run before b,
 * which the name order ensures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.braronix.danfo.Harness;

/**
 * Issue 9, sign in: a player signs up, then the game starts again on a fresh record store (the
 * account's stores deleted) and the player signs in; the tests run in order on that second start.
 * Its objects are of another class loader, so they are read by reflection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

    /**
     * The same form serves both tests: a leaves it shown with its ticker, and b fills it again.
     */
    private static Form form;
    private static Object game;

    @BeforeClass
    public static void signedUpThenFreshStart() throws Exception {
        Harness.startServer();
        AccountTest.offered();
        Form signUp = AccountTest.openForm(0, "New User");
        AccountTest.fill(signUp, "tunde", "tunde@mail.example", "secret&1");
        AccountTest.command(signUp, "Sign Up");
        AccountTest.waitForGauge("Registering new user", "Sign up successful...");
        AccountTest.loggedIn(AccountTest.game(), "tunde", "tunde@mail.example");

        Harness.restartMidlet(new Runnable() {
            public void run() {
                System.clearProperty("com.nokia.mid.imei"); // a phone without a device id
                Harness.waitFor("the account's stores deleted", 10000, new Harness.Cond() {
                    public boolean ok() throws Exception {
                        // Only stores that are listed are deleted, since deleting a missing one
                        // would throw; ok returns true once both names have been handled.
                        for (String name : new String[] {"CHOPUP", "CHOPUPUSER"}) {
                            if (java.util.Arrays.asList(RecordStore.listRecordStores()).contains(name)) {
                                RecordStore.deleteRecordStore(name); // refused while the old game still writes it
                            }
                        }
                        return true;
                    }
                });
            }
        });
        Harness.waitFor("the account offer", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // A main menu with an overlay means the offer is back, so the restart left the
                // player without an account.
                return Harness.get(Harness.current(), "currentScreen").getClass().getSimpleName().equals("MenuScreenMain")
                        && ((java.util.Vector) Harness.get(Harness.current(), "currentScreen.overlays")).size() > 0;
            }
        });
        // Captured before openForm switches the display, so b can wait for the display to return
        // to this same object.
        game = Harness.current();
        form = AccountTest.openForm(1, "Existing User");
    }

    @Test
    public void a_wrongPasswordAnsweredOnTicker() throws Exception {
        AccountTest.fill(form, "tunde", null, "secret&9");
        AccountTest.command(form, "Sign In");
        Harness.waitFor("the sign-in form again", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == form && form.getTicker() != null;
            }
        });
        assertEquals("Error: Wrong username or password", form.getTicker().getString());
        // A refused sign-in must leave the token empty.
        assertEquals("", call(call(game, "getGameRecord"), "getToken"));
    }

    @Test
    public void b_signInWithTheSamePassword() throws Exception {
        AccountTest.fill(form, "tunde", null, "secret&1");
        AccountTest.command(form, "Sign In");
        AccountTest.waitForGauge("Signing In...", "Sign in successful...");
        Harness.waitFor("the game again", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == game;
            }
        });
        assertTrue(((String) call(call(game, "getGameRecord"), "getToken")).length() > 0);
        String user = call(game, "getUserRecord").toString();
        assertTrue(user, user.indexOf("username: tunde, ") > 0 && user.endsWith("email: tunde@mail.example"));
        // The user record must not hold a zero userId after signing in.
        assertTrue(user, user.indexOf("userId: 0") < 0);
        assertEquals("Hi, tunde", Harness.get(game, "mainMenu.hintLabel.text")); // told once the profile is saved
        // The & in the password must be sent as %26; sent raw, it would split the query into
        // another parameter.
        assertTrue(AccountTest.last("www.portal.example/users/login_api?").startsWith(
                "www.portal.example/users/login_api?data[User][username]=tunde&data[User][password]=secret%261&"));
    }

    private static Object call(Object target, String method) throws Exception {
        // getMethod finds only public no-argument methods, inherited ones included, which suits
        // these getters on objects from another loader.
        Method m = target.getClass().getMethod(method);
        return m.invoke(target);
    }
}
