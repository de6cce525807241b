/*
 * Builds and scrubs one AnimatorSet that animates a shared CountModel. Two animators from
 * createAnimator move between the bounds that getBounds returns. Two integer animators shrink the
 * count from the diameter to the radius and then grow it back, and each of their updates notifies
 * the StateListener. setup must run before setProgress, and the timings it builds use duration as
 * it is set at that moment.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ExpandCollapseAnimator extends AnimatorBuilder {
    public CountModel state;

    public ExpandCollapseAnimator(AnimationBase.StateListener stateListener) {
        super(stateListener);

        state = new CountModel();
    }

    @Override
    public AnimatorBuilder setup(int centerX, int centerY, int radius, boolean expandMode) {
        // Invalid arguments leave any previously built set and fields unchanged, and the method
        // still returns this for chaining.
        if (!isValid(centerX, centerY, radius, expandMode)) {
            return this;
        }

        animatorSet = createAnimatorSet();

        this.center = centerX;
        this.start = centerY;
        this.radius = radius;

        this.expanded = expandMode;

        int rad = radius * 2;

        // For example, centerX 100 and radius 20 give min 80, max 120 and a starting count of 40.
        minValue = centerX - radius;
        maxValue = centerX + radius;

        state.setMin(minValue);
        state.setMax(maxValue);
        state.setCount(rad);

        Bounds bounds = getBounds(expandMode);

        // At 1000 ms the first animator runs from 0 to 800 ms, and the second, delayed by 200 ms,
        // runs from 200 to 1000 ms, so both end together.
        ValueAnimator radAnim1 = createAnimator(bounds.startFrom, bounds.startTo, (long) (0.8d * duration), false, state);
        ValueAnimator radAnim2 = createAnimator(bounds.endFrom, bounds.endTo, (long) (0.8d * duration), true, state);
        radAnim2.setStartDelay((long) (0.2d * duration));

        // With radius 20 and 1000 ms, the count goes 40→20 over 0–500 ms, then 20→40 over 500–1000
        // ms.
        ValueAnimator numberAnim1 = createIntAnimator(rad, radius, (long) (0.5d * duration));
        ValueAnimator numberAnim2 = createIntAnimator(radius, rad, (long) (0.5d * duration));
        numberAnim2.setStartDelay((long) (0.5d * duration));

        animatorSet.playTogether(radAnim1, radAnim2, numberAnim1, numberAnim2);

        return this;
    }

    public final ValueAnimator createIntAnimator(int start, int end, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimatedValue(animation);
            }
        });

        return valueAnimator;
    }

    @Override
    public ExpandCollapseAnimator setDuration(long duration) {
        super.setDuration(duration);

        return this;
    }

    public final void applyAnimatedValue(ValueAnimator valueAnimator) {
        int val = (int) valueAnimator.getAnimatedValue();

        state.setCount(val);

        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * Scrubs by hand instead of playing: progress is a fraction of duration, mapped onto each
     * child's own timeline, and every child is cast to ValueAnimator.
     */
    @Override
    public ExpandCollapseAnimator setProgress(float progress) {
        if (animatorSet != null) {
            long currentProgress = (long) (progress * duration);
            int count = ((AnimatorSet) animatorSet).getChildAnimations().size();
            for (int i = 0; i < count; i++) {
                ValueAnimator animator = (ValueAnimator) ((AnimatorSet) animatorSet).getChildAnimations().get(i);

                // A child's time is the overall time minus its start delay, clamped to its length:
                // progress 0.3 at 1000 ms gives 300, so a child delayed by 500 ms sits at 0.
                long actualProgress = currentProgress - animator.getStartDelay();

                long duration = animator.getDuration();
                if (actualProgress > duration) {
                    actualProgress = duration;
                } else if (actualProgress < 0) {
                    actualProgress = 0;
                }

                // The last child is left untouched while it is at its start, so setting its start
                // value cannot overwrite a value that an earlier child wrote.
                if (i != count - 1 || actualProgress > 0) {
                    if (animator.getValues() != null && animator.getValues().length > 0) {
                        animator.setCurrentPlayTime(actualProgress);
                    }
                }
            }
        }

        return this;
    }
}
