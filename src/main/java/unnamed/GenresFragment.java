/*
 * Shows videos in a two-column grid and fetches further pages from the repository as the user
 * scrolls to the bottom. onCreate inflates and wires the views once, and onCreateView returns that
 * same view, so the adapter exists before setData or loadPage can touch it. The scroll listener
 * bumps the page and calls loadPage, whose callback feeds appendVideos. endReached doubles as an
 * in-flight guard: it is set before each request and cleared only when a non-empty page arrives.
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

import java.util.ArrayList;

public class GenresFragment extends Fragment {
    public String category;
    /**
     * True while a request is pending or after results ran out; the scroll listener loads only
     * while it is false.
     */
    public boolean endReached;
    public boolean loadMoreEnabled;
    public VideoAdapter2 adapter;
    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    public String sortOrder;
    public ArrayList<VideoModel> videos = new ArrayList<>();
    /**
     * Last page number requested; the first scroll-triggered load asks for page 2, and -1 is
     * stored once a load fails or returns nothing.
     */
    public int page = 1;
    public View rootView;
    public final View inflateLayout(Bundle bundle) {
        // Inflated with no parent, so the view can be built in onCreate before any container
        // exists.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_genres_tv, (ViewGroup) null, false);
    }

    public void appendVideos(ArrayList<Object> arrayList) {
        showLoading(false);
        if (arrayList.size() > 0) {
            this.endReached = false;
            for (int i = 0; i < arrayList.size(); i++) {
                adapter.items.add((VideoModel) arrayList.get(i));
            }
            adapter.notifyDataSetChanged();
            // Scrolls to the item just before the new block; e.g. 20 items after adding 10 gives
            // position 9.
            recyclerView.scrollToPosition(adapter.items.size() - arrayList.size() - 1);
            return;
        }
        // An empty page leaves endReached true, so the scroll listener stops loading.
        this.endReached = true;
    }

    public void loadPage(String pageText, String sortOrderValue, String categoryValue) {
        showLoading(true);
        try {
            MovieRepository.getInstance(getContext()).searchTraktByYear(categoryValue, sortOrderValue, pageText, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> arrayList) {
                    appendVideos(arrayList);
                    if (arrayList.size() == 0) {
                        // appendVideos has already set endReached here; parking page at -1 records
                        // that the list is finished.
                        page = -1;
                        endReached = true;
                    }
                }

                @Override
                public void onError(String message) {
                    showLoading(false);
                    page = -1;
                    endReached = true;
                }
            });
        } catch (Exception e) {
            // Only the spinner is hidden; when the call came from the scroll listener, endReached
            // stays true and no further loads start.
            showLoading(false);
        }
    }

    public void setupViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvTVGenres);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rltLoading);
        this.adapter = new VideoAdapter2(getContext(), this.videos, 2.0f);
        this.adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("type", adapter.items.get(position).getType());
                intent.putExtra("trakt", adapter.items.get(position).getTrakt());
                startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        loadMoreEnabled = true;
        // Loads the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                if (!recyclerView.canScrollVertically(1) && !endReached && loadMoreEnabled) {
                    // Set before the request so repeated scroll-state events at the bottom cannot
                    // fire duplicate loads until appendVideos clears it.
                    endReached = true;
                    page++;
                    loadPage(page + "", sortOrder, category);
                }
            }
        });
    }

    public void setData(String newCategory, String newSortOrder, ArrayList<VideoModel> newVideos) {
        sortOrder = newSortOrder;
        category = newCategory;
        videos = newVideos;
        // If the adapter is not built yet, only the fields change and the adapter picks up videos
        // when setupViews constructs it.
        if (adapter != null) {
            adapter.items = newVideos;
            adapter.notifyDataSetChanged();
        }
    }

    public void showLoading(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Adds 120 px of bottom padding while the loading layout shows; hiding it restores
            // zero padding.
            recyclerView.setPadding(0, 0, 0, 120);
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps page, videos and rootView across configuration changes,
        // which is why the view is built here rather than in onCreateView.
        setRetainInstance(true);
        rootView = inflateLayout(bundle);
        setupViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns the view built in onCreate instead of inflating a new one on each call.
        return rootView;
    }
}
