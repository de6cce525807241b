package unnamed;

import android.util.Log;

/**
 * LogDelegate that writes to android.util.Log, for levels from WARN up.
 */
public class DefaultLogDelegate implements LogDelegate {
    private static final DefaultLogDelegate INSTANCE = new DefaultLogDelegate();

    public static DefaultLogDelegate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLoggable(int level) {
        return level >= Log.WARN;
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
