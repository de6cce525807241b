/*
 * Posted when a stream probe gets a status code outside 200 to 399. On the UI thread it suggests
 * picking another stream, then marks that stream, by URL and index, as not downloadable.
 */
package com.movie.plus.View.Activity;

import android.widget.Toast;

final class StreamFailureRetryTask implements Runnable {

    private final StreamProbeTask streamProbe;

    StreamFailureRetryTask(StreamProbeTask streamProbe) {
        this.streamProbe = streamProbe;
    }

    @Override
    public void run() {
        Toast.makeText(streamProbe.activity, "There is a wrong here, you can try another stream in stream list", Toast.LENGTH_SHORT).show();
        streamProbe.activity.markNotDownloadable(streamProbe.model.getStream(), streamProbe.index);
    }
}
