package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import com.braronix.danfo.Harness;

/** Issue 6: CONTINUE after a restart loads the game saved when leaving play for the map. */
public class ContinueTest {

    @Test
    public void continueLoadsTheSavedGame() throws Exception {
        FlowTest.start();
        new FlowTest().newGame();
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
        final int progress = FlowTest.g().getCurrentStage().getProgress();

        Harness.restartMidlet();
        Harness.waitFor("the menu with CONTINUE", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.showing(MenuScreenMain.class) && Harness.get(Live.screen(), "selectedIndex").equals(0);
            }
        });
        Vector items = (Vector) Harness.get(Live.screen(), "overlays");
        if (!items.isEmpty()) { // the account offer: Later
            tapLabel((Vector) Harness.get(items.lastElement(), "items"), "Later");
        }
        Harness.waitFor("the offer to close", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return ((Vector) Harness.get(Live.screen(), "overlays")).isEmpty();
            }
        });
        tapLabel((Vector) Harness.get(Live.screen(), "children"), "CONTINUE");
        Harness.waitFor("the stage map", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return Live.showing(LevelCompleteScreen.class);
            }
        });
        final Object game = Harness.get(Harness.current(), "dialogManager");
        IntPoint0 p = new IntPoint0(Live.invoke(Live.invoke(game, "getCurrentStage"), "getPosition"));
        Harness.tap(p.x + 5, p.y + 5);
        Harness.waitFor("the paused stage", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                Vector o = (Vector) Harness.get(Live.screen(), "overlays");
                return Live.showing(GameScreen2.class) && !o.isEmpty()
                        && o.lastElement().getClass().getName().equals(PauseScreen.class.getName());
            }
        });
        assertEquals(progress, Live.invoke(Live.invoke(game, "getCurrentStage"), "getProgress"));
    }

    static void tapLabel(Vector items, String label) throws Exception {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.elementAt(i);
            Object l;
            try {
                l = Harness.get(o, "label");
            } catch (NoSuchFieldException e) {
                continue;
            }
            if (l != null && label.equals(((String) l).trim())) {
                IntPoint0 p = new IntPoint0(Harness.get(o, "position"));
                int x = ((Integer) Harness.get(o, "originX")) + ((Integer) Harness.get(o, "offsetX")) + p.x + ((Integer) Harness.get(o, "width")) / 2;
                int y = ((Integer) Harness.get(o, "originY")) + ((Integer) Harness.get(o, "offsetY")) + p.y + ((Integer) Harness.get(o, "height")) / 2;
                Harness.tap(x, y);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** An IntPoint of the restarted MIDlet's loader. */
    static final class IntPoint0 {
        final int x, y;

        IntPoint0(Object p) throws Exception {
            x = ((Integer) Harness.get(p, "x")).intValue();
            y = ((Integer) Harness.get(p, "y")).intValue();
        }
    }
}
