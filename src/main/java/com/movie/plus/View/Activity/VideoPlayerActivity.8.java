/*
 * Collects subtitle choices for the playing video from three sources: locally saved subtitles read
 * through a cursor, a JSON reply fetched by the movie repository, and an XML-RPC subtitle search.
 * All three are merged into languageMap, keyed by English language name. finishSubtitleLoad acts
 * as a join: each source calls it when it is done, and only the second call turns the map into the
 * sorted languageGroups and picks a language for the pickers. The activity also builds the HTTP
 * source factory from the stream's header JSON, starts playback once a stream URL exists, and can
 * relay a stream through a local web server on port 2222 so a cast receiver can fetch it.
 */
package com.movie.plus.View.Activity;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.movie.plus.FetchData.Database.SubtitleDao;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubTittle;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.XMLDomParser;
import com.movie.plus.WebServer.LocalWebServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import unnamed.AppSettings;
import unnamed.CastStateListener;
import unnamed.DeviceAdapter;
import unnamed.FormPostRequest;
import unnamed.HeaderMap;
import unnamed.HistoryListener;
import unnamed.LanguageSubtitleAdapter;
import unnamed.MovieRepository;
import unnamed.SubtitleAdapter;
import unnamed.VolleyHelper;

public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {
    /**
     * Static factory that prepareStream replaces before every initializePlayer call, so it always
     * matches the current stream and bandwidth meter.
     */
    public static DataSource.Factory dataSourceFactory;
    public static final DefaultBandwidthMeter bandwidthMeter;
    /**
     * Holds the download link of the last struct element that searchSubtitles parsed, even when
     * that link was too short to be kept.
     */
    public static String subtitleDownloadLink;
    public static RecyclerView.LayoutManager layoutManager;
    public static ProgressDialog progressDialog;
    /**
     * searchSubtitles reuses this for the list of the language group it is currently building, so
     * afterwards it holds the last group in sorted order.
     */
    public static List<SubTittle> matchingSubtitles;
    public static SubtitleDao database;
    /**
     * There is a single static server shared by all instances; serveOfflineStream replaces it each
     * time.
     */
    public static LocalWebServer webServer;
    public Uri streamUri;
    public boolean castStarted = false, castReady = false, autoPlay = true, isPaused, castActive = false;
    public int controlsHeight = 30, backgroundColor = Color.BLACK;
    public double playbackSpeed;
    public Switch backgroundSwitch, subtitleSwitch;
    public String defaultStreamPrefix = "0", defaultTitle = "Title Video", currentLanguage = "";
    public RecyclerView deviceList;
    public DeviceAdapter castDialog;
    public PopupWindow popupWindow;
    public SpinKitView loadingSpinner;
    public SpinKitView castSpinner;
    public ParseStreamManager streamManager;
    public String streamKey, contentId, contentType, seasonNumber, posterUrl, selectedLanguage;
    public TextView currentLanguageText;
    /**
     * Sorted language groups built by finishSubtitleLoad from languageMap; entries are only ever
     * appended there, never cleared.
     */
    public List<TittleLanguageParent> languageGroups;
    public LanguageSubtitleAdapter mediaRouteController;
    public SubtitleAdapter subtitleAdapter;
    public StreamModel currentStream, castStream;
    public Button applyButton;
    public CastPlayer castPlayer;
    public RelativeLayout loadingLayout, noDataLayout;
    public String episodeId, episodeNumber;
    public boolean castAvailable;
    /**
     * Count of finished subtitle sources; finishSubtitleLoad acts only at the exact value 2.
     */
    public int lastPosition2;
    public String castUrl2;
    public RemoteMediaClient.ProgressListener castProgressListener;
    public DefaultTrackSelector trackSelector;
    /**
     * Maps a language display name such as "English" to its subtitle entries; each source merges
     * into it by removing a key and putting back the combined list.
     */
    public Map<String, List<TittleLanguageChildren>> languageMap;
    /**
     * Entries of the selected language only, refilled by finishSubtitleLoad for the subtitle list
     * adapter.
     */
    public ArrayList<TittleLanguageChildren> languageChildren;
    public ArrayList<SubTittle> subtitles;
    public DrawerLayout drawerLayout;
    public ImageButton resizeButton;

    public void finishSubtitleLoad() {
        // The language list is built on the second call only
        lastPosition2++;
        // Because the check is equality, the third and later calls do nothing, so a source that
        // reports more than once can advance the count without rebuilding the list twice.
        if (lastPosition2 == 2) {
            loadingLayout.setVisibility(View.GONE);
            // The cursor read and the grouping run on a worker thread, and every view change is
            // posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Cursor columns used: 1 language, 2 title, 3 rating, 5 subtitle id, 6 url, 7
                    // file id.
                    Cursor readCursor = database.querySubtitlesByAlias(contentId);
                    while (readCursor.moveToNext()) {
                        String language = readCursor.getString(1);
                        String title = readCursor.getString(2);
                        String rating = readCursor.getString(3);
                        String url = readCursor.getString(6);
                        String subtitleId = readCursor.getString(5);
                        String idSubFile = readCursor.getString(7);

                        // Keeps only the part after the first underscore, for example "abc_123_x"
                        // becomes "123"; ids without an underscore are used as they are.
                        if (idSubFile.contains("_"))
                            idSubFile = idSubFile.split("_")[1];


                        TittleLanguageChildren tt = new TittleLanguageChildren(title, rating, url, subtitleId, idSubFile);

                        // The first entry of a language creates its list; later entries are
                        // appended unless containsLanguageChild reports an equal one, so duplicate
                        // rows collapse.
                        if (languageMap.get(language) == null) {
                            ArrayList<TittleLanguageChildren> ss = new ArrayList<>();
                            ss.add(tt);
                            try {
                                languageMap.put(language, ss);
                            } catch (Exception e) {
                                Log.d("map_subtitle", "map_subtitle Error 5853" + e.getMessage().toString());
                            }
                        } else {
                            if (!containsLanguageChild(languageMap.get(language), tt)) {
                                languageMap.get(language).add(tt);
                            }
                        }


                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty map means no source produced anything, so the no-data panel
                            // replaces the spinner.
                            if (languageMap.size() < 1) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    });


                    // Keys are sorted so the groups appear in alphabetical language order;
                    // languages whose list is empty get no group.
                    Object[] x = languageMap.keySet().toArray();
                    Arrays.sort(x);

                    for (Object y : x) {
                        String ss = y.toString();
                        List<TittleLanguageChildren> ssss = languageMap.get(y);
                        if (ssss.size() != 0) {
                            languageGroups.add(new TittleLanguageParent(ss, ssss));
                        }

                    }

                    // With subtitle auto-play off, a language is chosen here: the current
                    // selection if hasLanguage accepts it, otherwise English if present, otherwise
                    // the first group. With no groups at all it stays "English" and matches
                    // nothing.
                    if (!AppSettings.getInstance(VideoPlayerActivity.this).isAutoPlaySubtitles(VideoPlayerActivity.this)) {
                        if (!hasLanguage(selectedLanguage)) {
                            selectedLanguage = "English";

                            if (hasLanguage("English")) {
                                selectedLanguage = "English";
                            } else if (languageGroups.size() > 0) {
                                selectedLanguage = languageGroups.get(0).getLanguage();
                            }
                        }


                        // Only the first group whose name equals selectedLanguage is copied, which
                        // leaves the list empty when no group matches.
                        languageChildren.clear();
                        for (int i = 0; i < languageGroups.size(); i++) {
                            if (selectedLanguage.equals(languageGroups.get(i).getLanguage())) {
                                languageChildren.addAll(languageGroups.get(i).getItems());
                                break;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // -1 clears any highlighted row. isLanguageChanged becomes true
                                // when the chosen language differs from the name stored in
                                // AppSettings.
                                subtitleAdapter.selectedPosition = -1;
                                if (selectedLanguage.equals(AppSettings.getInstance(VideoPlayerActivity.this).getLanguageName(VideoPlayerActivity.this))) {
                                    subtitleAdapter.isLanguageChanged = false;
                                } else {
                                    subtitleAdapter.isLanguageChanged = true;
                                }

                                currentLanguageText.setText(selectedLanguage);

                                subtitleAdapter.notifyDataSetChanged();
                                // While subtitles are switched off, both text views get the "CC"
                                // label.
                                if (!subtitleSwitch.isChecked()) {
                                    String subtitleText = "CC";
                                    getDurationText(VideoPlayerActivity.this).setText(subtitleText);
                                    getPositionText(VideoPlayerActivity.this).setText(subtitleText);
                                }
                            }
                        });


                    } else {

                        // With subtitle auto-play on, choosing the language is left to
                        // updateLanguage, run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateLanguage();
                            }
                        });
                    }


                }
            }).start();


        }
    }

    /**
     * A null URL is ignored, and so is one that already points at "video.mp4", which keeps an
     * already relayed URL from being wrapped a second time.
     */
    public void serveOfflineStream(String url) {
        if (url == null || url.contains("video.mp4")) return;
        if (webServer != null) {
            webServer.B();
        }
        // The new server on port 2222 is given the source URL; whatever server existed before has
        // B() called on it first.
        webServer = new LocalWebServer(2222, url);

        try {
            webServer.start();

            // The cast stream URL is replaced only after start succeeds; on IOException it keeps
            // its earlier value.
            castStream.setStream(getLocalIpUrl() + "2222/video.mp4");
            Log.d("streamOffline", castStream.getStream());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or one-character search text shows the no-data panel and returns without starting
     * any request and without calling finishSubtitleLoad.
     */
    public void loadSubtitles(String searchText_) {
        if (searchText_ == null || searchText_.length() < 2) {
            noDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            return;
        }

        MovieRepository movieRepository = MovieRepository.getInstance(this);

        // The repository is queried with castUrl2, season and episode rather than with
        // searchText_; the text is used only by requestSubtitleSearch.
        movieRepository.getSubtitles(castUrl2, seasonNumber, episodeNumber, new HistoryListener() {
            @Override
            public void onResponse(String string) {
                try {
                    // The reply must hold a "subs" object whose keys are language codes; Locale
                    // turns each code into an English display name, for example "fr" becomes
                    // "French".
                    JSONObject subsObj = new JSONObject(string).getJSONObject("subs");
                    Iterator<String> keys = subsObj.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        Locale locale = new Locale(key);
                        String languageName = locale.getDisplayLanguage(Locale.ENGLISH);

                        // Parse subtitle entries
                        Object subsJsonValue = subsObj.get(key);
                        // Entries already stored under that name are moved into this new list, so
                        // the put below replaces the key with the merged list.
                        List<TittleLanguageChildren> existingSubtitles = new ArrayList<>();

                        // Preserve existing subtitles
                        if (languageMap.get(languageName) != null) {
                            existingSubtitles.addAll(languageMap.get(languageName));
                            languageMap.remove(languageName);
                        }

                        if (subsJsonValue instanceof JSONArray) {
                            JSONArray subsArray = (JSONArray) subsJsonValue;
                            for (int i = 0; i < subsArray.length(); i++) {
                                // Only entries whose "format" is exactly "srt" are kept.
                                if (subsArray.getJSONObject(i).getString("format").compareTo("srt") == 0) {
                                    String downloadLink = subsArray.getJSONObject(i).getString("url");
                                    String idSubFile = subsArray.getJSONObject(i).getString("id");
                                    String title = getTitleView(VideoPlayerActivity.this).getText().toString();
                                    // The display title comes from the title view, with spaces and
                                    // parentheses turned into dots and the file id appended, then
                                    // one pass that folds ".." into ".". For example "Film (Part
                                    // 2)" with id 42 becomes "Film..Part.2..42" and then
                                    // "Film.Part.2.42".
                                    String displayTitle = title.replaceAll(" ", ".").replace("(", ".").replace(")", ".") + "." + idSubFile;
                                    displayTitle = displayTitle.replace("..", ".");
                                    String rating = subsArray.getJSONObject(i).getString("rating");

                                    TittleLanguageChildren tt = new TittleLanguageChildren(displayTitle, rating, downloadLink, contentId, idSubFile, key);

                                    if (!containsLanguageChild(existingSubtitles, tt)) {
                                        existingSubtitles.add(tt);
                                    }
                                }
                            }
                        }

                        try {
                            languageMap.put(languageName, existingSubtitles);
                        } catch (Exception e) {
                            Log.d("map_subtitle", "map_subtitle Error 5730" + e.getMessage().toString());
                        }
                    }

                    // A malformed reply still counts as finished through the catch below, so the
                    // join is not left waiting.
                    finishSubtitleLoad();

                } catch (Exception e) {
                    Log.e("Load Subtitle", e.getMessage());
                    finishSubtitleLoad();
                }
            }

            @Override
            public void onFinish(boolean value) {
                // onFinish also counts as one call, and it is posted to the UI thread.
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishSubtitleLoad();
                    }
                });
            }
        });

        // The second source is started at once without waiting for the repository reply, so the
        // two results can reach languageMap in either order.
        requestSubtitleSearch(searchText_);
    }

    /**
     * Builds HTTP data source factory using DefaultHttpDataSource.
     */
    public HttpDataSource.Factory buildHttpFactory() {
        // The headers come from the stream's header JSON, which must contain "User-Agent". Every
        // key in it, User-Agent included, is sent as a default request property, with 3-second
        // connect and read timeouts.
        HttpDataSource.Factory factory;
        try {
            JSONObject headerObject = new JSONObject(currentStream.getHeader());
            String agent = headerObject.getString("User-Agent");
            factory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(agent)
                    .setReadTimeoutMs(3000)
                    .setConnectTimeoutMs(3000)
                    .setAllowCrossProtocolRedirects(true);

            Iterator<String> iterator = headerObject.keys();
            Map<String, String> ss = new HashMap<>();

            while (iterator.hasNext()) {
                String next = iterator.next();
                ss.put(next, headerObject.getString(next));
            }
            ((DefaultHttpDataSource.Factory) factory).setDefaultRequestProperties(ss);
        } catch (Exception e) {
            // Any failure, such as no header JSON, bad JSON or a missing User-Agent, falls back to
            // the app-wide user agent with default timeouts and no extra headers.
            factory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(getUserAgent(getApplicationContext()))
                    .setAllowCrossProtocolRedirects(true);
            Log.e("Header Error", e.getMessage());
        }
        return factory;
    }

    public final void loadTitleLanguages() {
        Log.d("loadTitleLanguage", "loadTitleLanguage");
        // The map is cleared before the new searches start, so merging begins from nothing on
        // every load.
        languageMap.clear();
        loadingLayout.setVisibility(View.VISIBLE);

        String[] ss = new String[]{"language", "title", "rating", "subtitleId"};
        // An empty cursor with the four subtitle columns lets the adapter be built before any
        // result has arrived.
        MatrixCursor asd = new MatrixCursor(ss);

        if (mediaRouteController == null) {
            mediaRouteController = new LanguageSubtitleAdapter(languageGroups, asd, this);
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        } else {
            mediaRouteController.notifyDataSetChanged();
        }

        // TV content, meaning any contentType containing "tv", searches by episode id; everything
        // else searches by castUrl2.
        if (contentType != null && contentType.contains("tv")) {
            loadSubtitles(episodeId);
        } else {
            loadSubtitles(castUrl2);
        }
    }

    public void prepareStream() {
        // Nothing happens until a stream URL exists. The data source factory is rebuilt first so
        // it is already in place when initializePlayer runs.
        if (currentStream != null && currentStream.getStream() != null) {
            streamUri = Uri.parse(currentStream.getStream());
            dataSourceFactory = createDataSourceFactory(bandwidthMeter);
            initializePlayer();
        }
    }

    public void searchSubtitles(String text, String imdbId) {
        try {
            String url = "https://api.opensubtitles.org/xml-rpc";
            // Method 1 is Volley's POST. The body below is an XML-RPC SearchSubtitles call with
            // the search text, a struct holding sublanguageid "all" and the given imdb id, and a
            // limit of 500.
            VolleyHelper.getInstance(this).add(new FormPostRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loadingLayout.setVisibility(View.GONE);

                    XMLDomParser parser = new XMLDomParser();
                    Document document = parser.getDocument(response);
                    // An unparsable reply returns here without calling finishSubtitleLoad, so this
                    // source does not advance the counter.
                    if (document == null) return;
                    NodeList members = document.getElementsByTagName("struct");
                    String[] s = new String[]{"language", "title", "rating", "subtitleId", "idSubFile"};
                    MatrixCursor cursor = new MatrixCursor(s);
                    // Each struct element is one result. Its member children are matched by a
                    // substring of their name, and fields that are never found keep "" or "0".
                    for (int i = 0; i < members.getLength(); i++) {
                        NodeList nodeStruct = members.item(i).getChildNodes();
                        String subtitleUrl = "";
                        String subtitleName = "";
                        String subtitleId = "0";
                        String rating = "0";
                        String language = "";
                        String subLanguageID = "";

                        for (int j = 0; j < nodeStruct.getLength(); j++) {
                            Element nodeMember = (Element) nodeStruct.item(j);
                            String strName = parser.getValue(nodeMember, "name");
                            if (strName.contains("SubDownloadLink")) {
                                // The link is rewritten to ask for UTF-8 text, with "/download/"
                                // becoming "/download/subencoding-utf8/" and ".gz" becoming
                                // ".srt".
                                subtitleUrl = parser.getValue(nodeMember, "string").replace("/download/", "/download/subencoding-utf8/").replace(".gz", ".srt");
                            }

                            if (strName.contains("SubFileName")) {
                                subtitleName = parser.getValue(nodeMember, "string").replace(".srt", "");
                            }

                            if (strName.contains("SubRating")) {
                                rating = parser.getValue(nodeMember, "string");
                            }

                            if (strName.contains("IDSubtitleFile")) {
                                subtitleId = parser.getValue(nodeMember, "string");
                            }
                            if (strName.contains("LanguageName")) {
                                language = parser.getValue(nodeMember, "string");
                            }
                            if (strName.contains("ISO639")) {
                                subLanguageID = parser.getValue(nodeMember, "string");
                            }
                        }
                        subtitleDownloadLink = subtitleUrl;
                        // Only links longer than 10 characters are kept, and each is inserted at
                        // the front, so later structs come first in the list.
                        if (subtitleUrl != null && subtitleUrl.length() > 10) {
                            subtitles.add(0, new SubTittle(language, subtitleName, rating, subtitleUrl, subtitleId, subLanguageID));
                        }

                    }
                    // Results are grouped by their language name, and the keys are sorted below so
                    // that languages are processed in alphabetical order.
                    HashMap<String, List<SubTittle>> countryHashmap = new HashMap<>();
                    for (SubTittle item : subtitles) {
                        String country = item.getLanguage();
                        if (countryHashmap.get(country) == null) {
                            countryHashmap.put(country, new ArrayList<SubTittle>());
                        }
                        countryHashmap.get(country).add(item);
                    }

                    Object[] x = countryHashmap.keySet().toArray();
                    Arrays.sort(x);

                    for (Object y : x) {
                        List<TittleLanguageChildren> languageChildren = new ArrayList<>();
                        matchingSubtitles = countryHashmap.get(y);
                        for (int ii = 0; ii < matchingSubtitles.size(); ii++) {

                            TittleLanguageChildren tt = new TittleLanguageChildren(matchingSubtitles.get(ii).getTitle()
                                    , matchingSubtitles.get(ii).getRating()
                                    , matchingSubtitles.get(ii).getSubtitleId(), contentId, matchingSubtitles.get(ii).getIdSubFile(),matchingSubtitles.get(ii).subLanguageID);
                            // Duplicates within one language's search results are skipped, but
                            // every result still gets a cursor row below.
                            if (!containsLanguageChild(languageChildren, tt)) {
                                languageChildren.add(tt);
                            }

                            cursor.addRow(new Object[]{y.toString(), matchingSubtitles.get(ii).getTitle()
                                    , matchingSubtitles.get(ii).getRating()
                                    , matchingSubtitles.get(ii).getSubtitleId()
                                    , matchingSubtitles.get(ii).getIdSubFile()});
                        }

                        // Entries already in the map for this language are appended after the
                        // search results without a duplicate check, and the key is replaced by the
                        // combined list.
                        if (languageMap.get(y.toString()) != null) {
                            languageChildren.addAll(languageMap.get(y.toString()));
                            languageMap.remove(y.toString());
                        }
                        try {
                            languageMap.put(y.toString(), languageChildren);
                        } catch (Exception e){

                            Log.d("map_subtitle","map_subtitle Error 3209"+e.getMessage().toString());
                        }

                    }

                    // The join call is posted to the UI thread and runs after this handler
                    // returns, so the adapter swap below happens first.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishSubtitleLoad();
                        }
                    });

                    // The adapter is rebuilt with the cursor of all results, and the shared
                    // progress dialog is dismissed if one exists.
                    setMediaRouteController(VideoPlayerActivity.this, new LanguageSubtitleAdapter(languageGroups, cursor, VideoPlayerActivity.this));

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    layoutManager = new LinearLayoutManager(VideoPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                    getMediaRouteController(VideoPlayerActivity.this).notifyDataSetChanged();
                    isPaused = true;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed search still counts as finished, which keeps the join from waiting
                    // on it forever.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishSubtitleLoad();
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {

                    String xmlData = "<methodCall>\\n" +
                            "\\t<methodName>SearchSubtitles</methodName>\\n" +
                            "\\t<params>\\n" +
                            "\\t\\t<param>\\n" +
                            "\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t<string>" + text + "</string>\\n" +
                            "\\t\\t\\t</value>\\n" +
                            "\\t\\t</param>\\n" +
                            "\\t\\t<param>\\n" +
                            "\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t<array>\\n" +
                            "\\t\\t\\t\\t\\t<data>\\n" +
                            "\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t<struct>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t<member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<name>sublanguageid</name>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t<string>all</string>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t</member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t<member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<name>imdbid</name>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t<string>" + imdbId + "</string>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t</member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t</struct>\\n" +
                            "\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t</data>\\n" +
                            "\\t\\t\\t\\t</array>\\n" +
                            "\\t\\t\\t</value>\\n" +
                            "\\t\\t</param>\\n" +
                            "\\t\\t<param>\\n" +
                            "\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t<struct>\\n" +
                            "\\t\\t\\t\\t\\t<member>\\n" +
                            "\\t\\t\\t\\t\\t\\t<name>limit</name>\\n" +
                            "\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t<string>500</string>\\n" +
                            "\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t</member>\\n" +
                            "\\t\\t\\t\\t</struct>\\n" +
                            "\\t\\t\\t</value>\\n" +
                            "\\t\\t</param>\\n" +
                            "\\t</params>\\n" +
                            "</methodCall>";
                    try {
                        // The body is encoded with Volley's params encoding; if that charset is
                        // unsupported, a null body is sent.
                        return xmlData == null ? null : xmlData.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    // The declared charset is the same one used to encode the body.
                    String contentType = "application/xml; charset=" + getParamsEncoding();
                    return contentType;
                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // No extra headers are added; the map is returned empty.
                    Map<String, String> params = new HeaderMap<>();

                    return params;
                }
            });


        } catch (Exception e) {
            // Catches exceptions raised while building or queueing the request; errors from the
            // request itself go to the error listener above.
            Log.e("Subtitle Error", e.getMessage());
        }
    }

}
