package unnamed;

/**
 * The player screen's playback helper; the screen keeps it in a field and calls nothing on it.
 */
public class PlaybackHelper {
}
