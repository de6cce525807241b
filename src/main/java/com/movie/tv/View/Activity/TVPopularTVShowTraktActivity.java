/*
 * Shows a five-column grid of popular TV shows fetched page by page from MovieRepository, with a
 * navigation bar to other screens. onCreate inflates the layout, wires navigation, builds the grid
 * and requests page "1". A scroll listener asks for the next page when the list reaches its
 * bottom, and appendResults adds that page to the grid. The fields page and isLoading are shared
 * between the scroll listener and the repository callbacks, and together they decide whether
 * another request may start.
 */
package com.movie.tv.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

import unnamed.MovieRepository;
import unnamed.VideoAdapter2;
import unnamed.ListCallback;

public class TVPopularTVShowTraktActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public TextView titleView;
    public RelativeLayout loadingLayout;
    /**
     * Page number of the last page requested, starting at 1 to match the initial "1" request. The
     * scroll listener increments it before each further request.
     */
    public int page = 1;
    /**
     * When true, the scroll listener sends no request. It is set before each request, cleared by a
     * non-empty result, and left true after an empty page or an error, which stops paging for
     * good.
     */
    public boolean isLoading;
    public boolean hasMore;
    public VideoAdapter2 adapter;
    public GridLayoutManager layoutManager;
    public ArrayList<VideoModel> videos;

    /**
     * Called only from loadNextPage's success callback, so earlier items are already in the grid
     * when it runs.
     */
    public void appendResults(ArrayList<Object> result) {
        if (result.size() > 0) {
            isLoading = false;
            for (int i = 0; i < result.size(); i++) {
                VideoModel video = (VideoModel)result.get(i);
                adapter.items.add(video);
            }
            adapter.notifyDataSetChanged();
            // The target index is the last item before the new batch. For example, with 20 items
            // before and 20 added, the size is 40 and 40 - 20 - 1 = 19.
            recyclerView.scrollToPosition(adapter.items.size() - result.size() - 1);
        } else {
            // An empty page means there is nothing more to load
            isLoading = true;
        }
    }

    /**
     * Fills the grid with the first page by adding to videos directly. isLoading stays false, so
     * scrolling to the bottom can start the next request. Errors are ignored, which leaves the
     * grid empty.
     */
    public void loadInitialPage(String index) {
        MovieRepository repository = MovieRepository.getInstance(this);
        repository.getPopularTvShowsTrakt(index, new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if(data.size() > 0){
                    for (int i = 0; i < data.size(); i++) {
                        VideoModel video  = (VideoModel) data.get(i);
                        videos.add(video);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }


    /**
     * The try block only catches exceptions thrown while the request is being issued. Failures
     * reported later arrive through onError instead.
     */
    public void loadNextPage(String index) {
        try{
            MovieRepository repository = MovieRepository.getInstance(this);
            repository.getPopularTvShowsTrakt(index, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> data) {
                    appendResults(data);
                }

                @Override
                public void onError(String errorMessage) {
                    // Setting isLoading to true here keeps the scroll listener from requesting
                    // again, so the page value is not used afterwards.
                    page=-1;
                    isLoading=true;
                }
            });
        }catch (Exception e){

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_category);
        // Must run after setContentView, because setupNavigation looks up views in the inflated
        // layout.
        setupNavigation();
        recyclerView = findViewById(R.id.rcvData);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText("POPULAR TVSHOWS");
        hasMore = true;
        loadingLayout = findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);
        // setupRecyclerView has to run before loadInitialPage, since the load callback writes to
        // videos and notifies the adapter that it creates.
        setupRecyclerView();
        loadInitialPage("1");
    }
    public void setupNavigation() {
        TextView txtHome1=findViewById(R.id.tv_txt_home);
        TextView txtHome2=findViewById(R.id.tv_txt_Watched);
        TextView txtHome3=findViewById(R.id.tv_txt_Fav);
        TextView txtHome4=findViewById(R.id.tv_txt_Genres);
        TextView txtHome5=findViewById(R.id.tv_txt_Download);

        // Gives the home entry initial focus so directional navigation has a starting point.
        txtHome1.requestFocus();
        txtHome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVPopularTVShowTraktActivity.this, HomeActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });

        txtHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVPopularTVShowTraktActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });

        txtHome3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVPopularTVShowTraktActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                startActivity(intent);
            }
        });

        txtHome4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVPopularTVShowTraktActivity.this, GenresActivity.class);
                startActivity(intent);
            }
        });

        txtHome5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVPopularTVShowTraktActivity.this, DownloadActivity.class);
                intent.putExtra("index", "3");
                startActivity(intent);
            }
        });

        ImageView imgSearch = findViewById(R.id.tv_image_seach);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVPopularTVShowTraktActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }


    public void setupRecyclerView() {
        videos = new ArrayList<>();
        // videos is the list that the item click handler reads by position, so it must hold the
        // same entries the grid shows.
        adapter = new VideoAdapter2(this,videos, 2f, true);
        layoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);

        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TVPopularTVShowTraktActivity.this, DetailActivity.class);
                // Passes the tapped item's id, type and trakt value on to DetailActivity.
                intent.putExtra("id", videos.get(position).getId());
                intent.putExtra("type", videos.get(position).getType());
                intent.putExtra("trakt", videos.get(position).getTrakt());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        hasMore = true;
        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the bottom is reached. The isLoading check keeps repeated scroll events from
                // starting overlapping requests.
                if (!recyclerView.canScrollVertically(1) && !isLoading){
                    if(hasMore){
                        isLoading = true;
                        // page is incremented before the request, so the first bottom reached
                        // after the initial load asks for page "2".
                        page += 1;
                        loadNextPage(page + "");
                    }
                }
            }
        });

    }

}
