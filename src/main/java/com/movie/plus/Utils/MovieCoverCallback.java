/*
 * Holds one collected movie, its trakt id, and the list, counter and array shared by
 * FavoriteMoviesResponseListener while its cover is looked up. A successful lookup posts a
 * MovieCoverRunnable to the UI thread, which updates that shared state.
 */
package com.movie.plus.Utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import unnamed.CoverCallback;
import unnamed.FilmEntry;

class MovieCoverCallback implements CoverCallback {
    public final FavoriteMoviesResponseListener listener;
    public final FilmEntry info;
    public final int finalTrakt;
    public final ArrayList listHistory;
    public final Map checkStop;
    public final JSONArray jsonArray;

    public MovieCoverCallback(FavoriteMoviesResponseListener listener, FilmEntry info, int finalTrakt, ArrayList listHistory, Map checkStop, JSONArray jsonArray) {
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
        // Posting keeps every checkStop change of the cover path on the UI thread.
        this.listener.activity.runOnUiThread(new MovieCoverRunnable(this, cover, tmdb));
    }
}
