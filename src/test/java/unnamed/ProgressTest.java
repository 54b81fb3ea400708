package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.braronix.danfo.Harness;

/** The game's progress saved on quitting and brought back by CONTINUE after a restart. */
public class ProgressTest {

    @Test
    public void continueAfterARestartBringsBackTheStageTheGarageAndTheCounts() throws Exception {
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
        FlowTest.pause();
        FlowTest.tapButton(FlowTest.dialog().items, "Map");
        FlowTest.waitForScreen(LevelCompleteScreen.class);
        GameScreen3 g = FlowTest.g();
        Stage stage = g.getCurrentStage();
        stage.setPassengerCount(7);
        stage.setEarnings(350);
        // The garage saves its record on each upgrade, as GarageScreen.purchaseUpgrade does.
        g.itemCatalog.getUpgrade(0).setLevel(2);
        assertTrue(SaveStorage.saveRecord(g.itemCatalog));
        int progress = stage.getProgress();

        Harness.restartMidlet(); // EXIT, then a new start
        Harness.waitFor("the menu with CONTINUE", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.showing(MenuScreenMain.class) && Harness.get(Live.screen(), "selectedIndex").equals(0);
            }
        });
        Live.invoke(Harness.current(), "handleMenuAction", 0); // CONTINUE, as its menu entry does
        Object game = Harness.get(Harness.current(), "dialogManager");
        Harness.waitFor("the stage map", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.showing(LevelCompleteScreen.class);
            }
        });
        Object back = Live.invoke(game, "getCurrentStage");
        assertEquals(stage.getName(), Live.invoke(back, "getName"));
        assertEquals(progress, Live.invoke(back, "getProgress"));
        assertEquals(7, Live.invoke(back, "getPassengerCount"));
        assertEquals(350, Live.invoke(back, "getEarnings"));
        Object engine = Live.invoke(Harness.get(game, "itemCatalog"), "getUpgrade", 0);
        assertEquals(2, Live.invoke(engine, "getLevel"));
        // The stage's marker resumes it, paused where it was left.
        Object p = Live.invoke(back, "getPosition");
        Harness.tap((Integer) Harness.get(p, "x") + 5, (Integer) Harness.get(p, "y") + 5);
        Harness.waitFor("the paused stage", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                Vector o = (Vector) Harness.get(Live.screen(), "overlays");
                return Live.showing(GameScreen2.class) && !o.isEmpty()
                        && o.lastElement().getClass().getName().equals(PauseScreen.class.getName());
            }
        });
        assertEquals(progress, Live.invoke(Live.invoke(game, "getCurrentStage"), "getProgress"));
    }
}
