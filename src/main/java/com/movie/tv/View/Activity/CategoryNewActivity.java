/*
 * Shows one category of videos as a five-column grid that loads more pages as the user reaches the
 * bottom. onCreate reads the title, category id, start page and media type from the launching
 * intent. loadVideos then fetches the first page from MovieRepository, and on success setupAdapter
 * builds the grid and attaches the scroll listener that feeds later pages into appendVideos. The
 * source is picked in the same order each time: tv shows when the type is "tv", a category page
 * when the title contains "POPULAR", otherwise trending movies. The isLoading and hasMore flags,
 * shared by the listener and the callbacks, keep a second scroll load from starting while one runs
 * and stop paging after an empty page or an error.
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
import unnamed.ListCallback;
import unnamed.VideoAdapter2;

public class CategoryNewActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public TextView titleView;
    public VideoAdapter2 adapter;
    public GridLayoutManager layoutManager;
    public ArrayList<VideoModel> videos;
    /**
     * True while a scroll-triggered page request is in flight; also left true after an empty page
     * or an error, which blocks every later scroll load.
     */
    public boolean isLoading;
    /**
     * Cleared only when an empty page arrives; together with isLoading it gates the scroll
     * listener.
     */
    public boolean hasMore;
    public String categoryId = "";
    /**
     * Page number sent to the repository as a decimal string and overwritten from the intent in
     * onCreate. When it is -1 the listener never advances it, so a scroll load asks for the same
     * page again.
     */
    public int page = -1;
    public String mediaType="movie";
    public String categoryTitle="";

    /**
     * Handles a later page: each element is cast to VideoModel and added to the adapter's item
     * list, then the grid is refreshed and scrolled to the first new item. For example, with 20
     * items shown and 20 received, the list holds 40 and the scroll goes to position 20.
     */
    public void appendVideos(ArrayList<Object> objs) {
        setLoading(false);
        if (objs.size() > 0) {
            this.isLoading = false;
            for (int i = 0; i < objs.size(); i++) {
                VideoModel obj = (VideoModel) objs.get(i);
                adapter.items.add(obj);
            }
            this.adapter.notifyDataSetChanged();
            this.recyclerView.scrollToPosition(adapter.items.size() - objs.size());
            this.layoutManager.requestLayout();
            this.layoutManager.requestSimpleAnimationsInNextLayout();
            setLoading(false);
        } else {
            if (objs.size() < 20) {
                hasMore=false;
            }
            setLoading(false);
            this.isLoading = true;
        }
    }

    /**
     * Fetches the first page into a fresh videos list and builds the grid only on success. The
     * onError callbacks do nothing, so a failed first load leaves the screen empty and no scroll
     * listener is attached.
     */
    public void loadVideos() {
        this.videos = new ArrayList<>();
        if (mediaType.equals("tv")){
            // For page 1 the request carries "1"; the scroll listener repeats the same arguments
            // with the advanced page for later loads.
            MovieRepository.getInstance(getApplicationContext()).getTrendingTvShows(this, "" + page,categoryId,true, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> objs) {
                    for (int i = 0; i < objs.size(); i++) {
                        VideoModel obj = (VideoModel) objs.get(i);
                        videos.add(obj);
                    }
                    setupAdapter();
                }

                @Override
                public void onError(String e) {
                }
            });
        }else if (categoryTitle.toUpperCase().contains("POPULAR")){
            MovieRepository.getInstance(getApplicationContext()).getMovieDetailsPage(this, "" + page,categoryId, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> objs) {
                    for (int i = 0; i < objs.size(); i++) {
                        VideoModel obj = (VideoModel) objs.get(i);
                        videos.add(obj);
                    }
                    setupAdapter();
                }

                @Override
                public void onError(String e) {
                }
            });
        }
        else {
            // Any other category falls back to trending items, always with "movie" as the media
            // type argument.
            MovieRepository.getInstance(getApplicationContext()).getTrendingItems(this, "" + page, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> objs) {
                    for (int i = 0; i < objs.size(); i++) {
                        VideoModel obj = (VideoModel) objs.get(i);
                        videos.add(obj);
                    }
                    setupAdapter();
                }

                @Override
                public void onError(String e) {
                }
            },"movie");
        }


    }

    /**
     * Called from setupAdapter, so paging starts only after the first page has loaded. The check
     * runs on scroll state changes, not on every scrolled pixel, and canScrollVertically(1) is
     * false once the bottom is reached.
     */
    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load the next page once the list can no longer scroll down
                if (!recyclerView.canScrollVertically(1) &&
                        !isLoading &&
                        hasMore) {
                    setLoading(true);
                    if (page != -1) {
                        page = page + 1;
                    }
                    // Set before the request goes out so that scroll events during the request
                    // don't start a second one.
                    isLoading = true;
                    if (mediaType.equals("tv")){
                        MovieRepository.getInstance(getApplicationContext()).getTrendingTvShows(CategoryNewActivity.this, "" + page,categoryId,true, new ListCallback() {
                            @Override
                            public void onSuccess(ArrayList<Object> objs) {
                                appendVideos(objs);
                            }

                            @Override
                            public void onError(String e) {
                                // On failure page becomes -1 and isLoading stays true, which stops
                                // further paging for the life of the activity.
                                page = -1;
                                isLoading = true;
                                setLoading(false);
                            }
                        });
                    }else if (categoryTitle.toUpperCase().contains("POPULAR")){
                        MovieRepository.getInstance(getApplicationContext()).getMovieDetailsPage(CategoryNewActivity.this, "" + page,categoryId, new ListCallback() {
                            @Override
                            public void onSuccess(ArrayList<Object> objs) {
                                appendVideos(objs);
                            }

                            @Override
                            public void onError(String e) {
                                page = -1;
                                isLoading = true;
                                setLoading(false);
                            }
                        });
                    }
                    else {
                        MovieRepository.getInstance(getApplicationContext()).getTrendingItems(CategoryNewActivity.this, "" + page, new ListCallback() {
                            @Override
                            public void onSuccess(ArrayList<Object> objs) {
                                appendVideos(objs);
                            }

                            @Override
                            public void onError(String e) {
                                page = -1;
                                isLoading = true;
                                setLoading(false);
                            }
                        },"movie");
                    }


                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs the "title", "cata", "page" and "type" extras. "page" must hold a decimal integer,
        // because Integer.parseInt throws NumberFormatException on null or non-numeric text.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.tv_activity_category);
        categoryTitle = getIntent().getStringExtra("title");
        categoryId = getIntent().getStringExtra("cata");
        page = Integer.parseInt(getIntent().getStringExtra("page"));
        mediaType = getIntent().getStringExtra("type");

        setupMenuListeners();
        // The list and loading views are looked up before loadVideos and setLoading run, because
        // setLoading touches both recyclerView and loadingLayout.
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rcvData);
        this.titleView = (TextView) this.findViewById(R.id.txtTitle);
        titleView.setText(categoryTitle);
        // Start out expecting more pages; only an empty page clears this.
        hasMore = true;
        this.loadingLayout = (RelativeLayout) this.findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);
        loadVideos();
        // The first load shows no loading overlay; only scroll loads call setLoading(true).
        setLoading(false);
    }

    /**
     * Wires the side menu of this layout. Each item starts a new activity, passing the title and
     * string "index" extras that the target screens receive.
     */
    public void setupMenuListeners() {
        TextView tvTv = this.findViewById(R.id.tv_txt_home);
        TextView tvWatched = this.findViewById(R.id.tv_txt_Watched);
        TextView tvFav = this.findViewById(R.id.tv_txt_Fav);
        TextView tvGenres = this.findViewById(R.id.tv_txt_Genres);
        TextView tvDownload = this.findViewById(R.id.tv_txt_Download);

        tvTv.requestFocus();

        tvTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryNewActivity.this, HomeActivity.class);
                i.putExtra("title", "Watched");
                i.putExtra("index", "5");
                startActivity(i);
            }
        });

        tvWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryNewActivity.this, HistoryActivity.class);
                i.putExtra("title", "Watched");
                i.putExtra("index", "5");
                startActivity(i);
            }
        });

        tvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryNewActivity.this, HistoryActivity.class);
                i.putExtra("title", "Favorites");
                i.putExtra("index", "4");
                startActivity(i);
            }
        });

        tvGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryNewActivity.this, GenresActivity.class);
                startActivity(i);
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryNewActivity.this, DownloadActivity.class);
                i.putExtra("index", "3");
                startActivity(i);
            }
        });

        ImageView tvSearch = this.findViewById(R.id.tv_image_seach);

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryNewActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Builds the adapter over the videos list and a five-column vertical grid, then attaches the
     * scroll listener. It runs when the first page loads successfully.
     */
    public void setupAdapter() {
        this.adapter = new VideoAdapter2(this, videos, 2.0f, true);
        this.layoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);

        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int i) {
                // A tap opens DetailActivity for the video at that position, passing its id, type
                // and trakt value as extras.
                Intent intent = new Intent(CategoryNewActivity.this, DetailActivity.class);
                intent.putExtra("id", videos.get(i).getId());
                intent.putExtra("type", videos.get(i).getType());
                intent.putExtra("trakt", videos.get(i).getTrakt());
                startActivity(intent);
            }
        });


        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        setupScrollListener();
    }

    /**
     * Toggles the loading overlay and a 120-pixel bottom padding on the list. The parameter
     * shadows the field of the same name, so this method never changes the isLoading flag.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setPadding(0, 0, 0, 120);
        } else {
            this.loadingLayout.setVisibility(View.GONE);
            this.recyclerView.setPadding(0, 0, 0, 0);
        }
    }
}
