/*
 * Shows one genre's titles on two pager pages, movies and TV shows, fetched by a slug made from
 * the genre name. onCreate reads the genre name and an optional type from the launching intent,
 * derives the slug, sets the layout, then setupViews builds the top menu, the two-page pager and
 * the tab headers. The type decides whether loadMovies, loadShows or both run and whether the
 * movie/TV tab row stays visible. Each loader asks the repository for page one and pushes results
 * into its fragment, or hides the tab row when nothing comes back. Tab clicks and page changes
 * both keep the two indicators matched to the pager position.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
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
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import unnamed.MediaListCallback;
import unnamed.MovieListFragment2;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;
import unnamed.TvGenresFragment;

public class DetailGenresTraktActivity extends AppCompatActivity {

    /**
     * Lower-case, hyphen-joined form of genresName, built in onCreate and passed to both
     * repository queries and to both fragments.
     */
    public String genreSlug = "";
    public String genresName = "";
    /**
     * Only "movie" and "tv" narrow the screen to one kind; any other value loads both kinds and
     * keeps the tab row.
     */
    public String contentType = "";
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Kept in fields because the loader callbacks push data straight into these fragments after
     * the pager already holds them.
     */
    public MovieListFragment2 movieFragment;
    public TvGenresFragment tvShowFragment;
    public FrameLayout tvShowTab, movieTab;
    public FrameLayout tvShowIndicator, movieIndicator;
    public TextView titleView;
    public FrameLayout movieAndTvLayout;
    /**
     * Recreated at the start of each loadMovies call, so a repeated load never appends to earlier
     * results.
     */
    public ArrayList<VideoModel> movieList;
    public ArrayList<VideoModel> tvShowList;

    // Logs the call, then starts the activity if an intent is given.
    public static void logAndStartActivity(Activity activity, Intent intent) {
        // Logged before the null check, so the call is recorded even when no activity is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slug is derived directly from this extra, so the launching intent has to carry
        // traktGenresName.
        genresName = getIntent().getStringExtra("traktGenresName");
        // Example: "Science Fiction" becomes "Science-Fiction" here and "science-fiction" after
        // the next line.
        genreSlug = genresName.replace(" ", "-");
        genreSlug = genreSlug.toLowerCase();
        try {
            contentType = getIntent().getStringExtra("type");
            if (contentType == null) contentType = "";
        } catch (Exception e) {
            contentType = "";
        }
        // Must come before setupViews, because every findViewById there searches this layout.
        setContentView(R.layout.tv_activity_detail_genres);
        setupViews();
    }

    /**
     * Order matters here: setupViewPager has to run before the loaders start and before the page
     * listener is attached, since both use viewPager, pagerAdapter and the fragments it creates.
     */
    public void setupViews() {
        setupTopMenu();
        titleView = (TextView) findViewById(R.id.titleGenres);
        titleView.setText(genresName);
        setupViewPager();
        movieAndTvLayout = (FrameLayout) findViewById(R.id.movieAndTV);
        tvShowTab = (FrameLayout) findViewById(R.id.tabTVShow);
        movieTab = (FrameLayout) findViewById(R.id.tabMovie);
        tvShowIndicator = (FrameLayout) findViewById(R.id.indicatorTVShow);
        movieIndicator = (FrameLayout) findViewById(R.id.indicatorMovie);
        // The movie-only case pads the title on the right only, while the TV-only case pads both
        // sides; each calls notifyDataSetChanged after setCurrentTab so the pager re-reads the
        // adapter.
        if (contentType.equals("movie")) {
            loadMovies();
            pagerAdapter.removeFragment(1);
            pagerAdapter.notifyDataSetChanged();
            movieAndTvLayout.setVisibility(View.GONE);
            titleView.setPadding(0, 0, 40, 0);
        } else if (contentType.equals("tv")) {
            loadShows();
            pagerAdapter.removeFragment(0);
            pagerAdapter.notifyDataSetChanged();
            movieAndTvLayout.setVisibility(View.GONE);
            titleView.setPadding(40, 0, 40, 0);
        } else {
            loadMovies();
            loadShows();
        }

        // Page 0 holds the movie fragment and page 1 the TV fragment, matching the add order in
        // setupViewPager; passing false switches without the slide animation.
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
        // Keeps the indicators right however the page changes, whether by swipe, by a tab click or
        // by the loaders calling setCurrentItem.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvShowIndicator.setVisibility(View.GONE);
                    movieIndicator.setVisibility(View.VISIBLE);
                } else {
                    tvShowIndicator.setVisibility(View.VISIBLE);
                    movieIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds the fragments and adapter once; the loaders depend on these fields being set before
     * any callback arrives.
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        movieFragment = new MovieListFragment2();
        tvShowFragment = new TvGenresFragment();
        //Setup ViewPager
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The add order fixes the page indices used everywhere else: movie is 0, TV is 1.
        pagerAdapter.addFragment(movieFragment, "MOVIE");
        pagerAdapter.addFragment(tvShowFragment, "TVSHOW");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive off-screen, so data handed to a fragment is not
        // dropped when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page "1" of movies for genreSlug; the callback runs later and touches the pager,
     * tab row and title, so setupViews must have found them first.
     */
    public void loadMovies() {
        movieList = new ArrayList<>();
        MovieRepository.getInstance(this).searchTraktByGenres("movie",genreSlug,"1",new MediaListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> result) {
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        // The cast assumes every element is a VideoModel; any other element type
                        // throws ClassCastException inside the callback.
                        VideoModel videoModel = (VideoModel) result.get(i);
                        movieList.add(videoModel);
                    }
                    if (movieList.size() > 0) {
                        movieFragment.setData(movieList, "movie", genreSlug);
                    } else {
                        viewPager.setCurrentItem(1);
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleView.setPadding(0, 0, 40, 0);
                    }
                } else {
                    // With no movies, the pager moves to page 1 (TV), the tab row is hidden and
                    // the title gets the movie-only padding.
                    viewPager.setCurrentItem(1);
                    movieAndTvLayout.setVisibility(View.GONE);
                    titleView.setPadding(0, 0, 40, 0);
                }

            }
            @Override
            public void onError(String error) {

            }

        });
    }

    /**
     * Same flow as loadMovies, but queries type "show" rather than the intent's "tv", fills
     * tvShowList and feeds tvShowFragment.
     */
    public void loadShows() {
        tvShowList = new ArrayList<>();
        MovieRepository.getInstance(this).searchTraktByGenres("show", genreSlug, "1", new MediaListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> result) {
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        VideoModel videoModel = (VideoModel) result.get(i);
                        tvShowList.add(videoModel);
                    }
                    if (tvShowList.size() > 0) {
                        tvShowFragment.setData(tvShowList, "show", genreSlug);
                    } else {
                        viewPager.setCurrentItem(0);
                        movieAndTvLayout.setVisibility(View.GONE);
                        titleView.setPadding(0, 0, 40, 0);
                    }
                } else {
                    // An empty show result hides the tab row, keeps page 0 (movies) and applies the
                    // same padding as the empty movie case.
                    viewPager.setCurrentItem(0);
                    movieAndTvLayout.setVisibility(View.GONE);
                    titleView.setPadding(0, 0, 40, 0);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Wires the shared top navigation; Home takes initial focus on this screen.
     */
    public void setupTopMenu(){
        TextView txthome = (TextView) findViewById(R.id.tv_txt_home);
        TextView txtWatched = (TextView) findViewById(R.id.tv_txt_Watched);
        TextView txtFav = (TextView) findViewById(R.id.tv_txt_Fav);
        TextView txtGenres = (TextView) findViewById(R.id.tv_txt_Genres);
        TextView txtDownload = (TextView) findViewById(R.id.tv_txt_Download);
        txthome.requestFocus();
        txthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailGenresTraktActivity.this, HomeActivity.class);
                logAndStartActivity(DetailGenresTraktActivity.this, intent);
            }
        });
        txtWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailGenresTraktActivity.this, HistoryActivity.class);
                // HistoryActivity gets a title and an index passed as a string; Watched uses "5",
                // Favorites "4", and Download below uses "3".
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                logAndStartActivity(DetailGenresTraktActivity.this, intent);
            }
        });
        txtFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailGenresTraktActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                logAndStartActivity(DetailGenresTraktActivity.this, intent);
            }
        });
        txtGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailGenresTraktActivity.this, GenresActivity.class);
                logAndStartActivity(DetailGenresTraktActivity.this, intent);
                // Only the Genres entry finishes this screen, so it is replaced by the genre list;
                // every other entry leaves it on the back stack.
                finish();
            }
        });
        txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailGenresTraktActivity.this, DownloadActivity.class);
                intent.putExtra("index","3");
                logAndStartActivity(DetailGenresTraktActivity.this, intent);

            }
        });

        ImageView btnSearch = (ImageView) findViewById(R.id.tv_image_seach);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailGenresTraktActivity.this, SearchActivity.class);
                logAndStartActivity(DetailGenresTraktActivity.this, intent);
            }
        });

    }
}
