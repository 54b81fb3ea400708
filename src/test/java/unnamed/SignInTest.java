package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.braronix.danfo.Harness;

/**
 * Issue 9, sign in: a player who signed up elsewhere signs in on a phone with an empty record
 * store; the tests run in order on one MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

    private static Form form;

    @BeforeClass
    public static void signedUpElsewhere() throws Exception {
        Harness.startServer();
        AccountTest.registerElsewhere("tunde", "tunde@mail.example", "secret1");
        AccountTest.offered();
        form = AccountTest.openForm(1, "Existing User");
    }

    @Test
    public void a_wrongPasswordAnsweredOnTicker() throws Exception {
        AccountTest.fill(form, "tunde", null, "secret9");
        AccountTest.command(form, "Sign In");
        Harness.waitFor("the sign-in form again", 10000, new Harness.Cond() {
            public boolean ok() {
                return Harness.current() == form && form.getTicker() != null;
            }
        });
        assertEquals("Error: Wrong username or password", form.getTicker().getString());
        assertEquals("", AccountTest.game().getGameRecord().getToken());
    }

    @Test
    public void b_signInWithTheSamePassword() throws Exception {
        AccountTest.fill(form, "tunde", null, "secret1");
        AccountTest.command(form, "Sign In");
        AccountTest.waitForGauge("Signing In...", "Sign in successful...");
        AccountTest.loggedIn(AccountTest.game(), "tunde", "tunde@mail.example");
        assertTrue(AccountTest.last("www.portal.example/users/login_api?").startsWith(
                "www.portal.example/users/login_api?data[User][username]=tunde&data[User][password]=secret1&"));
    }
}
