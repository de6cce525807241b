/*
 * Robolectric tests of downloads started through MovieRepository, a detail screen's Download
 * button or the player. They check each row's status column ("0" while downloading, "1" done, "-1"
 * failed), the written files and the two DownloadActivity lists. The WebView runs no script, so
 * searchPage plays the search page's part on the bridge that SearchPages lets the test reach.
 * Download threads report on the main looper, so waits go through pause(), which sleeps and then
 * advances the looper, inside loops capped at 100 rounds. launchHome and close() drop the
 * singletons a process would keep.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppDriver.touch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.google.android.exoplayer2.Player;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.Utils;
import com.movie.plus.View.Activity.DownloadActivity;
import com.movie.plus.View.Activity.VideoPlayerActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import testsupport.AppDriver;
import testsupport.SearchPages;
import testsupport.StubServerRule;

/**
 * Downloads started as the player and the detail screen start them, fetched from the stand-in and shown by
 * DownloadActivity. Robolectric's WebView runs no script, so the stream search page's part (post the stand-in's
 * streams for the film and "stop" to the "jsinterface" bridge) is done here on the bridge the app registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchPages.class)
public class MovieRepositoryDownloadTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Kept so close() can destroy the screen; tests that never call open() leave it null.
     */
    private ActivityController<DownloadActivity> screen;

    private DownloadActivity open() {
        // setup() takes the activity through create, start and resume, so its fragments and lists
        // exist on return.
        screen = Robolectric.buildActivity(DownloadActivity.class).setup();
        return screen.get();
    }

    /** As a new process would: the screen's fragments (singletons) go, and with them their Fetch listeners. */
    @After
    public void close() {
        if (screen != null) screen.destroy();
        // Without this, the static fields would hand the next test fragments that belong to this
        // destroyed activity.
        DownloadFragment.instance = null;
        DownloadedFragment.instance = null;
    }

    /**
     * The id is the title here, and the alias is built from it: "Sample" gives "Sample_0_10" and
     * the id "Sample2" gives "Sample2_0_10".
     */
    private static DownloadItem item(String title) {
        DownloadItem item = new DownloadItem();
        item.setId(title);
        item.setTitle(title);
        item.setScore("7");
        item.setVotes("10");
        item.setOverview("o");
        item.setPoster("p");
        return item;
    }

    /**
     * Reads the row's status after each pause, up to 100 times, and returns the last value even if
     * it never reached until, so the caller's assertEquals shows the actual status. The row must
     * exist by the first read, because getString on an empty cursor throws.
     */
    private static String statusAfterWaiting(DownloadActivity activity, String alias, String until) {
        DownloadDatabase db = new DownloadDatabase(activity);
        String status = "";
        // The loop ends as soon as the status equals until, so a fast download returns at once.
        for (int i = 0; i < 100 && !status.equals(until); i++) {
            pause();
            Cursor row = db.getDownloadById(alias);
            row.moveToFirst();
            status = row.getString(row.getColumnIndexOrThrow("status"));
        }
        return status;
    }

    /** The stand-in Fetch works on its own threads and reports on the main looper. */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The sleep lets the download threads run; idleFor then advances the looper's clock 200 ms
        // and delivers what they posted, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static StreamModel stream(String url) {
        StreamModel stream = new StreamModel();
        // Only the URL is set; the other StreamModel fields keep their defaults.
        stream.setStream(url);
        return stream;
    }

    private static View row(RecyclerView list) {
        // The pause lets the list lay out; with no row at position 0 the holder is null and the
        // call throws.
        pause();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Set by launchHome; tests that skip launchHome don't use it.
     */
    private Activity home;

    /** Home launched as the user starts (it stores the app config, which holds the stream search page). */
    private void launchHome() throws Exception {
        // The repository keeps the first test's application (a process has one); each test runs a new one.
        java.lang.reflect.Field repository = MovieRepository.class.getDeclaredField("instance");
        // The field is private, so reflection opens it; null makes MovieRepository create a new
        // instance for this test's application.
        repository.setAccessible(true);
        repository.set(null, null);
        // Fragment singletons left by an earlier home are dropped so the new launch builds its
        // own.
        HomeFragment.instance = null;
        SearchFragment.instance = null;
        TraktRealDebridFragment.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // The app is marked as already launched once, as in a later start.
        AppSettings.getInstance(app).setFirstLaunch(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = AppDriver.launch();
    }

    /** The film's detail opened from home and its Download pressed; the detail screen. */
    private Activity downloadFromDetail(String tmdb) {
        // Films here pass true as the last argument; the episode test's show passes false.
        Utils.goToDetailVideoActivity(home, new VideoModel(tmdb, "", "", "", true));
        Activity detail = AppDriver.follow(home);
        View download = detail.findViewById(R.id.ln_Download);
        // The button must be enabled, as a user's touch would need.
        assertTrue(download.isEnabled());
        download.performClick();
        return detail;
    }

    /** The search page's part on the page last loaded. */
    private static void searchPage(String imdb) throws Exception {
        // This uses the most recent page; when two searches overlap, pass each page explicitly.
        searchPage(lastPage(), imdb);
    }

    private static ShadowWebView lastPage() {
        // This is the last page passed to loadUrl; with no page loaded the get throws.
        return SearchPages.LOADED.get(SearchPages.LOADED.size() - 1);
    }

    /** The search page's part: the stand-in's streams for the film, then "stop". */
    private static void searchPage(ShadowWebView page, String imdb) throws Exception {
        // The object the app registered under "jsinterface" is cast so the test can call
        // getSomeString as the page's script would.
        ParseStreamManager.StreamBridge bridge = (ParseStreamManager.StreamBridge) page.getJavascriptInterface("jsinterface");
        // The id becomes a path: a film as "tt9100001", an episode as "tt9200003/1/1".
        try (InputStream in = new URL("https://media.appstub.test/streams/imdb/" + imdb).openStream()) {
            JSONArray streams = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < streams.length(); i++) {
                // Each stream is posted as its own JSON string, in the server's order.
                bridge.getSomeString(streams.getJSONObject(i).toString());
            }
        }
        // "stop" follows the last stream, ending the search.
        bridge.getSomeString("stop");
    }

    @Test
    public void downloadOnDetailFetchesTheFilmsStreamOrFailsWithNone() throws Exception {
        launchHome();
        downloadFromDetail("900001");
        DownloadActivity activity = open();
        DownloadFragment downloading = activity.downloadingFragment;
        // The film is listed with its title and year before any stream is found.
        assertEquals("The Glass Harbor (2023)", downloading.downloadList.get(0).title);
        searchPage("tt9100001");
        // The row is listed as the downloader's, still downloading, before it is done.
        for (int i = 0; i < 100 && downloading.downloadList.get(0).getDownloadId() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(downloading.downloadList.get(0).getDownloadId());
        assertEquals("0", downloading.downloadList.get(0).getStatusDownload());
        // A film downloaded from its detail screen gets the alias of its tmdb id followed by
        // "_0_0".
        assertEquals("1", statusAfterWaiting(activity, "900001_0_0", "1"));
        // When done, the row leaves the downloading list and joins the downloaded list.
        assertEquals(0, downloading.downloadList.size());
        assertEquals(1, activity.downloadedFragment.downloads.size());
        assertTrue(new File(activity.downloadedFragment.downloads.get(0).getFile_path()).length() > 0);

        downloadFromDetail("900009");
        searchPage("tt9100009");
        // The second film ends failed, "-1", because its search yields no stream to download.
        assertEquals("-1", statusAfterWaiting(activity, "900009_0_0", "-1"));
    }

    @Test
    public void downloadsFromTheStandInListsItDonePlaysAndDeletes() throws Exception {
        DownloadActivity activity = open();
        DownloadItem item = item("Sample");
        // addDownload records the row, then startDownload fetches the given URL directly, without
        // a search page.
        MovieRepository.addDownload(activity, item);
        MovieRepository.startDownload(activity, item, stream("https://media.appstub.test/media/feature.mp4"));

        assertEquals("1", statusAfterWaiting(activity, "Sample_0_10", "1"));
        Cursor row = new DownloadDatabase(activity).getDownloadById("Sample_0_10");
        row.moveToFirst();
        File file = new File(row.getString(row.getColumnIndexOrThrow("file_path")));
        assertTrue(file.length() > 0);
        DownloadedFragment done = activity.downloadedFragment;
        assertEquals(1, done.downloads.size());

        View listed = row(done.recyclerView);
        listed.performClick();
        // The click starts the player with the local file path rather than a stream URL.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("streaming"));
        assertTrue(play.getBooleanExtra("local", false));
        // The player plays the file; cast, the device is handed the phone's relay, which answers with the file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The player is built from the recorded intent, because the test starts activities itself.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        VideoPlayerActivity local = player.get();
        playing(local);
        // imageTV opens the list of cast devices; the first one is picked.
        local.findViewById(R.id.imageTV).performClick();
        ListView devices = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        ConnectableDevice tv = (ConnectableDevice) devices.getItemAtPosition(0);
        devices.performItemClick(null, 0, 0);
        pause();
        // The device gets a URL on port 2222 ending in /video.mp4 instead of the file path;
        // fetching it must return the file's exact bytes.
        assertTrue(tv.getMedia().url.endsWith(":2222/video.mp4"));
        try (InputStream in = new URL(tv.getMedia().url).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        player.pause().stop().destroy();

        ((DownloadAdapter2.DownloadedViewHolder) done.recyclerView.getChildViewHolder(listed)).deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation, the row leaves the list and the file is deleted from disk.
        pause();
        assertEquals(0, done.downloads.size());
        assertFalse(file.exists());
    }

    /** Two films of one title (a remake) each download to a file of their own. */
    @Test
    public void twoFilmsOfOneTitleDownloadToFilesOfTheirOwn() {
        DownloadActivity activity = open();
        DownloadItem film = item("Sample"), remake = item("Sample");
        // With the same title but another id, the two aliases differ.
        remake.setId("Sample2");
        for (DownloadItem item : new DownloadItem[] {film, remake}) {
            MovieRepository.addDownload(activity, item);
            MovieRepository.startDownload(activity, item, stream("https://media.appstub.test/media/feature.mp4"));
        }
        assertEquals("1", statusAfterWaiting(activity, "Sample_0_10", "1"));
        assertEquals("1", statusAfterWaiting(activity, "Sample2_0_10", "1"));

        Cursor rows = new DownloadDatabase(activity).getAllDownloads(); // on its first row
        Set<String> files = new HashSet<>();
        // The cursor already stands on its first row, so the do-while reads that row before moving
        // and collects both; two distinct paths show the files differ.
        do {
            files.add(rows.getString(rows.getColumnIndexOrThrow("file_path")));
        } while (rows.moveToNext());
        assertEquals(2, files.size());
    }

    @Test
    public void aFailedDownloadIsMarkedFailedAndRetryDownloadsIt() throws Exception {
        launchHome();
        DownloadActivity activity = open();
        DownloadItem item = item("Missing");
        // The imdb id lets the retry search for streams; the first stream's URL is one the server
        // answers with 404.
        item.setImdb("tt9100001");
        MovieRepository.startDownload(activity, item, stream("https://media.appstub.test/media/missing.mp4"));
        // The 404 is found failed, no other stream is left, so the row is marked failed ("-1").
        assertEquals("-1", statusAfterWaiting(activity, "Missing_0_10", "-1"));

        DownloadFragment downloading = activity.downloadingFragment;
        View listed = row(downloading.recyclerView);
        ((DownloadListAdapter.DownloadViewHolder) downloading.recyclerView.getChildViewHolder(listed)).retryButton.performClick();
        searchPage("tt9100001");
        assertEquals("1", statusAfterWaiting(activity, "Missing_0_10", "1"));
    }

    @Test
    public void downloadPressedAgainStartsNothingAndWatchNowPlaysTheDownloadedFile() throws Exception {
        // Ledger of Lies: its one stream is the 200 s feature.mp4.
        launchHome();
        DownloadActivity activity = open();
        downloadFromDetail("900010");
        searchPage("tt9100010");
        // The page count before the second press; if it is unchanged afterwards, no new search was
        // started.
        int pages = SearchPages.LOADED.size();
        downloadFromDetail("900010");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This stream is in download progress."));
        assertEquals(pages, SearchPages.LOADED.size());
        // Still one row, so the second press added nothing.
        assertEquals(1, new DownloadDatabase(activity).getAllDownloads().getCount());
        assertEquals("1", statusAfterWaiting(activity, "900010_0_0", "1"));

        VideoPlayerActivity player = watchNow(new VideoModel("900010", "", "", "", true));
        playing(player);
        // Watch now on the same film plays the downloaded file: the player's current stream is its
        // path.
        assertEquals(activity.downloadedFragment.downloads.get(0).getFile_path(), player.currentStream.getStream());
    }

    /** Watch now pressed on the item's detail screen; the player it starts. */
    private VideoPlayerActivity watchNow(VideoModel item) {
        Utils.goToDetailVideoActivity(home, item);
        Activity detail = AppDriver.follow(home);
        touch(detail.findViewById(R.id.btnWatchNow));
        // settle lets the detail screen finish its work before the intent it started is read.
        AppDriver.settle();
        // The player is built from the detail screen's last started intent, not through follow.
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static void playing(VideoPlayerActivity player) {
        // Up to 100 pauses (about 5 s real and 20 s looper time) for the player to exist and reach
        // STATE_READY; the assert below fails if it never does.
        for (int i = 0; i < 100 && (player.exoPlayer == null || player.exoPlayer.getPlaybackState() != Player.STATE_READY); i++) {
            pause();
        }
        assertEquals(Player.STATE_READY, player.exoPlayer.getPlaybackState());
    }

    @Test
    public void anEpisodeDownloadedInThePlayerIsFoundAgainListedWithItsPosterAndPlayedFromItsFile() throws Exception {
        // Case Files: Harbor City S1E1; its stream long enough to play is the 200 s feature.mp4.
        launchHome();
        VideoModel show = new VideoModel("800003", "", "", "", false);
        VideoPlayerActivity player = watchNow(show);
        searchPage("tt9200003/1/1");
        playing(player);
        // The second press only shows the in-progress toast, and one row remains.
        touch(player.findViewById(R.id.btn_download1));
        touch(player.findViewById(R.id.btn_download1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This stream is in download progress."));
        Cursor row = new DownloadDatabase(player).getAllDownloads();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        File file = new File(row.getString(row.getColumnIndexOrThrow("file_path")));
        // The expected size is the server's copy of feature.mp4, read relative to the working
        // directory.
        long size = new File("stubs/server/data/media/feature.mp4").length();
        // Waits, up to 100 pauses, until the file holds the whole copy.
        for (int i = 0; i < 100 && file.length() < size; i++) {
            pause();
        }
        assertEquals(size, file.length());
        // The downloads screen, opened once the file is there, marks the row complete and lists it with its poster.
        DownloadActivity activity = open();
        // The downloads screen is opened only once the file is full; this loop waits for it to
        // list the row.
        for (int i = 0; i < 100 && activity.downloadedFragment.downloads.isEmpty(); i++) {
            pause();
        }
        String cover = activity.downloadedFragment.downloads.get(0).getCover();
        // The cover is the failure message, so a wrong value shows in the report.
        assertTrue(cover, cover.startsWith("https://image.tmdb.org/") && cover.endsWith("/t800003.jpg"));
        VideoPlayerActivity again = watchNow(show);
        playing(again);
        // The second watch now plays the local file rather than searching again.
        assertEquals(file.getPath(), again.currentStream.getStream());
    }

    @Test
    public void twoDownloadsAndThePlayersSearchRunSideBySide() throws Exception {
        launchHome();
        DownloadActivity activity = open();
        downloadFromDetail("900001");
        // Each page is taken right after its press, because lastPage moves on with every new
        // search.
        ShadowWebView first = lastPage();
        downloadFromDetail("900003");
        ShadowWebView second = lastPage();
        // Watch now on another film starts the player's own search while both are still searching.
        Utils.goToDetailVideoActivity(home, new VideoModel("900004", "", "", "", true));
        // The player's own search starts while both download searches are still waiting; its page
        // is never answered.
        AppDriver.follow(home).findViewById(R.id.btnWatchNow).performClick();
        // Each download's page is answered on its own bridge, one after the other.
        searchPage(first, "tt9100001");
        searchPage(second, "tt9100003");
        assertEquals("1", statusAfterWaiting(activity, "900001_0_0", "1"));
        assertEquals("1", statusAfterWaiting(activity, "900003_0_0", "1"));
        assertEquals(2, activity.downloadedFragment.downloads.size());
        // Both listed downloads must have written a file that is not empty.
        for (int i = 0; i < 2; i++) {
            assertTrue(new File(activity.downloadedFragment.downloads.get(i).getFile_path()).length() > 0);
        }
    }
}
