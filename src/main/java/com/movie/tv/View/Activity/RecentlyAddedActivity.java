/*
 * Shows recently added titles from MovieRepository.getRecentlyAddedTrakt, split into a movie page
 * and a TV show page of a ViewPager, plus a side menu of links to other activities. onCreate calls
 * setupViews, which builds the pager and its two fragments before starting the request, so the
 * callback can hand each fragment its list. The movie and TV tabs and the pager's page-change
 * listener keep the two indicator views in step with the current page. If the response holds no
 * movies, the movie page is removed and the tab container stays hidden.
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

import unnamed.ListCallback;
import unnamed.MovieFragment;
import unnamed.MovieRepository;
import unnamed.TabPagerAdapter;
import unnamed.TvShowFragment;

public class RecentlyAddedActivity extends AppCompatActivity {
    /**
     * Tab buttons and their indicator views; after a tab click or page change exactly one
     * indicator is visible.
     */
    public FrameLayout tvShowTabLayout;
    public FrameLayout movieTabLayout;
    public FrameLayout tvShowIndicator;
    public FrameLayout movieIndicator;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public MovieFragment movieFragment;
    public TvShowFragment tvShowFragment;
    public TextView titleView;
    /**
     * Hidden when setupViews runs; the no-movie branch of loadRecentlyAdded hides it as well.
     */
    public FrameLayout movieAndTvContainer;

    /**
     * Sorts each VideoModel by isMovie into a movie list and a TV show list and passes them to the
     * fragments; for example 12 results with 5 movies give the movie page 5 and the TV page 7.
     */
    public void loadRecentlyAdded() {
        ArrayList<Object> movieList = new ArrayList<>();
        ArrayList<Object> tvShowList = new ArrayList<>();
        MovieRepository.getInstance(this).getRecentlyAddedTrakt( new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> listModel) {
                // An empty result or an error leaves both fragments without data from this
                // request; onError does nothing.
                if (listModel.size() > 0) {
                    for (int i = 0; i < listModel.size(); i++) {
                        VideoModel model = (VideoModel) listModel.get(i);
                        if (model.isMovie()) {
                            movieList.add(model);
                        } else {
                            tvShowList.add(model);
                        }
                    }
                    // The TV list is handed over even when it is empty, as long as the response
                    // had any items.
                    tvShowFragment.setData(tvShowList);
                    if (movieList.size() > 0) {
                        movieFragment.setData(movieList);
                    } else {
                        // No movies: drop the movie page and hide the tab bar
                        pagerAdapter.removeFragment(0);
                        // Page 0 is the movie fragment, since setupViewPager adds it first;
                        // notifying the adapter tells the pager that its page count changed.
                        pagerAdapter.notifyDataSetChanged();
                        movieAndTvContainer.setVisibility(View.GONE);
                        // Gives the title 40 px of right padding, with the other sides set to 0.
                        titleView.setPadding(0, 0, 40, 0);
                    }

                }

            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * Each menu item starts another activity; only the Genres handler also finishes this one, so
     * Back from Genres does not return here.
     */
    public void setupNavigation() {
        TextView txthome = findViewById(R.id.tv_txt_home);
        TextView txtwatched = findViewById(R.id.tv_txt_Watched);
        TextView txtfav = findViewById(R.id.tv_txt_Fav);
        TextView txtgenre = findViewById(R.id.tv_txt_Genres);
        TextView txtdownload = findViewById(R.id.tv_txt_Download);
        txthome.requestFocus();


        txthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecentlyAddedActivity.this, HomeActivity.class);
                startActivity(intent);

            }
        });

        txtwatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecentlyAddedActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");

                startActivity(intent);

            }
        });

        txtfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecentlyAddedActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");

                startActivity(intent);

            }
        });

        txtgenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecentlyAddedActivity.this, GenresActivity.class);

                startActivity(intent);
                RecentlyAddedActivity.this.finish();
            }
        });

        txtdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecentlyAddedActivity.this, DownloadActivity.class);
                intent.putExtra("index", "3");

                startActivity(intent);

            }
        });

        ImageView search_icon = findViewById(R.id.tv_image_seach);

        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecentlyAddedActivity.this, SearchActivity.class);

                startActivity(intent);

            }
        });
    }

    /**
     * Order matters: the pager, fragments, title and tab container are all set before
     * loadRecentlyAdded, whose success callback uses each of them.
     */
    public void setupViews() {
        setupNavigation();
        titleView = findViewById(R.id.titleGenres);
        titleView.setText("RECENTLY ADDED");
        setupViewPager();
        movieAndTvContainer = findViewById(R.id.movieAndTV);
        movieAndTvContainer.setVisibility(View.GONE);
        tvShowTabLayout = (FrameLayout) findViewById(R.id.tabTVShow);
        movieTabLayout = (FrameLayout) findViewById(R.id.tabMovie);
        tvShowIndicator = (FrameLayout) findViewById(R.id.indicatorTVShow);
        movieIndicator = (FrameLayout) findViewById(R.id.indicatorMovie);

        loadRecentlyAdded();

        movieTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvShowIndicator.setVisibility(View.GONE);
                movieIndicator.setVisibility(View.VISIBLE);
                // Positions follow the order setupViewPager adds the fragments, 0 for movies and 1
                // for TV shows; false switches without the scroll animation.
                viewPager.setCurrentItem(0, false);
            }
        });
        tvShowTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvShowIndicator.setVisibility(View.VISIBLE);
                movieIndicator.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
            }
        });

        // Keeps the indicators in step when the page changes by swipe as well as by tab click.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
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
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews looks up every view by id, so the content view must be set first.
        setContentView(R.layout.tv_activity_detail_genres);
        setupViews();
    }

    /**
     * Adds the movie fragment at index 0 and the TV show fragment at index 1; an offscreen limit
     * of 2 keeps both pages attached, so switching tabs does not rebuild either page.
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        movieFragment = new MovieFragment();
        tvShowFragment = new TvShowFragment();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(movieFragment, "MOVIE");
        pagerAdapter.addFragment(tvShowFragment, "TVSHOW");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();
    }

}
