/*
 * Static checks that query system services on every call and keep no state.
 */
package com.movie.plus.Utils;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

/**
 * Network and screen checks.
 */
public class Utility {

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Size of the navigation bar: the part of the real screen that the app's area leaves out. */
    public static Point getNavigationBarSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point appSize = new Point();
        Point screenSize = new Point();
        display.getSize(appSize);
        display.getRealSize(screenSize);
        // A narrower app area means the bar is on the side: its width is the gap and its height
        // the app's; for example, an app of 1920x1080 on a 2040x1080 screen gives 120x1080.
        if (appSize.x < screenSize.x) {
            return new Point(screenSize.x - appSize.x, appSize.y);
        }
        // Otherwise a shorter app area means the bar is at the bottom, and the gap is its height.
        if (appSize.y < screenSize.y) {
            return new Point(appSize.x, screenSize.y - appSize.y);
        }
        // Equal sizes give (0, 0), meaning no bar takes space.
        return new Point();
    }
}
