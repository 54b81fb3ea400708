package unnamed;

import java.lang.reflect.Method;

import com.braronix.danfo.Harness;

/** Reaches the running MIDlet's classes, which after a restart are those of another class loader. */
final class Live {

    private Live() {
    }

    static Class cls(String name) throws Exception {
        // The class is loaded through the running MIDlet's loader, so after a restart it is the
        // game's copy and not the test's.
        return Class.forName(name, true, Harness.current().getClass().getClassLoader());
    }

    /** Calls a static method of the running MIDlet's class, e.g. call("unnamed.X", "m", arg). */
    static Object call(String className, String method, Object... args) throws Exception {
        // The first public method whose name and argument count match is taken. Overloads with the
        // same count are not told apart.
        for (Method m : cls(className).getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Calls a public method on an object of any loader: invoke(stage, "getProgress"). */
    static Object invoke(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // setAccessible lets a public method of a non-public class be invoked from outside
                // its package.
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    static Object screen() throws Exception {
        return Harness.current() == null ? null : Harness.get(Harness.current(), "currentScreen");
    }

    static boolean showing(Class c) throws Exception {
        Object s = screen();
        // Compares names, not Class objects, because the same class from two loaders gives two
        // different Class objects.
        return s != null && s.getClass().getName().equals(c.getName());
    }
}
