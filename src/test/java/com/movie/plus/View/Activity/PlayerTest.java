/*
 * Drives the video player end to end under Robolectric, starting each test from the home screen
 * opened in openHome and going through a detail screen to VideoPlayerActivity. The play, watch and
 * search helpers build the player from the intent the detail screen started, then replay the
 * search page's bridge calls with the JSON the StubServerRule server returns. The until and
 * polledLater helpers advance the main looper in steps so that the player's and the app's timers
 * fire while background work finishes. Singletons and static lists outlive a test, so openHome
 * clears them before every launch. The tests then check playback, subtitles, casting, downloads,
 * saved positions and history.
 */
package com.movie.plus.View.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.webkit.WebView;

import com.modyolo.appletv.R;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.google.android.exoplayer2.Player;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ArrayEpisodeManager;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;
import unnamed.HistoryManager;
import unnamed.HomeFragment;
import unnamed.MovieRepository;
import unnamed.SearchFragment;
import unnamed.SubtitleOfflineFragment;
import unnamed.TraktRealDebridFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppDriver.touch;

/**
 * The player, opened by the detail screen's play button (home, then a film's detail). Robolectric's WebView runs no
 * script, so the stream search page's few lines (ask the stand-in for the film's streams, post each and "stop" to the
 * "jsinterface" bridge) are done here on the bridge object the app registered; the rest is the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * A class rule, so one server serves every test here; the streams, media and subtitle
     * addresses the tests read are answered by it.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Set before every test; play and the season test start their detail screens from this
     * activity.
     */
    private HomeActivity home;

    /**
     * The order matters: singletons are cleared before the launch so that the new home builds them
     * for this test's application, and the network patch and broadcast come after it.
     */
    @Before
    public void openHome() throws Exception {
        // The repository keeps the first test's application (a process has one); each test runs a new one.
        java.lang.reflect.Field repository = MovieRepository.class.getDeclaredField("instance");
        // The field is reached by reflection; a null receiver sets the static value, so the next
        // getInstance builds a repository for the current application.
        repository.setAccessible(true);
        repository.set(null, null);
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        TraktRealDebridFragment.instance = null;
        // An empty episode list keeps a show's episodes from an earlier test out of the
        // next-episode and previous-episode logic.
        ArrayEpisodeManager.getInstance().setEpisodeArrayList(new ArrayList<>());
        Application app = RuntimeEnvironment.getApplication();
        // Marks the start as a later one, the state SettingActivityTest's openSettings also sets
        // before it launches.
        AppSettings.getInstance(app).setFirstLaunch(app, false);
        // AppDriver.launch returns the started activity, cast here because every test drives the
        // home's detail flow.
        home = (HomeActivity) AppDriver.launch();
        // Robolectric's network (mobile data) has no type name, which Android always gives.
        ReflectionHelpers.setField(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        // Android hands the current connectivity state to each receiver that registers for it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The film's detail screen from the home, play pressed, the player started; the search page then runs. */
    private ActivityController<VideoPlayerActivity> play(String tmdb, String imdb) throws Exception {
        // The empty strings fill the model's other fields; the last argument is true for a film,
        // while the show tests pass false.
        return play(new VideoModel(tmdb, "", "", "", true), imdb);
    }

    /** The same for a film or a show; streams is the item's part of the stand-in's streams address. */
    private ActivityController<VideoPlayerActivity> play(VideoModel item, String streams) throws Exception {
        // The detail screen is started from home and taken with AppDriver.follow, so the player
        // sees the same item the detail screen received.
        Utils.goToDetailVideoActivity(home, item);
        return watch(AppDriver.follow(home), streams);
    }

    /** Watch now pressed on the detail screen, the player started; the search page then runs. */
    private static ActivityController<VideoPlayerActivity> watch(Activity detail, String streams) throws Exception {
        // Settling after the touch lets the detail screen start the player, so
        // getNextStartedActivity has an intent to hand over.
        touch(detail.findViewById(R.id.btnWatchNow));
        AppDriver.settle();
        // setup runs create, start and resume on the player built from that intent, and only then
        // are the streams posted.
        ActivityController<VideoPlayerActivity> player =
                Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        search(streams);
        return player;
    }

    /** The search page's part: it asks the stand-in for the item's streams, posts each, then "stop". */
    private static void search(String streams) throws Exception {
        // The bridge is the object the app registered on the manager's WebView under
        // "jsinterface"; calling it directly replays what the page would post.
        WebView page = ParseStreamManager.getInstance().webView;
        ParseStreamManager.StreamBridge bridge =
                (ParseStreamManager.StreamBridge) shadowOf(page).getJavascriptInterface("jsinterface");
        // Each message goes through getSomeString: "searching" first, then one JSON object per
        // stream, and "stop" last, which ends the search.
        bridge.getSomeString("searching");
        // The streams argument fills the end of the address: "tt9100001" for a film, or
        // "tt9200002/2/1" for season 2, episode 1 of a show.
        JSONArray list = new JSONArray(get("https://media.appstub.test/streams/imdb/" + streams));
        for (int i = 0; i < list.length(); i++) {
            bridge.getSomeString(list.getJSONObject(i).toString());
        }
        bridge.getSomeString("stop");
        // Settling runs the work the posts queued on the main thread, such as choosing and
        // preparing a stream.
        AppDriver.settle();
    }

    /** A list laid out at the screen's size, so that its rows exist; the row at the position. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView makes no view holders until it is measured and laid out; exact 1080 by
        // 1920 specs give it room for the rows the tests touch. A position with no row laid out
        // would make findViewHolderForAdapterPosition return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the clock (the player's and the app's timers) until the condition holds, for at most a minute. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 60000 ms of wall time. Each pass moves the looper clock 100 ms and
        // sleeps 20 ms of real time, so the player and network threads can progress; a 2 s
        // playback wait needs at least 20 passes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never held fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static String get(String url) throws Exception {
        // The whole body is read as UTF-8, and the stream is closed by try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void filmStreamsAreListedPlayedAndThePositionKept() throws Exception {
        // TMDB id 900001 and IMDb id tt9100001 are the film's ids in the server's data; most tests
        // below use this film.
        ActivityController<VideoPlayerActivity> controller = play("900001", "tt9100001");
        VideoPlayerActivity player = controller.get();
        // streamList is static, so it is read just after this test's own search; the adapter shows
        // the same two entries.
        assertEquals(2, VideoPlayerActivity.streamList.size());
        assertEquals(2, player.streamAdapter.getItemCount());
        // The second stream listed is flagged to play: it takes the first one's place.
        assertEquals("https://media.appstub.test/media/feature.m3u8", player.currentStream.getStream());
        // Playing past 2000 ms gives a position that the checks after closing can tell apart from
        // a fresh start.
        until(() -> player.exoPlayer.getCurrentPosition() > 2000);
        assertEquals(Player.STATE_READY, player.exoPlayer.getPlaybackState());
        // Durations are in milliseconds: 320000 is the 320 s feature.
        assertEquals(320000, player.exoPlayer.getDuration());

        // Closing only marks the activity finishing; the controller then drives pause, stop and
        // destroy, where the resume position and the history row are expected to be written.
        touch(player.findViewById(R.id.btn_close));
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        // The resume key is the TMDB id followed by "_0_0"; its value must exceed the 2000 ms
        // reached above.
        assertTrue(AppSettings.getInstance(player).getResumePosition("900001_0_0", player) > 2000);
        Cursor recent = new HistoryManager(player).getRecent();
        // moveToFirst must succeed, so the history holds at least one row, and the most recent one
        // is this film.
        assertTrue(recent.moveToFirst());
        assertEquals("900001", recent.getString(recent.getColumnIndex("idTMDB_film")));
        assertEquals("The Glass Harbor", recent.getString(recent.getColumnIndex("title")));
        recent.close();
        // Opened again from detail, the film starts where it was left.
        long left = AppSettings.getInstance(player).getResumePosition("900001_0_0", player);
        VideoPlayerActivity again = play("900001", "tt9100001").get();
        until(() -> again.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // Greater than or equal, since the reopened player may already have moved past the stored
        // position when it is read.
        assertTrue(again.exoPlayer.getCurrentPosition() >= left);
    }

    @Test
    public void subtitleFoundOnOpenSubtitlesIsShownAtItsTime() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        // Two language groups are loaded; the language test below shows they are English and
        // French.
        until(() -> player.languageGroups.size() == 2);
        assertEquals("English", player.selectedLanguage);
        assertEquals(1, player.subtitleAdapter.getItemCount());
        // Picking the only English subtitle starts its download; until then waits for its two
        // lines and a ready player.
        row(player.mainRecycler, 0).performClick();
        until(() -> player.subLines.size() == 2 && player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // At 400 ms the first cue shows and at 1400 ms the second, so the file's cues cover those
        // two times.
        player.exoPlayer.seekTo(400);
        until(() -> player.subtitleOverlay.getText().toString().equals("The fog is coming in."));
        player.exoPlayer.seekTo(1400);
        until(() -> player.subtitleOverlay.getText().toString().equals("Keep the lights on the water."));
    }

    @Test
    public void aStreamThatFailsFallsToTheNext() throws Exception {
        // The stand-in lists the 320 s feature, then a 2 s clip flagged to play, which the player finds too short.
        VideoPlayerActivity player = play("900004", "tt9100004").get();
        // The wait ends only once the player has moved off the failing clip onto the feature and
        // is ready again.
        until(() -> player.currentStream.getStream().endsWith("feature.m3u8")
                && player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(320000, player.exoPlayer.getDuration());
        // The clip that failed ends up at index 0 of the static list with isPlayable false, while
        // the feature plays for its 320000 ms.
        assertEquals("https://media.appstub.test/media/sample.mp4", VideoPlayerActivity.streamList.get(0).getStream());
        assertFalse(VideoPlayerActivity.streamList.get(0).isPlayable());
    }
    @Test
    public void noStreamFoundShowsTheErrorAndOkLeaves() throws Exception {
        // Film 900009 has no streams on the server, so "stop" arrives with nothing posted and the
        // player shows an AlertDialog.
        VideoPlayerActivity player = play("900009", "tt9100009").get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(VideoPlayerActivity.streamList.isEmpty());
        // The main looper is idled after the click so that the posted dismissal and the finish run
        // before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    /** The film playing, the cast button pressed and the device the stand-in discovery finds chosen. */
    private static ConnectableDevice castTo(VideoPlayerActivity player) throws Exception {
        // The cast button is used only once the local player is ready; imageTV opens a dialog
        // whose content view is the device ListView.
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        touch(player.findViewById(R.id.imageTV));
        ListView devices = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        ConnectableDevice tv = (ConnectableDevice) devices.getItemAtPosition(0);
        // performItemClick with a null view and row 0 picks the device found at row 0; idling lets
        // the connection callbacks run before the device is returned.
        devices.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return tv;
    }

    @Test
    public void castButtonHandsTheStreamToTheDeviceChosen() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        ConnectableDevice tv = castTo(player);
        // The device received the mp4 address, and the local player has stopped playing
        // (playWhenReady false) while the remote panel shows the device's name.
        assertEquals("https://media.appstub.test/media/sample.mp4", tv.getMedia().url);
        assertFalse(player.exoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, player.findViewById(R.id.frame_remote).getVisibility());
        assertEquals("TV", ((TextView) player.findViewById(R.id.txtName_deviceConnected)).getText().toString());
        // The panel's pause and play drive the device: the position its polls show stops, then goes on.
        TextView position = player.findViewById(R.id.position_remote);
        // Pausing swaps the pause button for the play button; two polls ten seconds apart then
        // show the same position, and after play a later poll shows a different one.
        touch(player.findViewById(R.id.btnPause_remote));
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPlay_remote).getVisibility());
        String at = polledLater(position);
        assertEquals(at, polledLater(position));
        touch(player.findViewById(R.id.btnPlay_remote));
        assertNotEquals(at, polledLater(position));
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPause_remote).getVisibility());
    }

    @Test
    public void sourceButtonListsTheStreamsAndTheOtherOnePlays() throws Exception {
        // The stand-in lists the 320 s HLS feature, then the 200 s mp4 feature, flagged to play.
        VideoPlayerActivity player = play("900003", "tt9100003").get();
        // Film 900003 starts on the 200 s mp4, so the duration is 200000 ms before the source is
        // switched.
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(200000, player.exoPlayer.getDuration());
        assertEquals("Paper Moons", ((TextView) player.findViewById(R.id.title_video)).getText().toString());
        touch(player.findViewById(R.id.imageBtnstream));
        View card = player.findViewById(R.id.viewStream);
        assertEquals(View.VISIBLE, card.getVisibility());
        RecyclerView list = player.findViewById(R.id.rcvStream);
        // The adapter order is not assumed: the HLS row is found by its "m3u8" type, so position 0
        // or 1 is tapped.
        int hls = player.streamAdapter.streams.get(0).getType().equals("m3u8") ? 0 : 1;
        row(list, hls).performClick();
        // Tapping a row hides the stream card at once; the switch to the 320000 ms HLS stream is
        // awaited afterwards.
        assertEquals(View.GONE, card.getVisibility());
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY && player.exoPlayer.getDuration() == 320000);
        assertTrue(player.currentStream.getStream().endsWith("feature.m3u8"));
    }

    @Test
    public void nextEpisodeSearchesAndPlaysItsStreams() throws Exception {
        // Watch now plays the first episode of the season shown first, the last: Corner Shop S2E1.
        VideoPlayerActivity player = play(new VideoModel("800002", "", "", "", false), "tt9200002/2/1").get();
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        touch(player.findViewById(R.id.btnNextEpisode));
        AppDriver.settle();
        // The next-episode button empties the static stream list and writes the next search into
        // the proxy's page, where season 2, episode 2 of tt9200002 must appear.
        assertTrue(VideoPlayerActivity.streamList.isEmpty());
        assertTrue(ParseStreamManager.getInstance().proxyServer.defaultPage.contains("season:2, episodeNumber:2, filmImdb:\"tt9200002\""));
        search("tt9200002/2/2");
        // exoPlayer is checked for null because it may not be set yet when the next episode
        // starts.
        until(() -> player.exoPlayer != null && player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(320000, player.exoPlayer.getDuration());
        // The title shows the show's name with "S2E2", built from the season and episode numbers.
        assertEquals(2, VideoPlayerActivity.streamList.size());
        assertEquals("Corner Shop - S2E2", ((TextView) player.findViewById(R.id.title_video)).getText().toString());
    }

    @Test
    public void languageListOpensAndTheOtherLanguagesSubtitlesLoad() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        until(() -> player.languageGroups.size() == 2);
        View languages = player.findViewById(R.id.frame_listLanguage);
        touch(player.findViewById(R.id.lnLanguage));
        assertEquals(View.VISIBLE, languages.getVisibility());
        // The language order is not assumed: French is at 0 if the first group is French,
        // otherwise at 1.
        View french = row(player.findViewById(R.id.rcvListLanguage), player.languageGroups.get(0).getLanguage().equals("French") ? 0 : 1);
        assertEquals("French", ((TextView) french.findViewById(R.id.txtLanguageName)).getText().toString());
        // Choosing a language hides the list and fills the subtitle list with that language's
        // single entry; its cue at 400 ms is then the French line.
        french.performClick();
        assertEquals(View.GONE, languages.getVisibility());
        assertEquals(1, player.subtitleAdapter.getItemCount());
        row(player.mainRecycler, 0).performClick();
        until(() -> player.subLines.size() == 2 && player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        player.exoPlayer.seekTo(400);
        until(() -> player.subtitleOverlay.getText().toString().equals("Le brouillard arrive."));
    }

    @Test
    public void closingTheRemotePanelEndsTheCastSession() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        ConnectableDevice tv = castTo(player);
        // Closing the remote panel should end the session on the device as well as hide the panel.
        touch(player.findViewById(R.id.btnClose_remote));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.frame_remote).getVisibility());
        MediaControl.PlayStateStatus[] state = new MediaControl.PlayStateStatus[1];
        // Subscribing afterwards reads the device's state; Idle after the looper runs means its
        // media was stopped, and the player is finishing too.
        tv.subscribePlayState(new MediaControl.PlayStateListener() {
            public void onSuccess(MediaControl.PlayStateStatus status) {
                state[0] = status;
            }

            public void onError(ServiceCommandError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControl.PlayStateStatus.Idle, state[0]);
        assertTrue(player.isFinishing());
    }

    @Test
    public void downloadButtonAsksForStorageThenDownloadsThePlayingStreamOnce() throws Exception {
        // The mp4 film is used, so the file downloaded is compared with feature.mp4 under
        // stubs/server/data/media, relative to the working directory.
        VideoPlayerActivity player = play("900003", "tt9100003").get();
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        touch(player.findViewById(R.id.btn_download1));
        // The app's notice, then the system's question, answered yes.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps the last permission request; the permission is granted on the
        // application first, then the result is delivered with the same request code and
        // permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(player).getLastRequestedPermission();
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Cursor row = new DownloadDatabase(player).getAllDownloads();
        // A single row in the download database is expected for the one download started.
        assertEquals(1, row.getCount());
        File file = new File(row.getString(row.getColumnIndexOrThrow("file_path")));
        // The wait ends when the written file has the source's full length, so a partial file
        // keeps the loop going until the deadline.
        until(() -> file.length() == new File("stubs/server/data/media/feature.mp4").length());
    }

    @Test
    public void remotePanelRewindAndForwardSeekTheDevice() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        castTo(player);
        TextView position = player.findViewById(R.id.position_remote);
        // The remote player is paused first, so the position moves only through the seeks: forward
        // 15 changes it, and rewind 15 brings the polled text back to its earlier value.
        touch(player.findViewById(R.id.btnPause_remote));
        String at = polledLater(position);
        touch(player.findViewById(R.id.btnFoward15_remote));
        assertNotEquals(at, polledLater(position));
        touch(player.findViewById(R.id.btnRewind15_remote));
        assertEquals(at, polledLater(position));
    }

    @Test
    public void subtitleDelayShiftsTheCuesByWhatIsTypedAndANewPickStartsAtZero() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        until(() -> player.languageGroups.size() == 2);
        row(player.mainRecycler, 0).performClick();
        // Two lines are loaded once the pick has been made, and settling lets the pick's own
        // download finish before any delay is typed.
        until(() -> player.subLines.size() == 2);
        // The subtitle loaded by itself fills the lines first; the pick's own download rewrites its file after.
        AppDriver.settle();
        // One second later typed, then two: the cues start one, then two seconds later.
        delay(player, "-1.0");
        until(() -> shownAt(player, 1400).equals("The fog is coming in."));
        delay(player, "-2.0");
        until(() -> shownAt(player, 2400).equals("The fog is coming in."));
        // Closing the controls again, or picking the subtitle again (the delay back at 0), moves nothing.
        delay(player, "-2.0");
        AppDriver.settle();
        assertEquals("The fog is coming in.", shownAt(player, 2400));
        // Picking the subtitle again resets the delay field to "0.0", and entering 0.0 then leaves
        // the cue at 2400 ms.
        row(player.mainRecycler, 0).performClick();
        assertEquals("0.0", player.delayText.getText().toString());
        delay(player, "0.0");
        AppDriver.settle();
        assertEquals("The fog is coming in.", shownAt(player, 2400));
    }

    @Test
    public void aPickedSubtitleIsListedOfflineUnderItsLanguage() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        until(() -> player.languageGroups.size() == 2);
        row(player.mainRecycler, 0).performClick();
        until(() -> player.subLines.size() == 2);
        AppDriver.settle();
        // The fragment reads its film from the static alias field, so the alias is set before it
        // is created.
        SubtitleOfflineFragment.alias = "tt9100001";
        // commitNow adds the fragment synchronously, so its static views and adapter exist when
        // the next lines read them.
        player.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubtitleOfflineFragment()).commitNow();
        // INVISIBLE shows the empty message is hidden, so the picked subtitle is stored offline
        // under "English".
        assertEquals(View.INVISIBLE, SubtitleOfflineFragment.emptyView.getVisibility());
        assertEquals("English", ((TextView) row(SubtitleOfflineFragment.subtitleRecycler, 0).findViewById(R.id.txtlanguage)).getText().toString());
        // The language opened shows its subtitle.
        row(SubtitleOfflineFragment.subtitleRecycler, 0).performClick();
        // Opening the language row makes the list show two items, the language row plus its
        // subtitle.
        assertEquals(2, SubtitleOfflineFragment.adapter.getItemCount());
        assertNotNull(row(SubtitleOfflineFragment.subtitleRecycler, 1));
    }

    /** The delay typed in the subtitle controls and the controls closed. */
    private static void delay(VideoPlayerActivity player, String seconds) {
        // Only closing the controls through slideView applies the typed value, so setText alone
        // changes nothing.
        player.delayText.setText(seconds);
        touch(player.findViewById(R.id.slideView));
    }

    /** The subtitle line the player shows at that time. */
    private static String shownAt(VideoPlayerActivity player, long ms) {
        // Trimmed so that whitespace around the line's text does not break the comparisons.
        return player.getSubLineTextAt(ms).trim();
    }

    @Test
    public void theSubtitleLastPickedIsLoadedOnReopening() throws Exception {
        // A second English subtitle for the film, for the time of this test.
        Path list = Paths.get(System.getProperty("stubserver.data"), "subtitles.json");
        byte[] kept = Files.readAllBytes(list);
        // replaceFirst with the escaped "\\[" adds one more English entry at the head of the
        // list's JSON array.
        Files.write(list, new String(kept, StandardCharsets.UTF_8).replaceFirst("\\[", "[{\"id\": 1000009, "
                + "\"imdb\": \"tt9100001\", \"lang\": \"en\", \"lang3\": \"eng\", \"language\": \"English\", "
                + "\"file\": \"orbit-of-ash.en.srt\", \"rating\": \"6.0\"},").getBytes(StandardCharsets.UTF_8));
        // The finally block restores the original bytes, so later tests see the list unchanged
        // even if this one fails.
        try {
            ActivityController<VideoPlayerActivity> controller = play("900001", "tt9100001");
            VideoPlayerActivity player = controller.get();
            // The wait needs both subtitles listed and a line shown at 400 ms, so that first holds
            // the subtitle loaded without a pick.
            until(() -> player.subtitleAdapter.getItemCount() == 2 && shownAt(player, 400).length() > 0);
            String first = shownAt(player, 400);
            row(player.mainRecycler, 1).performClick();
            // Picking row 1 must change the line shown at 400 ms; that line is the one the
            // reopened player must show.
            until(() -> !shownAt(player, 400).equals(first));
            String picked = shownAt(player, 400);
            touch(player.findViewById(R.id.btn_close));
            controller.pause().stop().destroy();

            VideoPlayerActivity again = play("900001", "tt9100001").get();
            // After reopening, settling lets the subtitle load finish before comparing the line at
            // 400 ms.
            until(() -> again.subLines.size() == 2);
            AppDriver.settle();
            assertEquals(picked, shownAt(again, 400));
        } finally {
            Files.write(list, kept);
        }
    }

    @Test
    public void backAsksAgainOnceTheToastIsGoneAndAStreamTappedThenPlays() throws Exception {
        VideoPlayerActivity player = play("900001", "tt9100001").get();
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // The first back only shows the toast; three seconds of clock let it expire, and resetting
        // clears the shadow's record.
        player.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        // On mobile data (Robolectric's active network has no type name for the Wi-Fi check).
        ((WifiManager) player.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Tapping row 0 plays the mp4, so the back checks that follow run after a stream change.
        row(player.streamRecyclerView, 0).performClick();
        assertEquals("https://media.appstub.test/media/sample.mp4",
                player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // Back again after the stream tap only asks once more, and a second back right after it
        // finishes the player.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** The player's next-episode button, then the search page's part for the episode it asks for. */
    private static void next(VideoPlayerActivity player, String streams) throws Exception {
        // A next-episode touch followed by a search for the given episode, like watch does for the
        // first one.
        touch(player.findViewById(R.id.btnNextEpisode));
        AppDriver.settle();
        search(streams);
    }

    @Test
    public void anEpisodeReachedByNextResumesWhereItWasLeft() throws Exception {
        VideoModel show = new VideoModel("800002", "", "", "", false);
        ActivityController<VideoPlayerActivity> controller = play(show, "tt9200002/2/1");
        VideoPlayerActivity player = controller.get();
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        next(player, "tt9200002/2/2");
        // Playback past 2000 ms on S2E2 gives a position worth storing before the player is closed
        // and destroyed.
        until(() -> player.exoPlayer != null && player.exoPlayer.getCurrentPosition() > 2000);
        long left = player.exoPlayer.getCurrentPosition();
        touch(player.findViewById(R.id.btn_close));
        controller.pause().stop().destroy();
        // Opened again from detail (the first episode), then next: the second goes on where it was left.
        VideoPlayerActivity again = play(show, "tt9200002/2/1").get();
        until(() -> again.exoPlayer.getPlaybackState() == Player.STATE_READY);
        next(again, "tt9200002/2/2");
        until(() -> again.exoPlayer != null && again.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertTrue(again.exoPlayer.getCurrentPosition() >= left);
    }

    @Test
    public void nextEpisodeListsItsOwnSubtitleLanguages() throws Exception {
        // The stand-in has English subtitles for S2E1 and French ones for S2E2.
        VideoPlayerActivity player = play(new VideoModel("800002", "", "", "", false), "tt9200002/2/1").get();
        // S2E1 has one English group; after next, the groups are rebuilt to the single French
        // group of S2E2.
        until(() -> player.languageGroups.size() == 1 && player.languageGroups.get(0).getLanguage().equals("English"));
        next(player, "tt9200002/2/2");
        until(() -> player.languageGroups.size() == 1 && player.languageGroups.get(0).getLanguage().equals("French"));
        touch(player.findViewById(R.id.lnLanguage));
        View french = row(player.findViewById(R.id.rcvListLanguage), 0);
        assertEquals("French", ((TextView) french.findViewById(R.id.txtLanguageName)).getText().toString());
    }

    @Test
    public void nextThenPreviousByTouchPlaysTheFirstEpisodeAgainWithTheEndArrowsDimmed() throws Exception {
        // Northwind Station's second season has three episodes.
        Utils.goToDetailVideoActivity(home, new VideoModel("800001", "", "", "", false));
        DetailActivity detail = (DetailActivity) AppDriver.follow(home);
        touch(detail.findViewById(R.id.ln_season));
        row(detail.seasonListRecycler, 1).performClick();
        AppDriver.settle();
        VideoPlayerActivity player = watch(detail, "tt9200001/2/1").get();
        View previous = player.findViewById(R.id.btnPreEpisode);
        View next = player.findViewById(R.id.btnNextEpisode);
        // Alpha 0.3 is the dimmed state; at the first episode the previous arrow is dimmed and the
        // next one is not.
        assertEquals(0.3F, previous.getAlpha(), 0);
        assertEquals(1.0F, next.getAlpha(), 0);
        next(player, "tt9200001/2/2");
        assertEquals(1.0F, previous.getAlpha(), 0);
        // At S2E3, the last of three episodes, the next arrow is dimmed.
        next(player, "tt9200001/2/3");
        assertEquals("Northwind Station - S2E3", ((TextView) player.findViewById(R.id.title_video)).getText().toString());
        assertEquals(0.3F, next.getAlpha(), 0);
        // Each previous touch is followed by a search for the episode it asks for: S2E2, then
        // S2E1, where the arrows return to their first state.
        touch(previous);
        AppDriver.settle();
        search("tt9200001/2/2");
        touch(previous);
        AppDriver.settle();
        search("tt9200001/2/1");
        until(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals("Northwind Station - S2E1", ((TextView) player.findViewById(R.id.title_video)).getText().toString());
        assertEquals(0.3F, previous.getAlpha(), 0);
        assertEquals(1.0F, next.getAlpha(), 0);
    }

    /** The device position that the panel's first poll after ten seconds shows. */
    private static String polledLater(TextView position) throws InterruptedException {
        // Ten seconds of clock let the panel's polls run; the text is then cleared so that until
        // waits for a new poll instead of reading the old value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        position.setText("");
        until(() -> position.length() > 0);
        return position.getText().toString();
    }
}
