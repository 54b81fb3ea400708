/*
 * Plays and saves progress, restarts the MIDlet and brings the game back with CONTINUE, checking
 * what survives the restart. The two tests share one MIDlet and run in name order: the second
 * starts from the paused stage the first leaves. After a restart the game's classes belong to
 * another class loader, so the code reaches them through Live and Harness.get instead of casts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.braronix.danfo.Harness;

/** The game's progress saved on quitting and brought back by CONTINUE after a restart; in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {

    @Test
    public void a_continueAfterARestartBringsBackTheStageTheGarageAndTheCounts() throws Exception {
        // Called directly, as this class has no setup of its own; it starts the MIDlet and turns
        // off traffic.
        FlowTest.start();
        FlowTest.later();
        FlowTest.menu("NEW GAME");
        FlowTest.waitForScreen(LevelCompleteScreen.class);
        FlowTest.play();
        Harness.press(-1);
        FlowTest.waitFor("progress", new Harness.Cond() {
            public boolean ok() {
                return FlowTest.g().getCurrentStage().getProgress() > 100;
            }
        });
        Harness.release(-1);
        // the bus stopped beside two passengers on the pavement: they queue to board it
        final Game g = FlowTest.g();
        // The two pickups are placed between setResult(2) and setResult(1), the same order
        // FlowTest uses at the fuel station.
        g.setResult(2);
        g.getMotorbike().getVelocity().reset();
        for (int i = 0; i < 2; i++) {
            PlayerCharacter p = g.getPickups().getItems()[i];
            p.reset();
            // Columns 12 and 13 plus 4 pixels, level with the bus, place them beside it on the
            // pavement.
            p.setPosition((12 + i) * g.getTileWidth() + 4, g.getMotorbike().getY());
            p.setVisible(true);
        }
        g.setResult(1);
        FlowTest.waitFor("the queue", new Harness.Cond() {
            public boolean ok() throws Exception {
                // The dotted name reads the queue field of the game's pickupSpawner field.
                return ((Vector) Harness.get(g, "pickupSpawner.queue")).size() >= 2;
            }
        });
        FlowTest.pause();
        FlowTest.tapButton(FlowTest.dialog().items, "Map");
        FlowTest.waitForScreen(LevelCompleteScreen.class);
        Stage stage = g.getCurrentStage();
        // Set after leaving for the map, so these values can reach the record only through the
        // save on leaving.
        stage.setPassengerCount(7);
        stage.setEarnings(350);
        // The garage saves its record on each upgrade, as GarageScreen.purchaseUpgrade does.
        g.itemCatalog.getUpgrade(0).setLevel(2);
        assertTrue(SaveStorage.saveRecord(g.itemCatalog));
        // Kept before the restart, because only the new loader's objects can be read afterwards.
        int progress = stage.getProgress();

        Harness.restartMidlet(); // EXIT, then a new start
        Object game = continueToTheMap();
        Object back = Live.invoke(game, "getCurrentStage");
        // Values from the new loader come back boxed, so they are compared as objects, e.g. 7
        // against an Integer 7.
        assertEquals(stage.getName(), Live.invoke(back, "getName"));
        assertEquals(progress, Live.invoke(back, "getProgress"));
        assertEquals(7, Live.invoke(back, "getPassengerCount"));
        assertEquals(350, Live.invoke(back, "getEarnings"));
        Object engine = Live.invoke(Harness.get(game, "itemCatalog"), "getUpgrade", 0);
        assertEquals(2, Live.invoke(engine, "getLevel"));
        // The stage's marker resumes it, paused where it was left.
        tapTheStage(back);
        Harness.waitFor("the paused stage", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                Vector o = (Vector) Harness.get(Live.screen(), "overlays");
                return Live.showing(PlayScreen.class) && !o.isEmpty()
                        && o.lastElement().getClass().getName().equals(PauseScreen.class.getName());
            }
        });
        assertEquals(progress, Live.invoke(Live.invoke(game, "getCurrentStage"), "getProgress"));
        // Resumed, the two in the queue board the bus one after the other.
        final Object again = Live.invoke(game, "getCurrentStage");
        final int boarded = (Integer) Live.invoke(again, "getPassengerCount");
        // The restarted loader has its own Fonts statics, so the value FlowTest.start set must be
        // set again through reflection.
        Live.cls("unnamed.Fonts").getField("trafficChance").set(null, -30); // no traffic, as FlowTest.start
        // The same key code that test b uses for Resume.
        Harness.key(-5);
        Harness.waitFor("the queue boarded", 20000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.invoke(again, "getPassengerCount").equals(boarded + 2);
            }
        });
    }

    /** Then a stage given up with TRY AGAIN's "No Thanks" starts afresh after a restart, not paused. */
    @Test
    public void b_aStageGivenUpStartsAfreshAfterARestart() throws Exception {
        // The game object is reached through the canvas's dialogManager field, as continueToTheMap
        // does.
        final Object game = Harness.get(Harness.current(), "dialogManager");
        Harness.key(-5); // Resume
        Live.invoke(Live.invoke(game, "getMotorbike"), "setHealth", 0);
        Harness.waitFor("TRY AGAIN", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                Vector o = (Vector) Harness.get(Live.screen(), "overlays");
                return !o.isEmpty() && "TRY AGAIN".equals(Harness.get(o.lastElement(), "title"));
            }
        });
        // Moves down from the first button, so the next key picks No Thanks.
        Harness.key(-2);
        Harness.key(-5); // No Thanks
        Harness.waitFor("the stage map", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.showing(LevelCompleteScreen.class);
            }
        });

        Harness.restartMidlet();
        final Object again = continueToTheMap();
        final long ticks = (Long) Live.invoke(again, "getTicks");
        tapTheStage(Live.invoke(again, "getCurrentStage"));
        // A fresh start shows no overlay and its ticks advance, while a resumed stage would open
        // paused.
        Harness.waitFor("the stage to play", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.showing(PlayScreen.class) && ((Vector) Harness.get(Live.screen(), "overlays")).isEmpty()
                        && (Long) Live.invoke(again, "getTicks") > ticks;
            }
        });
    }

    /** From the restarted game's menu, CONTINUE (as its menu entry does) to the stage map; the game. */
    static Object continueToTheMap() throws Exception {
        Harness.waitFor("the menu with CONTINUE", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // The wait ends only when the first menu item index is 0.
                return Live.showing(MenuScreenMain.class) && Harness.get(Live.screen(), "firstItemIndex").equals(0);
            }
        });
        // The CONTINUE entry's action is called through reflection instead of a tap.
        Live.invoke(Harness.current(), "handleMenuAction", 0);
        Harness.waitFor("the stage map", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.showing(LevelCompleteScreen.class);
            }
        });
        return Harness.get(Harness.current(), "dialogManager");
    }

    static void tapTheStage(Object stage) throws Exception {
        Object p = Live.invoke(stage, "getPosition");
        // Taps 5 pixels inside the marker's position, as FlowTest.tapStage does.
        Harness.tap((Integer) Harness.get(p, "x") + 5, (Integer) Harness.get(p, "y") + 5);
    }
}
