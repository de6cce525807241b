/*
 * NestedScrollView that ignores focus: a focused child does not make it scroll, and focus is never
 * passed down to its descendants.
 */
package com.movie.plus.Common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class DummyNestedScrollView extends NestedScrollView {
    public DummyNestedScrollView(Context context) {
        super(context);
    }

    public DummyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DummyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Skips super, so NestedScrollView's scroll to the newly focused child never happens and only
     * a debug line is logged.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        //disable request focus
        Log.d(getClass().getSimpleName(), "Request focus");
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.d(getClass().getSimpleName(), "Request focus descendants");
        // false tells the framework that no descendant took focus.
        return false;
    }
}
