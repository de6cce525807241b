/*
 * Drives the more tab's TraktRealDebridFragment under Robolectric and checks what it leaves
 * behind: its fields, the "mycache" preferences, dialogs, toasts, the history database and the
 * account on the server run by the SERVER rule. Each test launches HomeActivity through open(),
 * taps views or calls fragment methods, then lets the main looper run with waitPolls or
 * AppDriver.settle so that timers and answers are handled. Sign-in tests need about five seconds
 * of looper time for the device code to be approved, which signIn waits before reading tokenTrakt.
 * The account is checked and changed with direct HTTP calls that carry the same bearer token
 * (trakt, post), and tests that change it undo the change in a finally block. The server's
 * settings and account files sit in the folder named by the stubserver.data system property.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppDriver.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.Application;

import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.MovieInfo;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.View.Activity.HistoryActivity;
import com.movie.plus.View.Activity.HomeActivity;

import com.modyolo.appletv.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import testsupport.AppDriver;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TraktRealDebridFragmentTest {
    /**
     * As a ClassRule it is set up once for the whole class, so an account change left by one test
     * would be seen by later ones; the finally blocks below undo such changes.
     */
    @ClassRule public static final StubServerRule SERVER = new StubServerRule();

    /** Starts the app from its launcher (a later start, so home opens) and picks the more tab. */
    private TraktRealDebridFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setFirstLaunch(app, false);
        TraktRealDebridFragment.instance = null; // a new process: the tab's fragment is made anew
        HomeActivity home = (HomeActivity) AppDriver.launch();
        // Selecting the tab swaps the fragment in R.id.fragment_container, and settle lets that
        // run before findFragmentById looks it up.
        home.bottomNav.setSelectedItemId(R.id.navigation_more);
        AppDriver.settle();
        // The cast assumes the more tab shows a TraktRealDebridFragment; any other fragment fails
        // the test with a ClassCastException.
        return (TraktRealDebridFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets the app's poll timers fire (the main looper's clock moves on) while the answers arrive. */
    private static void waitPolls(long ms) {
        // Each round moves the looper clock 100 ms and sleeps 50 ms of real time so that answers
        // handled on other threads can come in; waitPolls(5000) runs 50 rounds, five seconds of
        // looper time in about 2.5 real seconds.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static SharedPreferences cache(Activity activity) {
        // The app's preference file; the tests read tokenTrakt, expires_date, client_id and
        // tokenRDebird from it.
        return activity.getSharedPreferences("mycache", Activity.MODE_PRIVATE);
    }

    /** The stand-in's answer to an account call (sync/path) made with the token. */
    private static HttpURLConnection trakt(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.trakt.tv/sync/" + path).openConnection();
        c.setRequestProperty("trakt-api-key", "k");
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c;
    }

    /**
     * One episode, named by its IMDb id; added to the history and removed again in
     * traktSyncBringsWatchedItemsIntoHistory.
     */
    private static final String CORNER_SHOP_1X1 = "{\"episodes\":[{\"ids\":{\"imdb\":\"tt92002101\"}}]}";

    /**
     * Returns the status code; the tests expect 201 when something is added and 200 when it is
     * removed.
     */
    private static int post(String path, String token, String body) throws Exception {
        HttpURLConnection c = trakt(path, token);
        c.setRequestMethod("POST");
        // Needed before getOutputStream, which otherwise refuses to give a body to write into.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes());
        return c.getResponseCode();
    }

    /** Signs in from the tab (the stand-in approves after two polls, one second apart); the account's token. */
    private static String signIn(TraktRealDebridFragment fragment) {
        fragment.traktLayout.performClick();
        waitPolls(5000);
        // Gives "" if no token was stored within those five seconds.
        return cache(fragment.getActivity()).getString("tokenTrakt", "");
    }

    /** The stand-in's account as its file holds it: a newer file time has the stand-in read it again. */
    private static void restoreAccount() throws Exception {
        Files.setLastModifiedTime(Paths.get(System.getProperty("stubserver.data"), "trakt.json"), FileTime.fromMillis(System.currentTimeMillis()));
    }

    private static int traktAnswer(String token) throws Exception {
        // Serves as a probe of the token: 200 while it is valid, 401 once sign out has revoked it.
        return trakt("last_activities", token).getResponseCode();
    }

    @Test
    public void traktSignInStoresTokenOnApprovalAndSignOutRevokesIt() throws Exception {
        TraktRealDebridFragment fragment = open();
        // With no token stored, this tap starts the device-code sign in and shows the code dialog
        // read below.
        fragment.traktLayout.performClick();
        AppDriver.settle();

        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) code.findViewById(R.id.txtCode)).getText().length() > 0);
        assertTrue(((TextView) code.findViewById(R.id.txtUrl)).getText().toString().contains("trakt.tv"));

        // The stand-in approves after two polls, one second apart.
        waitPolls(5000);

        // On approval the fragment closes the code dialog, stores the token with a future expiry
        // and stops polling, which the next lines check one by one.
        assertFalse(code.isShowing());
        String token = cache(fragment.getActivity()).getString("tokenTrakt", "");
        assertTrue(token.length() > 3);
        assertEquals(token, fragment.traktToken);
        assertTrue(cache(fragment.getActivity()).getLong("expires_date", 0) > System.currentTimeMillis());
        // No poll may still be queued once the token has arrived.
        assertFalse(fragment.pollHandler.hasCallbacks(fragment.pollRunnable));
        assertEquals(200, traktAnswer(token));

        // A second tap while signed in asks before signing out; the positive button confirms.
        fragment.traktLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The default null means this passes only if the key was written as "" rather than
        // removed.
        assertEquals("", cache(fragment.getActivity()).getString("tokenTrakt", null));
        // The same token is now refused, so the sign out revoked it on the server too.
        assertEquals(401, traktAnswer(token));
    }

    @Test
    public void anExpiredDeviceCodeStopsPolling() throws Exception {
        Path settings = Paths.get(System.getProperty("stubserver.data"), "server.json");
        // The original settings are kept and written back in finally, so later tests see the usual
        // approval behaviour.
        byte[] kept = Files.readAllBytes(settings);
        // Nobody approves the code and it lives two seconds (then the stand-in answers 410, as Trakt does); each
        // answer is polled again at once, so a poll is under way when the code's countdown ends.
        Files.write(settings, "{\"approve_after_polls\": 0, \"poll_interval\": 0, \"code_expires_in\": 2}".getBytes());
        try {
            TraktRealDebridFragment fragment = open();
            fragment.traktLayout.performClick();
            AppDriver.settle();
            // Moves the looper past the two-second lifetime of the code; the next second lets the
            // poll that was under way get its answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitPolls(1000);
            // The assertSame below passes only if no new pollRunnable was assigned during the
            // following two seconds.
            Runnable lastPoll = fragment.pollRunnable;
            waitPolls(2000);

            assertSame("no poll after the code expired", lastPoll, fragment.pollRunnable);
            assertFalse(fragment.codeDialog.isShowing());
            assertEquals("", cache(fragment.getActivity()).getString("tokenTrakt", ""));
        } finally {
            Files.write(settings, kept);
        }
    }

    @Test
    public void aRefusedTokenShowsTheSyncError() {
        // Signed in here, with a token that Trakt no longer knows.
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the fragment made by open() reads this token; the expiry
        // lies an hour (3,600,000 ms) ahead, so the token is not yet expired.
        app.getSharedPreferences("mycache", Activity.MODE_PRIVATE).edit().putString("tokenTrakt", "revoked0elsewhere")
                .putLong("expires_date", System.currentTimeMillis() + 3600_000).commit();
        TraktRealDebridFragment fragment = open();
        fragment.syncHistoryButton.performClick();
        AppDriver.settle();

        assertEquals("Trakt Error", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.syncDialog.isShowing());
        // A refused sync must write nothing to the local history.
        assertEquals(0, new HistoryDatabase(fragment.getActivity()).getAllHistory().getCount());
    }

    @Test
    public void debridSignInFetchesCredentialsThenTokenAndSignOutForgetsIt() {
        TraktRealDebridFragment fragment = open();
        // Called directly instead of through a tap on the Real-Debrid row.
        fragment.showDebridLogin();
        AppDriver.settle();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) code.findViewById(R.id.txtCode)).getText().length() > 0);

        // 60 rounds: six seconds of looper time for both the credential and the token steps.
        waitPolls(6000);

        SharedPreferences prefs = cache(fragment.getActivity());
        assertTrue(prefs.getString("client_id", "").length() > 0);
        assertTrue(prefs.getString("tokenRDebird", "").length() > 3);
        assertEquals("Sign Out", fragment.debridStatusText.getText().toString());

        fragment.debridLayout.performClick();
        // While signed in, a tap on the row shows a confirm dialog whose yes button signs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("", prefs.getString("tokenRDebird", ""));
        // A fresh open() makes a new fragment, so its label shows what the stored preferences now
        // hold.
        assertEquals("Sign In", open().debridStatusText.getText().toString());
    }

    @Test
    public void expiredTraktTokenIsRefreshedOnOpen() {
        TraktRealDebridFragment first = open();
        first.traktLayout.performClick();
        waitPolls(6000);
        SharedPreferences prefs = cache(first.getActivity());
        String signedIn = prefs.getString("tokenTrakt", "");
        // Puts the expiry one second in the past, so the next open finds the token expired.
        prefs.edit().putLong("expires_date", System.currentTimeMillis() - 1000).commit();

        TraktRealDebridFragment reopened = open();
        AppDriver.settle();
        assertTrue(prefs.getString("tokenTrakt", "").length() > 3);
        // The refresh must have stored a different token, and the new fragment must hold it.
        assertFalse(signedIn.equals(prefs.getString("tokenTrakt", "")));
        assertTrue(prefs.getLong("expires_date", 0) > System.currentTimeMillis());
        assertEquals(prefs.getString("tokenTrakt", ""), reopened.traktToken);
    }

    @Test
    public void traktSyncBringsWatchedItemsIntoHistory() throws Exception {
        TraktRealDebridFragment fragment = open();
        String token = signIn(fragment);
        // A second watched show: an episode of Corner Shop added to the account's history (taken out at the end).
        assertEquals(201, post("history", token, CORNER_SHOP_1X1));
        List<String> watched;
        try {
            fragment.syncHistoryButton.performClick();
            // The sync dialog closes once the films and the shows are stored, and the lists show them then.
            watched = namesWhenSynced(fragment, () -> fragment.watchedList);
        } finally {
            post("history/remove", token, CORNER_SHOP_1X1);
        }
        // containsAll allows other titles too; the list is the failure message.
        assertTrue(watched.toString(), watched.containsAll(List.of("The Glass Harbor", "Northwind Station", "Corner Shop")));
        // The recycler must show exactly the items of the list it was built from.
        assertEquals(watched.size(), fragment.watchedRecycler.getAdapter().getItemCount());

        fragment.syncBookmarkButton.performClick();
        List<String> favourites = namesWhenSynced(fragment, () -> fragment.favoriteList);
        assertTrue(favourites.toString(), favourites.containsAll(List.of("Orbit of Ash", "Case Files: Harbor City")));
    }

    @Test
    public void anAccountWithShowsOnlySyncsItsWatchedAndFavouriteShows() throws Exception {
        TraktRealDebridFragment fragment = open();
        String token = signIn(fragment);
        // The account's films taken out of its history and collection (its file restores them at the end).
        assertEquals(200, post("history/remove", token, "{\"movies\":[{\"ids\":{\"tmdb\":900001}}]}"));
        assertEquals(200, post("collection/remove", token, "{\"movies\":[{\"ids\":{\"tmdb\":900004}}]}"));
        try {
            fragment.syncHistoryButton.performClick();
            assertEquals(List.of("Northwind Station"), namesWhenSynced(fragment, () -> fragment.watchedList));
            fragment.syncBookmarkButton.performClick();
            assertEquals(List.of("Case Files: Harbor City"), namesWhenSynced(fragment, () -> fragment.favoriteList));
        } finally {
            restoreAccount();
        }
    }

    /** The names the list shows when the sync dialog closes (waits up to fifteen seconds). */
    private static List<String> namesWhenSynced(TraktRealDebridFragment fragment, Supplier<List<MovieInfo>> shown) {
        List<String> names = new ArrayList<>();
        // Replaces any dismiss listener the fragment set on syncDialog, and reads the list only
        // when the dialog closes.
        fragment.syncDialog.setOnDismissListener(d -> shown.get().forEach(m -> names.add(m.getName())));
        // Up to 100 rounds, each 100 ms of looper time and 50 ms of sleep; if the list is empty
        // when the dialog closes, all 100 rounds run and an empty list is returned.
        for (int t = 0; t < 100 && names.isEmpty(); t++) waitPolls(100);
        return names;
    }

    @Test
    public void removingWatchedShowsRemovesTheirWholeHistoryOnTrakt() throws Exception {
        TraktRealDebridFragment fragment = open();
        String token = signIn(fragment);
        fragment.syncHistoryButton.performClick();
        namesWhenSynced(fragment, () -> fragment.watchedList);
        fragment.historyButton.performClick();
        HistoryActivity history = (HistoryActivity) AppDriver.follow(fragment.getActivity());
        // Selects the second tab, so that the remove button and its confirm act on the items
        // listed there.
        history.tabLayout.getTabAt(1).select();
        history.removeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        try {
            // The show with TMDB id 800001 must be gone from the account's watched shows.
            assertFalse(new String(trakt("watched/shows", token).getInputStream().readAllBytes()).contains("\"tmdb\":800001"));
        } finally {
            restoreAccount();
        }
    }

    /** Watch now on a show watched to S1E2: only S1E1 is taken off and put back, so S1E2 stays watched. */
    @Test
    public void watchingAShowKeepsItsOtherWatchedEpisodesOnTrakt() throws Exception {
        TraktRealDebridFragment fragment = open();
        String token = signIn(fragment);
        Utils.goToDetailVideoActivity(fragment.getActivity(), new VideoModel("800001", "", "", "", false));
        touch(AppDriver.follow(fragment.getActivity()).findViewById(R.id.btnWatchNow));
        AppDriver.settle();
        try {
            JSONObject show = new JSONArray(new String(trakt("watched/shows", token).getInputStream().readAllBytes())).getJSONObject(0);
            // Reads the first show of the answer, which assumes the account has just this one
            // watched show.
            assertEquals(2, show.getInt("plays"));
        } finally {
            restoreAccount();
        }
    }

    @Test
    public void aFavouriteToggledOnDetailIsAddedToAndRemovedFromTheTraktCollection() throws Exception {
        TraktRealDebridFragment fragment = open();
        String token = signIn(fragment);
        Utils.goToDetailVideoActivity(fragment.getActivity(), new VideoModel("900001", "700001", "", "", "", true));
        View star = AppDriver.follow(fragment.getActivity()).findViewById(R.id.imageBookmark);

        // The first tap adds the film to the collection and the second removes it, each checked
        // against collection/movies.
        star.performClick();
        AppDriver.settle();
        assertTrue(new String(trakt("collection/movies", token).getInputStream().readAllBytes()).contains("\"tmdb\":900001"));
        star.performClick();
        AppDriver.settle();
        assertFalse(new String(trakt("collection/movies", token).getInputStream().readAllBytes()).contains("\"tmdb\":900001"));
    }
}
