/*
 * Gives Java Sound one mixer, built as a dynamic proxy, whose lines are proxy clips. Each clip
 * keeps a Played state that is added to the shared clips vector when the clip is opened. That
 * state is set running by start or loop, cleared by stop or close, and counts its starts, so tests
 * can read what played. Calls not handled explicitly get a default from defaultValue.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test-only sound card for a machine without one (registered in META-INF/services): a Java Sound
 * mixer whose clips note whether they were started or stopped.
 */
public final class FakeAudio extends MixerProvider {

    /** One opened clip and whether it is running. */
    public static final class Played {
        public volatile boolean running;
        public volatile int starts;
    }

    /**
     * Played states of opened clips, in the order opened; entries are added here and never
     * removed.
     */
    public static final Vector clips = new Vector();

    /**
     * Anonymous subclass, since Mixer.Info's constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("fake", "test", "test mixer", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    /**
     * Each call builds a new mixer proxy; the info argument is not checked.
     */
    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {Mixer.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        String n = m.getName();
                        if (n.equals("getMixerInfo")) return INFO;
                        // Only lines whose class is Clip are reported as supported.
                        if (n.equals("isLineSupported")) return ((Line.Info) a[0]).getLineClass() == Clip.class;
                        // Each getLine call returns a new clip with its own Played state.
                        if (n.equals("getLine")) return clip();
                        // -1 is AudioSystem.NOT_SPECIFIED, meaning no line limit.
                        if (n.equals("getMaxLines")) return -1;
                        if (n.equals("getSourceLineInfo") || n.equals("getTargetLineInfo"))
                            return a == null ? new Line.Info[] {new Line.Info(Clip.class)} : new Line.Info[0];
                        return defaultValue(p, m, a);
                    }
                });
    }

    /**
     * A clip that is never opened is never listed, and one opened twice is listed twice.
     */
    static Clip clip() {
        final Played played = new Played();
        return (Clip) Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class[] {Clip.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        String n = m.getName();
                        if (n.equals("open")) {
                            clips.addElement(played);
                        } else if (n.equals("start") || n.equals("loop")) {
                            played.running = true;
                            played.starts++;
                        } else if (n.equals("stop") || n.equals("close")) {
                            played.running = false;
                        } else if (n.equals("isRunning") || n.equals("isActive")) {
                            return played.running;
                        }
                        return defaultValue(p, m, a);
                    }
                });
    }

    /**
     * Proxies compare and hash by identity. Boolean and numeric int, long and float returns are
     * false or zero, arrays come back empty, and any other type, void included, gets null.
     */
    static Object defaultValue(Object p, Method m, Object[] a) {
        if (m.getName().equals("equals")) return p == a[0];
        if (m.getName().equals("hashCode")) return System.identityHashCode(p);
        if (m.getName().equals("toString")) return "fake line";
        Class t = m.getReturnType();
        if (t == boolean.class) return Boolean.FALSE;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t.isArray()) return java.lang.reflect.Array.newInstance(t.getComponentType(), 0);
        return null;
    }
}
