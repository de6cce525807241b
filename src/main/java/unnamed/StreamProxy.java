package unnamed;

/**
 * Shared handle of the player screen for a stream relay; the screen keeps it in a static field
 * and calls nothing on it.
 */
public class StreamProxy {
}
