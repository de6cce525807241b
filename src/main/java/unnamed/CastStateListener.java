package unnamed;

import com.movie.plus.FetchData.Model.StreamModel;

/**
 * Receives the results of a stream search run by ParseStreamManager: each stream found, the first
 * stream a cast device can take, status messages from the search page and the end of the search.
 */
public interface CastStateListener {
    void onStreamUpdated(StreamModel stream);

    void onCastReady(StreamModel stream);

    void onStatusChanged(String status);

    void onParseStreamFinished();
}
