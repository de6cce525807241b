package unnamed;

import com.movie.plus.FetchData.Model.VideoModel;

import java.util.ArrayList;

/**
 * The TV actor screen's page of the person's films.
 */
public class ActorMovieFragment extends TvVideoGridFragment {
    public ActorMovieFragment() {
        super("movie");
    }

    public void setVideos(ArrayList<VideoModel> list, String id, String type) {
        showVideos(list);
    }
}
