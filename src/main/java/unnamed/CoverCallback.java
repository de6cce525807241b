package unnamed;

/**
 * Receives the TMDB id and the poster URL found for a title.
 */
public interface CoverCallback {
    void onLoadCoverSuccess(String tmdb, String cover);
}
