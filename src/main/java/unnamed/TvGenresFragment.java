/*
 * Fragment that shows a five-column grid of TV titles for a genre and loads more as the user
 * scrolls to the bottom. setData supplies the first items plus the title and filter that later
 * requests reuse. onCreateView builds the adapter over the current list, and bindViews wires item
 * clicks and the scroll trigger. At the bottom, the scroll listener calls loadPage. Its callback
 * passes results to appendItems, and an empty page or an error stops paging through hasReachedEnd.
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
import com.movie.tv.View.Activity.DetailActivity;

import java.util.ArrayList;

public class TvGenresFragment extends Fragment {
    public RecyclerView genresList;
    public VideoAdapter2 adapter;
    public String filter, query;
    public RelativeLayout loadingLayout;
    public View rootView;
    public ArrayList<VideoModel> items = new ArrayList<>();
    public boolean hasReachedEnd, hasData;
    public int page = 1;

    public final View createView(Bundle savedInstanceState) {
        // Inflated with no parent and not attached; onCreateView returns it so the fragment
        // manager attaches it.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_genres_tv, null, false);
    }

    /**
     * Runs for each page result: a non-empty page clears hasReachedEnd and re-opens the scroll
     * trigger, while an empty one sets it and leaves the list alone.
     */
    public void appendItems(ArrayList<Object> data) {
        showLoading(false);
        if (data.size() > 0) {
            hasReachedEnd = false;
            for (int i = 0; i < data.size(); i++) {
                // Each element must be a VideoModel, or the cast throws.
                VideoModel m = (VideoModel) data.get(i);
                adapter.items.add(m);
            }

            adapter.notifyDataSetChanged();
            // Scrolls to the last item held before the append: with 20 old and 20 new items the
            // size is 40, so the position is 40 - 20 - 1 = 19.
            genresList.scrollToPosition(adapter.items.size() - data.size() - 1);
        } else {
            hasReachedEnd = true;
        }
    }

    /**
     * The page string is passed straight to the repository; title is the genre query, and filter
     * is the one saved by setData.
     */
    public void loadPage(String page, String title) {
        showLoading(true);
        try {
            ListCallback cb = new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> result) {
                    appendItems(result);
                    if (result.size() == 0) {
                        TvGenresFragment.this.page = -1;
                        hasReachedEnd = true;
                    }
                }

                @Override
                public void onError(String message) {
                    // A failed request ends paging: hasReachedEnd stays true, so the scroll
                    // listener starts no further load.
                    showLoading(false);
                    TvGenresFragment.this.page = -1;
                    hasReachedEnd = true;
                }
            };
            MovieRepository.getInstance(getContext()).searchTraktByGenres(title, filter, page, cb);
        } catch (Exception e) {
            showLoading(false);
        }
    }

    public void bindViews(View root) {
        genresList = root.findViewById(R.id.rcvTVGenres);
        loadingLayout = root.findViewById(R.id.rltLoading);

        // The adapter must exist before this runs, so onCreateView builds it first.
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent xIntent = new Intent(getActivity(), DetailActivity.class);
                xIntent.putExtra("id", adapter.items.get(position).getId());
                xIntent.putExtra("type", "tv");
                xIntent.putExtra("trakt", adapter.items.get(position).getTrakt());
                startActivity(xIntent);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
        genresList.setLayoutManager(layoutManager);
        genresList.setAdapter(adapter);
        genresList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A load starts when the list cannot scroll further down, setData has supplied
                // data and the end has not been reached.
                if (!recyclerView.canScrollVertically(1) && !hasReachedEnd && hasData) {
                    showLoading(true);
                    // Set before loading so that later scroll events cannot start duplicate
                    // requests; appendItems clears it when a non-empty page arrives.
                    hasReachedEnd = true;
                    // page starts at 1, so the first scroll load requests page 2.
                    page++;
                    loadPage("" + page, query);
                }
            }
        });
    }


    public void setData(ArrayList<VideoModel> items,String title,String filter) {
        this.filter = filter;
        this.query = title;
        query = query;
        hasData = true;
        this.items = items;
        // Before the view exists, the list is only stored; onCreateView later builds the adapter
        // over it.
        if (adapter != null) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Needs bindViews to have run, since both views it touches are found there.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            genresList.setPadding(0, 0, 0, 120);
        } else {
            loadingLayout.setVisibility(View.GONE);
            genresList.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes; the view is rebuilt in onCreateView for
        // each activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view and adapter with the current activity each time.
        rootView = createView(savedInstanceState);
        adapter = new VideoAdapter2(getActivity(), items, 5, true);
        bindViews(rootView);
        return rootView;
    }

}
