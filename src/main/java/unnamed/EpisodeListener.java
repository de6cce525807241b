package unnamed;

import com.movie.plus.FetchData.Model.Episode;

import java.util.ArrayList;

/**
 * Told when a season's episodes have been read from Trakt.
 */
public interface EpisodeListener {
    void onEpisodesLoaded(ArrayList<Episode> episodes);
}
