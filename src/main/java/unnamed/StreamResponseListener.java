/*
 * Receives strings the page sends through the JavaScript bridge and hands each to a
 * StreamResponseTask on the Activity's UI thread, sharing the streams list, item and WebView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;

public class StreamResponseListener implements WebScrapeCallback {
    public final Context context;
    public final ArrayList streams;
    public final DownloadItem info;
    public final WebView webView;

    public StreamResponseListener(Context context, ArrayList streams, DownloadItem info, WebView webView) {
        this.context = context;
        this.streams = streams;
        this.info = info;
        this.webView = webView;
    }

    @Override
    public void onResponse(String response) {
        Log.e("Stream", response);
        ((Activity) context).runOnUiThread(new StreamResponseTask(this, response));
    }
}
