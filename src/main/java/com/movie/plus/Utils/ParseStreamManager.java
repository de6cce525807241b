package com.movie.plus.Utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.WebServer.ProxyServer;

import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.CastStateListener;

/**
 * Finds the streams of a film or an episode. The stream search page named by the app config
 * ("stream_script") is served by a local ProxyServer, which also fetches the pages the search asks
 * for, and is run in the hidden WebView handed in. The page reports through the "jsinterface"
 * bridge: one JSON object per stream (stream, type, resolution, quality, speed, sortValue, cast,
 * shouldPlay, header, server), "stop" when the search is over, and any other text as a status.
 * One manager is current at a time (getInstance); newInstace replaces it. A download's search runs
 * on a manager of its own. Each search's page server listens on a free port.
 */
public class ParseStreamManager {
    public static ParseStreamManager instance;

    public ArrayList<StreamModel> arrDataStream = new ArrayList<>();
    public StreamModel stream_play;
    public StreamModel stream_cast;
    public CastStateListener event;
    public boolean stopParse;
    public ProxyServer proxyServer;
    public WebView webView;
    public Activity activity;

    public static ParseStreamManager getInstance() {
        if (instance == null) {
            instance = new ParseStreamManager();
        }
        return instance;
    }

    // Starts a fresh manager; the one it replaces stops its search and its server.
    public static ParseStreamManager newInstace() {
        if (instance != null) {
            instance.destroy();
        }
        instance = new ParseStreamManager();
        return instance;
    }

    public void setEvent(CastStateListener event) {
        this.event = event;
    }

    public ArrayList<StreamModel> getArrDataStream() {
        return arrDataStream;
    }

    public StreamModel getStream_play() {
        return stream_play;
    }

    public void setStream_play(StreamModel stream_play) {
        this.stream_play = stream_play;
    }

    public StreamModel getStream_cast() {
        return stream_cast;
    }

    public void setStream_cast(StreamModel stream_cast) {
        this.stream_cast = stream_cast;
    }

    public boolean checkStopParse() {
        return stopParse;
    }

    /**
     * Starts the search. The film's or episode's data goes to the page as
     * $.fn.botStream.movieInfo, in place of the page's "$.fn.botStream.superstar={}" line.
     */
    public void getStreaming(Activity activity, WebView webView, String title, String year, String firstSeasonYear,
            int season, int episodeNumberSeasons, String originalTitle, String type, String filmImdb,
            String episodeImdb, int episodeNumber, String language) {
        this.activity = activity;
        this.webView = webView;
        arrDataStream.clear();
        stopParse = false;
        // A search started again on the same manager replaces the earlier one's server.
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        String show = type != null && type.contains("tv") ? "true" : "false";
        String movieInfo = "$.fn.botStream.movieInfo={originalTitle:" + JSONObject.quote(originalTitle)
                + ", episodeNumberSeasons:" + episodeNumberSeasons + ", title:" + JSONObject.quote(title)
                + ", year:" + JSONObject.quote(year) + ", firstSeasonYear:" + JSONObject.quote(firstSeasonYear)
                + ", show:" + show + ", season:" + season + ", episodeNumber:" + episodeNumber
                + ", filmImdb:" + JSONObject.quote(filmImdb) + ", episodeImdb:" + JSONObject.quote(episodeImdb)
                + ", language:" + language + "}";
        try {
            String page = new JSONObject(AppSettings.getInstance(activity).getConfig()).getString("stream_script");
            proxyServer = new ProxyServer(activity, page.replace("$.fn.botStream.superstar={}", movieInfo), 0);
        } catch (Exception e) {
            Log.e("ParseStreamManager", "no stream search: " + e.getMessage());
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setVisibility(View.INVISIBLE);
        webView.addJavascriptInterface(new StreamBridge(), "jsinterface");
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(proxyServer.pageOrigin() + "/");
    }

    /**
     * Handles one message of the search page: a stream, "stop", or a status text.
     */
    public void onMessage(String data) {
        if (stopParse) {
            return;
        }
        if (data.equals("stop")) {
            finish();
            return;
        }
        if (!data.contains("stream") || !data.trim().startsWith("{")) {
            if (event != null) {
                event.onStatusChanged(data);
            }
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            String header = obj.optString("header", "{}");
            StreamModel stream = new StreamModel(obj.getString("stream"), obj.getString("type"),
                    obj.optString("resolution"), obj.optString("quality"), obj.optString("speed"),
                    obj.optString("sortValue", "0"), header, Boolean.parseBoolean(obj.optString("cast")),
                    Boolean.parseBoolean(obj.optString("shouldPlay")), obj.optString("server"),
                    new JSONObject(header).optString("Referer"));
            arrDataStream.add(stream);
            if (stream_play == null) {
                stream_play = stream;
            }
            // The first cast stream is set before the listener hears of the stream, which enables the
            // player's controls once one is set; the listener hears it is ready after.
            boolean castReady = stream_cast == null && stream.isCast();
            if (castReady) {
                stream_cast = stream;
            }
            if (event != null) {
                event.onStreamUpdated(stream);
            }
            if (castReady && event != null) {
                event.onCastReady(stream);
            }
        } catch (Exception e) {
            Log.e("ParseStreamManager", "bad stream: " + data);
        }
    }

    // The search is over: the server stops and the listener hears of it once.
    public void finish() {
        stopParse = true;
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        if (event != null) {
            event.onParseStreamFinished();
        }
    }

    /**
     * The stream played so far failed (its caller has marked it unplayable): the first playable
     * stream left becomes the one to play (null when none is left).
     */
    public StreamModel nextStreamPlay() {
        stream_play = null;
        for (StreamModel stream : arrDataStream) {
            if (stream.isPlayable()) {
                stream_play = stream;
                break;
            }
        }
        return stream_play;
    }

    /**
     * Next stream for a cast device; with dropCurrent the current one, which the device could not
     * play, is no longer offered for casting.
     */
    public StreamModel nextStreamCast(boolean dropCurrent) {
        if (dropCurrent && stream_cast != null) {
            stream_cast.setCast(false);
        }
        stream_cast = null;
        for (StreamModel stream : arrDataStream) {
            if (stream.isCast()) {
                stream_cast = stream;
                break;
            }
        }
        return stream_cast;
    }

    // Stops the search without telling the listener, and lets go of the page.
    public void destroy() {
        event = null;
        stopParse = true;
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("jsinterface");
        }
    }

    /**
     * What the search page calls; messages are handed to the UI thread in arrival order.
     */
    public class StreamBridge {
        @JavascriptInterface
        public void getSomeString(final String data) {
            Log.e("getSomeString", data);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onMessage(data);
                }
            });
        }
    }
}
