/*
 * Flips each ViewPager page about its horizontal axis while cancelling the normal sideways slide,
 * so pages turn in place and only the page nearest the centre is drawn.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FlipTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // The offset of minus position times width undoes the pager's own scroll, so every page
        // stays stacked over the same spot.
        view.setTranslationX(-position * view.getWidth());
        view.setCameraDistance(20000);
        // Only a page within half a page of the centre is visible, so at most one face of the flip
        // shows at a time.
        if (position < 0.5 && position > -0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            view.setAlpha(1f);
            // For example, position -0.5 gives (1 - 0.5 + 1) * 180 = 270 degrees, and -1 gives
            // 180.
            view.setRotationX((1f - Math.abs(position) + 1f) * 180f);

            Log.e("HORIZONTAL", "position <= 0     " + ((1f - Math.abs(position) + 1f) * (180f)));


        } else if (position <= 1) { // (0,1]
            view.setAlpha(1f);
            view.setRotationX((1f - Math.abs(position) + 1f) * -180f);
            Log.e("HORIZONTAL", "position <= 1     " + (1f - Math.abs(position) + 1f) * (-180f));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
