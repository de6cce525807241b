/*
 * Places a rectangle in a container by gravity and resolves relative gravity, using the
 * layout-direction-aware platform calls on API 17 and later and direction-unaware fallbacks below
 * that.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

public final class GravityCompat {

     public static void apply(int gravity, int w, int h, Rect container, Rect outRect,
            int layoutDirection) {
        if (Build.VERSION.SDK_INT >= 17) {
            Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
        } else {
            // Below API 17, layoutDirection is ignored.
            Gravity.apply(gravity, w, h, container, outRect);
        }
    }
    
     public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= 17) {
            return Gravity.getAbsoluteGravity(gravity, layoutDirection);
        }
        // Older platforms only drop the relative-direction flag
        return ~0x800000 & gravity;
    }
}
