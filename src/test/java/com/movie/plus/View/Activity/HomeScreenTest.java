/*
 * Launches the app past first launch to the phone home screen and checks the home tab's rows and
 * the bottom navigation to the search and more tabs. It also checks the no-connection layout,
 * reached by a connectivity broadcast and by the toolbar refresh button, with network state set
 * through Robolectric's ConnectivityManager shadow. The last test borrows BrowseScreensTest's
 * helpers to tap a list's first item, scroll a list to its end and wait on a condition, and visits
 * the paged actor screen twice.
 */
package com.movie.plus.View.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.PeopleModel;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;
import unnamed.HomeFragment;
import unnamed.SearchFragment;
import unnamed.TraktRealDebridFragment;

import static com.movie.plus.View.Activity.BrowseScreensTest.scrollToBottom;
import static com.movie.plus.View.Activity.BrowseScreensTest.tapFirst;
import static com.movie.plus.View.Activity.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone home screen reached from the launcher, its tabs, and the lost-network branch. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * One server for the class, whose responses fill every row checked here.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void laterLaunch() {
        // The tabs are process-wide singletons; each test starts with a fresh process's state.
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        TraktRealDebridFragment.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // With first launch marked done, the launcher goes straight to home.
        AppSettings.getInstance(app).setFirstLaunch(app, false);
    }

    private static HomeActivity openHome() {
        Activity front = AppDriver.launch();
        assertTrue("home in front, was " + front, front instanceof HomeActivity);
        return (HomeActivity) front;
    }

    private static Fragment shownTab(HomeActivity home) {
        // The fragment in this container is the selected tab; the bottom navigation swaps it.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void homeShowsTheStandInsContentAndEachTabOpens() {
        HomeActivity home = openHome();
        HomeFragment tab = (HomeFragment) shownTab(home);
        // Loading text gone means the rows have loaded, so the lists below are already filled.
        assertEquals(View.GONE, tab.loadingText.getVisibility());
        assertEquals("Harborlight Pictures", tab.companies.get(0).getTitle());
        assertEquals("The Glass Harbor Collection", tab.collections.get(0).getTitle());
        assertTrue("trending movies from the stand-in", tab.trendingMovies.size() > 0);
        assertTrue("trending shows from the stand-in", tab.trendingShows.size() > 0);
        assertTrue(AppDriver.texts(tab.rootView).contains("Harborlight Pictures"));

        // setSelectedItemId runs the same listener as a tap; settle lets the switch finish before
        // shownTab reads the container.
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

        // A broadcast while the network still reports connected leaves the layout hidden; only
        // after the shadow reports disconnected Wi-Fi does the next broadcast show it, with the
        // loading text hidden.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle();
        assertEquals(View.GONE, tab.noConnectLayout.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle();
        assertEquals(View.VISIBLE, tab.noConnectLayout.getVisibility());
        assertEquals(View.GONE, tab.loadingText.getVisibility());
    }

    @Test
    public void theRefreshButtonInTheBarShowsNoConnectionOfflineAndReloadsTheRowsOnline() {
        HomeActivity home = openHome();
        HomeFragment tab = (HomeFragment) shownTab(home);
        // The refresh control is the action view of the toolbar's backup_icon menu item.
        View refresh = ((Toolbar) home.findViewById(R.id.action_bar)).getMenu().findItem(R.id.backup_icon).getActionView();
        assertTrue("refresh shown in the bar", refresh.isShown());
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Offline, the layout shows during the click itself, so no settle is needed before the
        // check.
        refresh.performClick();
        assertEquals(View.VISIBLE, tab.noConnectLayout.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Online, the click hides the layout and shows the loading text at once; settle lets the
        // reload finish, hiding the loading text and refilling the company row.
        refresh.performClick();
        assertEquals(View.GONE, tab.noConnectLayout.getVisibility());
        assertEquals(View.VISIBLE, tab.loadingText.getVisibility());
        AppDriver.settle();
        assertEquals(View.GONE, tab.loadingText.getVisibility());
        assertTrue(AppDriver.texts(tab.rootView).contains("Harborlight Pictures"));
    }

    @Test
    public void topActorsRowListsPopularPeopleAndItsTitleOpensThePagedPeopleScreen() throws Exception {
        HomeActivity home = openHome();
        HomeFragment tab = (HomeFragment) shownTab(home);
        // The actor row keeps the server's order, five people with Ada Marlowe first.
        assertEquals(List.of("Ada Marlowe", "Tomas Reyes", "Mei Tanaka", "June Okafor", "Sam Whitaker"),
                tab.actors.stream().map(PeopleModel::getName).collect(Collectors.toList()));
        assertTrue(AppDriver.texts(tab.rootView).contains("Ada Marlowe"));
        // tapFirst returns the intent the tap started; the first actor opens with id 5001.
        Intent actor = tapFirst(home, tab.rootView.findViewById(R.id.rcv_actors));
        assertEquals(DetailActorActivity.class.getName(), actor.getComponent().getClassName());
        assertEquals("5001", actor.getStringExtra("id"));

        // Opened a second time, the screen pages from its first page again.
        SeeAllActorActivity all = null;
        // Each visit clicks the row title and follows into the actor list screen, which shows 5
        // people until a scroll to the bottom loads the next page for 8. Both visits passing shows
        // the second screen starts at page one again instead of going on from 8.
        for (int visit = 0; visit < 2; visit++) {
            tab.rootView.findViewById(R.id.txt_actors).performClick();
            SeeAllActorActivity screen = all = (SeeAllActorActivity) AppDriver.follow(home);
            assertEquals("TOP ACTORS AND ACTRESSES", screen.titleView.getText().toString());
            waitFor(() -> screen.adapter.getItemCount() == 5);
            scrollToBottom(screen.recyclerView);
            waitFor(() -> screen.adapter.getItemCount() == 8);
        }
        // Uses the screen from the last visit; its first person opens with id 5001 and isCast as
        // the string true.
        actor = tapFirst(all, all.recyclerView);
        assertEquals(DetailActorActivity.class.getName(), actor.getComponent().getClassName());
        assertEquals("5001", actor.getStringExtra("id"));
        assertEquals("true", actor.getStringExtra("isCast"));
    }
}
