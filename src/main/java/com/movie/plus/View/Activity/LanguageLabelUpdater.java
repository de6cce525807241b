/*
 * Runs on the UI thread after SubtitleSaveTask has stored a subtitle choice. It makes the
 * callback's language the activity's subtitle language, then puts that language's first two
 * letters, uppercased, on both labels.
 */
package com.movie.plus.View.Activity;

final class LanguageLabelUpdater implements Runnable {

    private final SubtitleSaveTask saveTask;

    LanguageLabelUpdater(SubtitleSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        SubtitleJsonCallback callback = saveTask.callback;
        callback.activity.setSubtitleLanguage(callback.language);
        // Needs a selectedLanguage of at least two characters; for example "english" becomes
        // "ENGLISH", then "EN".
        VideoPlayerActivity.getCastLabel(callback.activity).setText(callback.activity.selectedLanguage.toUpperCase().substring(0, 2));
        VideoPlayerActivity.getDialogText(callback.activity).setText(callback.activity.selectedLanguage.toUpperCase().substring(0, 2));
    }
}
