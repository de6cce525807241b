/*
 * Static facade that forwards track, flush and isEnabled to one shared Backend, created lazily as
 * a DefaultAnalytics unless one was already assigned to instance.
 */
package unnamed;

public class Analytics {
    public static volatile Backend instance = null;

    static {
        new Initializer();
    }

    public static void track(String eventName) {
        getInstance().track(eventName);
    }

    public static void flush() {
        getInstance().flush();
    }

    public static Backend getInstance() {
        // Double-checked locking: the volatile field makes the second check and the new backend
        // visible across threads.
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new DefaultAnalytics();
                }
            }
        }
        return instance;
    }

    public static boolean isEnabled() {
        return getInstance().isEnabled();
    }

    public interface Backend {
        void track(String eventName);

        void flush();

        boolean isEnabled();
    }

    public static final class Initializer {

        private Initializer() {
        }

    }
}
