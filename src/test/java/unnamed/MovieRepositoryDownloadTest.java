package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.View.Activity.DownloadActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import testsupport.StubServerRule;

/** Downloads started as the player starts them, fetched from the stand-in and shown by DownloadActivity. */
@RunWith(RobolectricTestRunner.class)
public class MovieRepositoryDownloadTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static DownloadItem item(String title) {
        DownloadItem item = new DownloadItem();
        item.setTitle(title);
        item.setScore("7");
        item.setVotes("10");
        item.setOverview("o");
        item.setPoster("p");
        return item;
    }

    private static String statusAfterWaiting(DownloadActivity activity, String alias, String until) {
        DownloadDatabase db = new DownloadDatabase(activity);
        String status = "";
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static StreamModel stream(String url) {
        StreamModel stream = new StreamModel();
        stream.setStream(url);
        return stream;
    }

    @Test
    public void downloadsFromTheStandInAndListsItDone() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadItem item = item("Sample");
        MovieRepository.addDownload(activity, item);
        MovieRepository.startDownload(activity, item, stream("https://media.appstub.test/media/sample.mp4"));

        assertEquals("1", statusAfterWaiting(activity, "Sample_7_10", "1"));
        Cursor row = new DownloadDatabase(activity).getDownloadById("Sample_7_10");
        row.moveToFirst();
        File file = new File(row.getString(row.getColumnIndexOrThrow("file_path")));
        assertTrue(file.length() > 0);
        DownloadedFragment.getInstance().loadDownloads();
        assertEquals(1, DownloadedFragment.getInstance().downloads.size());
    }
}
