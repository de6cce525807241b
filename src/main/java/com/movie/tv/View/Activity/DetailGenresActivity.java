/*
 * Lists movies and TV shows for one genre filter in a two-page ViewPager, with movies at index 0
 * and TV at index 1. onCreate stores the intent extras in static fields. initViews builds the
 * pager, then picks the pages to load from the "type" extra. When a load comes back empty or
 * fails, its callback removes that page from the adapter so the other page takes its place, and
 * hides the tab strip. Tab clicks and swipes toggle the two indicator frames.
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

import unnamed.GenresMovieFragment2;
import unnamed.GenreTvShowFragment;
import unnamed.MediaListCallback;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;

public class DetailGenresActivity extends AppCompatActivity {
    /**
     * These are static, so every instance shares them and each onCreate overwrites them. The
     * discover calls read withParam and genreId from these fields when they run.
     */
    public static String genreId = "";
    public static String genreName = "";
    public static String withParam = "";
    public static String contentType = "";
    public TextView titleView;
    public GenresMovieFragment2 movieFragment;
    public GenreTvShowFragment tvShowFragment;
    public ViewPager viewPager;
    public FrameLayout tvShowTab;
    public FrameLayout movieTab;
    public FrameLayout tvShowIndicator;
    public FrameLayout movieIndicator;
    public FrameLayout movieAndTvLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genreId = getIntent().getStringExtra("id");
        genreName = getIntent().getStringExtra("name");
        withParam = getIntent().getStringExtra("with");
        // getStringExtra returns null for a missing "type". The checks in initViews compare with
        // the literal on the left, so a null value falls through to loading both pages.
        try { contentType = getIntent().getStringExtra("type"); } catch (Exception exception) { contentType = ""; }
        setContentView(R.layout.tv_activity_detail_genres);
        initViews();
    }

    /**
     * setupViewPager has to precede the type check, because that branch removes fragments from
     * pagerAdapter right after it is created.
     */
    public void initViews() {
        setupNavigation();
        titleView = (TextView) findViewById(R.id.titleGenres);
        titleView.setText(genreName);
        setupViewPager();

        movieAndTvLayout = (FrameLayout) findViewById(R.id.movieAndTV);
        tvShowTab = (FrameLayout) findViewById(R.id.tabTVShow);
        movieTab = (FrameLayout) findViewById(R.id.tabMovie);
        tvShowIndicator = (FrameLayout) findViewById(R.id.indicatorTVShow);
        movieIndicator = (FrameLayout) findViewById(R.id.indicatorMovie);


        // For "movie", only movies load. The TV fragment at index 1 is removed, so the pager holds
        // one page and the tab strip is hidden.
        if ("movie".equals(contentType)) {
            loadMovies();
            pagerAdapter.removeFragment(1);
            pagerAdapter.notifyDataSetChanged();
            movieAndTvLayout.setVisibility(View.GONE);
            titleView.setPadding(0,0,40,0);
        }else if ("tv".equals(contentType)) {
            loadTvShows();
            pagerAdapter.removeFragment(0);
            pagerAdapter.notifyDataSetChanged();
            movieAndTvLayout.setVisibility(View.GONE);
            titleView.setPadding(40,0,40,0);
        }else {
            loadMovies();
            loadTvShows();
        }

        // The indices assume both pages are present. After a removal the tab strip is hidden, so
        // these handlers can no longer be clicked.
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
                // Position 0 lights the movie indicator and any other position lights the TV one,
                // so the indicators track swipes as well as tab clicks.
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
     * Registers the movie fragment first and the TV fragment second. The removal indices 0 and 1
     * elsewhere in this class rely on that order.
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Add MovieFragment and TVShowFragment to ViewPager
        movieFragment = new GenresMovieFragment2();
        tvShowFragment = new GenreTvShowFragment();


        // Create adapter for ViewPager and add movieFragment and tvShowFragment to it
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(movieFragment, "MOVIE");
        pagerAdapter.addFragment(tvShowFragment, "TVSHOW");

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps pages on each side of the current one alive. With at most two pages,
        // neither fragment is dropped when the other is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();
    }

    public ArrayList<VideoModel> movieList;

    /**
     * Replaces movieList with a new empty list before the request, so the fragment receives only
     * this response.
     */
    public void loadMovies() {
        movieList = new ArrayList<>();
        // The with parameter, the genre id and the string "1" are passed to the repository
        // unchanged, and the same with and genre values go to the fragment afterwards.
        MovieRepository.getInstance(getApplicationContext()).discoverMovies(DetailGenresActivity.this,withParam, genreId,"1", new MediaListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> mediaList) {
                if (mediaList.size() > 0) {
                    for (int i = 0; i < mediaList.size(); i++) {
                        // Each element is cast to VideoModel. The callback requires the repository
                        // to supply only VideoModel items.
                        VideoModel item = (VideoModel) mediaList.get(i);
                        movieList.add(item);
                    }
                    if (movieList.size() > 0) {
                            // updateFilters receives the list together with the filter values and
                            // the literal "movie", so the fragment knows the query that produced
                            // the items.
                            movieFragment.updateFilters(movieList, withParam,genreId,"movie");
                    }else {
                        // With no movies, the movie page is removed rather than skipped over. The
                        // TV fragment shifts to index 0, and the tab strip is hidden.
                        pagerAdapter.removeFragment(0);
                        pagerAdapter.notifyDataSetChanged();
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleView.setPadding(0,0,40,0);
                    }
                }else {
                    movieAndTvLayout.setVisibility(View.GONE);
                    pagerAdapter.removeFragment(0);
                    pagerAdapter.notifyDataSetChanged();
                    titleView.setPadding(0,0,40,0);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On error the pager first moves to the TV page, then the movie page is removed
                // and the strip hidden, as in the empty case.
                viewPager.setCurrentItem(1);
                movieAndTvLayout.setVisibility(View.GONE);
                pagerAdapter.removeFragment(0);
                pagerAdapter.notifyDataSetChanged();
                titleView.setPadding(0,0,40,0);
            }
        });
    }

    public ArrayList<VideoModel> tvShowList;
    public void loadTvShows() {
        tvShowList = new ArrayList<>();
        MovieRepository.getInstance(getApplicationContext()).discoverTvShows(DetailGenresActivity.this,withParam, genreId,"1", new MediaListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> mediaList) {
                if (mediaList.size() > 0) {
                    for (int i = 0; i < mediaList.size(); i++) {
                        VideoModel item = (VideoModel) mediaList.get(i);
                        tvShowList.add(item);
                    }

                    // A non-empty list goes to the TV fragment with its filter values and the
                    // literal "tv". Otherwise the TV page is dropped.
                    if (tvShowList.size() > 0) {

                        tvShowFragment.updateFilters(tvShowList, withParam,genreId,"tv");
                    }else {
                        viewPager.setCurrentItem(0);
                        // Removing index 1 leaves only the movie page, which setCurrentItem(0) has
                        // already selected.
                        pagerAdapter.removeFragment(1);
                        pagerAdapter.notifyDataSetChanged();
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleView.setPadding(0,0,40,0);
                    }

                }else {
                    viewPager.setCurrentItem(0);
                    // The count check skips the removal when only one page is left. For example,
                    // with type "tv" index 0 was already removed, so the count is 1 and the TV
                    // page stays.
                    if (pagerAdapter.getCount() > 1) pagerAdapter.removeFragment(1);
                    pagerAdapter.notifyDataSetChanged();
                    movieAndTvLayout.setVisibility(View.GONE);
                    titleView.setPadding(0,0,40,0);
                }
            }

            @Override
            public void onError(String errorMessage) {
                viewPager.setCurrentItem(0);
                // Any exception from the removal is swallowed, so the adapter is still refreshed
                // and the tab strip still hidden when no second page exists.
                try {
                    pagerAdapter.removeFragment(1);
                }catch (Exception exception){

                }
                pagerAdapter.notifyDataSetChanged();
                movieAndTvLayout.setVisibility(View.GONE);
                titleView.setPadding(0,0,40,0);
            }
        });
    }


    /**
     * Wires the navigation bar with the same targets and extras as the actor screen.
     */
    public void setupNavigation() {
        TextView txtHome = (TextView) findViewById(R.id.tv_txt_home);
        TextView txtWatched = (TextView) findViewById(R.id.tv_txt_Watched);
        TextView txtFav = (TextView) findViewById(R.id.tv_txt_Fav);
        TextView txtGenres = (TextView) findViewById(R.id.tv_txt_Genres);
        TextView txtDownload = (TextView) findViewById(R.id.tv_txt_Download);

        // Focus starts on Home, so directional-key navigation begins on the bar.
        txtHome.requestFocus();

        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailGenresActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        txtWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Watched and Favorites both open HistoryActivity. Only the title and index extras
                // passed through openActivity differ.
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
                Intent intent = new Intent(DetailGenresActivity.this, GenresActivity.class);
                startActivity(intent);
                // Only the Genres entry calls finish. Going back to the genre list removes this
                // screen from the back stack instead of stacking it.
                finish();
            }
        });

        txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailGenresActivity.this, DownloadActivity.class);
                // Download gets just the index extra, with no title, unlike the entries that use
                // openActivity.
                intent.putExtra("index", "3");
                startActivity(intent);
            }
        });

        ImageView imageSeach = (ImageView) findViewById(R.id.tv_image_seach);

        imageSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailGenresActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts targetActivity with the title and index string extras from the navigation handlers.
     */
    private void openActivity(Class<?> targetActivity, String title, String index) {
        Intent intent = new Intent(DetailGenresActivity.this, targetActivity);
        intent.putExtra("title", title);
        intent.putExtra("index", index);
        startActivity(intent);
    }
}
