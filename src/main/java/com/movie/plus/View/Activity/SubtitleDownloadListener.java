/*
 * Receives progress callbacks from the zip downloader that SubtitleLoadTask starts, and acts on
 * two statuses. Status -1 posts SubtitleUnzipDoneTask. Status 3 reads the extracted file, shifts
 * its timings by the delay field, saves it and posts SubtitleFileApplyTask.
 */
package com.movie.plus.View.Activity;

import com.movie.plus.Utils.DowloadUnzip;

final class SubtitleDownloadListener implements DowloadUnzip.DownloadListener {

    final SubtitleLoadTask loadTask;

    SubtitleDownloadListener(SubtitleLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void DownloadProgress(int status, int value) {
        if (status == -1) {
            loadTask.activity.runOnUiThread(new SubtitleUnzipDoneTask(this));
        }
        if (status == 3) {
            String subtitleContent = VideoPlayerActivity.readFileAsString(loadTask.activity.downloader.getPath() + "/" + loadTask.activity.downloader.fileTemp);
            // The delay field must parse as a number, such as "1.5"; otherwise parseDouble throws
            // out of this callback.
            subtitleContent = loadTask.activity.shiftSubtitles(subtitleContent, Double.parseDouble(loadTask.activity.delayText.getText().toString()));
            // Empty text after shifting reports an error for the temp file name and skips saving.
            if (subtitleContent.length() == 0) {
                loadTask.activity.showSubtileError(loadTask.activity.downloader.fileTemp);
                return;
            }
            // The UI task is posted only when saving returns true.
            if (loadTask.activity.saveSubtitleFile(subtitleContent, loadTask.activity.subtitleFileName)) {
                loadTask.activity.runOnUiThread(new SubtitleFileApplyTask(this, subtitleContent));
            }
        }
    }
}
