package unnamed;

import java.lang.reflect.Field;
import java.util.Hashtable;

import com.braronix.danfo.Harness;

/**
 * Restarts the MIDlet as a phone does: on a phone its static state is gone, in this JVM it stays,
 * so the statics that carry state between runs are cleared first. The record stores stay.
 */
final class PhoneRestart {

    private PhoneRestart() {
    }

    static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void set(Class c, String name, Object value) throws Exception {
        field(c, name).set(null, value);
    }

    static void restart() throws Exception {
        set(GameAssets.class, "loaded", Boolean.FALSE);
        set(GameAssets.class, "instance", null);
        set(GameScreen3.class, "instance", null);
        set(com.braronix.danfo.GameScreen.class, "settings", null);
        set(SaveManager.class, "instance", null);
        set(SoundManager.class, "instance", null);
        ((Hashtable) field(SoundManager.class, "players").get(null)).clear();
        ((Hashtable) field(SaveStorage.class, "audioCache").get(null)).clear();
        Harness.restartMidlet();
    }
}
