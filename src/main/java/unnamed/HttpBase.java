/*
 * Static front to a single platform object, built lazily as a MidpHttpConnector the first time
 * post or openConnection needs it. Every static call forwards to the subclass's runOnUi or
 * openRequest. setMidlet drops the current instance, so the next call builds a fresh one. register
 * only collects entities in a shared Vector.
 */
package unnamed;

import java.util.Vector;

import org.galvifen.j2me.MidpHttpConnector;

/**
 * The platform: holds the MIDlet and opens HTTP connections through the back-end for MIDP
 * (MidpHttpConnector), which it creates on first use.
 */
public abstract class HttpBase {

    public static Object midlet;
    public static int state;
    public static Thread mainThread;
    private static HttpBase platform;
    private static final Vector entities = new Vector();

    public static void setMidlet(Object m) {
        midlet = m;
        platform = null;
    }

    protected static void setState(int s) {
        state = s;
    }

    public static void register(BaseEntity entity) {
        entities.addElement(entity);
    }

    /**
     * Synchronized so that only one instance is built. On creation, a MainThreadRecorder is queued
     * on the UI thread before the instance is returned.
     */
    private static synchronized HttpBase platform() {
        if (platform == null) {
            platform = new MidpHttpConnector();
            platform.runOnUi(new MainThreadRecorder());
        }
        return platform;
    }

    /** Runs r on the UI thread. */
    static void post(Runnable r) {
        platform().runOnUi(r);
    }

    /**
     * A call without a body sends GET. The overload with a body sends POST, and both pass the keys
     * and values on unchanged.
     */
    public static DataSource openConnection(String url, Vector keys, Vector values) {
        return platform().openRequest(url, keys, values, null, "GET");
    }

    public static DataSource openConnection(String url, Vector keys, Vector values, byte[] body) {
        return platform().openRequest(url, keys, values, body, "POST");
    }

    protected abstract void runOnUi(Runnable r);

    protected abstract DataSource openRequest(String url, Vector keys, Vector values, byte[] body, String method);
}
