/*
 * Shows downloads in a two-page pager, with finished items at index 0 and items in progress at
 * index 1. onCreate sets the layout, then initTabs wires the back button and the two tab clicks,
 * then initViewPager builds the adapter and a page listener. The tab indicators are kept in step
 * from both sides: clicking a tab moves the pager, and swiping the pager updates the indicators.
 * initTabs can run before initViewPager because the click handlers read viewPager only when they
 * are clicked.
 */
package com.movie.plus.View.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.modyolo.appletv.R;
import com.movie.plus.Utils.Utils;

import unnamed.DownloadedFragment;
import unnamed.DownloadFragment;
import unnamed.TabPagerAdapter;

public class DownloadActivity extends AppCompatActivity  {

    public View contentView;
    public FrameLayout backButton;
    public DownloadedFragment downloadedFragment;
    public DownloadFragment downloadingFragment;
    public FrameLayout indicatorDownloaded;
    public FrameLayout indicatorDownloading;
    public FrameLayout movieAndTvLayout;
    public TabPagerAdapter pagerAdapter;
    public FrameLayout tabDownloading;
    public FrameLayout tabDownloaded;
    public ViewPager viewPager;

    /**
     * Looks up the header views and wires them. The tab that goes to page 0 is tabDownloaded,
     * matching the order in which initViewPager adds the fragments.
     */
    public void initTabs() {
        this.backButton = (FrameLayout) findViewById(R.id.backHome);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DownloadActivity.this.finish();
            }
        });
        this.movieAndTvLayout = (FrameLayout) findViewById(R.id.movieAndTV);
        this.tabDownloading = (FrameLayout) findViewById(R.id.tabDownloading);
        this.tabDownloaded = (FrameLayout) findViewById(R.id.tabDownloaded);

        this.indicatorDownloading = (FrameLayout) findViewById(R.id.indicatorDownloading);
        this.indicatorDownloaded = (FrameLayout) findViewById(R.id.indicatorDownloaded);
        // Shows only the matching indicator and jumps straight to the page without animation.
        this.tabDownloaded.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DownloadActivity.this.indicatorDownloading.setVisibility(View.GONE);
                DownloadActivity.this.indicatorDownloaded.setVisibility(View.VISIBLE);
                DownloadActivity.this.viewPager.setCurrentItem(0, false);
            }
        });
        this.tabDownloading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DownloadActivity.this.indicatorDownloading.setVisibility(View.VISIBLE);
                DownloadActivity.this.indicatorDownloaded.setVisibility(View.GONE);
                DownloadActivity.this.viewPager.setCurrentItem(1, false);
            }
        });
    }

    /**
     * Page 0 holds downloadedFragment and page 1 holds downloadingFragment. An offscreen limit of
     * 2 keeps the other page alive while one is on screen.
     */
    public void initViewPager() {
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.downloadedFragment = DownloadedFragment.getInstance();
        this.downloadingFragment = DownloadFragment.getInstance();
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(this.downloadedFragment, "DOWNLOADED");
        this.pagerAdapter.addFragment(this.downloadingFragment, "DOWNLOADING");
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(2);
        this.pagerAdapter.notifyDataSetChanged();
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int i, float f, int i2) {
            }

            // Any index other than 0 is treated as the downloading page. With two pages, that
            // means index 1.
            public void onPageSelected(int i) {
                if (i == 0) {
                    DownloadActivity.this.indicatorDownloading.setVisibility(View.GONE);
                    DownloadActivity.this.indicatorDownloaded.setVisibility(View.VISIBLE);
                    return;
                }
                DownloadActivity.this.indicatorDownloading.setVisibility(View.VISIBLE);
                DownloadActivity.this.indicatorDownloaded.setVisibility(View.GONE);
            }
        });
    }

    /**
     * setContentView must come before initTabs and initViewPager, because both of them look up
     * views in this layout.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_download_new);

        initTabs();
        initViewPager();

        this.contentView = findViewById(16908290);
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(16843499, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        // Called last, after the views and the pager have been set up.
        Utils.CallBackBroadCast(this);
    }




}
