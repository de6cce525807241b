// Stand-in for SafeDK's Logger (not served): the app's SafeDK hooks log their trace lines through it; here they go to Android's log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
