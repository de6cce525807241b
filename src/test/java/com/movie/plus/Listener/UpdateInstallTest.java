package com.movie.plus.Listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.movie.plus.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppSettings;

/**
 * The app update: the file HomeActivity.startDownload saves in Downloads is handed to the installer
 * once the download manager reports it complete. The receiver needs nothing of the app's
 * Application, whose Firebase set-up does not start under Robolectric, so a plain one is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UpdateInstallTest {

    /** On a device the public Downloads folder lies under the external storage root; Robolectric keeps them apart. */
    @Before
    public void putDownloadsUnderTheStorageRoot() throws Exception {
        // FileProvider keeps the roots it resolved for an earlier test's storage folders in a static map.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    /** Enqueues a download into the public Downloads folder as HomeActivity.startDownload does. */
    static long enqueue(Context context, String fileName, int status) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/" + fileName));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(status);
        return id;
    }

    static Intent complete(Activity activity, long id) {
        Utils.CallBackBroadCast(activity).onReceive(activity,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void finishedUpdateOpensTheInstaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance(activity).setFilenameUpdate(activity, "App_1.apk");

        Intent install = complete(activity, enqueue(activity, "App_1.apk", DownloadManager.STATUS_SUCCESSFUL));

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.app.cucotv.provider", install.getData().getAuthority());
        assertEquals("App_1.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void onlyTheFinishedUpdateIsInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance(activity).setFilenameUpdate(activity, "App_2.apk");

        // Another file finished in Downloads, and the update itself still running: no installer.
        enqueue(activity, "Other.apk", DownloadManager.STATUS_SUCCESSFUL);
        assertNull(complete(activity, enqueue(activity, "App_2.apk", DownloadManager.STATUS_RUNNING)));
    }

    @Test
    public void anotherFinishedDownloadDoesNotOpenTheInstallerAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance(activity).setFilenameUpdate(activity, "App_3.apk");
        complete(activity, enqueue(activity, "App_3.apk", DownloadManager.STATUS_SUCCESSFUL));

        // The update already handed to the installer stays in Downloads; a later download finishing leaves it be.
        assertNull(complete(activity, enqueue(activity, "Other.zip", DownloadManager.STATUS_SUCCESSFUL)));
    }
}
