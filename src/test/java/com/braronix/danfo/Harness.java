package com.braronix.danfo;

import javax.microedition.lcdui.Displayable;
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

    public interface Cond {
        boolean ok() throws Exception;
    }

    private static WebServer server;

    private Harness() {
    }

    public static WebServer startServer() {
        if (server == null) {
            server = WebServer.start(0);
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
        t.setDaemon(true);
        t.start();
        waitFor("the MIDlet's first screen", 20000, new Cond() {
            public boolean ok() {
                return midlet() != null && current() != null;
            }
        });
        return midlet();
    }

    /** Destroys the MIDlet and starts it again; the in-memory record stores stay. */
    public static DanfoMIDlet restartMidlet() {
        final MIDlet old = midlet();
        old.notifyDestroyed();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the restarted MIDlet's first screen", 20000, new Cond() {
            public boolean ok() {
                return midlet() != old && midlet() != null && current() != null;
            }
        });
        return midlet();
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

    public static void press(int code) {
        display().keyPressed(code);
    }

    public static void release(int code) {
        display().keyReleased(code);
    }

    public static void key(int code) {
        press(code);
        release(code);
    }

    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    public static void waitFor(String what, long ms, Cond c) {
        long end = System.currentTimeMillis() + ms;
        Throwable last = null;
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
}
