/*
 * ScrollView that only takes over a touch sequence when the movement is mostly vertical, which
 * leaves horizontal drags to its children.
 */
package com.movie.plus.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    public GestureDetector gestureDetector;

    public CustomScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.gestureDetector = new GestureDetector(context, new CustomScrollView.GestureListener());
        this.setFadingEdgeLength(0);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // For example, distanceY 10 and distanceX 4 gives true, while a mostly sideways drag
            // gives false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Both must agree; because && short-circuits, the detector only sees events for which
        // super already chose to intercept.
        return super.onInterceptTouchEvent(event) && this.gestureDetector.onTouchEvent(event);
    }
}
