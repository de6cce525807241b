/*
 * Shows a long toast on the UI thread saying the activity's display title is downloading, and logs
 * it. StreamProbeTask posts it once a stream passes its check.
 */
package com.movie.plus.View.Activity;

import android.util.Log;
import android.widget.Toast;

final class DownloadToastTask implements Runnable {

    private final StreamProbeTask streamProbe;

    DownloadToastTask(StreamProbeTask streamProbe) {
        this.streamProbe = streamProbe;
    }

    @Override
    public void run() {
        String downloadMsg = streamProbe.activity.displayTitle + " " + "downloading ...";
        Toast.makeText(streamProbe.activity, downloadMsg, Toast.LENGTH_LONG).show();
        Log.d("DownloadAction", "downloading");
    }
}
