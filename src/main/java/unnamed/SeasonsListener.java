package unnamed;

import com.movie.plus.FetchData.Model.Seasons;

import java.util.ArrayList;

/**
 * Told when a show's seasons, with their episodes, have been read from Trakt.
 */
public interface SeasonsListener {
    void onSeasonsLoaded(ArrayList<Seasons> arrSeason);
}
