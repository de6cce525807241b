/*
 * Carries one history movie entry, its trakt id, and the list, counter and array shared by
 * HistoryMoviesResponseListener into a cover lookup. On success it posts a HistoryCoverRunnable to
 * the UI thread, where that shared state is updated.
 */
package com.movie.plus.Utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import unnamed.CoverCallback;
import unnamed.FilmEntry;

class HistoryCoverCallback implements CoverCallback {
    public final HistoryMoviesResponseListener listener;
    public final FilmEntry info;
    public final int finalTrakt;
    /**
     * Raw types, so the runnable has to cast what it reads from the counter map.
     */
    public final ArrayList listHistory;
    public final Map checkStop;
    public final JSONArray jsonArray;

    public HistoryCoverCallback(HistoryMoviesResponseListener listener, FilmEntry info, int finalTrakt, ArrayList listHistory, Map checkStop, JSONArray jsonArray) {
        this.listener = listener;
        this.info = info;
        this.finalTrakt = finalTrakt;
        this.listHistory = listHistory;
        this.checkStop = checkStop;
        this.jsonArray = jsonArray;
    }

    @Override
    public void onLoadCoverSuccess(String tmdb, String cover) {
        Log.e("Trakt Log", "getCoverSuccess" + tmdb);
        this.listener.activity.runOnUiThread(new HistoryCoverRunnable(this, cover, tmdb));
    }
}
