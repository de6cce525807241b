/*
 * Keeps one lazily created instance holding the application context, so it does not hold on to an
 * activity. The first getInstance or get call also runs load, which fills the static name fields
 * from the app_name resource. Methods that take a Context read the file through that context, and
 * the rest read through the stored one; both open the same private file. Every write goes through
 * apply, which updates the in-memory values at once and saves to disk in the background.
 * Per-stream values use keys made by appending a caller-given stream key to a fixed prefix.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored settings, all kept in the SharedPreferences file "app_settings". Getters and
 * setters that stand under several names (for the phone, the TV and the player) read and write
 * the same key, so a value stored through one name is read back through the others.
 */
public class AppSettings {
    public static final String PREFS_NAME = "app_settings";
    /**
     * All three key getters near the end of the class return this unchanged.
     */
    public static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

    // Set from the app_name string by load.
    public static String appName = "";
    /**
     * In this class, only load assigns these two, copying appName.
     */
    public static String appTitle = "";
    public static String dialogTitle = "";

    /**
     * Created once by getInstance; being static, it lives as long as the process.
     */
    private static AppSettings instance;
    private Context context;

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            // load runs before the instance exists, so appName is filled before any instance
            // method, such as getSubtitleRequestBody, can read it.
            load(context);
            instance = new AppSettings(context);
        } else {
            // Later calls only replace the stored context with the caller's application context;
            // no stored value changes.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static AppSettings get(Context context) {
        return getInstance(context);
    }

    /**
     * Public, so callers may run it again; each run overwrites all three names with the current
     * app_name.
     */
    public static void load(Context context) {
        appName = context.getString(R.string.app_name);
        appTitle = appName;
        dialogTitle = appName;
    }

    /**
     * Uses the context last stored by getInstance, for the methods that take no Context.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- first launch and device type ----

    public boolean isFirstLaunch(Context context) {
        // Defaults to true, so with no stored value, such as after data is cleared, this counts as
        // a first launch until false is stored.
        return prefs(context).getBoolean("first_launch", true);
    }

    public void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean("first_launch", firstLaunch).apply();
    }

    public boolean isShowChooseType(Context context) {
        return prefs(context).getBoolean("show_choose_type", true);
    }

    public void setShowChooseType(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_choose_type", show).apply();
    }

    /** True when the TV (tablet / Android TV) front end was chosen. */
    public boolean isTvMode(Context context) {
        // Defaults to false: with nothing stored, the TV front end counts as not chosen.
        return prefs(context).getBoolean("tv_mode", false);
    }

    public boolean isChooseTypeScreen(Context context) {
        // Reads the same key as isTvMode; setChooseTypeScreen is the only method here that writes
        // tv_mode.
        return isTvMode(context);
    }

    public void setChooseTypeScreen(Context context, boolean tvMode) {
        prefs(context).edit().putBoolean("tv_mode", tvMode).apply();
    }

    public boolean isExitApp(Context context) {
        return prefs(context).getBoolean("exit_app", false);
    }

    public void setExitApp(Context context, boolean exitApp) {
        prefs(context).edit().putBoolean("exit_app", exitApp).apply();
    }

    // ---- language ----

    public String getLanguageCode(Context context) {
        // The default "en" pairs with the "English" default of getLanguageName.
        return prefs(context).getString("language_code", "en");
    }

    public void setLanguageCode(Context context, String code) {
        prefs(context).edit().putString("language_code", code).apply();
    }

    public String getLanguageSetting(Context context) {
        return getLanguageCode(context);
    }

    public void setLanguageSetting(Context context, String code) {
        setLanguageCode(context, code);
    }

    /** The English name of the chosen language. */
    public String getLanguageName(Context context) {
        return prefs(context).getString("language_name", "English");
    }

    public void setLanguageName(Context context, String name) {
        prefs(context).edit().putString("language_name", name).apply();
    }

    // ---- subtitles ----

    public boolean isAutoPlaySubtitles(Context context) {
        return prefs(context).getBoolean("auto_subtitle", true);
    }

    public void setAutoPlaySubtitles(Context context, boolean auto) {
        prefs(context).edit().putBoolean("auto_subtitle", auto).apply();
    }

    public void setAutoSubtitle(Context context, boolean auto) {
        setAutoPlaySubtitles(context, auto);
    }

    /** Index of the subtitle text size (0 small … 3 extra large), -1 when none was chosen. */
    public int getResumeSizeSub(Context context) {
        // The default -1 lets callers tell "never chosen" apart from index 0 (small).
        return prefs(context).getInt("subtitle_size", -1);
    }

    public int getSubtitleSize(Context context) {
        return getResumeSizeSub(context);
    }

    public void setResumeSizeSub(int size) {
        // Stored as given, with no range check.
        prefs().edit().putInt("subtitle_size", size).apply();
    }

    public boolean isBackgroundSub(Context context) {
        return prefs(context).getBoolean("subtitle_background", false);
    }

    public void setBackgroundSub(boolean background) {
        prefs().edit().putBoolean("subtitle_background", background).apply();
    }

    /** The subtitle language last chosen in the player. */
    public String getResumeLanguage(Context context) {
        // Empty string when no language has been chosen.
        return prefs(context).getString("subtitle_language", "");
    }

    public String getSubtitleLanguage(Context context) {
        return getResumeLanguage(context);
    }

    public void setResumeLanguage(Context context, String language) {
        prefs(context).edit().putString("subtitle_language", language).apply();
    }

    public void saveLanguage(Context context, String language) {
        setResumeLanguage(context, language);
    }

    public boolean isSubtitleShown(Context context, String streamKey) {
        // The key is the prefix plus the stream key, so stream key "550" gives subtitle_shown_550;
        // a stream with nothing stored counts as shown.
        return prefs(context).getBoolean("subtitle_shown_" + streamKey, true);
    }

    public void setSubtitleShown(Context context, String streamKey, boolean shown) {
        prefs(context).edit().putBoolean("subtitle_shown_" + streamKey, shown).apply();
    }

    /** Stores the subtitle chosen for a stream, with its language. */
    public void saveSubtitleChildren(Context context, String streamKey, TittleLanguageChildren subtitle, String language) {
        // Both values go into one editor, so a single apply stores them together; Gson saves the
        // subtitle as JSON text, which getTitleLanguageChildren turns back into an object.
        prefs(context).edit()
                .putString("subtitle_" + streamKey, new Gson().toJson(subtitle))
                .putString("subtitle_language_" + streamKey, language)
                .apply();
    }

    public void saveSubtitleSelection(Context context, String streamKey, TittleLanguageChildren subtitle, String language) {
        saveSubtitleChildren(context, streamKey, subtitle, language);
    }

    /** As the four-argument form, and also stores whether subtitles are shown for the stream. */
    public void saveSubtitleSelection(Context context, String streamKey, TittleLanguageChildren subtitle, String language, boolean shown, String auto) {
        saveSubtitleChildren(context, streamKey, subtitle, language);
        // The shown flag is stored by its own edit and apply, after the selection.
        setSubtitleShown(context, streamKey, shown);
    }

    public void saveSubtitleSettings(Context context, String streamKey, TittleLanguageChildren subtitle, String language, boolean shown, String auto) {
        saveSubtitleSelection(context, streamKey, subtitle, language, shown, auto);
    }

    /** The subtitle stored for a stream, or an empty one (that matches no listed subtitle). */
    public TittleLanguageChildren getTitleLanguageChildren(Context context, String streamKey) {
        String json = prefs(context).getString("subtitle_" + streamKey, null);
        // With nothing stored, the no-argument constructor gives the empty subtitle; otherwise
        // Gson fills the fields from the stored JSON.
        return json == null ? new TittleLanguageChildren() : new Gson().fromJson(json, TittleLanguageChildren.class);
    }

    public boolean isShowNotifyTranslate(Context context) {
        return prefs(context).getBoolean("notify_translate_shown", false);
    }

    public void setShowNotifyTranslateFlag(Context context, boolean shown) {
        prefs(context).edit().putBoolean("notify_translate_shown", shown).apply();
    }

    // OpenSubtitles session: its token and the XML-RPC body of the pending search.

    public boolean hasAuthToken() {
        // Any non-empty stored token counts; whether it is still valid is not checked here.
        return prefs().getString("subtitle_token", "").length() > 0;
    }

    public void clearAuthToken() {
        prefs().edit().remove("subtitle_token").apply();
    }

    // Without a stored one, the search starts with an anonymous LogIn; its token goes on to SearchSubtitles.
    public String getSubtitleRequestBody() {
        // The default is built on each call from appName, which load filled when the instance was
        // created; a stored body replaces it entirely.
        return prefs().getString("subtitle_request_body", "<?xml version=\"1.0\"?><methodCall><methodName>LogIn</methodName><params>"
                + "<param><value><string></string></value></param><param><value><string></string></value></param>"
                + "<param><value><string>en</string></value></param><param><value><string>" + appName + "</string></value></param>"
                + "</params></methodCall>");
    }

    public void resetSubtitleSession() {
        // Removing both keys in one edit sends the next search back to the anonymous LogIn
        // default.
        prefs().edit().remove("subtitle_token").remove("subtitle_request_body").apply();
    }

    // ---- playback ----

    public long getResumePosition(String streamKey, Context context) {
        // Returns 0, the same as the start, for a stream with nothing saved.
        return prefs(context).getLong("resume_" + streamKey, 0L);
    }

    public long getSavedPosition(String streamKey, Context context) {
        return getResumePosition(streamKey, context);
    }

    public void setResumePosition(String streamKey, long position) {
        // Writes through the stored context, while the getter reads through the one passed in;
        // both reach the same file.
        prefs().edit().putLong("resume_" + streamKey, position).apply();
    }

    public void addPlayedTvShow(Context context, String episodeKey) {
        // Copied into a new HashSet because the set getStringSet returns must not be modified;
        // adding an episode that is already present leaves the set unchanged.
        Set<String> played = new HashSet<>(prefs(context).getStringSet("played_tv_shows", new HashSet<String>()));
        played.add(episodeKey);
        // The put replaces the stored set with the new one.
        prefs(context).edit().putStringSet("played_tv_shows", played).apply();
    }

    // ---- downloads and update ----

    public boolean isDownloadDbFetched(Context context) {
        // Defaults to false until setDownloadDbFetched or setDownloadScanned stores true.
        return prefs(context).getBoolean("download_scanned", false);
    }

    public void setDownloadDbFetched(Context context, boolean fetched) {
        prefs(context).edit().putBoolean("download_scanned", fetched).apply();
    }

    public boolean isDownloadScanned(Context context) {
        return isDownloadDbFetched(context);
    }

    public void setDownloadScanned(Context context, boolean scanned) {
        setDownloadDbFetched(context, scanned);
    }

    /** The file name of the app update being downloaded into the public Downloads folder. */
    public void setFilenameUpdate(Context context, String fileName) {
        prefs(context).edit().putString("filename_update", fileName).apply();
    }

    /** Downloads folder and file name of the app update, as they end the download's local path. */
    public String getDownloadDir() {
        // For the file name update.apk this gives Download/update.apk; with no name stored it ends
        // in a bare slash.
        return Environment.DIRECTORY_DOWNLOADS + "/" + prefs().getString("filename_update", "");
    }

    // ---- app config and messages ----

    /** Stores the config server's "app" object (JSON text). */
    public void setConfig(String appConfig) {
        prefs().edit().putString("app_config", appConfig).apply();
    }

    public String getConfig() {
        // Empty when no config has been stored; getDonateUrl and the alias getters all read this
        // value.
        return prefs().getString("app_config", "");
    }

    public String getConfigJson() {
        return getConfig();
    }

    public String getAppInfoScript() {
        return getConfig();
    }

    /** The config's "donate" link, empty when there is none. */
    public String getDonateUrl() {
        // JSONObject throws on the empty default or on any text that is not a JSON object, and the
        // catch turns that into an empty link.
        try {
            return new JSONObject(getConfig()).optString("donate", "");
        } catch (Exception e) {
            return "";
        }
    }

    public String getMessageKey() {
        return prefs().getString("message_key", "");
    }

    public void setMessageKey(String key) {
        prefs().edit().putString("message_key", key).apply();
    }

    public String getTmdbKey() {
        return TMDB_API_KEY;
    }

    public String getApiKey() {
        return TMDB_API_KEY;
    }

    public String getTmdbApiKey() {
        return TMDB_API_KEY;
    }

    // ---- ads: the interstitial networks from the config and the one in use ----

    public ArrayList<String> getAdNetworks(Context context) {
        ArrayList<String> networks = new ArrayList<>();
        try {
            // setInterstitials stores the list as JSON array text; the default "[]" gives an empty
            // list.
            JSONArray array = new JSONArray(prefs(context).getString("ad_networks", "[]"));
            // A failure inside the loop keeps the names read so far, and a malformed text leaves
            // the list empty.
            for (int i = 0; i < array.length(); i++) {
                networks.add(array.getString(i));
            }
        } catch (Exception e) {
        }
        return networks;
    }

    public void setInterstitials(Context context, ArrayList<String> networks) {
        // The JSON array keeps the list's order, so getAdNetworks returns the names in the same
        // order.
        prefs(context).edit().putString("ad_networks", new JSONArray(networks).toString()).apply();
    }

    public boolean isRotationEnabled(Context context) {
        // Defaults to false when nothing has been stored.
        return prefs(context).getBoolean("ad_rotation", false);
    }

    public void setInterstitialRotation(Context context, boolean rotation) {
        prefs(context).edit().putBoolean("ad_rotation", rotation).apply();
    }

    public String getAdNetwork() {
        // Empty when no network has been chosen; setAdNetwork and setCurrentInterstitial both
        // write this key.
        return prefs().getString("ad_network", "");
    }

    public String getCurrentInterstitial() {
        return getAdNetwork();
    }

    public void setAdNetwork(Context context, String network) {
        prefs(context).edit().putString("ad_network", network).apply();
    }

    public void setCurrentInterstitial(Context context, String network) {
        setAdNetwork(context, network);
    }
}
