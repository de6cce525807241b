/*
 * Shows a 2-column grid of movies for one genre and loads further pages from MovieRepository when
 * the user scrolls to the bottom. setMovies sets the first page and the genre, the scroll listener
 * asks for the next page number, and appendMovies adds the results to the adapter. The fragment is
 * kept across recreation, and its view is built once in onCreate and returned from onCreateView.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.DetailActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class MovieGenresFragment2 extends Fragment {
    /**
     * Lazily created shared instance, built under a class lock with a second null check.
     */
    public static MovieGenresFragment2 instance;
    public boolean canLoadMore;
    public VideoAdapter2 adapter;
    public String mediaType;
    public ArrayList<VideoModel> movies = new ArrayList<>();
    /**
     * Also blocks new requests while one is running. The scroll listener sets this to true before
     * fetching, and appendMovies sets it back to false when items arrive.
     */
    public boolean noMoreData;
    /**
     * Set to -1 after an empty page or an error. Paging stays stopped until setMovies resets this
     * to 1.
     */
    public int page = 1;
    public View rootView;
    public RecyclerView recyclerView;
    public RelativeLayout rltLoading;
    public String genreSlug;

    // Logs the call, then starts the activity when there is an intent.
    private static void startActivityWithLog(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public static MovieGenresFragment2 getInstance() {
        if (instance == null) {
            synchronized (MovieGenresFragment2.class) {
                if (instance == null) {
                    instance = new MovieGenresFragment2();
                }
            }
        }
        return instance;
    }

    public final View createContentView(Bundle bundle) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_genres_movie, null, false);
    }

    /**
     * Adds the new items to the adapter's current list and scrolls to the last item that was there
     * before. Example: with 20 items and 10 new ones, the size becomes 30 and the scroll target is
     * 30 - 10 - 1 = 19.
     */
    public void appendMovies(ArrayList<Object> arrayList) {
        showLoading(false);
        if (arrayList.size() > 0) {
            this.noMoreData = false;
            for (int i = 0; i < arrayList.size(); i++) {
                VideoModel videoModel = (VideoModel) arrayList.get(i);
                this.adapter.items.add(videoModel);
            }
            this.adapter.notifyDataSetChanged();
            this.recyclerView.scrollToPosition((this.adapter.items.size() - arrayList.size()) - 1);
            return;
        }
        this.noMoreData = true;
    }

    /**
     * The page number is sent as a string. The loading view stays visible until a callback runs or
     * the call throws.
     */
    public void fetchMovies(String pageNumber, String mediaType, String genreSlug) {
        showLoading(true);
        try {
            MovieRepository.getInstance(getContext()).searchTraktByGenres(mediaType, genreSlug, pageNumber, new MediaListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> arrayList) {
                    MovieGenresFragment2.this.appendMovies(arrayList);
                    // appendMovies has already set noMoreData for an empty list, so this step only
                    // moves the page to -1.
                    if (arrayList.size() == 0) {
                        MovieGenresFragment2.this.page = -1;
                        MovieGenresFragment2.this.noMoreData = true;
                    }
                }

                @Override
                public void onError(String str) {
                    // Errors stop further paging the same way as an empty page, and the loading
                    // view is hidden.
                    MovieGenresFragment2.this.showLoading(false);
                    MovieGenresFragment2.this.page = -1;
                    MovieGenresFragment2.this.noMoreData = true;
                }
            });
        } catch (Exception e) {
            showLoading(false);
        }
    }

    public void setupViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rcvMovieGenres);
        this.rltLoading = (RelativeLayout) view.findViewById(R.id.rltLoading);
        // The adapter is built over the movies list, so a list set by setMovies before onCreate is
        // the one shown.
        this.adapter = new VideoAdapter2(getContext(), this.movies, 2.0f);
        this.adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(MovieGenresFragment2.this.getActivity(), DetailActivity.class);
                // Reads from adapter.items rather than movies, because setMovies replaces the
                // adapter's list directly.
                intent.putExtra("id", MovieGenresFragment2.this.adapter.items.get(i).getId());
                intent.putExtra("type", "movie");
                MovieGenresFragment2.startActivityWithLog(MovieGenresFragment2.this, intent);
            }
        });
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        this.canLoadMore = true;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // Runs on scroll state changes once the list can no longer scroll down and no
                // request is running or data is exhausted.
                if (!recyclerView.canScrollVertically(1) && !MovieGenresFragment2.this.noMoreData) {
                    MovieGenresFragment2 movieGenresFragment2 = MovieGenresFragment2.this;
                    if (movieGenresFragment2.canLoadMore) {
                        movieGenresFragment2.noMoreData = true;
                        // The page counter goes up before the request. The request's result then
                        // either appends items or marks the end.
                        MovieGenresFragment2.this.page++;
                        MovieGenresFragment2 movieGenresFragment22 = MovieGenresFragment2.this;
                        movieGenresFragment22.fetchMovies("" + MovieGenresFragment2.this.page, movieGenresFragment22.mediaType, MovieGenresFragment2.this.genreSlug);
                    }
                }
            }
        });
    }

    /**
     * Resets paging for a new genre or media type. If the adapter is not built yet, only the
     * fields are stored, and setupViews uses them later.
     */
    public void setMovies(ArrayList<VideoModel> arrayList, String mediaType, String genreSlug) {
        this.genreSlug = genreSlug;
        this.mediaType = mediaType;
        this.page = 1;
        this.noMoreData = false;
        this.movies = arrayList;
        VideoAdapter2 videoAdapter2 = this.adapter;
        if (videoAdapter2 != null) {
            videoAdapter2.items = arrayList;
            videoAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * While loading, the grid gets 120 px of bottom padding, and the padding is removed when
     * loading ends.
     */
    public void showLoading(boolean visible) {
        if (visible) {
            this.rltLoading.setVisibility(View.VISIBLE);
            this.recyclerView.setPadding(0, 0, 0, 120);
            return;
        }
        this.rltLoading.setVisibility(View.GONE);
        this.recyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Together with building the view in onCreate, retaining the instance keeps the same view,
        // adapter and loaded pages when the activity is recreated.
        setRetainInstance(true);
        this.rootView = createContentView(bundle);
        setupViews(this.rootView);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns the view inflated in onCreate rather than inflating again.
        return this.rootView;
    }
}
