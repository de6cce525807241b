/*
 * Carries the service's string value and the IMDb number without "tt" from
 * OpenSubtitleResponseListener to the UI thread. There it starts the activity's subtitle search
 * with both.
 */
package com.movie.plus.View.Activity;

final class SubtitleApplyTask implements Runnable {

    private final OpenSubtitleResponseListener responseListener;
    private final String responseValue;
    private final String imdbNumber;

    SubtitleApplyTask(OpenSubtitleResponseListener responseListener, String responseValue, String imdbNumber) {
        this.responseListener = responseListener;
        this.responseValue = responseValue;
        this.imdbNumber = imdbNumber;
    }

    @Override
    public void run() {
        responseListener.activity.searchSubtitles(responseValue, imdbNumber);
    }
}
