/*
 * Retained fragment that shows a five-column grid of videos and pages through discover results
 * from MovieRepository as the user scrolls to the bottom. updateFilters supplies the list, region,
 * sort order and media type. The scroll listener then increments page and calls loadPage, whose
 * callbacks either append results through onVideosLoaded or stop paging on error. noMoreItems
 * doubles as an in-flight guard: it is set before each request and cleared only when a page
 * returns items.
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
import com.movie.tv.View.Activity.DetailActivity;

import java.util.ArrayList;

public class GenresMovieFragment2 extends Fragment {

    public RecyclerView genresRecycler;
    public VideoAdapter2 adapter;
    public boolean noMoreItems;
    public boolean canLoadMore;
    public View rootView;
    public RelativeLayout loadingLayout;
    public int page = 1;
    public String region;
    public String sortBy;
    public String mediaType;
    public ArrayList<VideoModel> videos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated once in onCreate and returned from onCreateView, so with the
        // retained instance the same view tree and adapter outlive configuration changes.
        setRetainInstance(true);

        rootView = createRootView(savedInstanceState);

        // The adapter starts over the videos field, so a list passed to updateFilters before
        // onCreate is the one shown.
        adapter = new VideoAdapter2(getActivity(), videos, 5.0F, true);

        setupViews(rootView);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    public final View createRootView(Bundle savedInstanceState) {

        return getActivity().getLayoutInflater().inflate(R.layout.fragment_genres_movie, null, false);
    }

    public void onVideosLoaded(ArrayList<Object> objects) {
        showLoading(false);
        if (objects.size() > 0) {
            noMoreItems = false;
            for (int i=0; i < objects.size(); i++) {
                VideoModel model = (VideoModel) objects.get(i);
                adapter.items.add(model);
            }
            adapter.notifyDataSetChanged();
            // Scrolls to the last item from before this page: 20 old items plus 20 new give a size
            // of 40, so position 19.
            genresRecycler.scrollToPosition(adapter.items.size() - objects.size() - 1);
        } else {
            // An empty page leaves the flag set, so the scroll listener makes no further requests.
            noMoreItems = true;
        }
    }

    public void loadPage(final String query, final String type) {
        showLoading(true);
        // Only "movie" and "tv" send a request, and type must be non-null because a switch on a
        // String dereferences it.
        switch (type) {
            case "movie":
                MovieRepository.getInstance(getContext())
                        .discoverMovies(getActivity(), region, sortBy, query, new ListCallback() {
                            @Override
                            public void onSuccess(ArrayList<Object> objects) {
                                onVideosLoaded(objects);
                            }

                            @Override
                            public void onError(String error) {
                                showLoading(false);
                                // NO MORE ITEM TO LOAD
                                page = -1;
                                noMoreItems = true;
                            }
                        });
                break;
            case "tv":
                MovieRepository.getInstance(getContext())
                        .discoverTvShows(getActivity(), region, sortBy, query, new ListCallback() {
                            @Override
                            public void onSuccess(ArrayList<Object> objects) {
                                onVideosLoaded(objects);
                            }

                            @Override
                            public void onError(String error) {
                                Log.d("APIVIDEO",error.toString());
                                showLoading(false);
                                // NO MORE ITEM TO LOAD
                                page = -1;
                                noMoreItems = true;
                            }
                        });
                break;
        }
    }

    public void setupViews(View root) {
        genresRecycler = (RecyclerView) root.findViewById(R.id.rcvMovieGenres);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.rltLoading);


        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("type","movie");
                intent.putExtra("trakt", adapter.items.get(position).getTrakt());
                startActivity(intent);
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
        genresRecycler.setLayoutManager(gridLayoutManager);
        genresRecycler.setAdapter(adapter);

        canLoadMore = true;

        genresRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on each scroll state change when the list can scroll no further down;
                // setting noMoreItems first blocks duplicate requests until the current page
                // returns.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!noMoreItems && canLoadMore) {
                        noMoreItems = true;
                        page++;
                        // The page is sent as a string, so the first load after page 1 asks for
                        // "2".
                        loadPage(page + "", mediaType);
                    }
                }
            }
        });



    }

    /**
     * Swaps the list in both the fragment and the adapter without touching page or noMoreItems, so
     * paging continues from the old page number.
     */
    public void updateFilters(ArrayList<VideoModel> videos, String region, String sortBy, String type) {
        this.region = region;
        this.sortBy = sortBy;
        this.mediaType = type;
        this.videos = videos;

        if (adapter != null) {
            adapter.items = videos;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Requires setupViews to have run; the 120 px bottom padding is present only while the loading
     * layout is visible.
     */
    public void showLoading(boolean status) {
        if (status) {
            loadingLayout.setVisibility(View.VISIBLE);
            genresRecycler.setPadding(0, 0, 0, 120);
        } else {
            loadingLayout.setVisibility(View.GONE);
            genresRecycler.setPadding(0, 0, 0, 0);
        }
    }
}
