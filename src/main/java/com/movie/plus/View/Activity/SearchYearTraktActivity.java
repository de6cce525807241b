/*
 * Shows the titles for one year in two pager tabs, movies first and TV shows second. onCreate
 * reads the year from the intent extra "year" before anything else. initViews then sets the title
 * and builds both fragments through setupViewPager, and only after that calls loadVideos.
 * loadVideos sends two repository queries, "movie" and "show", both for page "1". Its callbacks
 * hand each non-empty result list to the matching fragment, so the fragments must already exist
 * when it runs. Tapping a tab swaps which indicator is visible and jumps the pager to that tab.
 */
package com.movie.plus.View.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;

import java.util.ArrayList;

import unnamed.GenresFragment;
import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;

public class SearchYearTraktActivity extends AppCompatActivity {
    public FrameLayout backButton;
    /**
     * Starts empty, but onCreate replaces it with the intent extra, which is null when the extra
     * is missing.
     */
    public String year = "";
    public TextView titleView;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public FrameLayout movieAndTvLayout, tabTvShow, tabMovie, indicatorTvShow, indicatorMovie;

    public GenresFragment movieFragment;
    public GenresFragment tvShowFragment;

    /**
     * Each local list gathers one query's results. An empty result never reaches its fragment, and
     * an error only shows a toast.
     */
    public void loadVideos() {
        final ArrayList<VideoModel> movies = new ArrayList<>();
        final ArrayList<VideoModel> tvShow = new ArrayList<>();
        MovieRepository.getInstance(SearchYearTraktActivity.this).searchTraktByYear("movie", year, "1", new ListCallback() {
            @Override
            public void onSuccess(final ArrayList<Object> items) {
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        // The cast assumes this query yields VideoModel objects; any other element
                        // type throws ClassCastException here.
                        VideoModel model = (VideoModel) items.get(i);
                        movies.add(model);
                    }
                    // The fragment gets the same type string and year that the query used,
                    // together with the list.
                    movieFragment.setData("movie", year, movies);
                }
            }

            @Override
            public void onError(String e) {
                Toast.makeText(SearchYearTraktActivity.this, "Could not load movies", Toast.LENGTH_SHORT).show();
            }
        });

        MovieRepository.getInstance(SearchYearTraktActivity.this).searchTraktByYear("show", year, "1", new ListCallback() {
            @Override
            public void onSuccess(final ArrayList<Object> items) {
                if (items.size() > 0) {
                    if (items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            VideoModel model = (VideoModel) items.get(i);
                            tvShow.add(model);
                        }
                        tvShowFragment.setData("show", year, tvShow);
                    }
                }
            }

            @Override
            public void onError(String e) {
                Toast.makeText(SearchYearTraktActivity.this, "Could not load TV shows", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void initViews() {
        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.titleGenres);
        // The title shows the raw year string as received.
        titleView.setText(year);

        // Must run before loadVideos, because the query callbacks write into movieFragment and
        // tvShowFragment.
        setupViewPager();

        movieAndTvLayout = findViewById(R.id.movieAndTV);
        tabTvShow = findViewById(R.id.tabTVShow);
        tabMovie = findViewById(R.id.tabMovie);
        indicatorTvShow = findViewById(R.id.indicatorTVShow);
        indicatorMovie = findViewById(R.id.indicatorMovie);
        loadVideos();

        tabMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicatorTvShow.setVisibility(View.GONE);
                indicatorMovie.setVisibility(View.VISIBLE);
                // Index 0 is the movie fragment because it was added first in setupViewPager.
                // Passing false switches pages without a scroll animation.
                viewPager.setCurrentItem(0, false);
            }
        });

        tabTvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                indicatorTvShow.setVisibility(View.VISIBLE);
                indicatorMovie.setVisibility(View.GONE);
                // Index 1 is the TV fragment, the second one added.
                viewPager.setCurrentItem(1, false);
            }
        });
    }

    /**
     * Tab order comes from the order of addFragment calls, and the tab click handlers rely on it.
     */
    public void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        movieFragment = new GenresFragment();
        tvShowFragment = new GenresFragment();

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(movieFragment, "MOVIE");
        pagerAdapter.addFragment(tvShowFragment, "TVSHOW");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so switching tabs keeps the other fragment alive.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_genres);
        // The year has to be read before initViews, which uses it for both the title and the
        // queries.
        year = getIntent().getStringExtra("year");

        initViews();
    }
}
