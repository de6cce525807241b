package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CubeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Cancels the pager's slide so the page stays in place and only rotates.
        view.setTranslationX(-position * view.getWidth());
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            view.setAlpha(1f);
            // Pivots on the left edge; position -0.5 gives rotationY 45.
            view.setPivotX(0);
            view.setRotationY(90f * Math.abs(position));

        } else if (position <= 1) { // (0,1]
            view.setAlpha(1f);
            // Pivots on the right edge; position 0.5 gives rotationY -45.
            view.setPivotX(view.getWidth());
            view.setRotationY(-90f * Math.abs(position));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);

        }
    }
}
