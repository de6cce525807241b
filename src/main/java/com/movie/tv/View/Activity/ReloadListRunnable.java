/*
 * Posted by StreamRetryTask via runOnUiThread to rebuild the download list after marking a
 * failure.
 */
package com.movie.tv.View.Activity;

public class ReloadListRunnable implements Runnable {
    public final StreamRetryTask task;

    public ReloadListRunnable(StreamRetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.activity.reloadDownloads();
    }
}
