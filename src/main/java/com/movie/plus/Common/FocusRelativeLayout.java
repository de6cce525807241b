/*
 * RelativeLayout that scales itself up when it gains focus and back down when it loses focus. Each
 * animation is loaded from its resource on first use and kept in a field, so later focus changes
 * reuse the same Animation objects.
 */
package com.movie.plus.Common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.modyolo.appletv.R;

public class FocusRelativeLayout extends RelativeLayout {
    public Animation smallAnimation;
    public Animation bigAnimation;

    public FocusRelativeLayout(Context context) {
        super(context);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void playScaleSmall() {
        // The field stays null until the first time focus is lost.
        if (smallAnimation == null) {
            smallAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_small);
        }
        this.startAnimation(smallAnimation);
    }

    public final void playScaleBig() {
        // The field stays null until the first time focus is gained.
        if (bigAnimation == null) {
            bigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_big);
        }
        this.startAnimation(bigAnimation);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // super runs first, so the framework's focus handling is finished before the scale
        // animation starts.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            playScaleBig();
        } else {
            playScaleSmall();
        }
    }
}
