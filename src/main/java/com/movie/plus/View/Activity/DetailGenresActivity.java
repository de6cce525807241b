/*
 * Shows the movies and TV shows of one genre in a two-tab pager, with movies on page 0 and TV
 * shows on page 1. onCreate reads the genre id, name, "with" value and optional media type into
 * static fields, then setupViews builds the pager. Depending on the media type, setupViews loads
 * one list or both. Each loader passes a non-empty first page to its fragment. If a request fails
 * or returns nothing, the pager falls back to the other tab and hides the tab row.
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
import unnamed.MovieGenresFragment;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;

public class DetailGenresActivity extends AppCompatActivity {
    public TextView titleText;
    public FrameLayout backButton;
    public static String genreId = "";
    public static String genreName = "";
    /**
     * Sent to both discover queries and to the fragments together with genreId.
     */
    public static String withGenre = "";
    /**
     * "movie" or "tv" limits the screen to that single list; any other value loads both lists.
     */
    public static String mediaType = "";
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public MovieGenresFragment movieFragment;
    public MovieGenresFragment tvFragment;
    public FrameLayout tabTvShow;
    public FrameLayout tabMovie;
    public FrameLayout indicatorTvShow;
    public FrameLayout indicatorMovie;
    public FrameLayout movieAndTvLayout;
    public ArrayList<VideoModel> movieList;
    public ArrayList<VideoModel> tvList;

    /**
     * Requests page "1" of genre movies. A non-empty result goes to the movie fragment with
     * withGenre, genreId and "movie"; an empty result or an error moves the pager to page 1 and
     * hides the tab row.
     */
    public void loadMovies(){
        movieList = new ArrayList<>();
        MovieRepository.getInstance(getApplicationContext()).discoverMovies(this, withGenre, genreId, "1", new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> list) {
                if(list.size()>0){
                    for(int i = 0; i<list.size(); i++){
                        VideoModel movie = (VideoModel) list.get(i);
                        movieList.add(movie);
                    }
                    if(movieList.size()>0)
                        movieFragment.setData(movieList, withGenre, genreId, "movie");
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
     * Mirrors loadMovies for TV shows, except that its fallback moves the pager to page 0.
     */
    public void loadTvShows(){
        tvList = new ArrayList<>();
        MovieRepository.getInstance(getApplicationContext()).discoverTvShows(this, withGenre, genreId, "1", new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> list) {
                if(list.size()>0){
                    for(int i = 0; i<list.size(); i++){
                        VideoModel movie = (VideoModel) list.get(i);
                        tvList.add(movie);
                    }
                    if(tvList.size()>0)
                        tvFragment.setData(tvList, withGenre, genreId, "tv");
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
     * setupPager must run before the loaders, since their callbacks switch pages and fill the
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
        titleText.setText(genreName);
        setupPager();
        movieAndTvLayout = findViewById(R.id.movieAndTV);
        tabTvShow = findViewById(R.id.tabTVShow);
        tabMovie = findViewById(R.id.tabMovie);
        indicatorTvShow = findViewById(R.id.indicatorTVShow);
        indicatorMovie = findViewById(R.id.indicatorMovie);
        // Movie-only mode: page 0 is selected and the tab row is hidden, so the TV tab can't be
        // reached.
        if (mediaType.equals("movie")){
            loadMovies();
            viewPager.setCurrentItem(0);

            movieAndTvLayout.setVisibility(View.GONE);
            titleText.setPadding(0,0,40,0);
        }
        else if (mediaType.equals("tv")){
            loadTvShows();
            viewPager.setCurrentItem(1);

            movieAndTvLayout.setVisibility(View.GONE);
            titleText.setPadding(40,0,40,0);
        }
        else {
            loadMovies();
            loadTvShows();
        }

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
        genreId = getIntent().getStringExtra("id");
        genreName = getIntent().getStringExtra("name");
        withGenre = getIntent().getStringExtra("with");
        // getStringExtra returns null rather than throwing when the extra is missing, and the null
        // check below handles that case.
        try {
            mediaType = getIntent().getStringExtra("type");
        }catch (Exception e){
            mediaType = "";
        }
        // the type extra is optional; without it both lists are shown
        if (mediaType == null)
            mediaType = "";
        setContentView(R.layout.activity_detail_genres);
        setupViews();
    }

    /**
     * Page order fixes the indices 0 = movies and 1 = TV that the loaders and tab clicks use; an
     * offscreen limit of 2 keeps both fragments alive.
     */
    public void setupPager() {
        viewPager = findViewById(R.id.viewPager);
        // The movie fragment comes from getInstance; the TV tab gets its own instance of it.
        movieFragment = MovieGenresFragment.getInstance();
        tvFragment = new MovieGenresFragment();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(movieFragment, "MOVIE" );
        pagerAdapter.addFragment(tvFragment, "TVSHOW");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();
    }
}
