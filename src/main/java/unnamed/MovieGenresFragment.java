/*
 * Shows a two-column grid of movies or TV shows for one genre and sort order, loading more pages
 * as the user scrolls to the bottom. setData supplies the genre, sort, media type and first list.
 * onCreate builds the view once, and initViews connects the adapter, grid and scroll listener.
 * Reaching the bottom raises currentPage and calls loadMovies, which asks MovieRepository for that
 * page and passes the result to appendMovies. reachedEnd is the shared guard: it is set before
 * each request, cleared when a non-empty page arrives, and left set after an empty or failed page.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class MovieGenresFragment extends Fragment {
    /**
     * Initial list. setData replaces it and, once the adapter exists, hands the same list object
     * to the adapter.
     */
    public ArrayList<VideoModel> movies = new ArrayList<>();


    /**
     * One-based number of the last page requested. It is set to -1 after a failed request and only
     * reset by setData.
     */
    public int currentPage = 1;
    public String genreId;
    public String sortOrder;
    public String mediaType;
    public RelativeLayout loadingLayout;

    public VideoAdapter2 adapter;
    /**
     * Single shared fragment, created lazily by getInstance.
     */
    public static MovieGenresFragment instance;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * True while a page request is in flight or after an empty or failed page. While true, the
     * scroll listener starts no new request.
     */
    public boolean reachedEnd;
    /**
     * Set to true in initViews. The scroll listener also requires it before paging.
     */
    public boolean pagingEnabled;
    public MovieGenresFragment() {
        // Required empty public constructor
    }

    public static MovieGenresFragment getInstance() {
        if (instance == null) {
            synchronized (MovieGenresFragment.class) {
                if (instance == null) {
                    instance = new MovieGenresFragment();
                }
            }
        }
        return instance;
    }
    /**
     * Uses the activity's inflater with no parent so the view can be built in onCreate before any
     * container exists. The fragment must already be attached to an activity.
     */
    public final View createView(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        return inflater.inflate(R.layout.fragment_genres_movie, null, false);
    }

    /**
     * Each element is cast to VideoModel, so any other type throws ClassCastException. For
     * example, with 20 existing items and 20 new ones, the list grows to 40 and the grid scrolls
     * to index 40-20-1=19, the last old item. An empty page marks the end.
     */
    public void appendMovies(ArrayList<Object> result){
        setLoading(false);
        if(result.size() > 0){
            reachedEnd = false;
            for(int i=0;i<result.size();i++){
                VideoModel movie = (VideoModel)result.get(i);
                adapter.items.add(movie);
            }
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(adapter.items.size() - result.size() -1);// scroll to just before the newly added items
        }else{
            reachedEnd = true;
        }
    }

    public void loadMovies(String page,String mediaType){
        setLoading(true);
        try {
            // c starts as an "unknown type" marker. The equals checks mean a hash match alone is
            // not enough, so only the exact strings "movie" and "tv" can select a request. Any
            // other value makes no request and leaves the loading bar showing.
            char c = 65535;
            switch (mediaType.hashCode()) {
                case 115276:
                    if (mediaType.equals("tv")) {
                        c = 1;
                        break;
                    }
                    break;
                case 104087344:
                    if (mediaType.equals("movie")) {
                        c = 0;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    MovieRepository.getInstance(getContext()).discoverMovies(getActivity(), genreId, sortOrder, page, new ListCallback() {
                        public void onSuccess(ArrayList<Object> objects) {
                            appendMovies(objects);
                        }

                        public void onError(String error) {
                           // Hides the loading bar and keeps reachedEnd set, which stops further
                           // paging until setData resets the state.
                           setLoading(false);
                           MovieGenresFragment.this.reachedEnd = true;
                            MovieGenresFragment.this.currentPage = -1;
                        }
                    });
                    return;
                case 1:
                    MovieRepository.getInstance(getContext()).discoverTvShows(getActivity(), genreId, sortOrder, page, new ListCallback() {
                        public void onSuccess(ArrayList<Object> objects) {
                            appendMovies(objects);
                        }

                        public void onError(String error) {
                            Log.d("APIVIDEO",error.toString());
                            setLoading(false);
                            MovieGenresFragment.this.reachedEnd = true;
                            MovieGenresFragment.this.currentPage = -1;
                        }
                    });
                default:
            }
        } catch (Exception e) {
            // Exceptions while starting the request, such as a null mediaType failing on hashCode,
            // only hide the loading bar. reachedEnd stays as the scroll listener left it.
            setLoading(false);
        }
    }
    public void initViews(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvMovieGenres);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rltLoading);
        adapter  = new VideoAdapter2(getContext(),movies, 2.0f);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // Reads from adapter.items, so the click follows whatever list setData last
                // installed.
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("type", adapter.items.get(position).getType());
                Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
                MovieGenresFragment.this.startActivity(intent);
            }
        });
        // Two spans; orientation 1 is RecyclerView.VERTICAL; the layout is not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2, 1,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        pagingEnabled = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) being false means the list cannot move further down, i.e.
                // the user is at the bottom. This is checked on every scroll state change.
                if (!recyclerView.canScrollVertically(1) && !MovieGenresFragment.this.reachedEnd && MovieGenresFragment.this.pagingEnabled){
                    // Setting the guard before the request keeps repeated state changes at the
                    // bottom from firing duplicate page loads.
                    MovieGenresFragment.this.reachedEnd = true;
                   MovieGenresFragment.this.currentPage = MovieGenresFragment.this.currentPage + 1;

                    MovieGenresFragment.this.loadMovies("" + MovieGenresFragment.this.currentPage,MovieGenresFragment.this.mediaType);
                }
            }
        });
    }
    /**
     * Resets paging to page 1 without starting a request, so the caller supplies the first page.
     * If the adapter already exists, the new list shows at once; otherwise initViews picks up
     * movies later.
     */
    public void setData(ArrayList<VideoModel> movie,String genreId,String sortOrder,String mediaType){
        this.genreId=genreId;
        this.sortOrder=sortOrder;
        this.mediaType=mediaType;
        this.currentPage = 1;
        this.reachedEnd = false;
        movies = movie;
        if(adapter!=null){
            adapter.items = movie;
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Adds 120 pixels of bottom padding while loading so the overlay does not cover the last row.
     * Requires initViews to have run so both views exist.
     */
    public void setLoading(boolean show) {
        if (show) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0,0,0,120);
        } else {
            this.loadingLayout.setVisibility(View.GONE);
            recyclerView.setPadding(0,0,0,0);
        }
    }
    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration changes, so the views built here
        // are kept and reused by onCreateView.
        setRetainInstance(true);
        rootView = createView(savedInstanceState);
        initViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Returns the view built in onCreate and ignores the container and inflater.
        return  rootView;
    }
}
