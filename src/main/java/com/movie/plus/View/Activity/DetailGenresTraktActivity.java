/*
 * Shows Trakt results for one genre in a two-page pager, with movies on page 0 and shows on page
 * 1. onCreate turns the genre name extra into a lowercase, hyphenated slug, sets the layout and
 * calls initViews. initViews builds the pager through setupViewPager before any load starts, so
 * the fragments and viewPager exist when the asynchronous callbacks hand them lists. The type
 * extra chooses which lists are fetched and whether the tab strip stays visible. Tab clicks move
 * the indicators and jump the pager without animation.
 */
package com.movie.plus.View.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;

import java.util.ArrayList;

import unnamed.MovieGenresFragment2;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;
import unnamed.ListCallback;
import unnamed.VideoGridFragment;

public class DetailGenresTraktActivity extends AppCompatActivity {
    public FrameLayout backButton;
    public FrameLayout movieAndTvLayout;
    /**
     * Read from the intent in onCreate, so it becomes null when the extra is absent; the slug then
     * stays "".
     */
    public String genreName = "";
    /**
     * Built in onCreate from genreName, for example "Science Fiction" becomes "science-fiction",
     * and passed to both the search and the fragments.
     */
    public String genreSlug = "";
    public MovieGenresFragment2 movieFragment;
    /**
     * Replaced with a new list on each loadMovies call and filled only inside the success
     * callback.
     */
    public ArrayList<VideoModel> movieList;
    public TabPagerAdapter pagerAdapter;
    public FrameLayout tabMovie, tabTvShow;
    public TextView titleView;
    public String type = "";
    public VideoGridFragment tvFragment;
    public ArrayList<VideoModel> showList;
    public FrameLayout indicatorMovie, indicatorTvShow;
    public ViewPager viewPager;


    /**
     * Requests page "1" of Trakt movie results for genreSlug and hands them to the movie page.
     * Each item is cast to VideoModel, so an item of another type throws inside the callback.
     */
    public void loadMovies() {
        movieList = new ArrayList<>();
        MovieRepository.getInstance(this).searchTraktByGenres("movie", genreSlug,
                "1", new ListCallback() {
                    @Override
                    public void onSuccess(ArrayList<Object> items) {
                        if (items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                VideoModel m = (VideoModel) items.get(i);
                                movieList.add(m);
                            }

                            if (movieList.size() > 0) {
                                movieFragment.setMovies(movieList,"movie",genreSlug);
                            } else {
                                viewPager.setCurrentItem(1);
                                movieAndTvLayout.setVisibility(View.GONE);
                                titleView.setPadding(0, 0, 40, 0);
                            }
                        } else {
                            viewPager.setCurrentItem(1);
                            movieAndTvLayout.setVisibility(View.GONE);
                            titleView.setPadding(0, 0, 40, 0);
                        }
                    }

                    // A failed request leaves the movie page unfilled and the tabs as they were.
                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Same request as loadMovies but for "show". An empty result changes nothing about the tabs or
     * the current page.
     */
    public void loadShows() {
        showList = new ArrayList<>();
        MovieRepository.getInstance(this).searchTraktByGenres("show", genreSlug,
                "1", new ListCallback() {
                    @Override
                    public void onSuccess(ArrayList<Object> items) {
                        if (items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                VideoModel m = (VideoModel) items.get(i);
                                showList.add(m);
                            }

                            if (showList.size() > 0) {
                                tvFragment.setVideos(showList, "show", genreSlug);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }


    /**
     * Must run after setContentView. It sets up the pager before any load, because the load
     * callbacks use viewPager, movieAndTvLayout and both fragments.
     */
    public void initViews() {
        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.titleGenres);
        titleView.setText(genreName);

        setupViewPager();

        movieAndTvLayout = findViewById(R.id.movieAndTV);
        tabTvShow = findViewById(R.id.tabTVShow);
        tabMovie = findViewById(R.id.tabMovie);
        indicatorTvShow = findViewById(R.id.indicatorTVShow);
        indicatorMovie = findViewById(R.id.indicatorMovie);

        // "movie" keeps only the movie page and "tv" keeps only the show page, both with the tab
        // strip hidden. The "tv" case also pads the title on the left. Any other value loads both
        // pages and keeps the tabs.
        if ("movie".equals(type)) {
            loadMovies();
            viewPager.setCurrentItem(0);
            movieAndTvLayout.setVisibility(View.GONE);
            titleView.setPadding(0, 0, 40, 0);
        } else if ("tv".equals(type)) {
            loadShows();
            viewPager.setCurrentItem(1);
            movieAndTvLayout.setVisibility(View.GONE);
            titleView.setPadding(40, 0, 40, 0);
        } else {
            loadMovies();
            loadShows();
        }

        // The indicators change only on tab clicks. No page-change listener is set here, so
        // swiping the pager leaves them as they were.
        tabMovie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                indicatorTvShow.setVisibility(View.GONE);
                indicatorMovie.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0,false);

            }
        });
        tabTvShow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                indicatorTvShow.setVisibility(View.VISIBLE);
                indicatorMovie.setVisibility(View.GONE);
                viewPager.setCurrentItem(1,false);
            }
        });
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        genreName = getIntent().getStringExtra("traktGenresName");
        if (genreName != null) {
            genreSlug = genreName.replace(" ", "-");
            genreSlug = genreSlug.toLowerCase();
        }
        // If this extra is missing, type is null. initViews then loads both lists and keeps the
        // tabs.
        type = getIntent().getStringExtra("type");
        // The layout has to be set before initViews, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_detail_genres);
        initViews();
    }

    /**
     * Adding the fragments in this order fixes index 0 as movies and index 1 as shows, which the
     * setCurrentItem calls in this class rely on. An offscreen limit of 2 keeps the page that is
     * not on screen alive, so setMovies and setVideos can fill it.
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        movieFragment = MovieGenresFragment2.getInstance();
        tvFragment = VideoGridFragment.getInstance();

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(movieFragment, "MOVIE");
        pagerAdapter.addFragment(tvFragment, "TVSHOW");

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();

    }
}
