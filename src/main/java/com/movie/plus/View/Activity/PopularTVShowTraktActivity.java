/*
 * Two-column grid of popular TV shows, loaded page by page from MovieRepository. onCreate puts
 * page 1 straight into the list, and a scroll callback then requests the next page whenever the
 * grid can no longer scroll down. Results are appended to the adapter, with a loading row shown
 * while a request runs. The reachedEnd flag acts both as an in-flight guard and as an end marker.
 * Tapping a show opens DetailActivity with type 'tv'.
 */
package com.movie.plus.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.VideoAdapter2;

public class PopularTVShowTraktActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public VideoAdapter2 adapter;
    public ArrayList<VideoModel> videos;
    public FrameLayout backButton;
    /**
     * Holds the last page number requested. It is increased before each scroll load, so the first
     * one asks for '2'.
     */
    public int page = 1;
    /**
     * reachedEnd blocks new requests while one is running, and also after an empty page or an
     * error; canLoadMore is set true in setupRecycler and never cleared here.
     */
    public boolean reachedEnd, canLoadMore;
    public RelativeLayout loadingLayout;
    public GridLayoutManager gridLayoutManager;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rcvData);

        titleView = findViewById(R.id.txtTitle);
        titleView.setText("POPULAR TVSHOWS");

        loadingLayout = findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);

        // setupRecycler must run first, because the loadFirstPage callback writes into videos and
        // notifies adapter, and both are created there.
        setupRecycler();
        loadFirstPage("1");
        // The first page loads without showing the loader, so this only confirms the hidden loader
        // and zero padding.
        setLoading(false);
    }

    public void setupRecycler() {
        videos = new ArrayList<VideoModel>();
        adapter = new VideoAdapter2(this, videos, 2f);
        gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            // Logs the call, then starts the activity if the intent is present
            public void safeStartActivity(Activity activity, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                activity.startActivity(intent);
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(PopularTVShowTraktActivity.this, DetailActivity.class);
                // Extras are read from videos at the tapped position, and the type is fixed to
                // 'tv' for this screen.
                intent.putExtra("id", videos.get(position).getId());
                intent.putExtra("type", "tv");
                intent.putExtra("trakt", videos.get(position).getTrakt());
                safeStartActivity(PopularTVShowTraktActivity.this, intent);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);
        canLoadMore = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                           @Override
                           public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                               // A false canScrollVertically(1) means the bottom is reached.
                               // reachedEnd is set before the request, so further scroll events
                               // during the request do not start another. Example: with page 1
                               // shown, the first bottom hit sets page to 2 and requests '2'.
                               if (!recyclerView.canScrollVertically(1)) {
                                   if(!reachedEnd && canLoadMore){
                                       reachedEnd = true;
                                       page++;
                                       loadPage("" + page);
                                   }
                               }
                           }
                       }
        );
    }

    /**
     * The 120 bottom padding appears and disappears with the loading layout; setPadding takes raw
     * pixels, not dp.
     */
    public void setLoading(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0, 0, 0, 120);
        } else {
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    public void loadPage(String page) {
        setLoading(true);
        // The catch only covers exceptions thrown while issuing the request, and hides the loader
        // again; failures reported later go to onError.
        try {
            MovieRepository.getInstance(this).getPopularTvShowsTrakt(page, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> l) {
                    appendVideos(l);
                }

                @Override
                public void onError(String message) {
                    // An error sets page to -1 and leaves reachedEnd true. Only a non-empty append
                    // clears reachedEnd, so no further pages are requested on this screen.
                    PopularTVShowTraktActivity.this.page = -1;
                    reachedEnd = true;
                    setLoading(false);
                }
            });
        }catch (Exception er){
            setLoading(false);
        }
    }

    public void loadFirstPage(String page) {
        MovieRepository.getInstance(this).getPopularTvShowsTrakt(page, new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> l) {
                // An empty first page leaves the grid empty, and errors are ignored.
                if (l.size() > 0) {

                    for (int j = 0; j < l.size(); j++) {
                        VideoModel model =(VideoModel) l.get(j);
                        videos.add(model);
                    }

                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * A non-empty page clears reachedEnd so the next bottom hit loads again; an empty page sets it
     * and ends paging.
     */
    public void appendVideos(ArrayList<Object> vids) {
        setLoading(false);
        if (vids.size() > 0) {
            reachedEnd = false;
            for (int j = 0; j < vids.size(); j++) {
                VideoModel model = (VideoModel) vids.get(j);
                // New items go into adapter.items, and the adapter is notified once after the
                // loop.
                adapter.items.add(model);
            }

            adapter.notifyDataSetChanged();
            // Example: 20 items before and 20 appended gives 40 - 20 - 1 = 19, the index of the
            // last item that was there before this page.
            recyclerView.scrollToPosition(adapter.items.size()-vids.size()-1);

        } else {
            reachedEnd = true;
        }
    }
}
