package com.movie.plus.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.LanguageModel;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Listener.DownloadInstallApkReceiver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AppSettings;
import unnamed.CoverCallback;
import unnamed.FilmEntry;
import unnamed.VolleyHelper;

/**
 * Shared helpers and values: the language lists read from the config, the Trakt client values and
 * headers, screen sizes, storage paths, permissions and opening a film's or show's detail.
 */
public class Utils {
    public static final String trakt_version = "2";
    public static final String clientIdTrakt = "YOUR_TRAKT_CLIENT_ID";
    public static final String clientSecretTrakt = "YOUR_TRAKT_CLIENT_SECRET";
    // Trakt takes the client id as its API key.
    public static final String traktApiKey = clientIdTrakt;

    /** Languages of the config (app.languages_2), filled on the first launch and by the TV home. */
    public static ArrayList<LanguageModel> arrayLanguage2 = new ArrayList<>();
    /** Languages of the config's older list, filled by the TV home. */
    public static ArrayList<LanguageModel> arrayLanguage = new ArrayList<>();
    /** The config's keywordPattern, applied to search keywords. */
    public static String keyword_Pattern = "";
    /** Screen width in pixels, read by readWidth. */
    public static int screenWidth;

    private static Utils instance;
    public final HashMap<String, GetSeasonForTrakt> instanceMapGetSeasonForTrakt = new HashMap<>();
    /** Whether a Real-Debrid token is stored and not expired, as setCheckTokenrDebird found. */
    public boolean isLoginRDebird;

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** Checks the Real-Debrid token kept in "mycache" against its expiry time. */
    public void setCheckTokenrDebird(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mycache", Context.MODE_PRIVATE);
        isLoginRDebird = prefs.getString("tokenRDebird", "").length() > 0
                && getCurrentMilisecond() < prefs.getLong("expires_date_RDebird", 0);
    }

    /** The config server's address; it comes from the app.config.url setting. */
    public static String getUrlDecrypt(Context context) {
        return System.getProperty("app.config.url", "");
    }

    // ---- Trakt ----

    public static Map<String, String> HeaderTraktNoLogin(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("trakt-api-version", trakt_version);
        headers.put("trakt-api-key", clientIdTrakt);
        return headers;
    }

    /** Trakt headers with the signed-in user's token ("tokenTrakt" in "mycache"). */
    public static Map<String, String> HeaderTrakt(Context context) {
        Map<String, String> headers = HeaderTraktNoLogin(context);
        String token = context.getSharedPreferences("mycache", Context.MODE_PRIVATE).getString("tokenTrakt", "");
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    public interface FetchCallback {
        void fetchResponse(Object response);
    }

    public static void getCover(Context context, FilmEntry info, CoverCallback callback) {
        getCover(context, info, callback, VolleyHelper.getRequestQueue(context));
    }

    /**
     * Finds the TMDB id and poster of an entry: the TMDB id from Trakt when the entry has none, then
     * the poster from TMDB. The callback gets the TMDB id and the full poster URL.
     */
    public static void getCover(final Context context, final FilmEntry info, final CoverCallback callback, final RequestQueue queue) {
        final boolean isShow = "1".equals(info.getIsShow());
        if (info.getTmdb() != null && info.getTmdb().length() > 0) {
            getPoster(context, isShow, info.getTmdb(), callback, queue);
            return;
        }
        String url = "https://api.trakt.tv/" + (isShow ? "shows/" : "movies/") + info.getTraktId();
        queue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String tmdb = response.optJSONObject("ids") == null ? "" : response.optJSONObject("ids").optString("tmdb", "");
                getPoster(context, isShow, tmdb, callback, queue);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadCoverSuccess("", "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return HeaderTraktNoLogin(context);
            }
        });
    }

    private static void getPoster(Context context, boolean isShow, final String tmdb, final CoverCallback callback, RequestQueue queue) {
        String url = "https://api.themoviedb.org/3/" + (isShow ? "tv/" : "movie/") + tmdb
                + "?api_key=" + AppSettings.getInstance(context).getTmdbKey();
        queue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String path = response.optString("poster_path", "");
                callback.onLoadCoverSuccess(tmdb, path.length() > 0 && !path.equals("null") ? "https://image.tmdb.org/t/p/w500" + path : "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoadCoverSuccess(tmdb, "");
            }
        }));
    }

    // ---- navigation ----

    /** Opens the phone detail screen of a film or show. */
    public static void goToDetailVideoActivity(Context context, VideoModel video) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.movie.plus.View.Activity.DetailActivity");
        intent.putExtra("id", video.getId());
        intent.putExtra("type", video.isMovie ? "movie" : "tv");
        intent.putExtra("trakt", video.getTrakt());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getTitleMovie(VideoModel video) {
        return video.getTitle();
    }

    /** The receiver that installs a downloaded app update. */
    public static BroadcastReceiver CallBackBroadCast(Context context) {
        return new DownloadInstallApkReceiver();
    }

    // ---- device and screen ----

    public static boolean isTV(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static void readWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    /** The screen width divided by the number of items a row shows. */
    public static double getItemWidth(Context context, double itemsPerRow) {
        return context.getResources().getDisplayMetrics().widthPixels / itemsPerRow;
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpFromPx(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(pxFromDp(context, dp));
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    // ---- storage and permissions ----

    public static boolean checkStatePermisstion(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean showPhoneStatePermission(Activity activity) {
        return checkStatePermisstion(activity);
    }

    /** The app's folder on external storage, where downloads are kept. */
    public static String getStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
    }

    /** The folder the bundled asset files are copied to. */
    public static String getStorageAsset(Context context) {
        return getStoragePath(context) + "/.data";
    }

    // ---- text and time ----

    public static long getCurrentMilisecond() {
        return System.currentTimeMillis();
    }

    public static String getTimeMilisecond() {
        return new SimpleDateFormat("HH:mm:ss.SSS ", Locale.US).format(new Date());
    }

    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static String humanReadableByteCountSI(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Opens the TV screen a menu entry (the TV top menu's ids) stands for, unless it is the calling screen's own
     * entry; menuType is the "index" the TV screens pass: 5 watched, 4 favourites, 3 downloads.
     */
    public static void doMenuAction(int itemId, Activity activity, int menuType) {
        Intent intent = new Intent();
        if (itemId == R.id.tv_txt_home) {
            intent.setClassName(activity, "com.movie.tv.View.Activity.HomeActivity");
        } else if (itemId == R.id.tv_txt_Watched && menuType != 5) {
            intent.setClassName(activity, "com.movie.tv.View.Activity.HistoryActivity");
            intent.putExtra("title", "Watched");
        } else if (itemId == R.id.tv_txt_Fav && menuType != 4) {
            intent.setClassName(activity, "com.movie.tv.View.Activity.HistoryActivity");
            intent.putExtra("title", "Favorites");
        } else if (itemId == R.id.tv_txt_Genres) {
            intent.setClassName(activity, "com.movie.tv.View.Activity.GenresActivity");
        } else if (itemId == R.id.tv_txt_Download && menuType != 3) {
            intent.setClassName(activity, "com.movie.tv.View.Activity.DownloadActivity");
        } else {
            return;
        }
        activity.startActivity(intent);
    }
}
