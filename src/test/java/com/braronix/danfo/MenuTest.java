package com.braronix.danfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import unnamed.AboutScreen;
import unnamed.Game;
import unnamed.HelpScreen;
import unnamed.IntroLoader;
import unnamed.MenuButton;
import unnamed.MenuScreenMain;
import unnamed.SaveStorage;
import unnamed.ScoreScreen;
import unnamed.Screen;
import unnamed.ScrollableText;
import unnamed.SettingsScreen;

/** Issue 4: start, the main menu and the screens it opens, through the headless MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Key codes go to the emulated display; Harness.press also records each code's game action in
     * the canvas key state, which the play screen reads each frame.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Set once in start and shared by every test.
     */
    static GameScreen game;

    @BeforeClass
    public static void start() {
        Harness.startServer();
        Harness.startMidlet();
        Harness.waitFor("the main menu", 30000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // Both checks are needed: the canvas can be current while it still shows the
                // intro.
                return Harness.current() instanceof GameScreen && screen() instanceof MenuScreenMain;
            }
        });
        game = (GameScreen) Harness.current();
        // The account offer opens over the menu for a player not logged in: pick "Later".
        waitOverlays(1);
        Harness.key(RIGHT);
        Harness.key(RIGHT);
        Harness.key(FIRE);
        waitOverlays(0);
    }

    static Screen screen() throws Exception {
        // The game canvas keeps the shown screen in a private field, so it is read by reflection.
        return (Screen) Harness.get(Harness.current(), "currentScreen");
    }

    static int overlays() throws Exception {
        // The number of dialogs open over the current screen; 0 means the screen itself takes the
        // input.
        return ((Vector) Harness.get(screen(), "overlays")).size();
    }

    static void waitOverlays(final int n) {
        Harness.waitFor(n + " overlays", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return overlays() == n;
            }
        });
    }

    static void waitScreen(final Class c) {
        Harness.waitFor("screen " + c.getName(), 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return c.isInstance(screen());
            }
        });
        Harness.settle(); // the worker hides the screen before, clearing its dialogs
    }

    /** Opens menu entry n (0 CONTINUE .. 6 EXIT) with keys from the first entry. */
    static void openByKeys(int n) throws Exception {
        // When no save exists, CONTINUE is absent and the first index is 1, so n=3 takes two DOWN
        // presses. This assumes the selection starts on the first entry.
        int first = game.mainMenu.getFirstItemIndex();
        for (int i = first; i < n; i++) {
            Harness.key(DOWN);
        }
        Harness.key(FIRE);
    }

    /** Taps menu entry n: entries are 12 px high, 18 px apart from y 90, centred. */
    static void tapEntry(int n) {
        // Example: with first index 1 and n=3, y = 90 + 2*18 + 6 = 132, the middle of that entry.
        // x=120 is the middle of the 240 px screen.
        Harness.tap(120, 90 + (n - game.mainMenu.getFirstItemIndex()) * 18 + 6);
    }

    /** Leaves for the settings and comes back, so the menu is built again. */
    static void reopenMenu() throws Exception {
        // Entry 2 opens the settings; any screen switch rebuilds the menu.
        tapEntry(2);
        waitScreen(SettingsScreen.class);
        Harness.tap(120, 268); // Back
        waitScreen(MenuScreenMain.class);
    }

    static void waitField(final Object o, final String name, final Object value) {
        Harness.waitFor(name + " = " + value, 5000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // Boxed values are compared with equals, so an int argument such as 1 matches an
                // int field read back as Integer 1.
                return value.equals(Harness.get(o, name));
            }
        });
    }

    @Test
    public void a_startShowsIntroLoadingThenMenu() throws Exception {
        // A finished intro leaves introBuilt true and loadProgress at 100.
        assertTrue((Boolean) Harness.get(game, "introBuilt"));
        assertEquals(100, Harness.get(game, "loadProgress"));
        assertSame(game.mainMenu, screen());
    }

    @Test
    public void c_highScoresShowTallyAndRank() throws Exception {
        openByKeys(3);
        waitScreen(ScoreScreen.class);
        final Object rank = Harness.get(screen(), "rankValue");
        // "~~~" until the sync answers, then the rank with its suffix.
        Harness.waitFor("the rank", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                // "---" also passes, so the test does not depend on whether the sync returns a
                // rank; the "~~~" placeholder fails the check.
                return String.valueOf(Harness.get(rank, "text")).matches("[0-9]+(ST|ND|RD|TH)|---");
            }
        });
        Harness.tap(210, 290); // Back
        waitScreen(MenuScreenMain.class);
    }

    @Test
    public void d_helpPagesTurnWithArrowsAndKeys() throws Exception {
        openByKeys(4);
        waitScreen(HelpScreen.class);
        final Screen help = screen();
        Harness.key(RIGHT);
        // RIGHT moves to the second page.
        waitField(help, "level", 1);
        Harness.key(LEFT);
        Harness.key(LEFT);
        // The second LEFT on the first page must leave the page index at 0.
        waitField(help, "level", 0);
        // FIRE leaves help and returns to the menu.
        Harness.key(FIRE);
        waitScreen(MenuScreenMain.class);
    }

    @Test
    public void e_aboutShowsCreditsThatScroll() throws Exception {
        openByKeys(5);
        waitScreen(AboutScreen.class);
        final Object slider = Harness.get(screen(), "slider");
        Harness.waitFor("the credits", 5000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return String.valueOf(Harness.get(slider, "text")).indexOf("CREDITS") >= 0
                        && ((ScrollableText) slider).isOverflowing(); // wrapped, not only set
            }
        });
        Harness.key(DOWN);
        // One DOWN press scrolls the credits by three lines, and one UP press scrolls back to the
        // top.
        waitField(slider, "scrollIndex", 3);
        Harness.key(UP);
        waitField(slider, "scrollIndex", 0);
        Harness.tap(120, 268); // Back
        waitScreen(MenuScreenMain.class);
    }

    @Test
    public void f_continueOnlyWithSaveAndNewGameAsksFirst() throws Exception {
        // Record store 3 holds the saved game; the menu decides whether to show CONTINUE only when
        // it is built, hence the reopen.
        SaveStorage.clearRecords(3);
        reopenMenu();
        assertEquals("no CONTINUE without a save", 1, game.mainMenu.getFirstItemIndex());
        // The game may be saving into the same store from its worker: try again until it is free.
        Harness.waitFor("a saved game", 5000, new Harness.Cond() {
            public boolean ok() {
                // saveRecord returns false while the store is busy, so the check polls until a
                // save succeeds.
                return SaveStorage.saveRecord(Game.getInstance());
            }
        });
        reopenMenu();
        assertEquals("CONTINUE with a save", 0, game.mainMenu.getFirstItemIndex());

        tapEntry(1); // NEW GAME over a save: a warning first
        waitOverlays(1);
        Harness.key(FIRE); // Cancel is selected
        waitOverlays(0);
        assertSame(game.mainMenu, screen());
        // Cancel must leave the save in place.
        assertTrue(SaveStorage.hasRecord(3));

        tapEntry(1);
        waitOverlays(1);
        // LEFT moves the warning's selection from Cancel to OK.
        Harness.key(LEFT); // OK
        Harness.key(FIRE);
        Harness.waitFor("the new game", 10000, new Harness.Cond() {
            public boolean ok() throws Exception {
                return !(screen() instanceof MenuScreenMain);
            }
        });
        // Starting a new game over the warning deletes the save.
        assertFalse(SaveStorage.hasRecord(3));
        // Returns to the menu so that later tests start from it.
        game.showMainMenu();
        waitScreen(MenuScreenMain.class);
    }

    @Test
    public void g_greetsThePlayerByName() throws Exception {
        // The greeting is read when the menu is built, so the menu is reopened after the name is
        // stored.
        game.saveUserRecord(7, "ade", null);
        reopenMenu();
        assertEquals("Hi, ade", Harness.get(Harness.get(screen(), "hintLabel"), "text"));
    }

    /** Taps the middle of the current screen's button with that label. */
    static void tapButton(String label) throws Exception {
        // The private list of the screen's items; buttons are matched by their private label
        // field.
        Vector items = (Vector) Harness.get(screen(), "children");
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof MenuButton && label.equals(Harness.get(items.elementAt(i), "label"))) {
                MenuButton b = (MenuButton) items.elementAt(i);
                // Scans a 2 px grid for the first point where an 8x8 square lies inside the button
                // at both corners, then taps that square's centre, clear of the button's edge.
                for (int y = 0; y < 320; y += 2) {
                    for (int x = 0; x < 240; x += 2) {
                        if (b.contains(x, y) && b.contains(x + 8, y + 8)) {
                            Harness.tap(x + 4, y + 4);
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no button " + label + " on screen");
    }

    static void command(Displayable d, String label) throws Exception {
        // getCommands is not public, so it is called by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                // Delivers the command through the display, as a user choosing it from the menu
                // would.
                Harness.display().commandAction((Command) commands.elementAt(i), d);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    static void waitUrl(final Vector urls, final String url) {
        Harness.waitFor("the browser asked for " + url, 10000, new Harness.Cond() {
            public boolean ok() {
                // Exactly one request must be recorded; clearing the list afterwards means the
                // next wait sees only new requests.
                return urls.size() == 1 && url.equals(urls.elementAt(0));
            }
        });
        urls.clear();
    }

    @Test
    public void h_homePageScoreboardAndForgottenPasswordOpenTheBrowser() throws Exception {
        // The phone's browser, as MIDlet.platformRequest reaches it: noted, and refused so the game stays.
        final Vector urls = new Vector();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Wraps the emulator in a proxy that intercepts only platformRequest and forwards every
        // other call, so the game runs as before.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        if (m.getName().equals("platformRequest")) {
                            urls.addElement(a[0]);
                            return Boolean.FALSE;
                        }
                        return m.invoke(emulator, a);
                    }
                }));
        try {
            game.saveUserRecord(7, "tayo", null);
            tapButton("Maplebit");
            waitUrl(urls, "http://www.game.example/users/home/tayo");

            // "Later" registered the player anonymously: the scoreboard carries that token.
            Harness.waitFor("the anonymous token", 10000, new Harness.Cond() {
                public boolean ok() {
                    // The scoreboard link carries this token, so the test waits for a non-empty
                    // one before tapping.
                    return game.getGameRecord().getToken().length() > 0;
                }
            });
            tapEntry(3);
            waitScreen(ScoreScreen.class);
            tapButton("Scoreboard");
            waitUrl(urls, "http://www.scores.example/scores/scoreboard/?tk=" + game.getGameRecord().getToken());
            Harness.tap(210, 290); // Back
            waitScreen(MenuScreenMain.class);

            // The account offer, as the game makes it on loading for a player not logged in: Sign In.
            new IntroLoader(screen(), game).start();
            waitOverlays(1);
            // One RIGHT press from the first button selects Sign In, where start used two presses
            // for Later.
            Harness.key(RIGHT);
            Harness.key(FIRE);
            Harness.waitFor("the sign-in form", 10000, new Harness.Cond() {
                public boolean ok() {
                    return "Existing User".equals(Harness.current().getTitle());
                }
            });
            Displayable form = Harness.current();
            command(form, "Forgotten Password?");
            waitUrl(urls, "http://www.portal.example/users/forgotten_password");
            // The request was refused, so the form stays current.
            assertSame(form, Harness.current());
            command(form, "Back");
            Harness.waitFor("the game again", 10000, new Harness.Cond() {
                public boolean ok() {
                    return Harness.current() == game;
                }
            });
            // Back from the form returns to the game canvas without closing the MIDlet.
            assertFalse(Harness.midlet().isClosed());
        } finally {
            // Restores the real emulator even on failure, so later tests use it.
            MIDletBridge.setMicroEmulator(emulator);
        }
    }

    @Test
    public void z_exitClosesTheMidlet() throws Exception {
        final DanfoMIDlet m = Harness.midlet();
        // Entry 6 is EXIT.
        openByKeys(6);
        Harness.waitFor("the MIDlet to close", 10000, new Harness.Cond() {
            public boolean ok() {
                return m.isClosed();
            }
        });
    }
}
