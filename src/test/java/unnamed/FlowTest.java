package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.braronix.danfo.Harness;

/** Issue 6: new game, continue, the stage map, play, pause and the stage's end, through the headless MIDlet. */
public class FlowTest {

    @BeforeClass
    public static void start() {
        Fonts.trafficChance = -30; // no traffic to wreck the bus while a test waits: WorldTest drives in it
        Harness.startServer();
        Harness.startMidlet();
        // With no player logged in, the main menu opens with the account offer over it.
        waitFor("the main menu with the account offer", new Harness.Cond() {
            public boolean ok() {
                return screen() instanceof MenuScreenMain && dialog() != null;
            }
        });
    }

    /** Every test starts from a new game on the stage map. */
    @Before
    public void newGame() {
        // Each test returns to the main menu, wherever the previous test left off.
        g().midlet.showMainMenu();
        waitFor("the main menu", new Harness.Cond() {
            public boolean ok() {
                return screen() instanceof MenuScreenMain;
            }
        });
        later();
        // Checked before tapping NEW GAME, because with a saved game the new game first asks for
        // confirmation with a WARNING dialog.
        boolean saved = hasEntry("CONTINUE");
        menu("NEW GAME");
        if (saved) {
            waitForDialog("WARNING");
            tapButton(dialog().items, "OK");
        }
        waitForScreen(LevelCompleteScreen.class);
    }

    @Test
    public void newGameLeadsToTheMapAStageAndBack() {
        tapStage(0);
        waitForDialog("TIP 1");
        tapButton(dialog().items, "Ok");
        // Captured before the press, so the wait needs the game to have moved on since then.
        final long ticks = g().getTicks();
        Harness.press(-1);
        waitFor("the bus to drive", new Harness.Cond() {
            public boolean ok() {
                return g().getCurrentStage().getProgress() > 0 && g().getTicks() > ticks;
            }
        });
        Harness.release(-1);
        pause();
        tapButton(dialog().items, "Map");
        waitForScreen(LevelCompleteScreen.class);
    }

    @Test
    public void pauseStopsThePlayAndResumeGoesOn() throws Exception {
        play();
        pause();
        // The tick count must stay frozen for 500 ms while the pause panel is shown.
        long ticks = g().getTicks();
        Thread.sleep(500);
        assertEquals(ticks, g().getTicks());
        tapButton(dialog().items, "Resume");
        waitFor("play to go on", new Harness.Cond() {
            public boolean ok() {
                return dialog() == null && g().getTicks() > 0;
            }
        });
        // A second wait is needed because the first one only needs a tick count above zero, which
        // the paused count already was.
        final long paused = ticks;
        waitFor("ticks", new Harness.Cond() {
            public boolean ok() {
                return g().getTicks() > paused;
            }
        });
    }

    @Test
    public void aCompletedStageShowsTheSummaryThenTheNextStage() {
        int points = g().midlet.getGameRecord().getGamePoints();
        final int tally = g().midlet.getGameRecord().getChopupPoints();
        completeFirstStage();
        assertTrue(g().midlet.getGameRecord().getGamePoints() > points);
        // The tally rises by the 3 passengers set in completeFirstStage, e.g. 5 becomes 8.
        assertEquals(tally + 3, g().midlet.getGameRecord().getChopupPoints());
        waitFor("the tally sent", new Harness.Cond() {
            public boolean ok() {
                for (String r : Harness.startServer().requests()) {
                    // The trailing & keeps a score of 8 from matching 80.
                    if (r.startsWith("game-api.example/users/updateScore_api") && r.contains("data[Score][score]=" + (tally + 3) + "&")) {
                        return true;
                    }
                }
                return false;
            }
        });
        Stage next = g().getStages()[1];
        assertTrue(next.isUnlocked());
        assertTrue(next.isCurrent());
        assertTrue(stage(1).isFocused());
    }

    @Test
    public void aLaterStageIsLockedWhileTheGameIsNotUnlocked() {
        completeFirstStage();
        // Completing the first stage opens the second, but the game as a whole stays locked, so
        // tapping it shows LOCKED.
        assertFalse(g().midlet.getGameRecord().isUnlocked());
        tapStage(1);
        waitForDialog("LOCKED");
        closeDialog("Cancel");
        assertTrue(screen() instanceof LevelCompleteScreen);
    }

    @Test
    public void onlyUnlockedStagesAreOpenOnTheMap() {
        Stage[] stages = g().getStages();
        assertTrue(stages[0].isCurrent());
        assertTrue(stage(0).isFocused());
        // From the second stage on, none is unlocked or focused on a new game.
        for (int i = 1; i < stages.length; i++) {
            assertFalse(stages[i].isUnlocked());
            assertFalse(stage(i).isFocused());
        }
    }

    @Test
    public void theMapsWalletShowsTheCoinsTextRightAfterTheCoin() {
        // The text starts exactly where the coin ends: the coin's x plus getWidth2.
        assertEquals(g().coinSprite.position.getX() + g().coinSprite.getWidth2(), g().coinsText.position.getX());
    }

    @Test
    public void aStageEndedWithoutTheCashOffersToTryAgainOrTheMap() {
        play();
        Stage stage = g().getCurrentStage();
        // Health is lowered so that the later check shows a retried stage restores it to 100.
        g().getMotorbike().setHealth(40);
        stage.addProgress(-stage.getTarget());
        waitForDialog("TRY AGAIN");
        // Only the start is compared, since the rest of the message follows the limit.
        assertTrue(text(dialog()).startsWith("Sorry oh!!! your money neva reach. You need " + stage.getLimit()));
        tapButton(dialog().items, "No Thanks");
        waitForScreen(LevelCompleteScreen.class);
        // the lost run is not kept: the stage's marker starts it again, whole
        tapStage(0);
        waitForDialog("TIP 1");
        assertEquals(0, g().getCurrentStage().getProgress());
        assertEquals("01:10", g().getCurrentStage().getTimeText());
        assertEquals(100, g().getMotorbike().getHealth());
    }

    @Test
    public void eachFailureShowsItsReason() {
        play();
        failAndRetry("E be like say your fuel don finish!!!", new Runnable() {
            public void run() {
                g().getMotorbike().setFuelLevel(0);
            }
        });
        failAndRetry("You don spoil your moto finish!!!", new Runnable() {
            public void run() {
                g().getMotorbike().setHealth(0);
            }
        });
        failAndRetry("Bros, e bi like say your time don finish!!!", new Runnable() {
            public void run() {
                // Scrolling until the stage closes runs its time out.
                while (g().getCurrentStage().isOpen()) {
                    g().getCurrentStage().onScroll();
                }
            }
        });
    }

    /** Brings about a failure, checks the reason shown, then tries the stage again. */
    static void failAndRetry(String reason, Runnable failure) {
        failure.run();
        waitForDialog("TRY AGAIN");
        assertEquals(reason, text(dialog()));
        tapButton(dialog().items, "Yes Oh!!!");
        waitForDialog("PRO TIP");
        tapButton(dialog().items, "No Thanks");
        waitForDialog("TIP 1");
        // closeDialog waits for no dialog, so the next failure is brought about during play.
        closeDialog("Ok");
    }

    @Test
    public void switchingStageAsksFirst() {
        completeFirstStage();
        tapStage(0);
        // Tapping another stage than the current one asks first. Cancel keeps the second stage
        // current.
        waitForDialog("WARNING");
        closeDialog("Cancel");
        assertTrue(g().getStages()[1].isCurrent());
        tapStage(0);
        waitForDialog("WARNING");
        tapButton(dialog().items, "OK");
        waitForScreen(PlayScreen.class);
        assertTrue(g().getStages()[0].isCurrent());
    }

    @Test
    public void stoppedAtTheFuelStationTheFaresBuyFuel() {
        // the second stage: the first has no fuel station (its fuel cell lies off the map)
        playStage(1);
        waitForDialog("TIP 2");
        tapButton(dialog().items, "Ok");
        waitFor("play", new Harness.Cond() {
            public boolean ok() {
                return dialog() == null && g().getTicks() > 30;
            }
        });
        final Bus bus = g().getMotorbike();
        // -4 is held until the bus reaches LANE_1, then released.
        Harness.press(-4);
        waitFor("the lane by the roadside, where the station stands", new Harness.Cond() {
            public boolean ok() {
                return bus.getX() == PlayerChopper.LANE_1;
            }
        });
        Harness.release(-4);
        g().setResult(2);
        // the road scrolls row by row until the station shows at the stage's fuel cell
        Sprite2 station = (Sprite2) field(g().getTraffic(), TrafficSpawner.class, "banner");
        // At most 200 rows, so a station that never shows fails at the later dialog wait instead
        // of looping forever.
        for (int i = 0; i < 200 && !station.isVisible(); i++) {
            // A negative tile height scrolls the road by one row.
            g().getPlayer().update(-g().getPlayer().getTileHeight());
            g().getTraffic().emitSmoke(g().getPlayer().getSpawnLayer());
        }
        // the bus stopped beside it
        bus.setPosition(bus.getX(), station.getY());
        bus.getVelocity().reset();
        bus.setFuelLevel(50);
        final Stage stage = g().getCurrentStage();
        stage.setEarnings(20);
        g().setResult(1);
        waitForDialog("::BUY FUEL::");
        // the play stands still under the dialog: each naira of the fares then buys 0.2 fuel
        final float fuel = bus.getFuel() + stage.getEarnings() / 5f;
        tapButton(dialog().items, "Yes");
        waitFor("the fares spent on fuel", new Harness.Cond() {
            public boolean ok() {
                // Both the fares must be spent and the refuel dialog gone before fuel is compared.
                return stage.getEarnings() == 0 && !(dialog() instanceof RefuelScreen);
            }
        });
        // For example, fares of 20 buy 20 / 5 = 4 fuel, so from a fuel of f the bus should hold
        // about f + 4.
        assertEquals(fuel, bus.getFuel(), 0.5f); // less what the idle bus has burnt since
        // still at the station with the fuel changed, the game asks again
        waitForDialog("::BUY FUEL::");
        closeDialog("No");
    }

    @Test
    public void theLastStageCompletedLeadsToVictory() {
        // The twelfth stage is the last. Its completion shows the summary first, then victory.
        Stage stage = playStage(11);
        stage.setEarnings(stage.getLimit());
        stage.addProgress(-stage.getTarget());
        waitForScreen(LevelCompletedScreen.class);
        waitForScreen(VictoryScreen.class);
    }

    // ---- helpers

    static Game g() {
        return Game.getInstance();
    }

    /** The screen the canvas shows. */
    static Screen screen() {
        // Read by reflection. This is null before the midlet exists.
        return g().midlet == null ? null : (Screen) field(g().midlet, com.braronix.danfo.GameScreen.class, "currentScreen");
    }

    static MenuPanel dialog() {
        Screen s = screen();
        // The dialog is the topmost overlay, the last element. It is null when there are no
        // overlays.
        return s != null && s.overlays.size() > 0 ? (MenuPanel) s.overlays.lastElement() : null;
    }

    static String title(MenuPanel p) {
        // Panels without a title are named by their class, e.g. PauseScreen.
        return p instanceof TitledMenuScreen ? (String) field(p, TitledMenuScreen.class, "title") : p.getClass().getSimpleName();
    }

    /** The text of a dialog made by createAlert. */
    static String text(MenuPanel p) {
        ScrollableText t = (ScrollableText) field(p, TitledMenuScreen.class, "menu");
        Vector lines = (Vector) field(t, ScrollableText.class, "lines");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            // Wrapped lines are joined with single spaces, so a message compares as one sentence.
            b.append(i > 0 ? " " : "").append(lines.elementAt(i));
        }
        return b.toString();
    }

    static Object field(Object o, Class c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            // A reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    static void tap(Widget w) {
        touch(w, true);
        touch(w, false);
    }

    /** A press or release on the middle of the widget. */
    static void touch(Widget w, boolean press) {
        // For example, origin 0, offset 10, x 20 and width 40 give a touch at x 50.
        Harness.touch(w.originX + w.offsetX + w.position.getX() + w.width / 2, w.originY + w.offsetY + w.position.getY() + w.height / 2, press);
    }

    static void tapButton(Vector items, String label) {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.elementAt(i);
            // Labels are trimmed before an exact match. Buttons without a label are skipped.
            if (o instanceof MenuButton && ((MenuButton) o).label != null && ((MenuButton) o).label.trim().equals(label)) {
                tap((Widget) o);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Closes the account offer shown to a player who is not logged in. */
    static void later() {
        if (dialog() != null) {
            closeDialog("Later");
        }
    }

    static boolean hasEntry(String label) {
        Vector items = screen().children;
        for (int i = 0; i < items.size(); i++) {
            Object o = items.elementAt(i);
            if (o instanceof MenuItem && label.equals(field(o, MenuItem.class, "label"))) {
                return true;
            }
        }
        return false;
    }

    static void menu(String label) {
        Vector items = screen().children;
        for (int i = 0; i < items.size(); i++) {
            Object o = items.elementAt(i);
            if (o instanceof MenuItem && label.equals(field(o, MenuItem.class, "label"))) {
                tap((Widget) o);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** The map marker of a stage. */
    static PulseTarget stage(int index) {
        Vector items = screen().children;
        for (int i = 0; i < items.size(); i++) {
            Object o = items.elementAt(i);
            // The marker is the child at the stage's position. This returns null when there is
            // none.
            if (o instanceof PulseTarget && ((Widget) o).position.equals(g().getStages()[index].getPosition())) {
                return (PulseTarget) o;
            }
        }
        return null;
    }

    static void tapStage(int index) {
        IntPoint p = g().getStages()[index].getPosition();
        // Taps 5 pixels inside the stage's position, e.g. a stage at (100, 200) is tapped at (105,
        // 205).
        Harness.tap(p.getX() + 5, p.getY() + 5);
    }

    /** Starts the first stage from the map and closes the tip. */
    static void play() {
        tapStage(0);
        waitForDialog("TIP 1");
        tapButton(dialog().items, "Ok");
        waitFor("play", new Harness.Cond() {
            public boolean ok() {
                return dialog() == null && g().getTicks() > 0;
            }
        });
    }

    /** Plays the first stage to its end with the cash reached; back on the map. */
    static void completeFirstStage() {
        play();
        Stage stage = g().getCurrentStage();
        stage.setEarnings(stage.getLimit());
        stage.setPassengerCount(3);
        stage.addProgress(-stage.getTarget());
        waitForDialog("U DON TRY");
        waitForScreen(LevelCompletedScreen.class);
        waitForScreen(LevelCompleteScreen.class);
    }

    /**
     * Starts a later stage from the map: the game unlocked with coins bought by SMS (the stand-in
     * let send by this call only), the stage opened as completing the one before opens it. The
     * unlock stays in the record: JUnit's fixed method order runs the locked-stage test first.
     */
    static Stage playStage(int index) {
        if (!g().midlet.getGameRecord().isUnlocked()) {
            // Sending is let through only around this purchase, then switched off again.
            org.microemu.cldc.sms.Connection.setSending(true);
            g().sendSmsPurchase(com.braronix.danfo.GameScreen.getPurchaseOptions("mtn")[0], null);
            org.microemu.cldc.sms.Connection.setSending(false);
            assertTrue(g().midlet.getGameRecord().isUnlocked());
            // The purchase may leave a dialog, which must be gone before the garage button is
            // tapped.
            waitForNoDialog();
        }
        g().getPlayer().setLevel(index);
        // the map shows the opened stage once built again: to the garage and back
        tapButton(screen().children, "Garage");
        waitForScreen(GarageScreen.class);
        tapButton(screen().children, "Back");
        waitForScreen(LevelCompleteScreen.class);
        tapStage(index);
        // Switching away from the current stage asks first.
        waitForDialog("WARNING");
        tapButton(dialog().items, "OK");
        waitForScreen(PlayScreen.class);
        return g().getCurrentStage();
    }

    /** Taps the pause button, the play screen's last child. */
    static void pause() {
        // Relies on the pause button being the last child.
        tap((Widget) screen().children.lastElement());
        waitFor("the pause panel", new Harness.Cond() {
            public boolean ok() {
                return dialog() instanceof PauseScreen;
            }
        });
    }

    static void waitFor(String what, Harness.Cond c) {
        try {
            // 20 s limit. A timeout is reported with the screen, and the dialog's title and text
            // if any.
            Harness.waitFor(what, 20000, c);
        } catch (AssertionError e) {
            MenuPanel d = dialog();
            throw new AssertionError(what + " (on " + screen() + (d != null ? ", dialog " + title(d) + (d instanceof TitledMenuScreen ? ": " + text(d) : "") : "") + ")", e);
        }
    }

    /** Waits for the screen, then for the worker to hide the one before (it clears its dialogs). */
    static void waitForScreen(final Class c) {
        waitFor(c.getSimpleName(), new Harness.Cond() {
            public boolean ok() {
                return c.isInstance(screen());
            }
        });
        // Only after settling is the previous screen's dialog sure to be gone.
        Harness.settle();
    }

    /** Taps the dialog's button and waits for no dialog to be left. */
    static void closeDialog(String button) {
        tapButton(dialog().items, button);
        waitForNoDialog();
    }

    static void waitForNoDialog() {
        waitFor("no dialog", new Harness.Cond() {
            public boolean ok() {
                return dialog() == null;
            }
        });
    }

    static void waitForDialog(final String title) {
        waitFor("the " + title + " dialog", new Harness.Cond() {
            public boolean ok() {
                MenuPanel d = dialog();
                // The title must match exactly.
                return d != null && title.equals(title(d));
            }
        });
    }
}
