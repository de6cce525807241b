// Stand-in for SafeDK's CreativeInfoManager (not served): the file and network bridges hand it each stream they open;
// it keeps which library opened which path or URL and hands the streams back for the caller to use.
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.internal.ConnectionTrackingStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CreativeInfoManager {
    private static final Map<Object, String> openedBy = new ConcurrentHashMap<>();

    public static void registerFileInputStream(String sdkPackage, FileInputStream stream, String path) {
        openedBy.put(stream, sdkPackage + " " + path);
    }

    public static FileOutputStream wrapFileOutputStream(String sdkPackage, String path, FileOutputStream stream) {
        openedBy.put(stream, sdkPackage + " " + path);
        return stream;
    }

    public static InputStream wrapNetworkInputStream(String sdkPackage, String url, InputStream stream, Map<String, List<String>> headers) {
        ConnectionTrackingStream tracked = new ConnectionTrackingStream(stream);
        openedBy.put(tracked, sdkPackage + " " + url);
        return tracked;
    }
}
