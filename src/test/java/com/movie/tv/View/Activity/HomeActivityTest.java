/*
 * Opens the TV home the way a launcher does, after storing settings that skip the first-launch
 * screen and choose TV mode, and checks its rows, a play from the watch-soon row, D-pad focus
 * between row items, and the update dialog. launchTv() is static because MenuScreensTest calls it
 * to reach the same home. The update test edits the stub server's config.json on disk and puts the
 * original bytes back in a finally block, so later tests see an unchanged file.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.modyolo.appletv.R;
import com.movie.plus.Common.FocusRelativeLayout;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.View.Activity.VideoPlayerActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV home, opened from the launcher with TV mode stored. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * The two settings must be written before AppDriver.launch, because they decide which activity
     * the launch ends on. The assertion message is the class actually reached, so a wrong screen
     * is named in the failure.
     */
    static HomeActivity launchTv() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setFirstLaunch(app, false);
        AppSettings.getInstance(app).setChooseTypeScreen(app, true);
        Activity activity = AppDriver.launch();
        assertTrue(activity.getClass().getName(), activity instanceof HomeActivity);
        return (HomeActivity) activity;
    }

    @Test
    public void listsTheStandInsRows() {
        HomeActivity home = launchTv();
        List<String> texts = AppDriver.texts(home.getWindow().getDecorView());
        for (String shown : new String[]{"Orbit of Ash", "Corner Shop", "Skyward Kids", "Ada Marlowe",
                "Harborlight Pictures", "The Glass Harbor Collection", "1. Thaw"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
    }

    @Test
    public void anEpisodePlayedFromWatchSoonIsInTheShowsHistory() {
        HomeActivity home = launchTv();
        // One second of main-looper time lets the watch-soon row lay out; before that,
        // findViewHolderForAdapterPosition(0) can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.watchSoonRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_nameShow).performClick();
        AppDriver.settle();
        // The click must start the player and also write a history row. The row is then read back
        // from history with show type "1".
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Cursor shows = new HistoryDatabase(home).getHistoryByShowType("1");
        assertTrue(shows.moveToFirst());
        assertEquals("Northwind Station", shows.getString(shows.getColumnIndex("title")));
    }

    @Test
    public void dpadFocusReachesARowsItems() {
        HomeActivity home = launchTv();
        // The row's children must be FocusRelativeLayout items that accept focus; pressing right
        // from the first must land on the second child and take focus away from the first.
        View first = home.trendingMoviesRecycler.getChildAt(0);
        assertTrue(first instanceof FocusRelativeLayout);
        assertTrue(first.requestFocus());
        assertTrue(first.isFocused());

        View next = first.focusSearch(View.FOCUS_RIGHT);
        assertNotNull(next);
        assertSame(home.trendingMoviesRecycler.getChildAt(1), next);
        assertTrue(next.requestFocus());
        assertTrue(next.isFocused() && !first.isFocused());
    }

    @Test
    public void theUpdateDialogShowsOnlyForAVersionAboveTheInstalledOne() throws Exception {
        // The config file's folder comes from the "stubserver.data" system property. Its bytes are
        // kept so the finally block can restore them even when an assertion fails.
        Path config = Paths.get(System.getProperty("stubserver.data"), "config", "config.json");
        byte[] kept = Files.readAllBytes(config);
        try {
            // The installed version is 1 (R.string.app_version); status 0 asks for the update.
            for (int number = 1; number <= 2; number++) {
                // The literal pair "number": 0 and "status": 1 is swapped for the loop's number
                // and status 0. assertNotEquals stops the test if the file's formatting no longer
                // matches, since otherwise nothing would change and the check would mean nothing.
                String asked = new String(kept).replace("\"number\": 0,\n  \"status\": 1", "\"number\": " + number + ",\n  \"status\": 0");
                assertNotEquals(new String(kept), asked);
                Files.write(config, asked.getBytes());
                launchTv();
                AppDriver.settle();
                boolean shown = false;
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    shown |= dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains("A new version is ready.");
                }
                // With the installed version 1, number 1 must not show the dialog and number 2
                // must show it.
                assertEquals("version " + number, number > 1, shown);
            }
        } finally {
            Files.write(config, kept);
        }
    }
}
