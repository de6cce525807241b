/*
 * Posted when probing a stream throws. On the UI thread it shows a toast suggesting another
 * stream, then marks the probed stream URL at its list index as not downloadable.
 */
package com.movie.plus.View.Activity;

import android.widget.Toast;

final class StreamErrorRetryTask implements Runnable {

    private final StreamProbeTask streamProbe;

    StreamErrorRetryTask(StreamProbeTask streamProbe) {
        this.streamProbe = streamProbe;
    }

    @Override
    public void run() {
        Toast.makeText(streamProbe.activity, "There is a wrong here, you can try another stream in stream list", Toast.LENGTH_SHORT).show();
        streamProbe.activity.markNotDownloadable(streamProbe.model.getStream(), streamProbe.index);
    }
}
