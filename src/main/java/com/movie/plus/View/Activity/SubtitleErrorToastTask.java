/*
 * Runs on the UI thread for a StreamResponseListener. It dismisses the activity's static progress
 * dialog when one is set, then shows a long "Subtitle Error !" toast.
 */
package com.movie.plus.View.Activity;

import android.widget.Toast;

final class SubtitleErrorToastTask implements Runnable {

    private final StreamResponseListener streamResponse;

    SubtitleErrorToastTask(StreamResponseListener streamResponse) {
        this.streamResponse = streamResponse;
    }

    @Override
    public void run() {
        if (VideoPlayerActivity.progressDialog != null) {
            VideoPlayerActivity.progressDialog.dismiss();
        }
        Toast.makeText(streamResponse.activity, "Subtitle Error !", Toast.LENGTH_LONG).show();
    }
}
