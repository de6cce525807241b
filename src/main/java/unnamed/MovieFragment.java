package unnamed;

/**
 * The TV recently-added screen's page of films.
 */
public class MovieFragment extends TvVideoGridFragment {
    public MovieFragment() {
        super("movie");
    }
}
