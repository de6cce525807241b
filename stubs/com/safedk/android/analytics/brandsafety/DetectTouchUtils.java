// Stand-in for SafeDK's DetectTouchUtils (not served): the touch hook an activity calls before dispatching a touch; no ad is shown here, so there is nothing to attribute it to.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
    }
}
