/*
 * Finishes a subtitle response on the UI thread. It dismisses the shared progress dialog if there
 * is one. For an automatic choice it puts the first two letters of selectedLanguage, upper-cased,
 * in the cast label and dialog text and applies the listener's language; for a manual choice it
 * shows the adjusted subtitles.
 */
package com.movie.plus.View.Activity;

import android.app.ProgressDialog;

public class StreamUpdateRunnable implements Runnable {
    public final StreamResponseListener owner;
    public final String subtitles;

    public StreamUpdateRunnable(StreamResponseListener listener, String subtitles) {
        this.owner = listener;
        this.subtitles = subtitles;
    }

    @Override
    public void run() {
        ProgressDialog progressDialog = VideoPlayerActivity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!this.owner.manualSelect) {
            try {
                // A null or one-character selectedLanguage makes substring throw, and the catch
                // then skips both labels and applyLanguage.
                VideoPlayerActivity.getCastLabel(this.owner.activity).setText(this.owner.activity.selectedLanguage.substring(0, 2).toUpperCase());
                VideoPlayerActivity.getDialogText(this.owner.activity).setText(this.owner.activity.selectedLanguage.substring(0, 2).toUpperCase());
                this.owner.activity.applyLanguage(this.owner.language, true);
            } catch (Exception unused) {
            }
        } else {
            this.owner.activity.showSubtitles(this.subtitles, this.owner.language);
        }
    }
}
