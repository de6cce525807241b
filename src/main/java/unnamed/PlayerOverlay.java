package unnamed;

/**
 * The player screen's overlay; the screen keeps it in a field and calls nothing on it.
 */
public class PlayerOverlay {
}
