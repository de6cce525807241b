/*
 * Robolectric tests of the TV settings screen, run against the stub server that the class rule
 * starts. Each test reaches the screen through open(), which launches the TV home and follows the
 * activity that its settings icon starts. Sign-in tests click a row, read the code from the latest
 * dialog, and then run the main looper in fixed slices so the screen's poll timers fire and see
 * the approval. trakt() then makes direct account calls with the stored token to show it is live
 * or revoked. Tests that rewrite files under stubserver.data keep the old bytes and write them
 * back in finally.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.FetchInfoModel;
import com.movie.plus.FetchData.Model.LanguageModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV settings, opened from the TV home's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * As a class rule it runs before any test here; StubServerRule starts the server only once per
     * JVM.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static SettingActivity open() {
        HomeActivity home = HomeActivityTest.launchTv();
        home.findViewById(R.id.tv_image_settinghome).performClick();
        // follow starts whatever activity the icon's click asked for, so the cast fails the test
        // if that is not SettingActivity.
        return (SettingActivity) AppDriver.follow(home);
    }

    /** Lets the sign-in's poll timers fire while the stand-in answers. */
    private static void waitPolls() throws InterruptedException {
        // 50 rounds of 100 ms looper time plus a 50 ms real sleep give 5 s on the simulated clock
        // for the timers and about 2.5 s of wall time for the network threads to answer.
        for (int t = 0; t < 50; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The stand-in's answer to an account call made with the token. */
    private static int traktAnswer(String token) throws IOException {
        // Only the status is read: the sign-out test expects 200 before revocation and 401 after.
        return trakt("last_activities", token, null).getResponseCode();
    }

    /** An account call (sync/path) made with the token: a POST of the body where one is given. */
    private static HttpURLConnection trakt(String path, String token, String body) throws IOException {
        // The real API host is used, so the call reaches the stub server only through the settings
        // the build passes to the test JVM.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.trakt.tv/sync/" + path).openConnection();
        c.setRequestProperty("trakt-api-key", "k");
        c.setRequestProperty("Authorization", "Bearer " + token);
        // The method is set before getOutputStream connects, since it cannot change afterwards;
        // without a body the call stays a GET and is sent when the caller reads the response.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes());
        }
        return c;
    }

    /**
     * Asks for a code and closes its dialog, asks for a second one, lets the first code's countdown (600 s) run
     * out, then approves the second code: its dialog is still up and its polling signs in.
     */
    private static void signInAfterAClosedCode(View row, String approveUrl) throws Exception {
        row.performClick();
        AppDriver.settle();
        // Cancelling closes only the first dialog; its countdown is left running, and the test
        // checks that its expiry leaves the later dialog alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // The first code is 30 s older than the second, so after 580 s more it is 610 s old, past
        // its 600 s, while the second is 580 s old.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        row.performClick();
        AppDriver.settle();
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(580));
        // The second dialog must still be up after the first code's countdown has ended.
        assertTrue(second.isShowing());
        String code = ((TextView) second.findViewById(R.id.txtCode)).getText().toString();
        // The code is approved at the server's approve URL, as a user would do on another device;
        // 200 means the server accepted it.
        assertEquals(200, ((HttpURLConnection) new URL(approveUrl + code).openConnection()).getResponseCode());
        waitPolls();
        // The dialog closes only once a poll sees the approval and signs in.
        assertFalse(second.isShowing());
    }

    @Test
    public void anEarlierCodesCountdownLeavesALaterSignInAlone() throws Exception {
        Path settings = Paths.get(System.getProperty("stubserver.data"), "server.json");
        // The file's bytes are kept so finally can put back the server's usual settings, which the
        // other tests rely on.
        byte[] kept = Files.readAllBytes(settings);
        Files.write(settings, "{\"approve_after_polls\": 0, \"poll_interval\": 1}".getBytes()); // approved only by the test
        try {
            SettingActivity settingsScreen = open();
            // Trakt is checked first and Real-Debrid second, on the same screen, so each service's
            // code countdown is tested.
            signInAfterAClosedCode(settingsScreen.traktLoginLayout, "https://api.trakt.tv/activate?code=");
            assertEquals("Sign Out", settingsScreen.traktLoginInfoText.getText().toString());
            signInAfterAClosedCode(settingsScreen.rdebridLayout, "https://api.real-debrid.com/device?code=");
            assertEquals("Sign Out", settingsScreen.rdebridInfoText.getText().toString());
        } finally {
            Files.write(settings, kept);
        }
    }

    @Test
    public void subtitleSwitchAndLanguageChoiceAreStored() {
        SettingActivity settings = open();
        AppSettings appSettings = AppSettings.getInstance(settings);
        // The starting value is read, not assumed, so the toggle check holds whatever an earlier
        // run left stored.
        boolean auto = appSettings.isAutoPlaySubtitles(settings);
        settings.autoTransLayout.performClick();
        // idle runs the click's posted work before both the stored flag and the switch are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!auto, appSettings.isAutoPlaySubtitles(settings));
        assertEquals(!auto, settings.autoSubSwitch.isChecked());

        settings.languageLayout.performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // The activity is started from the recorded intent so that the same intent can later carry
        // a result back to the settings screen.
        TvLanguageActivity language = (TvLanguageActivity) AppDriver.start(started.intent);
        List<String> names = new ArrayList<>();
        for (LanguageModel model : language.languageAdapter.languageList) {
            names.add(model.getEnglishName());
        }
        // Position 1 in this order is French, which the click below relies on.
        assertEquals(Arrays.asList("English", "French", "Spanish", "German"), names);
        // One second of looper time lets the list lay out its rows, so that position 1 has a view
        // holder to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        language.rcvLanguage.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("fr", appSettings.getLanguageSetting(language));
        assertEquals("French", appSettings.getLanguageName(language));

        // The result is RESULT_CANCELED with no data, yet French is shown, so the screen reads the
        // stored choice on return rather than taking it from the result.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("French", settings.languageText.getText().toString());
    }

    @Test
    public void traktSignInAndOutAndRealDebridSignInAndOut() throws Exception {
        SettingActivity settings = open();
        assertEquals("Sign In", settings.traktLoginInfoText.getText().toString());
        settings.traktLoginLayout.performClick();
        AppDriver.settle();
        Dialog trakt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) trakt.findViewById(R.id.txtCode)).getText().length() > 0);
        waitPolls(); // the stand-in approves on the second poll
        assertFalse(trakt.isShowing());
        // The "-" default would reveal a missing key, which the assertions tell apart from a
        // cleared one.
        SharedPreferences cache = settings.getSharedPreferences("mycache", 0);
        assertEquals(settings.traktToken, cache.getString("tokenTrakt", "-"));
        assertEquals("Sign Out", settings.traktLoginInfoText.getText().toString());
        String token = settings.traktToken;
        // The token works before sign-out, so the 401 below shows revocation and not a bad token.
        assertEquals(200, traktAnswer(token));

        // "Only Sign Out": the token is forgotten here and revoked at Trakt.
        settings.traktLoginLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle gives the revoke request time to reach the server before the 401 check.
        AppDriver.settle();
        assertEquals("", cache.getString("tokenTrakt", "-"));
        assertEquals("Sign In", settings.traktLoginInfoText.getText().toString());
        assertEquals(401, traktAnswer(token));

        settings.rdebridLayout.performClick();
        AppDriver.settle();
        Dialog debrid = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) debrid.findViewById(R.id.txtCode)).getText().length() > 0);
        waitPolls();
        assertFalse(debrid.isShowing());
        assertEquals(settings.rdebridToken, cache.getString("tokenRDebird", "-"));
        // A length above 2 rules out a stored token that is empty or nearly so.
        assertTrue(settings.rdebridToken.length() > 2);
        assertEquals("Sign Out", settings.rdebridInfoText.getText().toString());

        // Signed out of Real-Debrid, a new start shows it signed out.
        settings.rdebridLayout.performClick();
        // Real-Debrid's sign-out is confirmed through the dialog's yes view, not an AlertDialog
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("", cache.getString("tokenRDebird", "-"));
        // open() builds a new home and settings screen, so this label comes from what was stored,
        // not from the old screen's state.
        assertEquals("Sign In", open().rdebridInfoText.getText().toString());
    }

    @Test
    public void aWatchedShowRemovedOnTheTvIsRemovedWholeOnTrakt() throws Exception {
        HomeActivity home = HomeActivityTest.launchTv();
        home.findViewById(R.id.tv_image_settinghome).performClick();
        SettingActivity settings = (SettingActivity) AppDriver.follow(home);
        // There is no settle after the click; two waitPolls give 5 s of looper time each, for
        // sign-in and then for the sync.
        settings.traktLoginLayout.performClick();
        waitPolls(); // signs in, then syncs the watched show
        waitPolls();
        String token = settings.traktToken;
        // Northwind Station watched in a second season too (the account's file restores it at the end).
        assertEquals(201, trakt("history", token, "{\"episodes\":[{\"ids\":{\"imdb\":\"tt92001201\"}}]}").getResponseCode());
        try {
            home.findViewById(R.id.tv_txt_Watched).performClick();
            HistoryActivity history = (HistoryActivity) AppDriver.follow(home);
            // Page 1 of the history pager is selected, and the looper is run so that its page is
            // in place before the delete.
            history.viewPager.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            history.deleteBtn.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppDriver.settle();
            // The watched shows for the token must no longer mention tmdb 800001, so the whole
            // show was removed at Trakt and not just one season.
            assertFalse(new String(trakt("watched/shows", token, null).getInputStream().readAllBytes()).contains("\"tmdb\":800001"));
        } finally {
            // Being in finally, the file's time is updated even when an assertion above fails.
            Files.setLastModifiedTime(Paths.get(System.getProperty("stubserver.data"), "trakt.json"), FileTime.fromMillis(System.currentTimeMillis()));
        }
    }

    @Test
    public void aTraktSyncWithABlockListedShowFinishes() throws Exception {
        Path config = Paths.get(System.getProperty("stubserver.data"), "config", "config.json");
        // The replace changes the file only if it holds exactly "blocktrakt": [] with that
        // spacing.
        byte[] kept = Files.readAllBytes(config);
        // The config block-lists the account's watched show (Trakt id 600001).
        Files.write(config, new String(kept).replace("\"blocktrakt\": []", "\"blocktrakt\": [\"t600001\"]").getBytes());
        try {
            SettingActivity settings = open();
            settings.traktLoginLayout.performClick();
            waitPolls(); // signs in, then syncs
            waitPolls();
            // The sync dialog is gone, so the sync reached its end despite the blocked show.
            assertFalse(settings.syncProgressDialog.isShowing());
            // No history of show type "1" was stored, so the block-listed show was left out.
            assertEquals(0, new HistoryDatabase(settings).getHistoryByShowType("1").getCount());
        } finally {
            Files.write(config, kept);
            // The block list is also kept on FetchInfoModel's shared instance, so it is cleared
            // there as well as in the file.
            FetchInfoModel.getInstance().setBlockTrakt(new ArrayList<>());
        }
    }
}
