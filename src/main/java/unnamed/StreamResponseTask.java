/*
 * Handles one page message on the UI thread. JSON containing "stream" becomes a StreamModel, kept
 * only if castable MP4. A message containing "stop" stops the shared server, passes the collected
 * streams to checkStreamLinks, then tears the WebView down.
 */
package unnamed;

import android.util.Log;

import com.movie.plus.FetchData.Model.StreamModel;

import org.json.JSONObject;

public class StreamResponseTask implements Runnable {
    public final StreamResponseListener listener;
    public final String response;

    public StreamResponseTask(StreamResponseListener listener, String response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        // Substring test; once a download has started, even stream messages only reach the "stop"
        // check below.
        if (response.contains("stream") && !MovieRepository.isDownloadStarted()) {
            try {
                // Any missing key throws JSONException, caught below, so that entry is dropped and
                // only logged; "header" is read both as text and as an object.
                JSONObject obj = new JSONObject(response);
                String stream = obj.getString("stream");
                String type = obj.getString("type");
                String resolution = obj.getString("resolution");
                String quality = obj.getString("quality");
                String speed = obj.getString("speed");
                String sortValue = obj.getString("sortValue");
                String cast = obj.getString("cast");
                String shouldPlay = obj.getString("shouldPlay");
                String header = obj.getString("header");
                String server = obj.getString("server");
                JSONObject jsonObject = obj.getJSONObject("header");
                String referrer_url = jsonObject.getString("Referer");

                StreamModel obj_stream = new StreamModel(stream, type, resolution, quality, speed, sortValue, header, Boolean.parseBoolean(cast), Boolean.parseBoolean(shouldPlay), server, referrer_url);
                boolean this_stream_can_be_casted = Boolean.parseBoolean(cast);
                // Type is matched case-insensitively; entries failing either test are built and
                // discarded.
                if (this_stream_can_be_casted && type.toLowerCase().contains("mp4")) {
                    listener.streams.add(obj_stream);
                }

            } catch (Exception e) {
                Log.e("Error onResponse", e.getMessage());
            }
        } else if (response.contains("stop")) {
            MovieRepository.sharedServer.stop();
            MovieRepository.checkStreamLinks(listener.context, listener.info, listener.streams, null);
            listener.webView.clearHistory();
            listener.webView.clearCache(true);
            // Blanking and pausing come before destroy, after which this WebView must not be used
            // again.
            listener.webView.loadUrl("about:blank");
            listener.webView.onPause();
            listener.webView.destroyDrawingCache();
            listener.webView.destroy();
        }
    }
}
