package unnamed;

/**
 * Fixed facts about the app that code without a Context needs.
 */
public class AppConfig {
    /** The name notifications are titled with; the same as the app_name string. */
    public static final String appName = "Movies Plus";
}
