package com.braronix.danfo;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import standin.WebServer;

/**
 * Runs DanfoMIDlet headless and in-process in MicroEmulator (system class loader, RMS in memory,
 * 240x320), with the web-server stand-in reached through the JVM's http proxy setting.
 */
public final class Harness {

    /**
     * A condition polled by waitFor. An exception counts as "not yet", and the last one becomes
     * the cause of the timeout error.
     */
    public interface Cond {
        boolean ok() throws Exception;
    }

    private static WebServer server;

    private Harness() {
    }

    public static WebServer startServer() {
        // The server is started once per JVM and shared by every test class that calls this.
        if (server == null) {
            server = WebServer.start(0);
            // The proxy properties send the MIDlet's HTTP connections to this server, whatever
            // host they name.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    public static DanfoMIDlet startMidlet() {
        System.setProperty("supports.mixing", "true");
        System.setProperty("com.nokia.mid.imei", "356938035643809");
        Thread t = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                        "--resizableDevice", "240", "320", DanfoMIDlet.class.getName()});
            }
        });
        // The emulator runs on its own thread so this method can return. As a daemon, that thread
        // never keeps the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        waitFor("the MIDlet's first screen", 20000, new Cond() {
            public boolean ok() {
                return midlet() != null && current() != null;
            }
        });
        return midlet();
    }

    /**
     * Exits the game as the player would and starts it again, as a phone does: in a class loader of
     * its own (MicroEmulator's), so that no static state carries over; the in-memory record stores
     * stay. The new MIDlet's objects are of that loader's classes: read them with {@link #get}.
     */
    public static MIDlet restartMidlet() throws Exception {
        return restartMidlet(null);
    }

    /** The same, with whileStopped run between the exit and the new start (say, to clear a store). */
    public static MIDlet restartMidlet(Runnable whileStopped) throws Exception {
        final MIDlet old = MIDletBridge.getCurrentMIDlet();
        // The close call goes through reflection because a restarted game's class comes from
        // another loader, so a cast to DanfoMIDlet would fail.
        old.getClass().getMethod("close").invoke(old); // the first game or a restarted one
        // A phone's exit ends the old VM; here the old worker ends after its task, so wait for that
        // before the new game uses the same record stores.
        final Class<?> network = Class.forName("unnamed.Network", false, old.getClass().getClassLoader());
        waitFor("the old game's worker to end", 30000, new Cond() {
            public boolean ok() {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    // Only threads of the old loader's worker class count; a worker from another
                    // loader is not waited for.
                    if (network.isInstance(t)) {
                        return false;
                    }
                }
                return true;
            }
        });
        if (whileStopped != null) {
            whileStopped.run();
        }
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        Object config = get(emulator, "mIDletClassLoaderConfig");
        set(config, "delegationType", 0);
        set(config, "delegationSelected", false);
        emulator.initMIDlet(true);
        waitFor("the restarted MIDlet's first screen", 20000, new Cond() {
            public boolean ok() {
                // The new game is compared with old rather than found through midlet(). That
                // returns null for an instance whose class comes from the new loader.
                return MIDletBridge.getCurrentMIDlet() != old && current() != null;
            }
        });
        return MIDletBridge.getCurrentMIDlet();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Reads a field path such as "dialogManager.state" by reflection, whatever the object's loader. */
    public static Object get(Object target, String path) throws Exception {
        for (String name : path.split("\\.")) {
            // A Class as target reads a static field, so the instance passed to Field.get is then
            // null.
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            Object self = target instanceof Class ? null : target;
            Field f = null;
            // getDeclaredField sees only a class's own fields, so the search walks up the
            // superclasses.
            for (; f == null && c != null; c = c.getSuperclass()) {
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            if (f == null) {
                throw new NoSuchFieldException(name);
            }
            f.setAccessible(true);
            target = f.get(self);
        }
        return target;
    }

    public static DanfoMIDlet midlet() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m instanceof DanfoMIDlet ? (DanfoMIDlet) m : null;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        try {
            return display().getCurrent();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** A key press as the device's input gives it: the event, and the key state of a game canvas. */
    public static void press(int code) {
        Displayable d = current();
        if (d instanceof GameCanvas) {
            // A GameCanvas keeps key states for polling apart from key events, so both are sent.
            MIDletBridge.getGameCanvasKeyAccess((GameCanvas) d).recordKeyPressed((GameCanvas) d,
                    ((GameCanvas) d).getGameAction(code));
        }
        display().keyPressed(code);
    }

    public static void release(int code) {
        Displayable d = current();
        if (d instanceof GameCanvas) {
            MIDletBridge.getGameCanvasKeyAccess((GameCanvas) d).recordKeyReleased((GameCanvas) d,
                    ((GameCanvas) d).getGameAction(code));
        }
        display().keyReleased(code);
    }

    public static void key(int code) {
        press(code);
        release(code);
    }

    public static void tap(int x, int y) {
        touch(x, y, true);
        touch(x, y, false);
    }

    /** A press or release of a touch where a user can touch: on the game's screen only. */
    public static void touch(int x, int y, boolean press) {
        Displayable d = current();
        if (x < 0 || y < 0 || x >= d.getWidth() || y >= d.getHeight()) {
            throw new AssertionError("no user can touch " + x + "," + y + " off the " + d.getWidth() + "x" + d.getHeight() + " screen");
        }
        if (press) {
            display().pointerPressed(x, y);
        } else {
            display().pointerReleased(x, y);
        }
    }

    public static void waitFor(String what, long ms, Cond c) {
        long end = System.currentTimeMillis() + ms;
        Throwable last = null;
        // The condition is polled every 50 ms until the deadline.
        while (System.currentTimeMillis() < end) {
            try {
                if (c.ok()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** Waits until the worker has run every task queued so far. */
    public static void settle() {
        // One-element array, as the anonymous task can only change an object that a final local
        // refers to.
        final boolean[] done = {false};
        unnamed.Network.execute(new unnamed.AsyncTask() {
            protected Object fetch(Object in) {
                done[0] = true;
                return null;
            }
        }, 0);
        waitFor("the worker", 20000, new Cond() {
            public boolean ok() {
                return done[0];
            }
        });
    }
}
