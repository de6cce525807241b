/*
 * Shows an actor's credits in a two-tab pager, with movies on page 0 and TV shows on page 1.
 * onCreate reads the id, name and isCast extras into static fields, then setupViews builds the
 * pager and starts both credit requests. Each request fills its own fragment. If a request fails
 * or returns nothing, the pager jumps to the other tab and hides the tab row.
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

import unnamed.GenresMovieFragment;
import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;
import unnamed.MovieListFragment3;

public class DetailActorActivity extends AppCompatActivity {
    public TextView titleText;
    public FrameLayout backButton;
    public static String actorId = "";
    public static String actorName = "";
    /**
     * Sent to both credit queries; it is parsed from a string extra, so anything other than "true"
     * (case-insensitive), including a missing extra, gives false.
     */
    public static boolean isCast = true;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public GenresMovieFragment movieFragment;
    public MovieListFragment3 tvFragment;
    public FrameLayout tabTvShow;
    public FrameLayout tabMovie;
    public FrameLayout indicatorTvShow;
    public FrameLayout indicatorMovie;
    public FrameLayout movieAndTvLayout;
    public ArrayList<VideoModel> movieCredits;
    public ArrayList<VideoModel> tvCredits;

    /**
     * On a non-empty result the movie fragment receives the credits together with actorId and
     * "movie". On an empty result or an error, the pager moves to page 1 (TV), the tab row is
     * hidden and the title gets 40 pixels of right padding.
     */
    public void loadMovieCredits(){
        movieCredits = new ArrayList<>();
        MovieRepository.getInstance(getApplicationContext()).getMovieCredits(isCast, this, actorId, new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> list) {
                if(list.size()>0){
                    for(int i = 0; i<list.size(); i++){
                        VideoModel movie = (VideoModel) list.get(i);
                        movieCredits.add(movie);
                    }
                    if(movieCredits.size()>0)
                        movieFragment.setVideos(movieCredits, actorId,"movie");
                    else{
                        viewPager.setCurrentItem(1);
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleText.setPadding(0,0,40,0);
                    }
                }
                else{
                    viewPager.setCurrentItem(1);

                    movieAndTvLayout.setVisibility(View.GONE);
                    titleText.setPadding(0,0,40,0);
                }
            }

            @Override
            public void onError(String errorMessage) {
                viewPager.setCurrentItem(1);

                movieAndTvLayout.setVisibility(View.GONE);
                titleText.setPadding(0,0,40,0);
            }
        });
    }

    /**
     * Mirrors loadMovieCredits for TV credits, except that the fallback moves the pager to page 0
     * (movies).
     */
    public void loadTvCredits(){
        tvCredits = new ArrayList<>();
        MovieRepository.getInstance(getApplicationContext()).getTvCredits(isCast, this, actorId, new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> list) {
                if(list.size()>0){
                    for(int i = 0; i<list.size(); i++){
                        VideoModel movie = (VideoModel) list.get(i);
                        tvCredits.add(movie);
                    }
                    if(tvCredits.size()>0)
                        tvFragment.setVideos(tvCredits);
                    else{
                        viewPager.setCurrentItem(0);
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleText.setPadding(0,0,40,0);
                    }
                }
                else{
                    viewPager.setCurrentItem(0);
                    movieAndTvLayout.setVisibility(View.GONE);
                    titleText.setPadding(0,0,40,0);
                }
            }

            @Override
            public void onError(String errorMessage) {
                viewPager.setCurrentItem(0);
                movieAndTvLayout.setVisibility(View.GONE);
                titleText.setPadding(0,0,40,0);
            }
        });
    }

    /**
     * setupPager runs before the two loads because their callbacks switch pages and fill the
     * fragments it creates.
     */
    public void setupViews(){
        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = findViewById(R.id.titleGenres);
        titleText.setText(actorName);
        setupPager();
        loadMovieCredits();
        loadTvCredits();
        movieAndTvLayout = findViewById(R.id.movieAndTV);
        tabTvShow = findViewById(R.id.tabTVShow);
        tabMovie = findViewById(R.id.tabMovie);
        indicatorTvShow = findViewById(R.id.indicatorTVShow);
        indicatorMovie = findViewById(R.id.indicatorMovie);
        // Each tab shows its own indicator, hides the other one and jumps to its page without
        // animation.
        tabMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicatorTvShow.setVisibility(View.GONE);
                indicatorMovie.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0, false);
            }
        });
        tabTvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicatorTvShow.setVisibility(View.VISIBLE);
                indicatorMovie.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actorId = getIntent().getStringExtra("id");
        actorName = getIntent().getStringExtra("name");
        isCast = Boolean.parseBoolean(getIntent().getStringExtra("isCast"));
        setContentView(R.layout.activity_detail_genres);
        setupViews();
    }


    /**
     * The order in which fragments are added fixes the indices 0 = movies and 1 = TV that the
     * loaders and tab clicks rely on. An offscreen limit of 2 keeps both pages alive.
     */
    public void setupPager() {
        viewPager = findViewById(R.id.viewPager);
        movieFragment = new GenresMovieFragment();
        tvFragment = new MovieListFragment3();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(movieFragment, "MOVIE" );
        pagerAdapter.addFragment(tvFragment, "TVSHOW");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();
    }
}
