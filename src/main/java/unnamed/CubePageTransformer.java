/*
 * Page transformer that holds every page in place and spins it about its Y axis, showing only the
 * page nearest center.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CubePageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 90f;

    @Override
    public void transformPage(View view, float position) {
        // Width times -position cancels the pager's scroll offset.
        view.setTranslationX(view.getWidth() * -position);

        view.setCameraDistance(12000);

        if (position < 0.5 && position > -0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            // The angle is 900 × (2 − |position|): 1800 degrees, five full turns, at 0; 1350 at
            // −0.5.
            view.setRotationY(MAX_ROTATION * 10 * (1 - Math.abs(position) + 1));
        } else if (position <= 1) {
            view.setAlpha(1);
            view.setRotationY(-MAX_ROTATION * 10 * (1 - Math.abs(position) + 1));
        } else {
            view.setAlpha(0);
        }
    }
}
