/*
 * Shows a two-column grid of VideoModel items for one genre and media type, loaded page by page. A
 * caller hands over the first page through setVideos, and onCreateView inflates the layout and
 * calls bindViews to wire the adapter, the item click and the scroll listener. When the grid
 * reaches its bottom, the listener raises page and calls loadVideos, whose repository callback
 * passes results to appendVideos. The fields page, noMoreData and canLoadMore are shared by the
 * listener and the callbacks; an empty result or an error sets noMoreData, which stops further
 * paging.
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

public class VideoGridFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public VideoAdapter2 adapter;
    public RelativeLayout loadingLayout;
    public int page = 1;
    public boolean noMoreData, canLoadMore;
    public String mediaType;
    public String genreSlug;
    public ArrayList<VideoModel> videos = new ArrayList<>();
    public static VideoGridFragment instance;

    /**
     * Creates the shared fragment on the first call, with a check inside a lock on the class so
     * two racing first calls still build one instance.
     */
    public static VideoGridFragment getInstance() {
        if (instance == null) {
            synchronized (VideoGridFragment.class) {
                if (instance == null) {
                    instance = new VideoGridFragment();
                }
            }
        }
        return instance;
    }

    public final View createView(Bundle savedInstanceState) {
        // No parent is passed, so the view is not attached here; the fragment manager attaches the
        // returned view.
        return getActivity().getLayoutInflater().inflate(
                R.layout.fragment_genres_tv, null, false);
    }

    /**
     * Each element is cast to VideoModel, so any other element type throws ClassCastException.
     */
    public void appendVideos(ArrayList<Object> arrayList) {
        setLoading(false);
        if (arrayList.size() > 0) {
            // Clearing noMoreData lets the scroll listener request the next page again.
            noMoreData = false;
            for (int i = 0; i < arrayList.size(); i++) {
                VideoModel videoModel = (VideoModel) arrayList.get(i);
                adapter.items.add(videoModel);
            }
            adapter.notifyDataSetChanged();
            // With 20 items before and 10 appended, the size is 30 and the grid scrolls to
            // position 19, the last item of the earlier batch.
            recyclerView.scrollToPosition(adapter.items.size() - arrayList.size() - 1);
        } else {
            noMoreData = true;
        }
    }

    /**
     * pageNumber is the page number as text and mediaType the media type; the loading view stays
     * visible until a callback or an exception clears it.
     */
    public void loadVideos(String pageNumber, String mediaType) {
        setLoading(true);
        try {
            MovieRepository.getInstance(getContext()).searchTraktByGenres(mediaType, genreSlug, pageNumber, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> arrayList) {
                    VideoGridFragment.this.appendVideos(arrayList);
                    // appendVideos has already set noMoreData for an empty list; page becomes -1
                    // and stays there until setVideos resets it to 1.
                    if (arrayList.size() == 0) {
                        VideoGridFragment.this.page = -1;
                        VideoGridFragment.this.noMoreData = true;
                    }
                }

                @Override
                public void onError(String str3) {
                    // On error the loading view is hidden, and further paging stops.
                    VideoGridFragment.this.setLoading(false);
                    VideoGridFragment.this.page = -1;
                    VideoGridFragment.this.noMoreData = true;
                }
            });
        } catch (Exception unused) {
            // Only exceptions thrown while starting the request land here; the paging fields keep
            // their values.
            setLoading(false);
        }
    }


    public void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvTVGenres);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rltLoading);

        adapter = new VideoAdapter2(getContext(), videos, 2f);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            // Logs the call and skips a null intent before starting the activity
            public static void startActivitySafely(Fragment fragment, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                fragment.startActivity(intent);
            }

            @Override
            public void onItemClick(int i) {
                // The detail screen always receives the item's id and the fixed type "tv",
                // whatever mediaType is.
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", adapter.items.get(i).getId());
                intent.putExtra("type", "tv");
                startActivitySafely(VideoGridFragment.this, intent);
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView2, int i) {
                // canScrollVertically(1) is false only at the bottom, so loading starts there
                // unless paging has ended or was never enabled by setVideos.
                if (recyclerView2.canScrollVertically(1) || VideoGridFragment.this.noMoreData || !VideoGridFragment.this.canLoadMore) {
                    return;
                }
                VideoGridFragment.this.setLoading(true);
                // Setting noMoreData first blocks repeat triggers from later scroll events until
                // appendVideos clears it on a non-empty page.
                VideoGridFragment.this.noMoreData = true;
                // From page 1 this requests "2".
                VideoGridFragment.this.page++;

                VideoGridFragment.this.loadVideos("" + VideoGridFragment.this.page, VideoGridFragment.this.mediaType);
            }
        });
    }

    /**
     * mediaType is the media type and genreSlug the genre slug; the given list becomes the
     * adapter's backing list without copying.
     */
    public void setVideos(ArrayList<VideoModel> arrayList, String mediaType, String genreSlug) {
        this.genreSlug = genreSlug;
        this.mediaType = mediaType;
        this.mediaType = mediaType;
        // Resets paging so the next bottom scroll asks for page 2.
        this.page = 1;
        this.noMoreData = false;
        this.canLoadMore = true;
        this.videos = arrayList;
        VideoAdapter2 videoAdapter = this.adapter;
        // The adapter is null until bindViews has run in onCreateView.
        if (videoAdapter != null) {
            // The adapter and the fragment now share one list, so appendVideos adds to the
            // caller's list.
            videoAdapter.items = arrayList;
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs bindViews to have run first, because both views are assigned there.
     */
    public void setLoading(boolean visible) {
        if (visible) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            // Adds 120 pixels of bottom padding while the loading view is shown and removes it
            // when hidden.
            this.recyclerView.setPadding(0, 0, 0, 120);
            return;
        }
        this.loadingLayout.setVisibility(View.GONE);
        this.recyclerView.setPadding(0, 0, 0, 0);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The retained instance keeps the list and paging state across a configuration change.
        setRetainInstance(true);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Builds the view for the current activity so no view outlives its context.
        View createView = createView(bundle);
        this.rootView = createView;
        bindViews(createView);
        return this.rootView;
    }
}
