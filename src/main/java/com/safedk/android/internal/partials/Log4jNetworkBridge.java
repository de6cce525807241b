/*
 * Opens a URLConnection's input stream, records its URL and header fields, and lets
 * CreativeInfoManager wrap the stream under the log4j label. When the connection is HTTP and the
 * wrapper is a ConnectionTrackingStream, the pair is stored in NetworkBridge's shared
 * streamsByConnection map, and the stream is given its connection.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.ConnectionTrackingStream;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class Log4jNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection conn) throws IOException {
        Logger.d("Log4jNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/Log4jNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        String url = conn.getURL().toString();

        final String TAG = "SafeDKNetwork";
        Logger.d(TAG, "urlConnectionGetInputStream: " + url);
        // Headers are read before getInputStream is called and are passed into the wrapper along
        // with the URL.
        Map<String, List<String>> headers = conn.getHeaderFields();

        InputStream ret = conn.getInputStream();
        ret = CreativeInfoManager.wrapNetworkInputStream("org.apache.logging.log4j", url, ret, headers);


        // link the HTTP connection and its tracking stream to each other
        if (conn instanceof HttpURLConnection && ret instanceof ConnectionTrackingStream) {
            Logger.d(TAG, "following HttpURLConnection:" + conn + " and stream: " + ret);
            ConnectionTrackingStream c = (ConnectionTrackingStream) ret;
            NetworkBridge.streamsByConnection.put((HttpURLConnection)conn, c);
            c.setConnection((HttpURLConnection)conn);
        }
        // A non-HTTP connection, or a wrapper of another type, is returned without being linked.
        return ret;
    }


}
