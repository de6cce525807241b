/*
 * Static helpers that format a message and send it as a warning through the shared logger, only
 * when that logger accepts level 5.
 */
package unnamed;

import java.util.Locale;

public class LogHelper {

    public static LogDelegate logger = DefaultLogDelegate.getInstance();

    public static void logForClass(Class<?> clazz, String message, Object... objects) {
        if (logger.isLoggable(5)) {
            logger.warn(getSimpleClassName(clazz), format(message, objects));
        }

    }

    public static void logForTag(String tagName, String message, Object... objects) {
        if (logger.isLoggable(5)) {
            logger.warn(tagName, format(message, objects));
        }
    }

    public static String getSimpleClassName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static String format(String format, Object... args) {
        // A null Locale means no localization is applied while formatting.
        return String.format((Locale) null, format, args);
    }
}
