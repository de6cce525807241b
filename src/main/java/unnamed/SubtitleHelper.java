package unnamed;

/**
 * The player screen's subtitle helper; the screen keeps it in a field and calls nothing on it.
 */
public class SubtitleHelper {
}
