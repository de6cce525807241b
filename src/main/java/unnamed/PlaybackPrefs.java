package unnamed;

/**
 * The language type of the subtitle chosen last, shared by the player screen and the subtitle
 * lists.
 */
public class PlaybackPrefs {
    public static String languageType;
}
