package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import android.app.Application;
import android.database.Cursor;

import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.View.Activity.HomeActivity;

import com.modyolo.appletv.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.AppDriver;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TraktRealDebridFragmentTest {
    @ClassRule public static final StubServerRule SERVER = new StubServerRule();

    /** Starts the app from its launcher (a later start, so home opens) and picks the more tab. */
    private TraktRealDebridFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setFirstLaunch(app, false);
        TraktRealDebridFragment.instance = null; // a new process: the tab's fragment is made anew
        HomeActivity home = (HomeActivity) AppDriver.launch();
        home.bottomNav.setSelectedItemId(R.id.navigation_more);
        AppDriver.settle();
        return (TraktRealDebridFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets the app's poll timers fire (the main looper's clock moves on) while the answers arrive. */
    private static void waitPolls(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static SharedPreferences cache(Activity activity) {
        return activity.getSharedPreferences("mycache", Activity.MODE_PRIVATE);
    }

    @Test
    public void traktSignInShowsCodeAndStoresTokenOnApproval() {
        TraktRealDebridFragment fragment = open();
        fragment.traktLayout.performClick();
        AppDriver.settle();

        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) code.findViewById(R.id.txtCode)).getText().length() > 0);
        assertTrue(((TextView) code.findViewById(R.id.txtUrl)).getText().toString().contains("trakt.tv"));

        // The stand-in approves after two polls, one second apart.
        waitPolls(5000);

        assertFalse(code.isShowing());
        String token = cache(fragment.getActivity()).getString("tokenTrakt", "");
        assertTrue(token.length() > 3);
        assertEquals(token, fragment.traktToken);
        assertTrue(cache(fragment.getActivity()).getLong("expires_date", 0) > System.currentTimeMillis());
        assertFalse(fragment.pollHandler.hasCallbacks(fragment.pollRunnable));
    }

    @Test
    public void debridSignInFetchesCredentialsThenToken() {
        TraktRealDebridFragment fragment = open();
        fragment.showDebridLogin();
        AppDriver.settle();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) code.findViewById(R.id.txtCode)).getText().length() > 0);

        waitPolls(6000);

        SharedPreferences prefs = cache(fragment.getActivity());
        assertTrue(prefs.getString("client_id", "").length() > 0);
        assertTrue(prefs.getString("tokenRDebird", "").length() > 3);
        assertEquals("Sign Out", fragment.debridStatusText.getText().toString());
    }

    @Test
    public void expiredTraktTokenIsRefreshedOnOpen() {
        TraktRealDebridFragment first = open();
        first.traktLayout.performClick();
        waitPolls(6000);
        SharedPreferences prefs = cache(first.getActivity());
        String signedIn = prefs.getString("tokenTrakt", "");
        prefs.edit().putLong("expires_date", System.currentTimeMillis() - 1000).commit();

        TraktRealDebridFragment reopened = open();
        AppDriver.settle();
        assertTrue(prefs.getString("tokenTrakt", "").length() > 3);
        assertFalse(signedIn.equals(prefs.getString("tokenTrakt", "")));
        assertTrue(prefs.getLong("expires_date", 0) > System.currentTimeMillis());
        assertEquals(prefs.getString("tokenTrakt", ""), reopened.traktToken);
    }

    @Test
    public void traktSyncBringsWatchedItemsIntoHistory() {
        TraktRealDebridFragment fragment = open();
        fragment.traktLayout.performClick();
        waitPolls(5000);
        fragment.syncHistoryButton.performClick();
        waitPolls(6000);

        Cursor history = new HistoryDatabase(fragment.getActivity()).getAllHistory();
        assertTrue("watched items from the stand-in", history.getCount() > 0);
        history.close();
        assertTrue(fragment.watchedRecycler.getAdapter().getItemCount() > 0);
    }
}
