/*
 * Starts a MIDlet with an empty store and checks that choosing the third button of the account
 * offer, two RIGHT presses and then FIRE, registers the player anonymously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.braronix.danfo.GameScreen;
import com.braronix.danfo.Harness;

/** Issue 9: a player who puts the account off ("Later") is registered anonymously. */
public class AnonymousTest {

    @Test
    public void laterRegistersAnonymously() throws Exception {
        Harness.startServer();
        final GameScreen game = AccountTest.offered();
        Harness.key(-4);
        Harness.key(-4);
        Harness.key(-5);
        // The record starts empty, so any token and name mean the anonymous reply was stored.
        Harness.waitFor("a token and name", 15000, new Harness.Cond() {
            public boolean ok() {
                return !game.getGameRecord().getToken().equals("") && !game.getUserRecord().getUsername().equals("");
            }
        });
        // The request must mark the user type as anonymous and send the device number.
        assertTrue(AccountTest.last("game-api.example/users/register_api?").startsWith(
                "game-api.example/users/register_api?data[User][type]=anonymous&data[Device][imei_no]=356938035643809&"));
        assertEquals("Guest1", game.getUserRecord().getUsername());
    }
}
