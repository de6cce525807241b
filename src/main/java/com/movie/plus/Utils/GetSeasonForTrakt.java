/*
 * Fetches a show's seasons, with their episodes, from the Trakt API and collects them as Seasons
 * objects, keeping one instance per alias in a map held by Utils. A caller gets the instance from
 * getInstance, may register a SeasonsListener with setEvent, then calls getSeasonForTrakt. The
 * Volley response callback parses the JSON array, appends to arrSeason and notifies the listener.
 * isFinish becomes true after the first parsed season, on a JSON error or on a request error, so
 * callers can poll it instead of using the listener.
 */
package com.movie.plus.Utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.Seasons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SeasonsListener;
import unnamed.FormPostRequest;
import com.android.volley.RequestQueue;
import unnamed.VolleyHelper;

public class GetSeasonForTrakt {

    private ArrayList<Seasons> arrSeason;
    private boolean isFinish = false;
    private String alias;
    private SeasonsListener event;
    /**
     * Shared by every alias and overwritten by each new creation; getInstance returns the map
     * entry, not this field.
     */
    private static GetSeasonForTrakt instance;
    /**
     * Serialises the check-and-put on the alias map so two threads asking for the same new alias
     * cannot each create and store an object.
     */
    private final static Lock createLock = new ReentrantLock();

    public GetSeasonForTrakt(String alias) {
        this.alias = alias;
        arrSeason = new ArrayList<>();
    }

    /**
     * The unlocked containsKey skips locking once an alias exists. The second check under the lock
     * is needed because another thread may have inserted the alias between the first check and
     * acquiring the lock.
     */
    public static GetSeasonForTrakt getInstance(String alias) {
        if (!Utils.getInstance().instanceMapGetSeasonForTrakt.containsKey(alias)) {

            try {
                createLock.lock();
                if (!Utils.getInstance().instanceMapGetSeasonForTrakt.containsKey(alias)) {
                    instance = new GetSeasonForTrakt(alias);
                    Utils.getInstance().instanceMapGetSeasonForTrakt.put(alias, instance);
                }
            } finally {
                createLock.unlock();
            }
        }

        return Utils.getInstance().instanceMapGetSeasonForTrakt.get(alias);
    }

    public ArrayList<Seasons> getArrSeason() {
        return arrSeason;
    }

    public SeasonsListener getEvent() {
        return event;
    }

    public void getSeasonForTrakt(Context context, final String traktId) {
        RequestQueue queue = VolleyHelper.getQueue(context);
        String url = "https://api.trakt.tv/shows/" + traktId + "/seasons?extended=episodes,full";

        Log.d("CHICKENTHE", "getSeasonForTrakt " + url);
        FormPostRequest postRequest = new FormPostRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("getEpisodesTrakt", response);

                        JSONArray jsonArrayCSRSecond;
                        try {
                            jsonArrayCSRSecond = new JSONArray(response);

                            // Each element is one season with number, ids.trakt and an episodes
                            // array. A missing field throws JSONException, which stops the
                            // remaining seasons but keeps those already added.
                            for (int i = 0; i < jsonArrayCSRSecond.length(); i++) {
                                JSONObject dataObject = jsonArrayCSRSecond.getJSONObject(i);

                                // Number season
                                int numberSeason = dataObject.getInt("number");

                                //id season
                                JSONObject ids = dataObject.getJSONObject("ids");
                                int idSeason = ids.getInt("trakt");

                                //episode of season
                                JSONArray episodes = dataObject.getJSONArray("episodes");
                                ArrayList<Episode> arrEpisode = new ArrayList<>();
                                for (int j = 0; j < episodes.length(); j++) {
                                    JSONObject episodeItem = episodes.getJSONObject(j);

                                    // number episode
                                    int numberEpisode = episodeItem.getInt("number");

                                    //Title episode
                                    String titleEpisode = episodeItem.getString("title");

                                    //ids episode
                                    JSONObject ids1 = episodeItem.getJSONObject("ids");

                                    // The trakt, imdb and tmdb ids are optional. If one is missing
                                    // or unreadable it falls back to 0 or an empty string, so a
                                    // single incomplete episode does not abort the whole parse.
                                    int idTrakt;
                                    try {
                                        idTrakt = ids1.getInt("trakt");
                                    } catch (Exception ee) {
                                        idTrakt = 0;
                                    }

                                    String IMDBId;
                                    try {
                                        IMDBId = ids1.getString("imdb");
                                    } catch (Exception ee) {
                                        IMDBId = "";
                                    }

                                    int idTMDB;
                                    try {
                                        idTMDB = ids1.getInt("tmdb");
                                    } catch (Exception ee) {
                                        idTMDB = 0;
                                    }

                                    // Unlike the ids, title and first_aired are required here; if
                                    // either is absent, getString throws.
                                    String dateRelease = episodeItem.getString("first_aired");


                                    // Every value is turned into a String by concatenating with
                                    // "". The two empty strings fill the constructor slots between
                                    // the episode number and the release date.
                                    arrEpisode.add(new Episode("" + idTMDB, "" + idTrakt, "" + IMDBId, "" + titleEpisode, "" + numberEpisode, "", "", "" + dateRelease));
                                }
                                arrSeason.add(new Seasons("" + idSeason, "" + numberSeason, arrEpisode));
                                // Fires once per season with the whole list so far, so a show with
                                // three seasons notifies three times.
                                if (event != null)
                                    event.onSeasonsLoaded(arrSeason);
                                isFinish = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isFinish = true;
                            Log.d("GetSeasonForTrakt", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only marks the fetch finished; the listener is
                        // not called and arrSeason is left unchanged.
                        isFinish = true;
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("trakt-api-version", Utils.trakt_version);
                params.put("trakt-api-key", Utils.clientIdTrakt);
                return params;
            }
        };

        queue.add(postRequest);
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Together with setFinish(false), this lets the same instance be reused for another fetch,
     * since getSeasonForTrakt resets neither the list nor the flag.
     */
    public void setArrSeason(ArrayList<Seasons> arrSeason) {
        this.arrSeason = arrSeason;
    }

    public void setEvent(SeasonsListener event) {
        this.event = event;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
