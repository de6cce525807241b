/*
 * Posted by StreamRetryTask when there is no source list, rebuilding the download list on the UI
 * thread.
 */
package com.movie.tv.View.Activity;

public class ReloadListOnEmptyRunnable implements Runnable {
    public final StreamRetryTask task;

    public ReloadListOnEmptyRunnable(StreamRetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.activity.reloadDownloads();
    }
}
