/*
 * Screen listing recently added titles from MovieRepository. It reuses the genre-detail layout
 * with a back button, a title and a one-page ViewPager. setupViews builds the pager first and then
 * starts the request. The callback sorts the results with isMovie and hands the movies to the
 * single MovieListFragment3 page. The movie/TV tab strip stays hidden, though its click handlers
 * still switch the indicators and the page.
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

import unnamed.ListCallback;
import unnamed.MovieListFragment3;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;

public class RecentlyAddedActivity extends AppCompatActivity {

    public FrameLayout backButton;
    public TextView titleView;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public MovieListFragment3 movieFragment;
    public FrameLayout tabMovie, tabTvShow, indicatorMovie, indicatorTvShow, contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_genres);

        setupViews();
    }

    public void setupViews() {
        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.titleGenres);
        titleView.setText("RECENTLY ADDED");

        // The pager and movieFragment must exist before loadRecentVideos runs, because its
        // callback uses both.
        setupViewPager();

        contentLayout = findViewById(R.id.movieAndTV);
        // The tab strip is hidden and the title gets 40 pixels of right padding; the callback
        // repeats this pair of steps when no movies come back.
        contentLayout.setVisibility(View.GONE);
        titleView.setPadding(0, 0, 40, 0);

        tabTvShow = findViewById(R.id.tabTVShow);
        tabMovie = findViewById(R.id.tabMovie);
        indicatorTvShow = findViewById(R.id.indicatorTVShow);
        indicatorMovie = findViewById(R.id.indicatorMovie);

        loadRecentVideos();

        // Each tab shows its own indicator, hides the other one, and moves the pager to page 0 or
        // 1 without animation.
        tabMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicatorTvShow.setVisibility(View.GONE);
                indicatorMovie.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0, false);

            }
        });

        tabTvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicatorTvShow.setVisibility(View.VISIBLE);
                indicatorMovie.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);

            }
        });
    }

    public void loadRecentVideos() {
        // The two lists are local and captured by the callback, so each call starts from empty.
        ArrayList<VideoModel> movies = new ArrayList<VideoModel>();
        ArrayList<VideoModel> tvshows = new ArrayList<VideoModel>();
        MovieRepository.getInstance(this).getRecentlyAddedTrakt(new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> vids) {
                // An empty result or an error leaves the page without data, and nothing is shown
                // to the user.
                if (vids.size() > 0) {
                    for (int i = 0; i < vids.size(); i++) {
                        VideoModel model = (VideoModel) vids.get(i);
                        // Each item goes to movies when isMovie() is true and to tvshows
                        // otherwise. Example: 3 movies and 2 shows give lists of 3 and 2.
                        if(model.isMovie()){
                            movies.add(model);
                        } else{
                            tvshows.add(model);
                        }
                    }
                    // With at least one movie, the list is passed to movieFragment.setVideos;
                    // otherwise the TV show list is passed to it instead.
                    if(movies.size() > 0){
                        movieFragment.setVideos(movies);
                    } else{
                        movieFragment.setVideos(tvshows);
                        contentLayout.setVisibility(View.GONE);
                        titleView.setPadding(0, 0, 40, 0);
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    public void setupViewPager() {
        this.viewPager = (ViewPager)this.findViewById(R.id.viewPager);

        movieFragment = MovieListFragment3.newInstance();
        pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());

        // Only the MOVIE fragment is added, so the adapter holds one page; the
        // notifyDataSetChanged after setAdapter refreshes the pager's page count.
        pagerAdapter.addFragment(movieFragment, "MOVIE");

        this.viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(1);

        this.pagerAdapter.notifyDataSetChanged();
    }
}
