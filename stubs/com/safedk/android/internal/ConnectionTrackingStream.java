// Stand-in for SafeDK's ConnectionTrackingStream (not served): an input stream that passes every read on and remembers the HTTP connection it came from.
package com.safedk.android.internal;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ConnectionTrackingStream extends FilterInputStream {
    private HttpURLConnection connection;

    public ConnectionTrackingStream(InputStream in) {
        super(in);
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
