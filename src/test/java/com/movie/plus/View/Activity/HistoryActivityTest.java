/*
 * Checks the history and favourites tables through HistoryActivity's pager pages, and the player's
 * stored positions through HistoryManager. Rows are written straight into the databases before
 * open starts the activity with a title extra that picks which list it shows. Each page's adapter
 * items are cursors, which titles maps to their title column. After a change the test pauses and
 * resumes the screen before reading the lists again. idle advances the main looper one second so
 * the pager attaches new pages before page looks them up.
 */
package com.movie.plus.View.Activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilmEntry;
import unnamed.HistoryManager;
import unnamed.HistoryMoviesFragment;
import unnamed.HistoryShowsFragment;

/** The watched and favourite lists of HistoryActivity, filled as the detail screen and the player write them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static ActivityController<HistoryActivity> open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("title", title);
        // setup runs create, start and resume; the idle after it lets the first page resume so
        // page can find it.
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The page the pager shows (the adapter's getItem may be a newer, unattached one). */
    private static <T extends Fragment> T page(HistoryActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // If more than one resumed fragment matches, the first in the manager's list is
            // returned.
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the pager lay out its new pages (a frame comes after time passes). */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is the cursor at row i; getColumnIndexOrThrow fails the test if
            // the title column is missing.
            Cursor row = (Cursor) adapter.getItem(i);
            titles.add(row.getString(row.getColumnIndexOrThrow("title")));
        }
        return titles;
    }

    private static ListAdapter moviesList(HistoryActivity activity) {
        // Throws through page if the movies page isn't resumed, so callers switch the pager back
        // to it first.
        return page(activity, HistoryMoviesFragment.class).gridView.getAdapter();
    }

    @Test
    public void watchedListsNewestFirstAndRemoves() {
        // This activity is only created, never shown, to give the databases a context; the screen
        // under test is opened later by open.
        HistoryActivity seed = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("title", "Watched")).create().get();
        HistoryDatabase db = new HistoryDatabase(seed);
        // The third argument splits films from shows: the entry with 1 lands on the shows page and
        // is counted by getHistoryByShowType("1").
        FilmEntry older = new FilmEntry("101", "{}", "0", "11", "", "Old Film", "p1", "2026-01-01T10:00:00.000Z");
        db.addHistory(older);
        db.addHistory(new FilmEntry("102", "{}", "0", "12", "", "New Film", "p2", "2026-03-01T10:00:00.000Z"));
        db.addHistory(new FilmEntry("201", "{}", "1", "21", "", "A Show", "p3", "2026-02-01T10:00:00.000Z"));
        // Watching a film again keeps one row for it.
        db.addHistory(new FilmEntry("101", "{}", "0", "11", "", "Old Film", "p1", "2026-01-02T10:00:00.000Z"));

        ActivityController<HistoryActivity> screen = open("Watched");
        HistoryActivity activity = screen.get();
        // New Film comes first by its later timestamp, and Old Film shows once despite its two
        // writes.
        assertEquals(List.of("New Film", "Old Film"), titles(moviesList(activity)));
        // idle lets the pager resume the shows page before page looks for it.
        activity.viewPager.setCurrentItem(1);
        idle();
        assertEquals(List.of("A Show"),
                titles(page(activity, HistoryShowsFragment.class).gridView.getAdapter()));
        // Back on the movies page, so moviesList can find it again after the resume.
        activity.viewPager.setCurrentItem(0);

        db = new HistoryDatabase(activity);
        // Removing with the first of Old Film's two entries takes the film off the list entirely.
        db.removeHistory(older);
        // Pausing and resuming makes the page show the database as it is now; without it the old
        // row would still be listed.
        screen.pause().resume();
        idle();
        assertEquals(List.of("New Film"), titles(moviesList(activity)));

        // The remove button clears the movies tab, after its confirmation, and leaves the shows.
        activity.removeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The clear takes only the movies tab; the show row is still counted by its type.
        assertEquals(0, moviesList(activity).getCount());
        assertEquals(1, db.getHistoryByShowType("1").getCount());
    }

    @Test
    public void playerKeepsOneRowPerFilmWithTheLatestPosition() {
        // Rows are keyed by alias: two saves under 11_101_0_0_0 keep one row holding 60, the later
        // position, and the other alias adds a second row, two in all.
        HistoryManager manager = new HistoryManager(RuntimeEnvironment.getApplication());
        String alias = "11_101_0_0_0";
        manager.saveEntry(alias, "11", "101", "p", "Film", "", "", "movie", "0", "0", "", "0", "", "", 30);
        manager.saveEntry(alias, "11", "101", "p", "Film", "", "", "movie", "0", "0", "", "0", "", "", 60);
        manager.saveEntry("11_102_0_0_0", "12", "102", "p", "Other", "", "", "movie", "0", "0", "", "0", "", "", 10);
        Cursor rows = manager.getRecent();
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        // do-while after moveToFirst assumes at least one row, which the count of 2 above
        // guarantees.
        do {
            if (alias.equals(rows.getString(rows.getColumnIndexOrThrow("alias")))) {
                assertEquals(60, rows.getInt(rows.getColumnIndexOrThrow("percentPosition")));
            }
        } while (rows.moveToNext());
        // markWatched sets the row's position to 100; removeHistory is given 102, the other save's
        // third argument, and drops that row, leaving one.
        manager.markWatched(alias);
        manager.removeHistory("102");
        rows = manager.getRecent();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(100, rows.getInt(rows.getColumnIndexOrThrow("percentPosition")));
    }

    @Test
    public void favouritesAddedFromDetailAreListedAndRemoved() {
        HistoryActivity seed = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("title", "Favorites")).create().get();
        FavoriteDatabase favourites = new FavoriteDatabase(seed);
        // As DetailActivity's favourite button: add, and the same entry (with an empty href) to remove.
        FilmEntry film = new FilmEntry("101", "{\"id\":101}", "0", "11", "", "Fav Film", "p1");
        favourites.addFavorite(film);
        // The lookup by the same entry finds exactly one row before the screen opens.
        assertEquals(1, favourites.getFavorite(film).getCount());

        ActivityController<HistoryActivity> screen = open("Favorites");
        HistoryActivity activity = screen.get();
        assertEquals(List.of("Fav Film"), titles(moviesList(activity)));

        // The count drops to 0 with this entry, so the delete does not depend on the field that
        // differs from the added one.
        favourites.removeFavorite(new FilmEntry("101", "", "0", "11", "", "Fav Film", "p1"));
        assertEquals(0, favourites.getFavorite(film).getCount());
        // Pause and resume so the page drops the removed favourite.
        screen.pause().resume();
        idle();
        assertEquals(0, moviesList(activity).getCount());
    }

    @Test
    public void aFilmWithAOneDigitIdIsAddedAndRemovedAloneInHistoryAndFavourites() {
        HistoryActivity seed = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("title", "Watched")).create().get();
        HistoryDatabase history = new HistoryDatabase(seed);
        FavoriteDatabase favourites = new FavoriteDatabase(seed);
        FilmEntry other = new FilmEntry("101", "{}", "0", "11", "", "Old Film", "p1");
        // Id 7 is stored next to 101, so the checks show that add and remove act on 7 alone:
        // history holds two rows of type 0, and removing 7 from favourites leaves 101's row.
        FilmEntry film = new FilmEntry("7", "{}", "0", "17", "", "Film Seven", "p7");
        history.addHistory(other);
        favourites.addFavorite(other);

        history.addHistory(film);
        favourites.addFavorite(film);
        assertEquals(2, history.getHistoryByShowType("0").getCount());
        favourites.removeFavorite(film);
        assertEquals(0, favourites.getFavorite(film).getCount());
        assertEquals(1, favourites.getFavorite(other).getCount());
    }
}
