package unnamed;

/**
 * The TV recently-added screen's page of TV shows.
 */
public class TvShowFragment extends TvVideoGridFragment {
    public TvShowFragment() {
        super("tv");
    }
}
