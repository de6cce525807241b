package unnamed;

/**
 * The list callback under the name the genre and actor screens use.
 */
public interface MediaListCallback extends ListCallback {
}
