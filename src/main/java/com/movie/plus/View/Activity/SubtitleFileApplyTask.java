/*
 * Finishes a zip subtitle download on the UI thread, after SubtitleDownloadListener has saved the
 * shifted text. It dismisses the static progress dialog if set, then either reloads the saved file
 * or shows the text directly.
 */
package com.movie.plus.View.Activity;

final class SubtitleFileApplyTask implements Runnable {

    private final SubtitleDownloadListener downloadListener;
    private final String content;

    SubtitleFileApplyTask(SubtitleDownloadListener downloadListener, String content) {
        this.downloadListener = downloadListener;
        this.content = content;
    }

    @Override
    public void run() {
        if (VideoPlayerActivity.progressDialog != null) {
            VideoPlayerActivity.progressDialog.dismiss();
        }
        // When showNow is false, both labels get the language's first two letters uppercased
        // ("french" gives "FR") and the saved file is reloaded by name. When showNow is true, the
        // in-memory text is shown.
        if (!downloadListener.loadTask.showNow) {
            VideoPlayerActivity.getCastLabel(downloadListener.loadTask.activity).setText(downloadListener.loadTask.activity.selectedLanguage.substring(0, 2).toUpperCase());
            VideoPlayerActivity.getDialogText(downloadListener.loadTask.activity).setText(downloadListener.loadTask.activity.selectedLanguage.substring(0, 2).toUpperCase());
            downloadListener.loadTask.activity.loadSubtitles(downloadListener.loadTask.activity.subtitleFileName, true);
        } else {
            downloadListener.loadTask.activity.showSubtitles(content, downloadListener.loadTask.activity.subtitleFileName);
        }
    }
}
