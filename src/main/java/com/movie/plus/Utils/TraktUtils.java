/*
 * Connects the app's local favorites and history tables with a Trakt account. Pulls run as chains:
 * getTraktFavoriesMovieToLocal and getTraktHistoryMovieToLocal clear local rows and fetch movies.
 * Their response listeners then hand off to getTraktFavoriesShowToLocal or
 * getTraktHistoryShowToLocal, which call finishCallback once every show entry is counted.
 * Single-title pushes post small JSON bodies built from a FilmEntry when a stored token is
 * present. Instance methods reached through getInstance wrap the OAuth device calls, a
 * last-activity check and the bulk upload of local rows, reporting to a TraktCallBack.
 */
package com.movie.plus.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.FetchInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CoverCallback;
import unnamed.FilmEntry;
import unnamed.FinishCallback;
import unnamed.FormPostRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.RequestQueue;
import unnamed.SeasonEpisodesCallback;
import unnamed.VolleyHelper;

public class TraktUtils {
    private static final String TAG = "Utils";
    //preload 20s
    private static final int PRELOAD_TIME_S = 20;
    //using singleton pattern
    private static TraktUtils instance = null;

    private TraktUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is private, so this is the only way to obtain one.
     */
    public static TraktUtils getInstance() {
        if (instance == null) {
            instance = new TraktUtils();
        }
        return instance;
    }

    /**
     * Pulls the user's collected shows from Trakt and stores them as local favorites. finishCallback is told
     * once all entries are counted, or right away with true if the request fails.
     */
    public static void getTraktFavoriesShowToLocal(final Activity activity, final FinishCallback finishCallback) {
        // When reached from the movie step, which has already called deleteSynced and saved
        // movies, nothing is cleared here, so shows are added next to those movies.
        final FavoriteDatabase favoriesModel = new FavoriteDatabase(activity);
        SharedPreferences myCache = activity.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        // A token that was never stored reads as an empty string, and the request is still sent
        // with that in the Authorization header.
        final String access_token = myCache.getString("tokenTrakt", "");
        //get data from trakt
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);
        // Asks for page 1 only, up to 500 entries; nothing here requests later pages. The same
        // queue is later passed to every cover lookup.
        queue.add(new FormPostRequest(Request.Method.GET, "https://api.trakt.tv/sync/collection/shows?limit=500&page=1&extended=noseasons", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The list, the one-key counter map and the placeholder previous entry play
                    // the same roles as in FavoriteMoviesResponseListener; the map stands in for
                    // an int that the inner Runnables could not otherwise change.
                    final ArrayList<FilmEntry> listHistory = new ArrayList<>();
                    final Map<String, Integer> checkStop = new HashMap<>();
                    checkStop.put("checkStop", 0);
                    long begin = System.currentTimeMillis();
                    Log.e("insert movie begin", String.valueOf(begin));
                    FilmEntry previous = new FilmEntry("", "", "", "0", "", "", "");
                    final JSONArray jsonArray = new JSONArray(response);
                    // Iterates from the end, comparing each entry only with the last one sent for
                    // a cover, so only adjacent repeats of a trakt id are collapsed.
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        JSONObject media = jsonArray.getJSONObject(i);
                        JSONObject show = media.getJSONObject("show");
                        // Collection entries carry last_collected_at, which fills the slot that
                        // the history steps fill with last_watched_at.
                        String historyLastWatchedAt = media.getString("last_collected_at");
                        final String name = show.getString("title");
                        Log.e("title movie", "" + name);
                        String airDate = show.getString("year");
                        JSONObject ids = show.getJSONObject("ids");
                        final int finalTrakt = ids.getInt("trakt");
                        final String alias = ids.getString("tmdb");
                        // The third argument is 1 here and in the history show step, and 0 in both
                        // movie listeners.
                        final FilmEntry info = new FilmEntry(alias, airDate, String.valueOf(1),
                                String.valueOf(finalTrakt),
                                "0", name, "", historyLastWatchedAt);
                        if (Integer.parseInt(previous.getTraktId()) != Integer.parseInt(info.getTraktId())) {
                            previous = info;
                            Utils.getCover(activity, info, new CoverCallback() {
                                                     @Override
                                                     public void onLoadCoverSuccess(String tmdb, String cover) {
                                                         Log.e("Trakt Log", "getCoverSuccess" + tmdb);
                                                         activity.runOnUiThread(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 // Read, bump and write-back all run inside
                                                                 // runOnUiThread, so they never interleave with the
                                                                 // other UI-thread updates of checkStop in this
                                                                 // method.
                                                                 int x = checkStop.get("checkStop");
                                                                 x += 1;
                                                                 Log.e("Trakt Log", x + "::" + tmdb + "::" + cover + "::" + jsonArray.length());
                                                                 checkStop.put("checkStop", x);
                                                                 // The lookup's cover and tmdb overwrite whatever the
                                                                 // entry held before it is added.
                                                                 info.setCover(cover);
                                                                 info.setTmdb(tmdb);
                                                                 // Passes false to the block check, while the movie
                                                                 // runnables pass true.
                                                                 if (!FetchInfoModel.getInstance().checkBlockTraktTmdb(false, "" + finalTrakt, tmdb)) {
                                                                     listHistory.add(info);
                                                                 }
                                                                 // Finishing depends on every cover lookup calling
                                                                 // back. A lookup that never reports success leaves
                                                                 // the count short, and finishCallback is never called.
                                                                 if (x == jsonArray.length()) {
                                                                     // Saving happens only on the run that makes the
                                                                     // count equal the array length, and finishCallback
                                                                     // is called after addFavorites returns.
                                                                     favoriesModel.addFavorites(listHistory);
                                                                     finishCallback.onFinish(true);
                                                                 }
                                                             }
                                                         });
                                                     }
                                                 }, queue
                            );
                        } else {
                            // A repeat is counted without a lookup. Like the cover path, it goes
                            // through runOnUiThread, so every change to checkStop in this method
                            // runs on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int x = checkStop.get("checkStop") + 1;
                                    Log.e("Trakt Log", "" + x);
                                    checkStop.put("checkStop", x);
                                    if (x == jsonArray.length()) {
                                        favoriesModel.addFavorites(listHistory);
                                        finishCallback.onFinish(true);
                                    }
                                }
                            });
                        }
                    }
                    if (jsonArray.length() == 0) finishCallback.onFinish(true); // no shows: the sync ends here
                    long end = System.currentTimeMillis();
                } catch (Exception e) {
                    // A parse failure aborts the loop, so the counter can never reach the array
                    // length and nothing from this response is saved; finishCallback is still told
                    // true.
                    Log.e("Trakt Error", e.getMessage());
                    e.printStackTrace();
                    finishCallback.onFinish(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also reports true, so a caller of the favorites chain sees
                // success even when this show fetch fails.
                finishCallback.onFinish(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // removeFavoriteTraktAPI and the other pull steps build these same four headers
                // inline, while addFavoriteTraktAPI, the history pushes, checkLastActivity and
                // syncLocalToTrakt call Utils.HeaderTrakt instead.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + access_token);
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.clientIdTrakt);
                return headers;
            }
        });
    }

    /**
     * Starts the favorites pull. The movie response goes to FavoriteMoviesResponseListener, which
     * saves movies and then runs getTraktFavoriesShowToLocal, whose finishCallback ends the chain.
     */
    public static void getTraktFavoriesMovieToLocal(final Activity activity, final FinishCallback finishCallback) {
        final FavoriteDatabase favoriesModel = new FavoriteDatabase(activity);
        // deleteSynced runs before the request is queued, so it takes effect even if the request
        // later fails.
        favoriesModel.deleteSynced();
        SharedPreferences myCache = activity.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        final String access_token = myCache.getString("tokenTrakt", "");
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);
        queue.add(new FormPostRequest(Request.Method.GET, "https://api.trakt.tv/sync/collection/movies?limit=500&page=1", new FavoriteMoviesResponseListener(activity, favoriesModel, finishCallback, queue), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the show step never starts, and finishCallback gets false.
                finishCallback.onFinish(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + access_token);
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.clientIdTrakt);
                return headers;
            }
        });
    }

    /**
     * Wipes local history before the request. A failed request shows a toast and calls finishCallback with
     * false, leaving history empty.
     */
    public static void getTraktHistoryMovieToLocal(final Activity activity, final FinishCallback finishCallback) {
        final HistoryDatabase historyDatabase = new HistoryDatabase(activity);
        historyDatabase.clearHistory();
        SharedPreferences myCache = activity.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        final String access_token = myCache.getString("tokenTrakt", "");
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);
        // The listener saves watched movies, then calls getTraktHistoryShowToLocal with this
        // queue; that show step calls finishCallback.
        queue.add(new FormPostRequest(Request.Method.GET, "https://api.trakt.tv/sync/watched/movies?limit=500&page=1",
                new HistoryMoviesResponseListener(activity, historyDatabase, queue, finishCallback),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A VolleyError can carry no message, so a fixed text is shown in that
                        // case.
                        String errorMessage = error.getMessage() != null ? error.getMessage() : "Something went wrong please try again later";
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        finishCallback.onFinish(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + access_token);
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.clientIdTrakt);
                return headers;
            }
        });
    }

    /**
     * Final history step: fetches watched shows, looks up covers, saves them with addHistoryList
     * and calls finishCallback. It clears nothing; when reached from the movie step, the table was
     * cleared there.
     */
    public static void getTraktHistoryShowToLocal(final RequestQueue queue, final Activity activity, final FinishCallback finishCallback) {
        final HistoryDatabase historyModel = new HistoryDatabase(activity);
        SharedPreferences myCache = activity.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        final String access_token = myCache.getString("tokenTrakt", "");
        RequestQueue quest = VolleyHelper.getRequestQueue(activity);
        // JsonArrayRequest parses the body before onResponse, so a body that isn't a JSON array
        // goes to the error listener rather than to the catch below.
        quest.add(new JsonArrayRequest(Request.Method.GET, "https://api.trakt.tv/sync/watched/shows?extended=noseasons&limit=500&page=1", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray jsonArray) {
                try {
                    final ArrayList<FilmEntry> listHistory = new ArrayList<>();
                    final Map<String, Integer> checkStop = new HashMap<>();
                    checkStop.put("checkStop", 0);

                    long begin = System.currentTimeMillis();
                    Log.e("insert movie begin", String.valueOf(begin));
                    FilmEntry previous = new FilmEntry("", "", "", "0", "", "", "");
                    // Same reverse walk and adjacent-repeat rule as the favorites show step.
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        JSONObject media = jsonArray.getJSONObject(i);
                        JSONObject episode = media.getJSONObject("show");
                        String historyLastWatchedAt = media.getString("last_watched_at");
                        final String name = episode.getString("title");
                        Log.e("title movie", "" + name);
                        String airDate = episode.getString("year");
                        JSONObject ids = episode.getJSONObject("ids");
                        final int finalTrakt = ids.getInt("trakt");
                        final String alias = ids.getString("tmdb");
                        final FilmEntry info = new FilmEntry(alias, airDate, String.valueOf(1),
                                String.valueOf(finalTrakt),
                                "0", name, "", historyLastWatchedAt);
                        if (Integer.parseInt(previous.getTraktId()) != Integer.parseInt(info.getTraktId())) {
                            previous = info;
                            Utils.getCover(activity, info, new CoverCallback() {
                                                     @Override
                                                     public void onLoadCoverSuccess(String tmdb, String cover) {
                                                         Log.e("Trakt Log", "getCoverSuccess" + tmdb);
                                                         activity.runOnUiThread(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 // The counter is bumped before the block check, so
                                                                 // blocked shows still count toward the array length.
                                                                 int x = checkStop.get("checkStop") + 1;
                                                                 Log.e("Trakt Log", "" + x);
                                                                 checkStop.put("checkStop", x);
                                                                 info.setTmdb(tmdb);
                                                                 info.setCover(cover);
                                                                 Log.e("Trakt Cover", cover);
                                                                 //skip entries on the block list
                                                                 if (!FetchInfoModel.getInstance().checkBlockTraktTmdb(false, "" + finalTrakt, tmdb)) {
                                                                     listHistory.add(info);
                                                                 }
                                                                 // With n entries of which k are adjacent repeats, n
                                                                 // - k cover successes plus k count-only runs reach
                                                                 // n, and only that run saves and reports.
                                                                 if (x == jsonArray.length()) {
                                                                     historyModel.addHistoryList(listHistory);
                                                                     finishCallback.onFinish(true);
                                                                 }
                                                             }
                                                         });
                                                     }
                                                 }, quest
                            );
                        } else {
                            // Repeats are counted on the UI thread too, keeping every checkStop
                            // change in this method there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int x = checkStop.get("checkStop") + 1;
                                    Log.e("Trakt Log", "Here");
                                    Log.e("Trakt Log", "" + x);
                                    checkStop.put("checkStop", x);
                                    if (x == jsonArray.length()) {
                                        historyModel.addHistoryList(listHistory);
                                        finishCallback.onFinish(true);
                                    }
                                }
                            });
                        }
                    }
                    if (jsonArray.length() == 0) finishCallback.onFinish(true); // no shows: the sync ends here
                    long end = System.currentTimeMillis();
                } catch (Exception e) {
                    // Unlike the favorites show step, a parse failure here reports false.
                    Log.e("Trakt Error", e.getMessage());
                    e.printStackTrace();
                    finishCallback.onFinish(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request reports false as well.
                finishCallback.onFinish(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + access_token);
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.clientIdTrakt);
                return headers;
            }
        });
    }

    /**
     * Adds one title to the Trakt collection. A type of 1 goes under "shows" and any other integer
     * under "movies"; either way the body names only the tmdb id, as
     * {"movies":[{"ids":{"tmdb":...}}]}. The response and any error are ignored.
     */
    public static void addFavoriteTraktAPI(final Context context, final FilmEntry info) {
        Log.d("CHICKENTHE", "addFavoriteTraktAPI " + "https://api.trakt.tv/sync/collection");
        RequestQueue queue = VolleyHelper.getRequestQueue(context);
        JSONObject ids = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // A type that isn't an integer throws here; the catch logs it and, with a token
            // present, the empty object {} is posted.
            if (Integer.parseInt(info.getType()) == 1) {
                JSONArray shows = new JSONArray();
                ids.put("tmdb", info.getTmdb());
                JSONObject id = new JSONObject();
                id.put("ids", ids);
                shows.put(0, id);
                body.put("shows", shows);
            } else {
                JSONArray movies = new JSONArray();
                ids.put("tmdb", info.getTmdb());
                JSONObject id = new JSONObject();
                id.put("ids", ids);
                movies.put(0, id);
                body.put("movies", movies);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences myCache = context.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        final String access_token = myCache.getString("tokenTrakt", "");
        // The request is sent only when the stored token is longer than five characters; with no
        // token saved nothing is sent and nothing is reported.
        if (access_token.length() > 5) {
            final String finalBody = body.toString();
            FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/sync/collection", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    // The body is JSON text, so the content type is set to match it rather than
                    // left as a form type.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return Utils.HeaderTrakt(context);
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return finalBody.getBytes();
                }
            };

            queue.add(request);
        }
    }

    /**
     * Removes one title from the Trakt collection. The type test is the reverse of
     * addFavoriteTraktAPI: here 0 goes under "movies" and any other integer under "shows", so a
     * type of 2 is removed as a show but added as a movie.
     */
    public static void removeFavoriteTraktAPI(final Activity activity, FilmEntry info) {
        Log.d("CHICKENTHE", "removeFavoriteTraktAPI " + "https://api.trakt.tv/sync/collection/remove");
        JSONObject body = new JSONObject();
        JSONArray shows = new JSONArray();
        JSONArray movies = new JSONArray();
        // This parse sits outside any try, so a type that isn't an integer throws out of the
        // method before anything is sent.
        if (Integer.parseInt(info.getType()) == 0) {
            try {
                JSONObject movie = new JSONObject();
                JSONObject ids = new JSONObject();
                ids.put("tmdb", info.getTmdb());
                movie.put("ids", ids);
                movies.put(0, movie);
                body.put("movies", movies);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject show = new JSONObject();
                JSONObject ids = new JSONObject();
                ids.put("tmdb", info.getTmdb());
                show.put("ids", ids);
                shows.put(0, show);
                body.put("shows", shows);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SharedPreferences myCache = activity.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        final String access_token = myCache.getString("tokenTrakt", "");
        // Same token-length gate as the add call; the body is built before the check either way.
        if (access_token.length() > 5) {
            RequestQueue queue = VolleyHelper.getRequestQueue(activity);
            final String finalBody = body.toString();
            FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/sync/collection/remove", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + access_token);
                    headers.put("trakt-api-version", Utils.trakt_version);
                    headers.put("trakt-api-key", Utils.clientIdTrakt);
                    return headers;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return finalBody.getBytes();
                }
            };

            queue.add(request);
        }
    }

    /** The seasons part of a show's sync body that names season 1 episode 1 only. */
    private static JSONArray firstEpisodeSeasons() throws JSONException {
        // Builds [{"number":1,"episodes":[{"number":1}]}] as a fresh array on each call, so
        // callers can attach it without sharing state.
        JSONArray seasons = new JSONArray();
        JSONObject season1 = new JSONObject();
        season1.put("number", 1);
        JSONArray episodes = new JSONArray();
        JSONObject episode1 = new JSONObject();
        episode1.put("number", 1);
        episodes.put(episode1);
        season1.put("episodes", episodes);
        seasons.put(season1);
        return seasons;
    }

    /**
     * Posts one title to Trakt history with watched_at set to the current time. Shows are sent
     * with season 1 episode 1 only, and movies with just the tmdb id and the time.
     */
    public static void addHistoryTrakt(final Context context, final FilmEntry info) {
        RequestQueue queue = VolleyHelper.getRequestQueue(context);
        JSONObject ids = new JSONObject();
        JSONObject body = new JSONObject();
        // The pattern puts a literal Z, so the time is formatted in UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (Integer.parseInt(info.getType()) == 1) {
                JSONArray shows = new JSONArray();
                ids.put("tmdb", info.getTmdb());
                JSONObject id = new JSONObject();
                id.put("ids", ids);
                // Gives year-month-day, a literal T, hour:minute:second.milliseconds, then Z.
                id.put("watched_at", utc.format(new Date()));
                shows.put(0, id);
                //add list episode
                id.put("seasons", firstEpisodeSeasons());
                body.put("shows", shows);
            } else {
                JSONArray movies = new JSONArray();
                ids.put("tmdb", info.getTmdb());
                JSONObject id = new JSONObject();
                id.put("ids", ids);
                id.put("watched_at", utc.format(new Date()));
                movies.put(0, id);
                body.put("movies", movies);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences myCache = context.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        final String access_token = myCache.getString("tokenTrakt", "");
        // Without a stored token longer than five characters, nothing is posted.
        if (access_token.length() > 5) {
            final String finalBody = body.toString();
            FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/sync/history", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.HeaderTrakt(context);
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return finalBody.getBytes();
                }
            };

            queue.add(request);
        }
    }

    /**
     * Despite the name, this first removes the title (for shows, season 1 episode 1) from Trakt
     * history. On success it calls
     * addHistoryTrakt, so the entry is re-added with the current time. If the remove fails,
     * nothing is re-added.
     */
    public static void addHistoryTraktAPI(final Context context, final FilmEntry info) {
        RequestQueue queue = VolleyHelper.getRequestQueue(context);
        JSONObject ids = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The remove body mirrors the add body but has no watched_at; for shows it names
            // season 1 episode 1 through firstEpisodeSeasons.
            if (Integer.parseInt(info.getType()) == 1) {
                JSONArray shows = new JSONArray();
                ids.put("tmdb", info.getTmdb());
                JSONObject id = new JSONObject();
                id.put("ids", ids);
                id.put("seasons", firstEpisodeSeasons());
                shows.put(0, id);
                body.put("shows", shows);
            } else {
                JSONArray movies = new JSONArray();
                ids.put("tmdb", info.getTmdb());
                JSONObject id = new JSONObject();
                id.put("ids", ids);
                movies.put(0, id);
                body.put("movies", movies);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences myCache = context.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        final String access_token = myCache.getString("tokenTrakt", "");
        if (access_token.length() > 5) {
            final String finalBody = body.toString();
            FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/sync/history/remove", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("ObjectTraktRemove", response.toString());
                    // Runs only after Trakt answers the remove, so the add is never sent before
                    // the remove has completed.
                    addHistoryTrakt(context, info);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.HeaderTrakt(context);
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return finalBody.getBytes();
                }
            };

            queue.add(request);
        }
    }

    /**
     * Uses activity.getPreferences, a file tied to that Activity class, so a value cached from one
     * Activity is not seen from another. commit() writes synchronously.
     */
    public static void setCacheImdbEpisode(String key, String value, Activity activity) {
        SharedPreferences myCache = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myCache.edit();
        editor.putString(key, value);
        editor.commit();
    }

    //check imdb cache trakt episode
    public static String getCacheImdbEpisode(String key, Activity activity) {
        // Returns an empty string when nothing is cached for the key.
        SharedPreferences myCache = activity.getPreferences(Context.MODE_PRIVATE);
        return myCache.getString(key, "");
    }

    /**
     * Key is tmdbId, season and episode joined with "_", so "12"+"3"+"4" and "1"+"23"+"4" differ.
     */
    public static void findImdbEpisode(final Context context, String tmdbId, String episode, String season, SeasonEpisodesCallback callback) {
        final String key = tmdbId + "_" + season + "_" + episode;
        // context is cast to Activity for the cache, so callers must pass an Activity, or this
        // throws ClassCastException before any request.
        String imdb = getCacheImdbEpisode(key, (Activity) context);
        // Only a cached value longer than two characters is used; anything shorter, including the
        // empty default, leads to a fresh request.
        if (imdb.length() > 2) {
            callback.onResult(imdb);
            return;
        }
        final String url = "https://api.trakt.tv/shows/" + tmdbId + "/seasons/" + season + "/episodes";
        Log.d("CHICKENTHE", "findImdbEpisode " + url);
        RequestQueue queue = VolleyHelper.getRequestQueue(context);
        Log.e("IMDB", url);
        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CHICKEN", response);
                boolean checkSuccess = false;
                try {
                    JSONArray jar = new JSONArray(response);
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject j = jar.getJSONObject(i);
                        // episode is parsed on every pass; a value that isn't an integer throws
                        // into the catch, which reports an empty string.
                        if (j.getInt("number") == Integer.parseInt(episode)) {
                            String imdbId = j.getJSONObject("ids").getString("imdb");
                            // Every episode whose number matches calls onResult and writes the
                            // cache. The cache is written only here, so misses and failures are
                            // fetched again on the next call.
                            callback.onResult(imdbId);
                            checkSuccess = true;
                            //save imdb episode to cache
                            setCacheImdbEpisode(key, imdbId, (Activity) context);
                        }
                    }
                    if (!checkSuccess) {
                        // No match reports an empty string and caches nothing.
                        callback.onResult("");
                    }
                } catch (Exception e) {
                    callback.onResult("");
                }
                Log.e("IMDB", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors report an empty string too.
                callback.onResult("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.HeaderTraktNoLogin(context);
            }
        };
        queue.add(request);
    }


    /**
     * Exchanges codeDevice, together with the client id and secret sent as form parameters, for a
     * response passed raw to callBack. Failures pass error.getMessage(), which can be null.
     */
    public void getToken(final Activity activity, final String codeDevice, final TraktCallBack callBack) {
        Log.d("CHICKENTHE", "getToken " + "https://api.trakt.tv/oauth/device/token");
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);


        FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/oauth/device/token", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", Utils.clientIdTrakt);
                params.put("client_secret", Utils.clientSecretTrakt);
                params.put("code", codeDevice);

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Requests a device code with only the client id; the raw body goes to callBack.onResponse.
     */
    public void getCode(final Activity activity, final TraktCallBack callBack) {
        Log.d("CHICKENTHE", "getCode " + "https://api.trakt.tv/oauth/device/code");
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);


        FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/oauth/device/code", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse(error.getMessage());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", Utils.clientIdTrakt);
                return params;
            }
        };

        queue.add(request);
    }


    /**
     * Sends a refresh_token grant with the client credentials and a fixed redirect_uri; the raw
     * response goes to callBack unparsed.
     */
    public void resetToken(final Activity activity, final String refreshtoken, final TraktCallBack callBack) {
        Log.d("CHICKENTHE", "resetToken : " + "https://api.trakt.tv/oauth/token");
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);


        FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/oauth/token", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", Utils.clientIdTrakt);
                params.put("client_secret", Utils.clientSecretTrakt);
                params.put("refresh_token", refreshtoken);
                params.put("redirect_uri", "https://redirect.example");
                params.put("grant_type", "refresh_token");

                return params;
            }
        };

        queue.add(request);
    }


    /**
     * Posts tokenTrakt to the revoke endpoint with the client credentials; nothing stored locally
     * is cleared here.
     */
    public void revokeToken(final Activity activity, final String tokenTrakt, final TraktCallBack callBack) {
        Log.d("CHICKENTHE", "revokeToken " + "https://api.trakt.tv/oauth/revoke");
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);
        FormPostRequest request = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/oauth/revoke", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", Utils.clientIdTrakt);
                params.put("client_secret", Utils.clientSecretTrakt);
                params.put("token", tokenTrakt);

                return params;
            }
        };


        queue.add(request);
    }

    /**
     * Sends a GET for the account's last activity with the login headers and relays the raw body
     * or the error message to callBack.
     */
    public void checkLastActivity(final Activity activity, final String response, final TraktCallBack callBack) {
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);
        FormPostRequest request = new FormPostRequest(Request.Method.GET, "https://api.trakt.tv/sync/last_activities", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse(error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The GET goes out with an empty body.
                return "".getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.HeaderTrakt(activity);
            }
        };
        queue.add(request);
    }

    /**
     * Runs two chains side by side: push local favorites then pull favorites, and push local
     * history then pull history. Each pull starts only after its push answers, whether it
     * succeeded or not, so local rows are read into the upload before deleteSynced or clearHistory
     * touches them. callBack hears from each chain separately, with "Favories" or "Watched" on
     * success.
     */
    public void syncDataLocalToTrakt(final Activity activity, final TraktCallBack callBack) {
        this.syncBookmarkToTrakt(activity, new TraktCallBack() {
            @Override
            public void onResponse(Object response) {
                TraktUtils.getTraktFavoriesMovieToLocal(activity, new FinishCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            callBack.onResponse("Favories");
                        } else {
                            callBack.onErrorResponse("Trakt Error");
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(String error) {
                // A failed push still leads to the same pull.
                TraktUtils.getTraktFavoriesMovieToLocal(activity, new FinishCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            callBack.onResponse("Favories");
                        } else {
                            callBack.onErrorResponse("Trakt Error");
                        }
                    }
                });
            }
        });
        // Started right after the favorites push is queued, without waiting for it, so the two
        // chains' results can reach callBack in either order.
        this.syncHistoryToTrakt(activity, new TraktCallBack() {
            @Override
            public void onResponse(Object response) {
                TraktUtils.getTraktHistoryMovieToLocal(activity, new FinishCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            callBack.onResponse("Watched");
                        } else {
                            callBack.onErrorResponse("Trakt Error");
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(String error) {
                TraktUtils.getTraktHistoryMovieToLocal(activity, new FinishCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            callBack.onResponse("Watched");
                        } else {
                            callBack.onErrorResponse("Trakt Error");
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads every local history row into Trakt sync JSON and posts it to the history endpoint
     * through syncLocalToTrakt.
     */
    public void syncHistoryToTrakt(final Activity activity, final TraktCallBack back) {
        final HistoryDatabase historyDb = new HistoryDatabase(activity);
        Cursor items = historyDb.getAllHistory();
        int jsonMovieIndex = 0;
        int jsonShowsIndex = 0;
        JSONArray shows = new JSONArray();
        JSONArray movies = new JSONArray();
        // An empty table sends empty arrays. The cursor is closed once read.
        if (items.moveToFirst()) {
            do {
                try {
                    // Rows with is_show 1 go into the array named movies, and other rows into the
                    // one named shows; syncLocalToTrakt swaps them back, so shows are sent under
                    // "shows".
                    if (items.getInt(items.getColumnIndexOrThrow("is_show")) == 1) {
                        JSONObject ids = new JSONObject();
                        // alias is read as an int and sent as the tmdb id, and create_at becomes
                        // watched_at.
                        ids.put("tmdb", items.getInt(items.getColumnIndexOrThrow("alias")));
                        JSONObject show = new JSONObject();
                        show.put("ids", ids);
                        show.put("watched_at", items.getString(items.getColumnIndexOrThrow("create_at")));
                        // Separate index counters keep each array dense: rows show, movie, show
                        // fill indexes 0 and 1 of one array and index 0 of the other.
                        movies.put(jsonShowsIndex, show);
                        jsonShowsIndex += 1;
                    } else {
                        JSONObject ids = new JSONObject();
                        ids.put("tmdb", items.getInt(items.getColumnIndexOrThrow("alias")));
                        JSONObject movie = new JSONObject();
                        movie.put("ids", ids);
                        movie.put("watched_at", items.getString(items.getColumnIndexOrThrow("create_at")));
                        shows.put(jsonMovieIndex, movie);
                        jsonMovieIndex += 1;
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            } while (items.moveToNext());
        }
        items.close();
        syncLocalToTrakt(activity, shows, movies, 0, back);
    }

    /**
     * Same row-to-JSON pass over favorites, posted to the collection endpoint with collection 1;
     * the timestamp is still sent as watched_at.
     */
    public void syncBookmarkToTrakt(final Activity activity, final TraktCallBack back) {
        FavoriteDatabase db = new FavoriteDatabase(activity);
        Cursor items = db.getAllFavorites();
        int jsonMovieIndex = 0;
        int jsonShowsIndex = 0;
        JSONArray shows = new JSONArray();
        JSONArray movies = new JSONArray();
        if (items.moveToFirst()) {
            do {
                try {
                    if (items.getInt(items.getColumnIndexOrThrow("is_show")) == 1) {
                        JSONObject ids = new JSONObject();
                        ids.put("tmdb", items.getInt(items.getColumnIndexOrThrow("alias")));
                        JSONObject show = new JSONObject();
                        show.put("ids", ids);
                        show.put("watched_at", items.getString(items.getColumnIndexOrThrow("create_at")));
                        movies.put(jsonShowsIndex, show);
                        jsonShowsIndex += 1;
                    } else {
                        JSONObject ids = new JSONObject();
                        ids.put("tmdb", items.getInt(items.getColumnIndexOrThrow("alias")));
                        JSONObject movie = new JSONObject();
                        movie.put("ids", ids);
                        movie.put("watched_at", items.getString(items.getColumnIndexOrThrow("create_at")));
                        shows.put(jsonMovieIndex, movie);
                        jsonMovieIndex += 1;
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            } while (items.moveToNext());
        }
        items.close();
        syncLocalToTrakt(activity, shows, movies, 1, back);
    }

    /**
     * Posts both arrays in one JSON body. collection 0 targets the history endpoint and any other
     * value the collection endpoint, so syncBookmarkToTrakt's 1 picks collection.
     */
    public void syncLocalToTrakt(final Activity activity, JSONArray shows, JSONArray movies, int collection, final TraktCallBack traktCallBack) {
        //if collection==0; sync history; collection==1: sync add to list
        String url = "";
        if (collection == 0) {
            url = "https://api.trakt.tv/sync/history";
        } else {
            url = "https://api.trakt.tv/sync/collection";
        }
        Log.d("CHICKENTHE", "syncLocaltoTrakt" + url);
        RequestQueue queue = VolleyHelper.getRequestQueue(activity);
        JSONObject body = new JSONObject();
        try {
            // The parameter shows goes under "movies" and movies under "shows", undoing the
            // swapped names in the callers: a history row with is_show 1 sits in their movies
            // array and lands here under "shows".
            body.put("movies", shows);
            body.put("shows", movies);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalBody = body.toString();
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, new Response.Listener<String>()

        {
            @Override
            public void onResponse(String response) {
                // Hands the raw body to the caller; syncDataLocalToTrakt uses it only to start the
                // pull step.
                traktCallBack.onResponse(response);
            }
        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors pass only the message, which can be null, so callers cannot tell an HTTP
                // failure from a network one.
                traktCallBack.onErrorResponse(error.getMessage());
            }
        }

        )

        {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.HeaderTrakt(activity);
            }

            @Override
            public byte[]

            getBody() throws AuthFailureError {
                return finalBody.getBytes();
            }
        };
        queue.add(request);
    }

    /**
     * Result sink for the instance methods. onResponse gets a raw response body or, from
     * syncDataLocalToTrakt, a "Favories" or "Watched" tag. onErrorResponse gets a message, which
     * for Volley errors can be null.
     */
    public interface TraktCallBack {
        void onResponse(Object response);

        void onErrorResponse(String error);
    }


}
