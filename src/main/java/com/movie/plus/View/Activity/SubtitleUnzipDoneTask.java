/*
 * Posted when the zip downloader reports status -1. On the UI thread it dismisses the progress
 * dialog if set, then reports a subtitle error for the downloader's temp file.
 */
package com.movie.plus.View.Activity;

final class SubtitleUnzipDoneTask implements Runnable {

    private final SubtitleDownloadListener downloadListener;

    SubtitleUnzipDoneTask(SubtitleDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        if (VideoPlayerActivity.progressDialog != null) {
            VideoPlayerActivity.progressDialog.dismiss();
        }
        downloadListener.loadTask.activity.showSubtileError(downloadListener.loadTask.activity.downloader.fileTemp);
    }
}
