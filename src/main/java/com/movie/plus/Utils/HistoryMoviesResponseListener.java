/*
 * Turns the Trakt watched-movies response into FilmEntry objects stamped with last_watched_at,
 * sends each to Utils.getCover through a HistoryCoverCallback, and saves the gathered list with
 * HistoryDatabase.addHistoryList. A shared one-key counter map rises by one per entry, on cover
 * success, adjacent repeat or a parse failure. The path that brings it to the array length saves
 * the list and calls TraktUtils.getTraktHistoryShowToLocal with this listener's queue. That show
 * step is what calls finishCallback.
 */
package com.movie.plus.Utils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.movie.plus.FetchData.Database.HistoryDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FilmEntry;
import unnamed.FinishCallback;
import com.android.volley.RequestQueue;

/**
 * activity, historyModel, requestQueue and finishCallback are public so HistoryCoverCallback and
 * HistoryCoverRunnable can use them once the last cover arrives.
 */
class HistoryMoviesResponseListener implements Response.Listener<String> {
    public final Activity activity;
    public final HistoryDatabase historyModel;
    public final RequestQueue requestQueue;
    public final FinishCallback finishCallback;

    public HistoryMoviesResponseListener(Activity activity, HistoryDatabase historyModel, RequestQueue requestQueue, FinishCallback finishCallback) {
        this.activity = activity;
        this.historyModel = historyModel;
        this.requestQueue = requestQueue;
        this.finishCallback = finishCallback;
    }

    @Override
    public void onResponse(String response) {
        final ArrayList<FilmEntry> listHistory = new ArrayList<>();
        final Map<String, Integer> checkStop = new HashMap<>();
        checkStop.put("checkStop", 0);

        long begin = System.currentTimeMillis();
        // Placeholder so the first entry has something to compare against; afterwards it holds the
        // last entry sent for a cover.
        FilmEntry previous = new FilmEntry("", "", "", "0", "", "", "");
        try {
            final JSONArray array = new JSONArray(response);
            // Reverse walk in which only neighbouring repeats are collapsed: ids [B, A, B] look B
            // up twice, while [A, B, B] look it up once and count the second B without a lookup.
            for (int i = array.length() - 1; i >= 0; i--) {
                try {
                    JSONObject current = array.getJSONObject(i);
                    JSONObject media = current.getJSONObject("movie");
                    String last_watched_at = current.getString("last_watched_at");
                    final String name = media.getString("title");
                    String releaseDate = media.getString("year");
                    JSONObject ids = media.getJSONObject("ids");
                    // A missing or non-numeric trakt id throws here and is handled by the
                    // per-entry catch below.
                    final int finalTrakt = ids.getInt("trakt");
                    final String alias = ids.getString("tmdb");
                    final FilmEntry info = new FilmEntry(alias, releaseDate, String.valueOf(0),
                            String.valueOf(finalTrakt),
                            "0", name, "", last_watched_at);

                    Log.e("Trakt Log", alias);
                    if (Integer.parseInt(previous.getTraktId()) != Integer.parseInt(info.getTraktId())) {
                        previous = info;
                        Utils.getCover(activity, info, new HistoryCoverCallback(this, info, finalTrakt, listHistory, checkStop, array), requestQueue);

                    } else {
                        // Repeats go through runOnUiThread like cover results, so this count
                        // change runs on the UI thread alongside them.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int x = checkStop.get("checkStop") + 1;
                                checkStop.put("checkStop", x);
                                if (x == array.length()) {
                                    historyModel.addHistoryList(listHistory);
                                    TraktUtils.getTraktHistoryShowToLocal(requestQueue, activity, finishCallback);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // a failed entry still counts, so the sync can complete
                    Log.e("Trakt Error", e.getMessage());
                    int x = checkStop.get("checkStop") + 1;
                    checkStop.put("checkStop", x);
                    if (x == array.length()) {
                        historyModel.addHistoryList(listHistory);
                        TraktUtils.getTraktHistoryShowToLocal(requestQueue, activity, finishCallback);
                    }
                }
            }
            long end = System.currentTimeMillis();
            // The show chain tells finishCallback once the shows are saved; with no movies it starts here, as
            // the last movie's callback starts it.
            if (array.length() == 0) TraktUtils.getTraktHistoryShowToLocal(requestQueue, activity, finishCallback);
            Log.e("insert movie finish", String.valueOf(end));
        } catch (JSONException e) {
            Log.e("Error History", e.getMessage());
            e.printStackTrace();
            // Malformed JSON skips all movies but still starts the show step; when reached from
            // getTraktHistoryMovieToLocal, history was already cleared, so only shows can be
            // saved.
            TraktUtils.getTraktHistoryShowToLocal(requestQueue, activity, finishCallback);
        }
    }
}
