/*
 * Shows one category of videos as a paged grid. onCreate reads the query from the intent into
 * static fields. loadVideos then picks one of three repository queries from type and title and, on
 * success, calls setupRecycler, which installs the adapter and the scroll listener. The scroll
 * listener repeats the same query choice with the next page number and passes each result to
 * addVideos. The reachedEnd and pagingEnabled flags decide whether another page may be requested,
 * and setLoading toggles the bottom spinner while a request runs.
 */
package com.movie.plus.View.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.VideoAdapter2;

/**
 * Shows one category as a two-column grid of videos. The first page fills the list through
 * setupRecycler, and later pages are appended as the user scrolls to the bottom. The query state
 * lives in static fields, which each instance sets back to its own values when it resumes.
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * Passed as the category argument to the TV and "popular" queries; the plain trending-movies
     * query does not use it.
     */
    public static String categoryId = "";
    /**
     * The value -1 marks that paging stopped after an error: the scroll handler then leaves it as
     * it is instead of incrementing it.
     */
    public static int page = -1;
    /**
     * Only the exact value "tv" selects the TV query; any other value, including null from a
     * missing extra, falls through to the movie branches.
     */
    public static String type = "movie";
    public RelativeLayout loadingLayout;
    public VideoAdapter2 adapter;
    /**
     * Besides being displayed, the title chooses the movie query: it is upper-cased and checked
     * for "POPULAR", so "Popular Movies" uses getMovieDetailsPage.
     */
    public static String title = "";
    public TextView titleText;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    /**
     * Set true in onCreate and cleared by addVideos when an empty page arrives, which stops
     * further page requests for good.
     */
    public boolean pagingEnabled;
    public FrameLayout backButton;
    /**
     * Set true just before each page request, so another scroll stop during a pending request does
     * not start a second one; only a non-empty page clears it again.
     */
    public boolean reachedEnd;
    public ArrayList<VideoModel> videos;
    /**
     * Stays false until the first onPause, so the onResume that follows onCreate does not
     * overwrite the values just read from the intent.
     */
    private boolean queryStored;
    private String storedCategoryId;
    private int storedPage;
    private String storedType;
    private String storedTitle;

    @Override
    protected void onPause() {
        super.onPause();
        // Another CategoryActivity opened on top overwrites the shared static fields in its
        // onCreate; the copies made here let onResume restore this screen's own query.
        storedCategoryId = categoryId;
        storedPage = page;
        storedType = type;
        storedTitle = title;
        queryStored = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (queryStored) {
            categoryId = storedCategoryId;
            page = storedPage;
            type = storedType;
            title = storedTitle;
        }
    }

    /**
     * Handles one page from the scroll listener. For example, with 20 items shown and a page of 20
     * arriving, the adapter grows to 40 and the view scrolls to 40 - 20 = 20, the first new item.
     * An empty page ends paging instead.
     */
    public void addVideos(ArrayList<Object> list)
    {
        setLoading(false);
        if(list.size()>0) {
            // Clearing the flag re-arms the scroll listener for the following page.
            reachedEnd=false;
            for (int i = 0; i < list.size(); i++) {
                VideoModel video = (VideoModel) list.get(i);
                adapter.items.add(video);
            }
            adapter.notifyDataSetChanged();
            // scroll to the first item of the newly loaded page
            recyclerView.scrollToPosition(adapter.items.size()-list.size());
            gridLayoutManager.requestLayout();
            gridLayoutManager.requestSimpleAnimationsInNextLayout();
            setLoading(false);
        }
        else {
            // This branch only runs for an empty list, so the size check always passes and paging
            // is switched off.
            if (list.size() < 20)
                pagingEnabled = false;
            setLoading(false);
            reachedEnd=true;
        }
    }
    /**
     * Loads the first page into a fresh list. The adapter and scroll listener are built only in
     * the success callback, so nothing can page until the first page arrives; a failure only shows
     * a toast. "tv" uses getTrendingTvShows with page and categoryId, a "POPULAR" title uses
     * getMovieDetailsPage with categoryId, and anything else uses getTrendingItems for "movie"
     * without a category.
     */
    public void loadVideos()
    {
        videos =new ArrayList<>();
        if(type != null && type.equals("tv"))
        {
            MovieRepository.getInstance(getApplicationContext()).getTrendingTvShows(this, page+"", categoryId, true, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> list) {
                    for (int i = 0; i < list.size(); i++) {
                        VideoModel video = (VideoModel) list.get(i);
                        videos.add(video);
                    }
                    setupRecycler();
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(CategoryActivity.this, "Could not load " + title, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            if (title.toUpperCase().contains("POPULAR")) {
                MovieRepository.getInstance(getApplicationContext()).getMovieDetailsPage(this, page+"", categoryId, new ListCallback() {
                    @Override
                    public void onSuccess(ArrayList<Object> list) {
                        for (int i = 0; i < list.size(); i++) {
                            VideoModel video = (VideoModel) list.get(i);
                            videos.add(video);
                        }
                        setupRecycler();

                    }

                    @Override
                    public void onError(String errorMessage) {
                        Toast.makeText(CategoryActivity.this, "Could not load " + title, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                MovieRepository.getInstance(getApplicationContext()).getTrendingItems(this, page+"", new ListCallback() {
                    @Override
                    public void onSuccess(ArrayList<Object> list) {
                        for (int i = 0; i < list.size(); i++) {
                            VideoModel video = (VideoModel) list.get(i);
                            videos.add(video);
                        }
                        setupRecycler();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Toast.makeText(CategoryActivity.this, "Could not load " + title, Toast.LENGTH_SHORT).show();
                    }
                }, "movie");
            }
        }


    }
    /**
     * Each scroll callback repeats the query choice made in loadVideos, but sends the result to
     * addVideos, which appends it instead of rebuilding the adapter.
     */
    public void setupScrollListener() {

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // load the next page once the list cannot scroll further down
                        if (!recyclerView.canScrollVertically(1)) {
                            if(!reachedEnd && pagingEnabled)
                            {
                              setLoading(true);
                                // With page 1, the next request asks for "2"; after an error the
                                // value stays at -1.
                                if(page!=-1)
                                    page++;

                                reachedEnd=true;
                                if(type != null && type.equals("tv"))
                                {
                                    MovieRepository.getInstance(getApplicationContext()).getTrendingTvShows(CategoryActivity.this, page+"", categoryId, true, new ListCallback() {
                                        @Override
                                        public void onSuccess(ArrayList<Object> list) {
                                            addVideos(list);
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            // Because only a non-empty page in addVideos clears
                                            // reachedEnd, a failed request ends paging for this
                                            // screen.
                                            page=-1;
                                            reachedEnd=true;
                                            setLoading(false);
                                        }
                                    });
                                }
                                else {
                                    if (title.toUpperCase().contains("POPULAR")) {
                                        MovieRepository.getInstance(getApplicationContext()).getMovieDetailsPage(CategoryActivity.this, page+"", categoryId, new ListCallback() {
                                            @Override
                                            public void onSuccess(ArrayList<Object> list) {
                                                addVideos(list);
                                            }

                                            @Override
                                            public void onError(String errorMessage) {
                                                page=-1;
                                                reachedEnd=true;
                                                setLoading(false);
                                            }
                                        });
                                    } else {
                                        MovieRepository.getInstance(getApplicationContext()).getTrendingItems(CategoryActivity.this, page+"", new ListCallback() {
                                            @Override
                                            public void onSuccess(ArrayList<Object> list) {
                                                addVideos(list);
                                            }

                                            @Override
                                            public void onError(String errorMessage) {
                                                page=-1;
                                                reachedEnd=true;
                                                setLoading(false);
                                            }
                                        }, "movie");
                                    }
                                }
                            }
                        }

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Reads the title, category ("cata"), start page and type extras into the shared static
        // fields.
        title = getIntent().getStringExtra("title");
        categoryId = getIntent().getStringExtra("cata");
        page = 1;
        // The page defaults to 1: a missing or non-numeric "page" extra makes parseInt throw
        // NumberFormatException, which the empty catch swallows.
        try {
            page = Integer.parseInt(getIntent().getStringExtra("page"));
        }catch (Exception e){}
        type = getIntent().getStringExtra("type");
        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rcvData);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(title);
        pagingEnabled = true;
        loadingLayout = findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);
        // The request is asynchronous, so the spinner stays hidden while the first page loads.
        loadVideos();
        setLoading(false);
    }

    /**
     * Builds the two-column adapter over the first-page list. An item click opens the detail
     * screen for the entry at that position in videos.
     */
    public void setupRecycler(){
        adapter = new VideoAdapter2(this, videos,2f);
        gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Utils.goToDetailVideoActivity(CategoryActivity.this, videos.get(position));
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        setupScrollListener();
    }

    /**
     * While loading, the grid gets 120 pixels of bottom padding so its last row leaves room for
     * the loading layout; the padding is removed again when loading ends.
     */
    public void setLoading(boolean loading){
        if(loading){
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0,0,0,120);
        }
        else{
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setPadding(0,0,0,0);
        }
    }

}
