// Stand-in for SafeDK's NetworkBridge (not served): the shared map in which the network bridges link each HTTP connection to its tracking stream.
package com.safedk.android.internal.partials;

import com.safedk.android.internal.ConnectionTrackingStream;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Collections;

public class NetworkBridge {
    public static final Map<HttpURLConnection, ConnectionTrackingStream> streamsByConnection =
            Collections.synchronizedMap(new WeakHashMap<>());
}
