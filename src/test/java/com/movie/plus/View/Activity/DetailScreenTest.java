/*
 * Opens the detail screen through the same helper the home tiles call, from a home activity
 * launched fresh before each test, then checks what the screen shows and where its taps lead. Each
 * test takes a video from the home tab's loaded rows, or builds one by hand, and passes it to
 * openDetail. It then reads the detail activity's fields and views directly. One server rule
 * serves the whole class, and setup clears the three tab singletons so each launch builds new
 * tabs. tap lays a list out before clicking so its view holders exist.
 */
package com.movie.plus.View.Activity;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.Utils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;
import unnamed.HomeFragment;
import unnamed.SearchFragment;
import unnamed.TraktRealDebridFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The detail screen of a film and of a show, opened from a home row as the home tiles open it. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    /**
     * A class rule wraps the whole class run rather than each test, so every test here uses the
     * same server instance.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Set again by openHome before every test; each detail screen is started from this activity.
     */
    private HomeActivity home;
    /**
     * The fragment in the home container, whose loaded rows supply the videos passed to
     * openDetail.
     */
    private HomeFragment tab;

    @Before
    public void openHome() {
        // Clearing the static instances first makes the launch below create new tab fragments
        // instead of reusing ones left from an earlier test in the same process.
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        TraktRealDebridFragment.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // With first launch marked done, the launcher goes straight to home, as FirstLaunchTest's
        // later-launch case checks.
        AppSettings.getInstance(app).setFirstLaunch(app, false);
        Activity front = AppDriver.launch();
        assertTrue("home in front, was " + front, front instanceof HomeActivity);
        home = (HomeActivity) front;
        // The unchecked cast relies on the home tab being the fragment in the container right
        // after launch.
        tab = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private DetailActivity openDetail(VideoModel video) {
        // Starts the detail as the app does, then follows the started intent from home; if
        // anything else comes up, the assertion message names it.
        Utils.goToDetailVideoActivity(home, video);
        Activity front = AppDriver.follow(home);
        assertTrue("detail in front, was " + front, front instanceof DetailActivity);
        return (DetailActivity) front;
    }

    /**
     * Linear search by id with string equality; a missing id fails the test with a message instead
     * of returning null.
     */
    private static VideoModel find(List<VideoModel> row, String id) {
        for (VideoModel video : row) {
            if (video.getId().equals(id)) {
                return video;
            }
        }
        throw new AssertionError("no " + id + " in the home row");
    }

    private static List<String> castNames(DetailActivity detail) {
        List<String> names = new ArrayList<>();
        for (PeopleModel person : detail.castList) {
            names.add(person.getName());
        }
        return names;
    }

    private static List<String> episodeNames(DetailActivity detail) {
        List<String> names = new ArrayList<>();
        // Each item is cast to Episode, so the list must hold only Episode objects when this runs,
        // or a ClassCastException ends the test.
        for (Object item : detail.episodes) {
            names.add(((Episode) item).getName());
        }
        return names;
    }

    /** Lays the list out on a phone-sized screen and taps its item at position. */
    private static void tap(RecyclerView list, int position) {
        // A fixed 1080 by 1920 layout makes the RecyclerView bind its holders; without it
        // findViewHolderForAdapterPosition returns null and the click throws. The position must
        // fall among the items that fit on that screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int favoriteCount(Activity activity) {
        // Counts every favourite row and closes the cursor, so the repeated counts in one test
        // don't leave cursors open.
        Cursor cursor = new FavoriteDatabase(activity).getAllFavorites();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void filmDetailShowsInfoTogglesFavouriteAndOpensTrailerAndCast() {
        // Id 900001 must be in the trending movies row; the title, overview, cast and trailer key
        // asserted below are what the server returns for it.
        DetailActivity detail = openDetail(find(tab.trendingMovies, "900001"));
        assertEquals("The Glass Harbor (2023)", detail.nameTitle.getText().toString());
        assertEquals("A harbor pilot uncovers a smuggling ring hidden in the fog.", detail.slideUpOverview.getText().toString());
        assertTrue(castNames(detail).contains("Tomas Reyes"));
        assertTrue(castNames(detail).contains("Ada Marlowe"));
        assertTrue(detail.trailerKeys.contains("stubTrailer01"));

        View star = detail.findViewById(R.id.imageBookmark);
        // Counting before the click makes the check relative, so favourites left by other tests
        // don't matter: one click adds a row, the next removes it and the count returns to its
        // start.
        int before = favoriteCount(detail);
        star.performClick();
        assertTrue(detail.isFavorite);
        assertEquals(before + 1, favoriteCount(detail));
        star.performClick();
        assertFalse(detail.isFavorite);
        assertEquals(before, favoriteCount(detail));

        // The first trailer opens the YouTube screen, whose visible texts must include the trailer
        // key.
        tap(detail.trailerRecycler, 0);
        Activity trailer = AppDriver.follow(detail);
        assertTrue("trailer screen, was " + trailer, trailer instanceof PlayYoutubeActivity);
        assertTrue(AppDriver.texts(trailer.getWindow().getDecorView()).contains("stubTrailer01"));

        // Taps at Ada Marlowe's index in castList, which assumes the adapter lists people in that
        // order; the actor screen receives her id as a string extra.
        tap(detail.castRecycler, castNames(detail).indexOf("Ada Marlowe"));
        Activity actor = AppDriver.follow(detail);
        assertTrue("actor screen, was " + actor, actor instanceof DetailActorActivity);
        assertEquals("5001", actor.getIntent().getStringExtra("id"));
    }

    @Test
    public void showDetailListsSeasonsEpisodesAndCastAndSwitchesSeason() {
        DetailActivity detail = openDetail(find(tab.trendingShows, "800001"));
        assertEquals("Northwind Station", detail.nameTitle.getText().toString());
        assertTrue(castNames(detail).contains("Pavel Lind"));
        List<String> seasonNumbers = new ArrayList<>();
        // Seasons come in descending order, [3, 2, 1], and before any switch the episode list
        // holds the single episode Thaw.
        for (int i = 0; i < detail.seasons.size(); i++) {
            seasonNumbers.add(detail.seasons.get(i).getSeason_number());
        }
        assertEquals("[3, 2, 1]", seasonNumbers.toString());
        assertEquals("[Thaw]", episodeNames(detail).toString());

        // The season header opens the season list; position 2 in the [3, 2, 1] order is season 1.
        // settle lets its episodes load, so the label reads SEASON 1 and four episodes follow.
        detail.findViewById(R.id.ln_season).performClick();
        tap(detail.seasonListRecycler, 2);
        AppDriver.settle();
        assertEquals("SEASON 1", detail.seasonLabel.getText().toString());
        assertEquals("[Arrival, Whiteout, Signal, The Long Dark]", episodeNames(detail).toString());
    }

    @Test
    public void filmTmdbDoesNotKnowIsLoadedFromTrakt() {
        // The first id is one the server has no film for; the asserts show the screen still
        // reaches The Glass Harbor through the other id and replaces tmdbId with 900001.
        DetailActivity detail = openDetail(new VideoModel("999999", "700001", "", "", "", true));
        assertEquals("The Glass Harbor (2023)", detail.nameTitle.getText().toString());
        assertEquals("900001", detail.tmdbId);
    }

    @Test
    public void collectionRowListsTheCollectionsFilms() {
        // Taps the first collection on the home tab itself; the collection screen's videos are the
        // two films of that collection in order.
        tap((RecyclerView) tab.rootView.findViewById(R.id.rcv_collections), 0);
        Activity front = AppDriver.follow(home);
        assertTrue("collection screen, was " + front, front instanceof DetailCollectionActivity);
        List<String> titles = new ArrayList<>();
        for (VideoModel video : ((DetailCollectionActivity) front).videos) {
            titles.add(video.getTitle());
        }
        assertEquals("[The Glass Harbor, The Glass Harbor II]", titles.toString());
    }

    @Test
    public void unknownIdLeavesTheScreenEmptyAfterTheTraktFallback() {
        // Both ids are unknown: the activity stays open rather than finishing, the title stays
        // empty, no seasons load and the cast block is hidden.
        DetailActivity detail = openDetail(new VideoModel("999999", "999998", "Nobody", "", "", false));
        assertFalse(detail.isFinishing());
        assertEquals("", detail.nameTitle.getText().toString());
        assertTrue(detail.seasons.isEmpty());
        assertEquals(View.GONE, detail.findViewById(R.id.rlvCast).getVisibility());
    }
}
