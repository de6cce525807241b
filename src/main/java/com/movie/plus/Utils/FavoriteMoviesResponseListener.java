/*
 * Parses the Trakt collected-movies response into FilmEntry objects, asks Utils.getCover for each
 * one through a MovieCoverCallback, and gathers the results into a list saved with
 * FavoriteDatabase.addFavorites. A one-key counter map tracks how many entries are done. Each
 * entry adds one, by cover success, adjacent repeat or a parse failure, and whichever path makes
 * the count equal the array length saves the list and starts
 * TraktUtils.getTraktFavoriesShowToLocal. That show step, not this class, calls finishCallback.
 */
package com.movie.plus.Utils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.movie.plus.FetchData.Database.FavoriteDatabase;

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
 * Fields are public because MovieCoverCallback and MovieCoverRunnable read the activity, database
 * and finishCallback from here when the last entry completes.
 */
class FavoriteMoviesResponseListener implements Response.Listener<String> {
    public final Activity activity;
    public final FavoriteDatabase favoriesModel;
    public final FinishCallback finishCallback;
    public final RequestQueue requestQueue;

    public FavoriteMoviesResponseListener(Activity activity, FavoriteDatabase favoriesModel, FinishCallback finishCallback, RequestQueue requestQueue) {
        this.activity = activity;
        this.favoriesModel = favoriesModel;
        this.finishCallback = finishCallback;
        this.requestQueue = requestQueue;
    }

    @Override
    public void onResponse(String response) {
        final ArrayList<FilmEntry> listHistory = new ArrayList<>();
        // A map rather than an int because the inner Runnable and the callback objects must change
        // it, and captured locals have to be effectively final.
        final Map<String, Integer> checkStop = new HashMap<>();
        checkStop.put("checkStop", 0);

        long begin = System.currentTimeMillis();
        FilmEntry previous = new FilmEntry("", "", "", "0", "", "", "");
        try {
            final JSONArray array = new JSONArray(response);
            // Walks from the last element down, comparing each entry only with the last one sent
            // for a cover. Trakt ids [A, B, B] give a lookup at index 2, a count-only step at
            // index 1 and a lookup at index 0: the count reaches 3 while the list holds at most
            // two entries.
            for (int i = array.length() - 1; i >= 0; i--) {
                try {
                    JSONObject current = array.getJSONObject(i);
                    JSONObject media = current.getJSONObject("movie");
                    String last_collected_at = current.getString("collected_at");
                    final String name = media.getString("title");
                    String releaseDate = media.getString("year");
                    JSONObject ids = media.getJSONObject("ids");
                    final int finalTrakt = ids.getInt("trakt");
                    final String alias = ids.getString("tmdb");
                    final FilmEntry info = new FilmEntry(alias, releaseDate, String.valueOf(0),
                            String.valueOf(finalTrakt),
                            "0", name, "", last_collected_at);

                    Log.e("Trakt Log", alias);
                    if (Integer.parseInt(previous.getTraktId()) != Integer.parseInt(info.getTraktId())) {
                        previous = info;
                        // This entry's count and list add happen later, in MovieCoverRunnable,
                        // once the cover arrives.
                        Utils.getCover(activity, info, new MovieCoverCallback(this, info, finalTrakt, listHistory, checkStop, array), requestQueue);


                    } else {
                        // A repeat adds nothing to the list but still counts, else the total would
                        // stop short of array.length() and nothing would be saved.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int x = checkStop.get("checkStop") + 1;
                                checkStop.put("checkStop", x);
                                if (x == array.length()) {
                                    favoriesModel.addFavorites(listHistory);
                                    TraktUtils.getTraktFavoriesShowToLocal(activity, finishCallback);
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
                        favoriesModel.addFavorites(listHistory);
                        TraktUtils.getTraktFavoriesShowToLocal(activity, finishCallback);
                    }
                }
            }
            long end = System.currentTimeMillis();
            // The show chain tells finishCallback once the shows are saved; with no movies it starts here, as
            // the last movie's callback starts it.
            if (array.length() == 0) TraktUtils.getTraktFavoriesShowToLocal(activity, finishCallback);
            Log.e("insert movie finish", String.valueOf(end));
        } catch (JSONException e) {
            Log.e("Error History", e.getMessage());
            e.printStackTrace();
            // Unparsable JSON saves no movies and goes straight to the show step, so
            // finishCallback still hears back.
            TraktUtils.getTraktFavoriesShowToLocal(activity, finishCallback);
        }
    }
}
