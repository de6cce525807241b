package unnamed;

import com.movie.plus.FetchData.Model.VideoModel;

import java.util.ArrayList;

/**
 * The TV actor screen's page of the person's TV shows.
 */
public class ActorTvShowFragment extends TvVideoGridFragment {
    public ActorTvShowFragment() {
        super("tv");
    }

    public void setVideos(ArrayList<VideoModel> list) {
        showVideos(list);
    }
}
