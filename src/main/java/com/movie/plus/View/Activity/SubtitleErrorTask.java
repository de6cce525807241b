/*
 * Posted when handling a subtitle service response throws. On the UI thread it calls
 * finishSubtitleLoad, so no search is started.
 */
package com.movie.plus.View.Activity;

final class SubtitleErrorTask implements Runnable {

    private final OpenSubtitleResponseListener responseListener;

    SubtitleErrorTask(OpenSubtitleResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void run() {
        responseListener.activity.finishSubtitleLoad();
    }
}
