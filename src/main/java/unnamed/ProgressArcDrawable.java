/*
 * A progress drawable whose draw bounds are worked out again from every new bounds rectangle. Its
 * animation lasts 1200 ms and uses keyframes at fractions 0, 0.5 and 1. The X rotation goes from 0
 * to -180 in the first half and then holds. The Y rotation holds at 0 and then goes to -180 in the
 * second half. The same fractions are passed to easing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class ProgressArcDrawable extends BaseProgressDrawable {

    @Override
    public void onBoundsChange(final Rect bounds) {
        setDrawBounds(computeDrawBounds(bounds));
    }

    @Override
    public ValueAnimator createAnimator() {
        final float[] fractions = new float[] {0.0f, 0.5f, 1.0f};
        final Integer[] angles1 = new Integer[] {0, -180, -180};
        final Integer[] angles2 = new Integer[] {0, 0, -180};

        return new ProgressAnimatorBuilder(this)
                .rotateX(fractions, angles1)
                .rotateY(fractions, angles2[0], angles2[1], angles2[2])
                .duration(1200L)
                .easing(fractions)
                .build();
    }
}
