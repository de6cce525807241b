/*
 * Applies an already cached subtitle file on the UI thread for SubtitleLoadTask. It dismisses the
 * static progress dialog if set, then either reloads the file by name or shows the shifted text
 * passed in.
 */
package com.movie.plus.View.Activity;

final class SubtitleTextApplyTask implements Runnable {

    private final SubtitleLoadTask loadTask;
    private final String content;

    SubtitleTextApplyTask(SubtitleLoadTask loadTask, String content) {
        this.loadTask = loadTask;
        this.content = content;
    }

    @Override
    public void run() {
        if (VideoPlayerActivity.progressDialog != null) {
            VideoPlayerActivity.progressDialog.dismiss();
        }
        if (!loadTask.showNow) {
            try {
                // Labels and the reload need at least two characters of selectedLanguage ("de"
                // gives "DE"). A null or shorter value leaves everything unchanged, and any
                // exception here is silently dropped.
                if (loadTask.activity.selectedLanguage != null && loadTask.activity.selectedLanguage.length() > 1) {
                    VideoPlayerActivity.getCastLabel(loadTask.activity).setText(loadTask.activity.selectedLanguage.substring(0, 2).toUpperCase());
                    VideoPlayerActivity.getDialogText(loadTask.activity).setText(loadTask.activity.selectedLanguage.substring(0, 2).toUpperCase());
                    loadTask.activity.loadSubtitles(loadTask.activity.subtitleFileName, true);
                }
            } catch (Exception e) {
            }
        } else {
            loadTask.activity.showSubtitles(content, loadTask.activity.subtitleFileName);
        }
    }
}
