package unnamed;

import com.movie.plus.FetchData.Model.VideoModel;

import java.util.ArrayList;

/**
 * The TV recently-added screen's page of films.
 */
public class MovieFragment extends TvVideoGridFragment {
    public MovieFragment() {
        super("movie");
    }

    /**
     * Takes the screen's VideoModel items.
     */
    public void setData(ArrayList<Object> list) {
        ArrayList<VideoModel> items = new ArrayList<>();
        for (Object item : list) {
            items.add((VideoModel) item);
        }
        showVideos(items);
    }
}
