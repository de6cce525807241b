/*
 * Holds a static map from alias to loader, so every screen asking for the same alias gets the same
 * object and list. A caller starts getEpisodesForTrakt once, then either reads isFinish and
 * getArrEpisodeData or sets an EpisodeListener. The Volley answer swaps in the new list, marks the
 * loader finished and tells the listener. A failure removes the loader from the map and still
 * calls the listener, so the next getInstance builds a fresh loader.
 */
package com.movie.plus.Utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.movie.plus.FetchData.Model.Episode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.EpisodeListener;
import unnamed.VolleyHelper;

/**
 * One shared loader per show and season (alias, e.g. "1399s3"): it reads the season's episodes
 * from Trakt once, and whoever asks later takes the list or waits on the listener.
 */
public class GetEpisodesForTrakt {
    /**
     * getInstance and onLoadFailed both lock on the class before touching this map.
     */
    private static final Map<String, GetEpisodesForTrakt> instances = new HashMap<>();

    private ArrayList<Episode> arrEpisodeData = new ArrayList<>();
    private boolean isFinish = false;
    /**
     * Only one listener is kept; setting another replaces it.
     */
    private EpisodeListener event;

    public static synchronized GetEpisodesForTrakt getInstance(String alias) {
        if (!instances.containsKey(alias)) {
            instances.put(alias, new GetEpisodesForTrakt());
        }
        return instances.get(alias);
    }

    public void getEpisodesForTrakt(Context context, String traktId, final String season) {
        String url = "https://api.trakt.tv/shows/" + traktId + "/seasons/" + season + "?extended=full";
        VolleyHelper.getRequestQueue(context).add(new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<Episode> episodes = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        JSONObject ids = item.getJSONObject("ids");
                        // Trakt may send null for these ids and for first_aired; isNull turns them
                        // into empty strings instead of the text optString would give. The number
                        // field must be present, or getInt throws and the whole season counts as
                        // failed.
                        Episode episode = new Episode(ids.isNull("tmdb") ? "" : ids.optString("tmdb"), ids.optString("trakt"),
                                ids.isNull("imdb") ? "" : ids.optString("imdb"), item.optString("title"), String.valueOf(item.getInt("number")),
                                item.optString("overview"), "", item.isNull("first_aired") ? "" : item.optString("first_aired"));
                        // Each episode is stamped with the season that was requested.
                        episode.setSeason(season);
                        episodes.add(episode);
                    }
                    // The list is built separately and swapped in whole, so a reader never sees it
                    // half filled.
                    arrEpisodeData = episodes;
                    isFinish = true;
                    if (event != null) {
                        event.onEpisodesLoaded(arrEpisodeData);
                    }
                } catch (Exception e) {
                    Log.e("GetEpisodesForTrakt", "" + e.getMessage());
                    onLoadFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GetEpisodesForTrakt", "" + error.getMessage());
                onLoadFailed();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.clientIdTrakt);
                return headers;
            }
        });
    }

    private void onLoadFailed() {
        synchronized (GetEpisodesForTrakt.class) {
            // Removes whichever entry holds this loader; for example, after a failed "1399s3",
            // getInstance("1399s3") makes a new loader.
            instances.values().remove(this);
        }
        if (event != null) {
            // isFinish stays false here, which lets a caller tell this apart from a success. The
            // list passed is whatever the loader held, empty unless an earlier load had filled it.
            event.onEpisodesLoaded(arrEpisodeData);
        }
    }

    public boolean isFinish() {
        return isFinish;
    }

    public ArrayList<Episode> getArrEpisodeData() {
        return arrEpisodeData;
    }

    public void setEvent(EpisodeListener event) {
        this.event = event;
    }
}
