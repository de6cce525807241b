package com.movie.plus.View.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.modyolo.appletv.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;
import unnamed.HomeFragment;
import unnamed.SearchFragment;
import unnamed.TraktRealDebridFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone home screen reached from the launcher, its tabs, and the lost-network branch. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void laterLaunch() {
        // The tabs are process-wide singletons; each test starts with a fresh process's state.
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        TraktRealDebridFragment.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setFirstLaunch(app, false);
    }

    private static HomeActivity openHome() {
        Activity front = AppDriver.launch();
        assertTrue("home in front, was " + front, front instanceof HomeActivity);
        return (HomeActivity) front;
    }

    private static Fragment shownTab(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void homeShowsTheStandInsContentAndEachTabOpens() {
        HomeActivity home = openHome();
        HomeFragment tab = (HomeFragment) shownTab(home);
        assertEquals(View.GONE, tab.loadingText.getVisibility());
        assertEquals("Harborlight Pictures", tab.companies.get(0).getTitle());
        assertEquals("The Glass Harbor Collection", tab.collections.get(0).getTitle());
        assertTrue("trending movies from the stand-in", tab.trendingMovies.size() > 0);
        assertTrue("trending shows from the stand-in", tab.trendingShows.size() > 0);
        assertTrue(AppDriver.texts(tab.rootView).contains("Harborlight Pictures"));

        home.bottomNav.setSelectedItemId(R.id.navigation_search);
        AppDriver.settle();
        assertTrue(shownTab(home) instanceof SearchFragment);
        assertTrue(shownTab(home).getView().isShown());

        home.bottomNav.setSelectedItemId(R.id.navigation_more);
        AppDriver.settle();
        assertTrue(shownTab(home) instanceof TraktRealDebridFragment);
        assertTrue(shownTab(home).getView().isShown());
    }

    @Test
    public void losingTheNetworkShowsTheNoConnectionLayoutAndRefreshHidesIt() {
        HomeActivity home = openHome();
        HomeFragment tab = (HomeFragment) shownTab(home);
        assertEquals(View.GONE, tab.noConnectLayout.getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle();
        assertEquals(View.GONE, tab.noConnectLayout.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle();
        assertEquals(View.VISIBLE, tab.noConnectLayout.getVisibility());
        assertEquals(View.GONE, tab.loadingText.getVisibility());

        // The network is back: the refresh button hides the no-connection layout.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(home).clickMenuItem(R.id.backup_icon);
        assertEquals(View.GONE, tab.noConnectLayout.getVisibility());
    }
}
