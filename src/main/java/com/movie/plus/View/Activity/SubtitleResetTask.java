/*
 * Runs on the UI thread when subtitle JSON fails to parse. It shows the subtitle overlay, clears
 * the adapter's selected language type and refreshes the list. It then hides both spinners and
 * finally calls onCastReady.
 */
package com.movie.plus.View.Activity;

import android.util.Log;
import android.view.View;

final class SubtitleResetTask implements Runnable {

    private final SubtitleJsonCallback callback;

    SubtitleResetTask(SubtitleJsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.subtitleOverlay.setVisibility(View.VISIBLE);
        callback.activity.subtitleAdapter.selectedLanguageType = "";
        callback.activity.subtitleAdapter.notifyDataSetChanged();
        callback.activity.progressSpinner.setVisibility(View.GONE);
        callback.activity.castSpinner.setVisibility(View.GONE);
        Log.d("isCastReady", "getTranslate customSubtitle");
        callback.activity.onCastReady();
    }
}
