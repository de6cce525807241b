/*
 * Builds the app's HTTP requests, sends them through VolleyHelper's queue and turns the JSON
 * answers into model objects for ListCallback and the other callbacks. TMDB requests carry the key
 * from AppSettings, and Trakt requests carry fixed headers. One instance is made, and the
 * application context of the first caller is kept in a static field that every method uses,
 * including the static download methods. A download runs in stages: a row is written to
 * DownloadDatabase, streams are found or probed, and then startDownload stores the chosen stream
 * on the row and queues the file with Fetch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.FetchInfoModel;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.FetchData.Model.MoreApp;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.FetchData.Model.ShowTrakt;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.Utils;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's data access: TMDB and Trakt lists and details, the app config, subtitles and the
 * download queue. Requests go through the shared Volley queue and answer on the main thread.
 */
public class MovieRepository {
    private static final String TAG = "MovieRepository";
    public static final String TMDB = "https://api.themoviedb.org/3/";
    public static final String TRAKT = "https://api.trakt.tv/";
    /**
     * There is no trailing slash because TMDB image paths start with one: "/abc.jpg" gives
     * .../w500/abc.jpg.
     */
    public static final String IMAGE = "https://image.tmdb.org/t/p/w500";

    /** Bundled asset files that home copies into the app's storage once it may write there. */
    public static final String macmaFileName = "macma";
    public static final String witchFileName = "witch";
    public static final String truckFileName = "truck";
    public static final String ims2FileName = "ims2";

    /** The local server a web download runs its page through; stopped when the page is done. */
    public static NanoHTTPD sharedServer;
    /**
     * false from the start of a web download until a stream is handed to Fetch; isDownloadStarted
     * reports it.
     */
    private static boolean downloadStarted = false;

    /**
     * The instance and the context are both static. Only the application context is stored, since
     * it outlives every Activity, and the lint warning is silenced on that basis.
     */
    @SuppressLint("StaticFieldLeak")
    private static MovieRepository instance;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private MovieRepository(Context context) {
        // The first caller's context decides the stored application context; later getInstance
        // calls ignore the context they pass.
        appContext = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized MovieRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MovieRepository(context);
        }
        return instance;
    }

    public static void init(Context context) {
        // Same as getInstance with the result dropped. Calling it early makes the context
        // available to the static methods and to getAppContext.
        getInstance(context);
    }

    public static Context getAppContext() {
        // null until getInstance or init has run once.
        return appContext;
    }

    public static boolean isDownloadStarted() {
        return downloadStarted;
    }

    // ---- requests ----

    private String tmdbKey() {
        // Read from AppSettings on each request, so a changed key takes effect from the next call.
        return AppSettings.getInstance(appContext).getTmdbKey();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported, so the fallback to the raw value is not expected to run.
            // For example, "star wars" becomes "star+wars".
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static Response.ErrorListener errorTo(final ListCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String concatenation turns a null message into the text "null" rather than
                // passing null on.
                callback.onError("" + error.getMessage());
            }
        };
    }

    private static Map<String, String> traktHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Both values come from Utils and are sent on every Trakt request.
        headers.put("trakt-api-version", Utils.trakt_version);
        headers.put("trakt-api-key", Utils.clientIdTrakt);
        return headers;
    }

    private void tmdbGet(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        VolleyHelper.getInstance(appContext).addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener));
    }

    private void traktGet(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Volley takes extra headers through a subclass: it calls getHeaders when it sends the
        // request.
        VolleyHelper.getInstance(appContext).addToRequestQueue(new JsonArrayRequest(Request.Method.GET, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return traktHeaders();
            }
        });
    }

    private void traktGetObject(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the same headers as traktGet, for endpoints that answer with one JSON object
        // instead of an array.
        VolleyHelper.getInstance(appContext).addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return traktHeaders();
            }
        });
    }

    /** TMDB "results" as VideoModel; isMovie null means each entry names its media_type. */
    private static ArrayList<Object> tmdbVideos(JSONObject response, Boolean isMovie) throws Exception {
        ArrayList<Object> list = new ArrayList<>();
        JSONArray results = response.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject item = results.getJSONObject(i);
            // A fixed type wins; with null, each entry's own media_type decides.
            boolean movie = isMovie != null ? isMovie : "movie".equals(item.optString("media_type"));
            // A multi search also returns other kinds of entries, such as people. Any media_type
            // other than exactly movie or tv is dropped here before parsing.
            if (isMovie == null && !item.optString("media_type").matches("movie|tv")) {
                continue;
            }
            VideoModel model = tmdbVideo(item, movie);
            // Entries the config blocks are left out. Only the TMDB id is known here, so the Trakt
            // id is passed as empty.
            if (!FetchInfoModel.getInstance().checkBlockTraktTmdb(movie, "", model.getId())) {
                list.add(model);
            }
        }
        return list;
    }

    private static VideoModel tmdbVideo(JSONObject item, boolean movie) {
        // Films carry title and release_date; shows carry name and first_air_date.
        String title = movie ? item.optString("title") : item.optString("name");
        String date = movie ? item.optString("release_date") : item.optString("first_air_date");
        // A null poster_path gives an empty poster rather than the image base on its own.
        String poster = item.isNull("poster_path") ? "" : IMAGE + item.optString("poster_path");
        // The year is the first four characters of the date: "2019-05-03" gives "2019", and a date
        // shorter than four characters gives "".
        return new VideoModel(item.optString("id"), title, poster, item.optString("overview"), "", movie, "",
                date.length() >= 4 ? date.substring(0, 4) : "");
    }

    /** Trakt entries, bare or wrapped as {"movie": …} / {"show": …}, as VideoModel. */
    private static ArrayList<Object> traktVideos(JSONArray response, boolean isMovie) throws Exception {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject item = response.getJSONObject(i);
            boolean movie = isMovie;
            // A wrapper object overrides the requested type, so movies and shows mixed in one
            // array each keep their own type.
            if (item.has("movie")) {
                item = item.getJSONObject("movie");
                movie = true;
            } else if (item.has("show")) {
                item = item.getJSONObject("show");
                movie = false;
            }
            // getJSONObject throws when ids is missing, and traktList then turns that into onError
            // for the whole page.
            JSONObject ids = item.getJSONObject("ids");
            String tmdb = text(ids, "tmdb");
            String trakt = text(ids, "trakt");
            if (FetchInfoModel.getInstance().checkBlockTraktTmdb(movie, trakt, tmdb)) {
                continue;
            }
            // Trakt list entries carry no poster URL here, so the poster is left empty.
            list.add(new VideoModel(tmdb, text(item, "title"), "", text(item, "overview"), text(ids, "imdb"), movie, trakt,
                    text(item, "year")));
        }
        return list;
    }

    private Response.Listener<JSONObject> tmdbList(final Boolean isMovie, final ListCallback callback) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Everything in the try block is covered, including the callback's own
                    // onSuccess, so an exception thrown there is also reported through onError.
                    callback.onSuccess(tmdbVideos(response, isMovie));
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        };
    }

    private Response.Listener<JSONArray> traktList(final boolean isMovie, final ListCallback callback) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    callback.onSuccess(traktVideos(response, isMovie));
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        };
    }

    /** A field's text, or "" when it is null or missing. */
    private static String text(JSONObject object, String key) {
        // isNull is true both for a missing key and for JSON null; without it, optString would
        // turn a JSON null into the text "null".
        return object.isNull(key) ? "" : object.optString(key);
    }

    private static String traktType(String type) {
        // Any type containing "movie" maps to "movies"; everything else, such as "show" or "tv",
        // maps to "shows".
        return type.contains("movie") ? "movies" : "shows";
    }

    // ---- app config ----

    /**
     * The config JSON ({"app": {...}}) from the config server named by the app.config.url
     * setting. Its "app" object is kept in AppSettings for the code that reads it later; then the
     * listener gets the text and the end of the load.
     */
    public void loadAppConfig(final HistoryListener listener) {
        // Read from the JVM system properties at call time, so the property must be set before the
        // first config load.
        String url = System.getProperty("app.config.url", "");
        VolleyHelper.getInstance(appContext).addToRequestQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the inner "app" object is stored. A parse failure is logged, and the
                    // raw text still goes to the listener.
                    AppSettings.getInstance(appContext).setConfig(new JSONObject(response).getJSONObject("app").toString());
                } catch (Exception e) {
                    Log.e(TAG, "config: " + e.getMessage());
                }
                // onResponse always comes before onFinish(true); on a network error only
                // onFinish(false) is called.
                listener.onResponse(response);
                listener.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "config: " + error.getMessage());
                listener.onFinish(false);
            }
        }));
    }

    /** The config's app.moreApps entries (name, icon, link) as MoreApp. */
    public void getMoreApps(Context context, final ListCallback callback) {
        // Fetches the config again on every call instead of reading the stored copy.
        loadAppConfig(new HistoryListener() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<Object> list = new ArrayList<>();
                    // getString throws when any name, icon or link is missing, which fails the
                    // whole list with onError.
                    JSONArray apps = new JSONObject(response).getJSONObject("app").getJSONArray("moreApps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        list.add(new MoreApp(app.getString("name"), app.getString("icon"), app.getString("link")));
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }

            @Override
            public void onFinish(boolean success) {
                // On success this does nothing, because onResponse has already answered. On
                // failure it is the only answer the callback gets.
                if (!success) {
                    callback.onError("config not loaded");
                }
            }
        });
    }

    // ---- TMDB ----

    public void searchMovies(Context context, String page, String query, String year, ListCallback callback) {
        // The year filter is added only when year is non-empty; page is sent as given.
        tmdbGet(TMDB + "search/movie?api_key=" + tmdbKey() + "&query=" + encode(query) + "&page=" + page
                + (year.length() > 0 ? "&year=" + year : ""), tmdbList(true, callback), errorTo(callback));
    }

    public void searchTvShows(Context context, String page, String query, String year, ListCallback callback) {
        // The TV search filters on the first air year, which has its own parameter name.
        tmdbGet(TMDB + "search/tv?api_key=" + tmdbKey() + "&query=" + encode(query) + "&page=" + page
                + (year.length() > 0 ? "&first_air_date_year=" + year : ""), tmdbList(false, callback), errorTo(callback));
    }

    public void searchMulti(Context context, String page, String query, String year, ListCallback callback) {
        // With a null type, each result's media_type decides between film and show, and entries of
        // other kinds are dropped.
        tmdbGet(TMDB + "search/multi?api_key=" + tmdbKey() + "&query=" + encode(query) + "&page=" + page
                + (year.length() > 0 ? "&year=" + year : ""), tmdbList(null, callback), errorTo(callback));
    }

    /** with is "genres" or "companies"; id is the genre's or company's TMDB id. */
    public void discoverMovies(Context context, String with, String id, String page, ListCallback callback) {
        // For example, with "genres" and id 28 the URL gets &with_genres=28.
        tmdbGet(TMDB + "discover/movie?api_key=" + tmdbKey() + "&with_" + with + "=" + id + "&page=" + page,
                tmdbList(true, callback), errorTo(callback));
    }

    public void discoverTvShows(Context context, String with, String id, String page, ListCallback callback) {
        tmdbGet(TMDB + "discover/tv?api_key=" + tmdbKey() + "&with_" + with + "=" + id + "&page=" + page,
                tmdbList(false, callback), errorTo(callback));
    }

    /** Trending titles of the week; type is "movie" or "tv". */
    public void getTrendingItems(Context context, String page, ListCallback callback, String type) {
        // Only "movie" marks the results as films; any other type parses them as shows.
        tmdbGet(TMDB + "trending/" + type + "/week?api_key=" + tmdbKey() + "&page=" + page, tmdbList(type.equals("movie"), callback), errorTo(callback));
    }

    /** A film list by TMDB category (popular, top_rated, upcoming, now_playing). */
    public void getMovieDetailsPage(Context context, String page, String category, ListCallback callback) {
        tmdbGet(TMDB + "movie/" + category + "?api_key=" + tmdbKey() + "&page=" + page, tmdbList(true, callback), errorTo(callback));
    }

    /**
     * Shows of a TMDB category ("trending" or popular, top_rated, on_the_air, airing_today).
     * checkBlock drops the shows that the config blocks.
     */
    public void getTrendingTvShows(Context context, String page, String category, final boolean checkBlock, final ListCallback callback) {
        // "trending" maps to the weekly trending path, and every other category maps to
        // tv/<category>.
        String url = category.equals("trending") ? TMDB + "trending/tv/week?api_key=" + tmdbKey() + "&page=" + page
                : TMDB + "tv/" + category + "?api_key=" + tmdbKey() + "&page=" + page;
        tmdbGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ArrayList<Object> list = new ArrayList<>();
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        VideoModel model = tmdbVideo(results.getJSONObject(i), false);
                        // With checkBlock false every show is kept; with true, shows whose TMDB id
                        // the config blocks are dropped.
                        if (!checkBlock || !FetchInfoModel.getInstance().checkBlockTraktTmdb(false, "", model.getId())) {
                            list.add(model);
                        }
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        }, errorTo(callback));
    }

    public void getPopularActors(Context context, int page, final ListCallback callback) {
        tmdbGet(TMDB + "person/popular?api_key=" + tmdbKey() + "&page=" + page, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ArrayList<Object> list = new ArrayList<>();
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject person = results.getJSONObject(i);
                        ArrayList<VideoModel> knownFor = new ArrayList<>();
                        JSONArray known = person.optJSONArray("known_for");
                        for (int j = 0; known != null && j < known.length(); j++) {
                            JSONObject item = known.getJSONObject(j);
                            // known_for entries whose media_type is not "tv" are parsed as films,
                            // and they are not checked against the block list.
                            knownFor.add(tmdbVideo(item, !"tv".equals(item.optString("media_type"))));
                        }
                        // A null profile_path gives an empty image, in the same way as posters.
                        String image = person.isNull("profile_path") ? "" : IMAGE + person.optString("profile_path");
                        list.add(new PeopleModel(person.optString("id"), person.optString("name"), image, knownFor));
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        }, errorTo(callback));
    }

    /** A person's films, as cast or (isCast false) as crew. */
    public void getMovieCredits(boolean isCast, Context context, String personId, ListCallback callback) {
        // Film credits come from movie_credits and are always parsed as films; TV credits are
        // always parsed as shows.
        credits(isCast, "movie_credits", personId, true, callback);
    }

    public void getTvCredits(boolean isCast, Context context, String personId, ListCallback callback) {
        credits(isCast, "tv_credits", personId, false, callback);
    }

    private void credits(final boolean isCast, String path, String personId, final boolean isMovie, final ListCallback callback) {
        tmdbGet(TMDB + "person/" + personId + "/" + path + "?api_key=" + tmdbKey(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject results = new JSONObject();
                    // The chosen cast or crew array is rewrapped under "results" so tmdbVideos can
                    // parse it like a list page, with the fixed film or show flag.
                    results.put("results", response.getJSONArray(isCast ? "cast" : "crew"));
                    callback.onSuccess(tmdbVideos(results, isMovie));
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        }, errorTo(callback));
    }

    /** The poster URL of a film or show ("movie" or "tv"), as the one item of the list. */
    public void getPosterImage(String type, String tmdbId, ListCallback callback) {
        // Any type containing "movie" uses the movie path; all others use the tv path.
        image(type.contains("movie") ? "movie" : "tv", tmdbId, "poster_path", callback);
    }

    public void getTvBackdrop(String tmdbId, ListCallback callback) {
        image("tv", tmdbId, "backdrop_path", callback);
    }

    /** A stored cover when it is a URL, else the TMDB poster of that id. */
    public void getImageById(String cover, String type, String tmdbId, ListCallback callback) {
        // A cover that starts with http is answered at once, on the caller's thread, without a
        // request. Anything else, including null, fetches the poster.
        if (cover != null && cover.startsWith("http")) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(cover);
            callback.onSuccess(list);
            return;
        }
        getPosterImage(type, tmdbId, callback);
    }

    private void image(String type, String tmdbId, final String field, final ListCallback callback) {
        tmdbGet(TMDB + type + "/" + tmdbId + "?api_key=" + tmdbKey(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Object> list = new ArrayList<>();
                // A missing or empty image field gives onSuccess with an empty list, not onError.
                if (!response.isNull(field) && response.optString(field).length() > 0) {
                    list.add(IMAGE + response.optString(field));
                }
                callback.onSuccess(list);
            }
        }, errorTo(callback));
    }

    // ---- Trakt ----

    public void getTraktGenres(final boolean isMovie, final ListCallback callback) {
        traktGet(TRAKT + "genres/" + (isMovie ? "movies" : "shows"), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject genre = response.getJSONObject(i);
                        // The slug fills both the first and the third field.
                        list.add(new Genres(genre.getString("slug"), genre.getString("name"), genre.getString("slug")));
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        }, errorTo(callback));
    }

    /** Popular films or shows ("movie"/"show") of a Trakt genre slug. */
    public void searchTraktByGenres(String type, String genre, String page, ListCallback callback) {
        // Asks for twenty items per page with full details; the type string chooses both the path
        // and the film flag.
        traktGet(TRAKT + traktType(type) + "/popular?extended=full&limit=20&page=" + page + "&genres=" + genre,
                traktList(type.contains("movie"), callback), errorTo(callback));
    }

    public void searchTraktByYear(String type, String year, String page, ListCallback callback) {
        traktGet(TRAKT + traktType(type) + "/popular?extended=full&limit=20&page=" + page + "&years=" + year,
                traktList(type.contains("movie"), callback), errorTo(callback));
    }

    /** Text search over Trakt; media is "movie", "show" or "movie,show". */
    public void searchTraktMulti(String media, String query, ArrayList<Genres> genres, String year, String page, ListCallback callback) {
        StringBuilder slugs = new StringBuilder();
        for (Genres genre : genres) {
            // Slugs are joined with commas, so action and drama give "action,drama"; with no
            // genres the filter is left off.
            slugs.append(slugs.length() > 0 ? "," : "").append(genre.getSlugTrakt());
        }
        // For media "movie,show" the flag is false, but entries wrapped in a movie or show object
        // get their type from that wrapper in traktVideos.
        traktGet(TRAKT + "search/" + media + "?extended=full&limit=20&page=" + page + "&query=" + encode(query)
                + (slugs.length() > 0 ? "&genres=" + slugs : "") + (year.length() > 0 ? "&years=" + year : ""),
                traktList(media.equals("movie"), callback), errorTo(callback));
    }

    public void getPopularTvShowsTrakt(String page, ListCallback callback) {
        traktGet(TRAKT + "shows/popular?extended=full&limit=20&page=" + page, traktList(false, callback), errorTo(callback));
    }

    /** Films that came out on disc or streaming in the last 30 days. */
    public void getRecentlyAddedTrakt(ListCallback callback) {
        // The offset is computed as a long: 30 days is 2,592,000,000 ms, which is past the int
        // maximum of 2,147,483,647.
        String start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        traktGet(TRAKT + "calendars/all/dvd/" + start + "/30?extended=full", traktList(true, callback), errorTo(callback));
    }

    /** Episodes airing in the coming week, as Episode with their show. */
    public void getWatchSoonHome(final ListCallback callback) {
        // Today's date as yyyy-MM-dd with a US locale, so the digits are ASCII; the trailing 7
        // sets a window of one week from that date.
        String start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        traktGet(TRAKT + "calendars/all/shows/" + start + "/7?extended=full", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        JSONObject episode = item.getJSONObject("episode");
                        JSONObject show = item.getJSONObject("show");
                        JSONObject showIds = show.getJSONObject("ids");
                        JSONObject ids = episode.getJSONObject("ids");
                        String showTmdb = text(showIds, "tmdb");
                        // Episodes of blocked shows are skipped before any model is built.
                        if (FetchInfoModel.getInstance().checkBlockTraktTmdb(false, text(showIds, "trakt"), showTmdb)) {
                            continue;
                        }
                        ShowTrakt showTrakt = new ShowTrakt(text(showIds, "trakt"), text(showIds, "imdb"), showTmdb,
                                text(show, "title"), text(show, "year"));
                        list.add(new Episode(text(episode, "season"), text(episode, "number"), text(episode, "title"),
                                text(ids, "trakt"), text(ids, "imdb"), text(ids, "tmdb"), text(episode, "overview"),
                                text(item, "first_aired"), showTrakt));
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        }, errorTo(callback));
    }

    /** type is "movies" or "shows"; cast and crew (directing and writing) as PeopleModel. */
    public void getCastAndCrew(String traktId, String type, final PeopleCallback callback) {
        traktGetObject(TRAKT + type + "/" + traktId + "/people?extended=images", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ArrayList<Object> cast = new ArrayList<>();
                    ArrayList<Object> crew = new ArrayList<>();
                    JSONArray castArray = response.optJSONArray("cast");
                    for (int i = 0; castArray != null && i < castArray.length(); i++) {
                        cast.add(traktPerson(castArray.getJSONObject(i).getJSONObject("person"), true));
                    }
                    JSONObject crewObject = response.optJSONObject("crew");
                    if (crewObject != null) {
                        // Every department key in the crew object is read, and each holds an array
                        // of people entries.
                        Iterator<String> departments = crewObject.keys();
                        while (departments.hasNext()) {
                            JSONArray people = crewObject.getJSONArray(departments.next());
                            for (int i = 0; i < people.length(); i++) {
                                crew.add(traktPerson(people.getJSONObject(i).getJSONObject("person"), false));
                            }
                        }
                    }
                    // Cast and crew arrive together in one call; any parse error before this point
                    // gives onError instead.
                    callback.onPeopleLoaded(cast, crew);
                } catch (Exception e) {
                    callback.onError("" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("" + error.getMessage());
            }
        });
    }

    private static PeopleModel traktPerson(JSONObject person, boolean isActor) throws Exception {
        JSONObject ids = person.getJSONObject("ids");
        String image = "";
        JSONObject images = person.optJSONObject("images");
        if (images != null && images.optJSONArray("headshot") != null && images.getJSONArray("headshot").length() > 0) {
            image = images.getJSONArray("headshot").getString(0);
            image = image.startsWith("http") ? image : "https://" + image;
        }
        // The arguments are the TMDB id, the name, the Trakt slug and the headshot URL.
        PeopleModel model = new PeopleModel(text(ids, "tmdb"), text(person, "name"), text(ids, "slug"), image);
        model.setActor(isActor);
        return model;
    }

    /**
     * One season of a show (by IMDb id) as {"season": n, "episodes": [{poster, episodeNumber,
     * airdate, title, imdb}]}; a season the service doesn't know gives "{}".
     */
    public void loadSeasonPage(Context context, String imdbId, final int season, final SeasonEpisodesCallback callback) {
        traktGet(TRAKT + "shows/" + imdbId + "/seasons/" + season + "?extended=full,images", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONArray episodes = new JSONArray();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        String poster = "";
                        JSONObject images = item.optJSONObject("images");
                        // Uses the first screenshot, with the same https prefix rule as headshots.
                        if (images != null && images.optJSONArray("screenshot") != null && images.getJSONArray("screenshot").length() > 0) {
                            poster = images.getJSONArray("screenshot").getString(0);
                            poster = poster.startsWith("http") ? poster : "https://" + poster;
                        }
                        JSONObject episode = new JSONObject();
                        episode.put("poster", poster);
                        // getInt throws when the number is missing, and the catch below then
                        // answers "{}" for the whole season.
                        episode.put("episodeNumber", item.getInt("number"));
                        episode.put("airdate", text(item, "first_aired"));
                        episode.put("title", text(item, "title"));
                        episode.put("imdb", text(item.getJSONObject("ids"), "imdb"));
                        episodes.put(episode);
                    }
                    JSONObject result = new JSONObject();
                    result.put("season", season);
                    result.put("episodes", episodes);
                    callback.onResult(result.toString());
                } catch (Exception e) {
                    // Parse failures and network failures both answer "{}", so the callback has
                    // only the one result method to handle.
                    callback.onResult("{}");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult("{}");
            }
        });
    }

    // ---- subtitles ----

    /** The subtitle list ({"subs": {code: [...]}}) at url for the season and episode given. */
    public void getSubtitles(String url, String season, String episode, final HistoryListener listener) {
        // Adds & when url already has a query and ? otherwise. For example, .../subs?id=5 becomes
        // .../subs?id=5&season=1&episode=2.
        String full = url + (url.contains("?") ? "&" : "?") + "season=" + season + "&episode=" + episode;
        VolleyHelper.getInstance(appContext).addToRequestQueue(new StringRequest(Request.Method.GET, full, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
                listener.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "subtitles: " + error.getMessage());
                listener.onFinish(false);
            }
        }));
    }

    /**
     * Loads the translation page into the hidden WebView; its script hands the translated cues
     * back through jsinterface.returnResultToJava, which reaches the callback on the main thread.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void loadTranslatePage(WebView webView, final Activity activity, String html, String languageCode, final SeasonEpisodesCallback callback) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Android calls JavaScript interface methods on a background thread, which is why the
        // result hops to the UI thread before reaching the callback.
        webView.addJavascriptInterface(new JsResultBridge(new ResultCallback2() {
            @Override
            public void onResult(final String value) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(value);
                    }
                });
            }
        }), "jsinterface");
        // The base URL places the page on the translate origin and carries the target language as
        // tl; the page's relative requests resolve against it.
        webView.loadDataWithBaseURL("https://translate.googleapis.com/?tl=" + languageCode, html, "text/html", "UTF-8", null);
    }

    // ---- downloads ----

    // The key the readers look a download up by, as the player's streamKey: the item's id, episode
    // IMDb id (rating) and episode number (votes); a film's is <tmdbId>_0_0.
    private static String alias(DownloadItem item) {
        // For example, id 550 with rating and votes both "0" gives "550_0_0".
        return item.id + "_" + item.getRating() + "_" + item.getVotes();
    }

    /** Lists the item as queued (status "0", its alias as id, no Fetch id in episode_alias) until a stream for it is chosen. */
    public static void addDownload(Context context, DownloadItem item) {
        // The whole item is also stored as JSON in the row.
        new DownloadDatabase(context).insertDownload(alias(item), "0", "0", "", item.getTitle(), item.getPoster(), "", "",
                null, new Gson().toJson(item), item.getOverview(), System.currentTimeMillis());
    }

    public void queueDownload(Context context, DownloadItem item) {
        addDownload(context, item);
    }

    /**
     * A download that first has to find its streams: queued now, then the player's stream search
     * runs on a hidden WebView and a manager of its own (no other search stops it) and, when it
     * stops, its streams go to startDownload; with none the row is marked failed.
     */
    public static void startWebDownload(final Context context, final DownloadItem item) {
        // Reset before the search, so isDownloadStarted stays false until startDownload picks a
        // stream.
        downloadStarted = false;
        addDownload(context, item);
        final ParseStreamManager search = new ParseStreamManager();
        search.setEvent(new CastStateListener() {
            @Override
            public void onStreamUpdated(StreamModel stream) {}

            @Override
            public void onCastReady(StreamModel stream) {}

            @Override
            public void onStatusChanged(String status) {}

            @Override
            public void onParseStreamFinished() {
                // With no streams the row is marked "-1". Otherwise a copy of the list is passed,
                // so later changes to the manager's list do not reach the stored sources.
                if (search.getArrDataStream().isEmpty()) {
                    new DownloadDatabase(context).updateStatus(alias(item), "-1");
                } else {
                    startDownload(context, item, new ArrayList<>(search.getArrDataStream()), null);
                }
            }
        });
        // The cast means context must be an Activity. The WebView is created here and is never
        // added to a layout.
        search.getStreaming((Activity) context, new WebView(context), item.getTitle(), item.year, "", 0, 0,
                item.originalTitle, item.getMediaType(), item.imdb, "", 0, item.language);
    }

    public static void startDownload(Context context, DownloadItem item, StreamModel stream) {
        ArrayList<StreamModel> streams = new ArrayList<>();
        streams.add(stream);
        // The single stream is both the chosen stream and the whole list, so the stored source
        // list holds only that stream.
        startDownload(context, item, streams, stream);
    }

    /**
     * Hands the stream (the first of the list when none is chosen) to the download manager (Fetch,
     * which the download screens read), and stores its id, the file, the chosen stream and the whole
     * list on the item's row so a failed download can fall to the next stream.
     */
    public static void startDownload(Context context, DownloadItem item, ArrayList<StreamModel> streams, StreamModel stream) {
        if (stream == null) {
            if (streams.isEmpty()) {
                // With no chosen stream and an empty list, nothing is stored or queued, and
                // downloadStarted is left as it was.
                return;
            }
            stream = streams.get(0);
        }
        downloadStarted = true;
        // Any character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore: "My Film" with alias 550_0_0 gives My_Film_550_0_0.mp4.
        String fileName = (item.getTitle() + "_" + alias(item)).replaceAll("[^A-Za-z0-9._-]", "_") + ".mp4";
        // Saves into the app's own Movies folder on external storage.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + fileName;
        com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(stream.getStream(), path);
        // The Referer header is added only when the stream names one.
        if (stream.getReferer() != null && stream.getReferer().length() > 0) {
            request.addHeader("Referer", stream.getReferer());
        }
        // Makes sure a row exists when startDownload is called directly, without an earlier queue
        // step.
        if (!new DownloadDatabase(context).hasDownload(alias(item))) {
            addDownload(context, item);
        }
        android.content.ContentValues values = new android.content.ContentValues();
        // The Fetch request id goes into episode_alias, and status returns to "0" even if the row
        // had earlier been marked "-1".
        values.put("episode_alias", String.valueOf(request.getId()));
        values.put("status", "0");
        values.put("file_path", path);
        values.put("serial_id", new Gson().toJson(stream));
        values.put("source", new Gson().toJson(streams));
        new DownloadDatabase(context).updateDownload(alias(item), values);
        // The configuration allows three downloads at once. The request is enqueued with no result
        // callbacks, so its outcome is tracked only through Fetch itself.
        Fetch.Impl.getInstance(new FetchConfiguration.Builder(context).setDownloadConcurrentLimit(3).build()).enqueue(request, null, null);
    }

    public void saveStreamSources(Context context, DownloadItem item, ArrayList<StreamModel> streams, StreamModel stream) {
        startDownload(context, item, streams, stream);
    }

    /**
     * Probes the streams in order on a worker thread and downloads the first that answers 200
     * with a video or stream content type.
     */
    public static void checkStreamLinks(final Context context, final DownloadItem item, final ArrayList<StreamModel> streams, final StreamModel skip) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (StreamModel stream : streams) {
                    // skip is compared by reference, so only that exact object is left out, not
                    // another entry with the same URL.
                    if (stream == skip) {
                        continue;
                    }
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(stream.getStream()).openConnection();
                        // HEAD asks for headers only, so no video data is pulled while probing.
                        connection.setRequestMethod("HEAD");
                        // Reading a header opens the connection. A missing header makes the text
                        // "null", which matches neither test below.
                        String type = "" + connection.getHeaderField("content-type");
                        // For example, a 200 answer with video/mp4 passes, while a 403 or a
                        // text/html answer moves on to the next stream.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && (type.contains("video") || type.contains("stream"))) {
                            startDownload(context, item, streams, stream);
                            // Stops at the first stream that passes; when none passes, the thread
                            // ends without touching the row.
                            return;
                        }
                    } catch (Exception e) {
                        // A failed probe is only logged, and the loop goes on to the next stream.
                        Log.e(TAG, "probe: " + e.getMessage());
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        }).start();
    }
}
