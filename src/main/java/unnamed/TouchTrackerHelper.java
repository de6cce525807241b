/*
 * Touch handling hook that never consumes an event.
 */
package unnamed;

import android.view.MotionEvent;

import com.google.android.exoplayer2.video.spherical.TouchTracker;

public final class TouchTrackerHelper {
    public static boolean handleTouch(TouchTracker.Listener listener, MotionEvent motionEvent) {
        // Returning false for every event means the listener is never notified.
        return false;
    }
}
