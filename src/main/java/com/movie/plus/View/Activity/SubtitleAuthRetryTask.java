/*
 * Reacts to a 401 from the subtitle service, on the UI thread. It clears the stored auth token
 * and, if no token remains, starts a fresh subtitle search for the same IMDb id.
 */
package com.movie.plus.View.Activity;

import android.util.Log;

import unnamed.AppSettings;

final class SubtitleAuthRetryTask implements Runnable {

    private final OpenSubtitleResponseListener responseListener;

    SubtitleAuthRetryTask(OpenSubtitleResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void run() {
        Log.d("OpenSubtitle", "Response error: " + "401" + " AuthFailureError");
        AppSettings.getInstance(responseListener.activity).clearAuthToken();
        // Checked right after clearing. If a token is still reported, loading ends instead of
        // retrying.
        if (AppSettings.getInstance(responseListener.activity).hasAuthToken()) {
            responseListener.activity.finishSubtitleLoad();
        } else {
            responseListener.activity.searchOpenSubtitles(responseListener.imdbId);
        }
    }
}
