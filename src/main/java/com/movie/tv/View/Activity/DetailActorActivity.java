/*
 * Shows the movie and TV credits of one person in a two-page ViewPager, one tab per page. onCreate
 * copies the intent extras into static fields and inflates the layout. initViews then wires the
 * navigation bar, builds the pager with the movie fragment at index 0 and the TV fragment at index
 * 1, and starts both credit requests through MovieRepository. Each callback either hands its list
 * to its fragment or, when the list is empty or the request fails, switches to the other page and
 * hides the tab strip. Tab clicks and swipes keep the two indicator frames in step with the
 * current page.
 */
package com.movie.tv.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;

import java.util.ArrayList;

import unnamed.ActorMovieFragment;
import unnamed.ActorTvShowFragment;
import unnamed.MediaListCallback;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;

public class DetailActorActivity extends AppCompatActivity {
    /**
     * These are static, so every instance of this activity shares them and each onCreate
     * overwrites them. The repository calls in loadMovies and loadTvShows read actorId and isCast
     * from here.
     */
    public static boolean isCast = true;
    public static String actorId = "";
    public static String actorName = "";
    public TextView titleView;
    public ActorMovieFragment movieFragment;
    public ActorTvShowFragment tvShowFragment;
    public ViewPager viewPager;
    public FrameLayout tvShowTab;
    public FrameLayout movieTab;
    public FrameLayout tvShowIndicator;
    public FrameLayout movieIndicator;
    public FrameLayout movieAndTvLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actorId = getIntent().getStringExtra("id");
        actorName = getIntent().getStringExtra("name");
        // getStringExtra returns null for a missing key. Boolean.parseBoolean turns null, or any
        // text other than "true" in any case, into false, so an absent extra gives isCast = false.
        isCast = Boolean.parseBoolean(getIntent().getStringExtra("isCast"));
        setContentView(R.layout.tv_activity_detail_genres);
        initViews();
    }

    /**
     * setupViewPager must run before loadMovies and loadTvShows. Their callbacks move viewPager
     * and pass results to the fragments it creates, so both must already exist.
     */
    public void initViews() {
        setupNavigation();
        titleView = (TextView) findViewById(R.id.titleGenres);
        titleView.setText(actorName);
        setupViewPager();
        loadMovies();
        loadTvShows();

        movieAndTvLayout = (FrameLayout) findViewById(R.id.movieAndTV);
        tvShowTab = (FrameLayout) findViewById(R.id.tabTVShow);
        movieTab = (FrameLayout) findViewById(R.id.tabMovie);
        tvShowIndicator = (FrameLayout) findViewById(R.id.indicatorTVShow);
        movieIndicator = (FrameLayout) findViewById(R.id.indicatorMovie);

        // Index 0 is the movie page and 1 the TV page, matching the order of addFragment in
        // setupViewPager. Passing false switches pages without the scroll animation.
        movieTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvShowIndicator.setVisibility(View.GONE);
                movieIndicator.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0, false);
            }
        });

        tvShowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvShowIndicator.setVisibility(View.VISIBLE);
                movieIndicator.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
            }
        });

        // Add page change listener to update indicators when swiping
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as the TV page. This listener keeps the
                // indicators right after a swipe, which the tab click handlers alone would miss.
                if (position == 0) {
                    tvShowIndicator.setVisibility(View.GONE);
                    movieIndicator.setVisibility(View.VISIBLE);
                } else {
                    tvShowIndicator.setVisibility(View.VISIBLE);
                    movieIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public TabPagerAdapter pagerAdapter;

    /**
     * Builds the fragments once and registers them in a fixed order. Both load callbacks depend on
     * that order when they fall back with setCurrentItem(0) or setCurrentItem(1).
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Add MovieFragment and TVShowFragment to ViewPager
        movieFragment = new ActorMovieFragment();
        tvShowFragment = new ActorTvShowFragment();


        // Create adapter for ViewPager and add movieFragment and tvShowFragment to it
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(movieFragment, "MOVIE");
        pagerAdapter.addFragment(tvShowFragment, "TVSHOW");

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps up to two pages on each side of the current one. With two pages, both
        // fragments stay attached while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();
    }

    public ArrayList<VideoModel> movieList = new ArrayList<>();

    /**
     * Resets movieList before each request, so the list holds only the latest response.
     */
    public void loadMovies() {
        movieList = new ArrayList<>();
        // isCast is forwarded with actorId, so the same activity can list either kind of credit
        // depending on the "isCast" extra.
        MovieRepository.getInstance(getApplicationContext()).getMovieCredits(isCast,DetailActorActivity.this, actorId, new MediaListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> mediaList) {

                if (mediaList.size() > 0) {
                    for (int i = 0; i < mediaList.size(); i++) {
                        // Each element is cast to VideoModel. The callback therefore requires the
                        // repository to fill the list only with VideoModel items.
                        VideoModel item = (VideoModel) mediaList.get(i);
                        movieList.add(item);
                    }
                    if (movieList.size() > 0) {
                        // The actor id and the literal "movie" travel with the list, so the
                        // fragment knows which person and media type the items came from.
                        movieFragment.setVideos(movieList, actorId, "movie");
                    }else {
                        // With no movies, the TV page is shown and the tab strip hidden, leaving
                        // only TV shows reachable. The title gets 40 px of right padding to fit
                        // the row without tabs.
                        viewPager.setCurrentItem(1);
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleView.setPadding(0,0,40,0);
                    }
                }else {
                    viewPager.setCurrentItem(1);
                    movieAndTvLayout.setVisibility(View.GONE);
                    titleView.setPadding(0,0,40,0);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request falls back exactly like an empty result: show the TV page and
                // hide the tabs.
                viewPager.setCurrentItem(1);
                movieAndTvLayout.setVisibility(View.GONE);
                titleView.setPadding(0,0,40,0);
            }
        });
    }

    public ArrayList<VideoModel> tvShowList;
    public void loadTvShows() {
        tvShowList = new ArrayList<>();
        MovieRepository.getInstance(getApplicationContext()).getTvCredits(isCast,DetailActorActivity.this, actorId, new MediaListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> mediaList) {
                if (mediaList.size() > 0) {
                    for (int i = 0; i < mediaList.size(); i++) {
                        VideoModel item = (VideoModel) mediaList.get(i);
                        tvShowList.add(item);
                    }

                    // tvShowFragment is checked for null before use. If it is null or the list is
                    // empty, the else branch applies the movie-page fallback.
                    if (tvShowList.size() > 0 && tvShowFragment != null) {
                        tvShowFragment.setVideos(tvShowList);
                    }else {
                        // This mirrors the movie fallback: page 0 is shown and the tab strip
                        // hidden, so only movies stay visible.
                        viewPager.setCurrentItem(0);
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleView.setPadding(0,0,40,0);
                    }

                }else {
                    viewPager.setCurrentItem(0);
                    movieAndTvLayout.setVisibility(View.GONE);
                    titleView.setPadding(0,0,40,0);
                }
            }

            @Override
            public void onError(String errorMessage) {
                viewPager.setCurrentItem(0);
                movieAndTvLayout.setVisibility(View.GONE);
                titleView.setPadding(0,0,40,0);
            }
        });
    }


    /**
     * Wires the shared navigation bar. Each entry starts a new activity and leaves this one on the
     * back stack.
     */
    public void setupNavigation() {
        TextView txtHome = (TextView) findViewById(R.id.tv_txt_home);
        TextView txtWatched = (TextView) findViewById(R.id.tv_txt_Watched);
        TextView txtFav = (TextView) findViewById(R.id.tv_txt_Fav);
        TextView txtGenres = (TextView) findViewById(R.id.tv_txt_Genres);
        TextView txtDownload = (TextView) findViewById(R.id.tv_txt_Download);

        // Initial focus goes to the Home entry, so directional-key navigation starts on the bar.
        txtHome.requestFocus();

        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailActorActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        txtWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Watched and Favorites open the same HistoryActivity and differ only in the title
                // and index extras passed through openActivity.
                openActivity(HistoryActivity.class, "Watched", "5");
            }
        });

        txtFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(HistoryActivity.class, "Favorites", "4");
            }
        });

        txtGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailActorActivity.this, GenresActivity.class);
                startActivity(intent);
            }
        });

        txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailActorActivity.this, DownloadActivity.class);
                // Download receives only an index extra, with no title, unlike the entries that
                // use openActivity.
                intent.putExtra("index", "3");
                startActivity(intent);
            }
        });

        ImageView imageSeach = (ImageView) findViewById(R.id.tv_image_seach);

        imageSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailActorActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Puts the title and index string extras on an intent for targetActivity and starts it from
     * this activity.
     */
    private void openActivity(Class<?> targetActivity, String title, String index) {
        Intent intent = new Intent(DetailActorActivity.this, targetActivity);
        intent.putExtra("title", title);
        intent.putExtra("index", index);
        startActivity(intent);
    }
}
