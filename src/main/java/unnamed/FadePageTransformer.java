/*
 * Keeps every page in place and cross-fades it instead of sliding it. Alpha falls off in a
 * straight line with distance from the center, so position -0.5 gives 0.5. Pages beyond one width
 * away are fully transparent.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Moving by -position * width cancels the pager's own horizontal offset.
        view.setTranslationX(-position * view.getWidth());

        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else if (position <= 0 || position <= 1) {
            view.setAlpha(position <= 0 ? 1 + position : (1 - position));
        } else if (position == 0) {
            view.setAlpha(1);
        }
    }
}
