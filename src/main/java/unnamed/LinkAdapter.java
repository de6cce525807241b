package unnamed;

/**
 * The player screen's list of links; the screen keeps it in a field and calls nothing on it.
 */
public class LinkAdapter {
}
