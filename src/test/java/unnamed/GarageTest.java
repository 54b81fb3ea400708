/*
 * Runs the headless MIDlet once and registers an anonymous user so a token is set, then resets all
 * seven upgrades to level 0 before each test and opens the garage on the first part. Tests drive
 * the garage with the FIRE and RIGHT key codes and poll the garage screen's overlays for the
 * alert, purchase dialog or processing message that follows. They then check the part levels, the
 * points and coins in the game record, the saved records, and the values a reset bus takes from
 * the upgrades. The fields are shared by all tests, so nothing carries over except what openGarage
 * does not reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.braronix.danfo.GameScreen;
import com.braronix.danfo.Harness;

import standin.PaymentHost;

/** Issue 7: the garage, its upgrades and their effect on the bus, coin purchases and SMS coins. */
public class GarageTest {
    /**
     * Key codes passed to Harness.key: FIRE confirms the focused entry, and RIGHT moves the
     * purchase dialog's focus from the points choice to the coins choice.
     */
    static final int FIRE = -5, RIGHT = -4;

    static GameScreen canvas;
    static Game game;
    static GarageAdvisor parts;

    @BeforeClass
    public static void start() {
        Harness.startServer();
        Harness.startMidlet();
        // The catalog view is built after the game, so the wait needs both before canvas and parts
        // can be read from them.
        Harness.waitFor("the game", 30000, new Harness.Cond() {
            public boolean ok() {
                return Game.getGame() != null && Game.getGame().getItemCatalogView() != null;
            }
        });
        game = Game.getGame();
        canvas = (GameScreen) Harness.current();
        parts = game.getItemCatalogView();
        // The token is read first so the wait can spot the new one by inequality; the SMS test
        // later expects this token inside the sent message.
        final String before = canvas.getGameRecord().getToken();
        canvas.registerAnonymousUser();
        Harness.waitFor("a token", 20000, new Harness.Cond() {
            public boolean ok() {
                return !canvas.getGameRecord().getToken().equals(before);
            }
        });
    }

    /** Opens the garage on the given part, with no level bought. */
    @Before
    public void openGarage() {
        // Resets every part, so an upgrade bought by an earlier test changes neither a price nor a
        // lock here; seven matches the parts that eachPartChangesTheBus checks.
        for (int i = 0; i < 7; i++) {
            parts.getUpgrade(i).setLevel(0);
        }
        game.showScreen(4);
        // The switch to the garage is polled for rather than assumed done when showScreen returns.
        Harness.waitFor("the garage", 10000, new Harness.Cond() {
            public boolean ok() {
                return Game.getScreenOf(game) instanceof GarageScreen;
            }
        });
        garage().show(false);
        // Moves the selection forward until it wraps to index 0, so FIRE always acts on upgrade 0.
        while (GarageScreen.getSelectedIndex(garage()) != 0) {
            GarageScreen.moveSelection(garage(), true);
        }
    }

    static GarageScreen garage() {
        return (GarageScreen) Game.getScreenOf(game);
    }

    static MenuPanel top() {
        // Null when no overlay is open; the waits compare against the topmost overlay only.
        return garage().overlays.isEmpty() ? null : (MenuPanel) garage().overlays.lastElement();
    }

    static void waitForAlert(final String title) {
        Harness.waitFor("the " + title + " alert", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // An alert is matched by the title field read through reflection, as
                // TitledMenuScreen gives no other way to read it here.
                return top() instanceof TitledMenuScreen && title.equals(Harness.get(top(), "title"));
            }
        });
    }

    static void waitForMessage(final String start) {
        Harness.waitFor("the message " + start, 20000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // Every overlay is searched, not just the top one, so the message still counts
                // when another panel is shown above it.
                for (int i = 0; i < garage().overlays.size(); i++) {
                    Object o = garage().overlays.elementAt(i);
                    if (o instanceof ProcessingDialog && String.valueOf(Harness.get(o, "message")).startsWith(start)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Upgrade pressed on the selected part opens the dialog; FIRE there pays with points. */
    static void upgradeWithPoints() {
        Harness.key(FIRE);
        Harness.waitFor("the upgrade dialog", 10000, new Harness.Cond() {
            public boolean ok() {
                return top() instanceof PurchaseMenu;
            }
        });
        // With the dialog open, FIRE confirms the focused choice, the one that pays with points.
        Harness.key(FIRE);
    }

    @Test
    public void upgradeWithPointsChangesTheBus() throws Exception {
        // 6000 points leave 1000 after the purchase, so level 1 of the first part costs 5000
        // points.
        canvas.getGameRecord().setGamePoints(6000);
        upgradeWithPoints();
        waitForAlert("SUCCESS");
        assertEquals(1, parts.getUpgrade(0).getLevel());
        assertEquals(1000, canvas.getGameRecord().getGamePoints());
        GarageAdvisor saved = new GarageAdvisor();
        // A fresh advisor filled from the stored record shows that the new level was saved, not
        // only held in memory.
        assertTrue(SaveStorage.loadRecord(5, saved));
        assertEquals(1, saved.getUpgrade(0).getLevel());
        // The player's record as a restart reads it (left open: the game's own saves close it).
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                RecordStore.openRecordStore("CHOPUP", false).enumerateRecords(null, null, false).nextRecord()));
        // The record begins with a UTF string that is skipped before the profile fields are read.
        in.readUTF();
        PlayerProfile stored = new PlayerProfile();
        stored.read(in);
        assertEquals(1000, stored.getGamePoints());
        // reset rebuilds the bus from the upgrade levels; engine level 1 gives basePower + 1.
        game.getMotorbike().reset();
        assertEquals(Bus.basePower + 1, (Float) Harness.get(game.getMotorbike(), "power"), 1e-4);
    }

    @Test
    public void alertsLockedNotAvailableSorry() {
        canvas.getGameRecord().setGamePoints(100000);
        parts.getUpgrade(0).setLevel(1); // level 2 needs the third stage, not reached
        Harness.key(FIRE);
        waitForAlert("LOCKED");
        // A LOCKED alert leaves the level as it was.
        assertEquals(1, parts.getUpgrade(0).getLevel());

        // Called directly to reset the levels and the selection between cases, as @Before does
        // before each test.
        openGarage();
        parts.getUpgrade(0).setLevel(5);
        Harness.key(FIRE);
        waitForAlert("NOT AVAILABLE");

        openGarage();
        // 4999 is one point below the 5000 price, so SORRY is shown and neither the level nor the
        // points change.
        canvas.getGameRecord().setGamePoints(4999);
        upgradeWithPoints();
        waitForAlert("SORRY");
        assertEquals(0, parts.getUpgrade(0).getLevel());
        assertEquals(4999, canvas.getGameRecord().getGamePoints());
    }

    /** Upgrade, then the dialog's coin choice. */
    static void upgradeWithCoins() {
        Harness.key(FIRE);
        Harness.waitFor("the upgrade dialog", 10000, new Harness.Cond() {
            public boolean ok() {
                return top() instanceof PurchaseMenu;
            }
        });
        Harness.key(RIGHT);
        Harness.key(FIRE);
    }

    @Test
    public void coinUpgradeRefusedThenAcceptedByThePaymentHost() {
        // 80 coins on the server (a test's own call), which the sync brings to the phone.
        Harness.startServer().setCoins(canvas.getUserRecord().getUsername(), 80);
        canvas.syncUserData(null, true);
        Harness.waitFor("the synced coins", 10000, new Harness.Cond() {
            public boolean ok() {
                // The coins synced from the server are held as the record's highscore.
                return canvas.getGameRecord().getHighscore() == 80;
            }
        });
        upgradeWithCoins();
        // The payment host has not accepted yet, so the transaction fails and both the level and
        // the 80 coins stay.
        waitForMessage("Error processing the transaction");
        assertEquals(0, parts.getUpgrade(0).getLevel());
        assertEquals(80, canvas.getGameRecord().getHighscore());

        PaymentHost.accept(80);
        openGarage();
        upgradeWithCoins();
        Harness.waitFor("the engine upgrade", 20000, new Harness.Cond() {
            public boolean ok() {
                return parts.getUpgrade(0).getLevel() == 1;
            }
        });
        // 80 coins less the upgrade leaves 30 on the phone and on the host, so a coin upgrade
        // costs 50.
        assertEquals(30, canvas.getGameRecord().getHighscore());
        assertEquals(30, PaymentHost.balance());
    }

    @Test
    public void smsPurchaseRefusedThenCreditsThePackage() {
        // Starts with no coins, so the 100 checked later comes only from the package.
        canvas.updateGameRecord(null, 0, -1, -1, -1);
        PurchaseOption option = GameScreen.getPurchaseOptions("mtn")[0];
        game.offerTopUp(null, "", false, false);
        waitForAlert("SELECT");
        // Picking the option on SELECT shows SELECT again; confirmPurchase then leads to the
        // STARPAY alert.
        new ApplyPurchaseAction(game, null, false, top(), "mtn").perform(null);
        waitForAlert("SELECT");
        game.confirmPurchase(option, null);
        waitForAlert("STARPAY");
        // SMS sending is still off, so the send fails and neither coins nor the unlock are given.
        new ResetHandler(game, option, null, top()).perform(null);
        waitForMessage("There was an error sending sms");
        assertEquals(0, canvas.getGameRecord().getHighscore());
        assertFalse(canvas.getGameRecord().isUnlocked());

        // With sending on, the same option goes through: 100 coins, the game unlocked, and a
        // message that ends with the token.
        org.microemu.cldc.sms.Connection.setSending(true);
        game.sendSmsPurchase(option, null);
        waitForMessage("Congratulations");
        assertEquals(100, canvas.getGameRecord().getHighscore());
        assertTrue(canvas.getGameRecord().isUnlocked());
        assertEquals("sms://32810|CHOPUP " + canvas.getGameRecord().getToken(),
                org.microemu.cldc.sms.Connection.sent().lastElement());
    }

    @Test
    public void eachPartChangesTheBus() throws Exception {
        MilitarySticker sticker = (MilitarySticker) parts.getUpgrade(1);
        // Read before the levels change so the check below can compare against it.
        int uses = sticker.getUsesLeft();
        for (int i = 0; i < 7; i++) {
            parts.getUpgrade(i).setLevel(3);
        }
        Bus bus = game.getMotorbike();
        bus.reset();
        assertEquals(Bus.basePower + 3, (Float) Harness.get(bus, "power"), 1e-4);
        assertEquals(Chopper.DEFAULT_SLOPE - 0.03f, bus.turnRate, 1e-4);
        assertEquals(Chopper.BOUNCE_FACTOR + 0.06f, bus.lift, 1e-4);
        assertEquals(0.007f, (Float) Harness.get(bus, "friction"), 1e-6);
        assertEquals(6, Bus.getLives(bus));
        VehicleMotion motion = new VehicleMotion(bus);
        // Fifty updates of 2 bring the bus up to its top speed, 1.6 times the step size at level
        // 3.
        for (int i = 0; i < 50; i++) {
            motion.update(2);
        }
        assertEquals(bus.getStepSize() * 1.6f, bus.getVelocity().approximateLength(), 1e-3);
        bus.getVelocity().reset();
        assertEquals(160f, (Float) Harness.get(bus, "acceleration"), 1e-4);
        assertEquals(Bus.DEFAULT_FUEL * 1.6f, bus.getMaxFuel(), 1e-3);
        // reset fills the tank, so fuel equals the raised maximum.
        assertEquals(bus.getMaxFuel(), bus.getFuel(), 1e-3);

        assertEquals(uses + 3, sticker.getUsesLeft());
        // Applying the sticker uses one of its uses, so 3 more than at the start becomes 2 more.
        sticker.applyTo(bus);
        assertTrue(bus.isEnabled());
        assertEquals(uses + 2, sticker.getUsesLeft());
    }
}
