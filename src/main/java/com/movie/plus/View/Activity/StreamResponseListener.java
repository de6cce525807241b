/*
 * Handles a Volley string response of subtitle text: the text is shifted by the delay typed in
 * delayText, an error toast is posted to the UI thread when the result is empty, and a
 * StreamUpdateRunnable is posted when needsUpdate accepts the result for this language.
 */
package com.movie.plus.View.Activity;

import com.android.volley.Response;

public class StreamResponseListener implements Response.Listener<String> {
    public final VideoPlayerActivity activity;
    public final String language;
    public final boolean manualSelect;

    public StreamResponseListener(VideoPlayerActivity activity, String language, boolean manualSelect) {
        this.activity = activity;
        this.language = language;
        this.manualSelect = manualSelect;
    }

    @Override
    public void onResponse(String response) {
        VideoPlayerActivity videoPlayerActivity = this.activity;
        // parseDouble throws NumberFormatException for delay text that is not a number, such as an
        // empty field.
        String adjustSubtitles = videoPlayerActivity.shiftSubtitles(response, Double.parseDouble(videoPlayerActivity.delayText.getText().toString()));
        if (adjustSubtitles.length() == 0) {
            this.activity.runOnUiThread(new SubtitleErrorToastTask(this));
        }
        // The empty case does not return, so needsUpdate still decides for an empty string.
        if (this.activity.needsUpdate(adjustSubtitles, language)) {
            this.activity.runOnUiThread(new StreamUpdateRunnable(this, adjustSubtitles));
        }
    }
}
