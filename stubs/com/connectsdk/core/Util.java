// Stand-in for ConnectSDK's Util (not served): its log tag and the helper that runs a task on the main thread.
package com.connectsdk.core;

import android.os.Handler;
import android.os.Looper;

public class Util {
    public static final String T = "Connect SDK";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUI(Runnable runnable) {
        handler.post(runnable);
    }
}
