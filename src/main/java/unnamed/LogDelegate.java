package unnamed;

/**
 * The logger LogHelper writes through; levels are android.util.Log's (5 = WARN).
 */
public interface LogDelegate {
    boolean isLoggable(int level);

    void warn(String tag, String message);
}
