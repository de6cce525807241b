/*
 * GridLayoutManager that, after the default focus search fails, moves focus by grid arithmetic
 * instead. In a vertical grid, left and right step one item and up and down step one whole span; a
 * horizontal grid swaps the two axes. onFocusSearchFailed gets the target from getNextPosition,
 * which combines getDirectionOffset and isAtEdge, then returns the view laid out at that position.
 */
package com.movie.plus.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, AttributeSet attrs, int layoutResourceId, int attr) {
        super(context, attrs,layoutResourceId,attr);

    }
    @Override
    public View onFocusSearchFailed(final View focused, final int direction, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        final View view;
        view = super.onFocusSearchFailed(focused, direction, recycler, state);
        // Grid stepping is only tried when the superclass found a view.
        if (view == null) {
            return null;
        }

        // get the next position
        final int currentPosition = this.getPosition(focused);
        final int nextPosition = this.getNextPosition(currentPosition, direction);

        // A blocked move returns the focused item itself, which keeps focus in place. Returns null
        // if the target position has no laid-out view.
        return this.findViewByPosition(nextPosition);
    }

    public int getDirectionOffset(final int direction) {
        final int span = this.getSpanCount();
        final int orientation = this.getOrientation();
        if (orientation == 1) { // VERTICAL
            switch (direction) {
                case View.FOCUS_LEFT:  // WEST
                    return -1;
                case View.FOCUS_UP:    // NORTH
                    return -span;
                case View.FOCUS_RIGHT: // EAST
                    return 1;
                case View.FOCUS_DOWN:  // SOUTH
                    return span;
            }
        } else if (orientation == 0) { // HORIZONTAL
            switch (direction) {
                case View.FOCUS_LEFT:  // WEST
                    return -span;
                case View.FOCUS_UP:    // NORTH
                    return -1;
                case View.FOCUS_RIGHT: // EAST
                    return span;
                case View.FOCUS_DOWN:  // SOUTH
                    return 1;
            }
        }
        // Any other direction, such as FOCUS_FORWARD, gives 0, and getNextPosition then returns
        // the current position.
        return 0;
    }

    public int getNextPosition(final int current, final int direction) {
        final int offset = this.getDirectionOffset(direction);
        // With span 3, moving right from item 5 gives 5 % 3 + 1 = 3, which is >= 3, so focus stays
        // on 5.
        if (this.isAtEdge(current, offset)) {
            return current;
        }
        return current + offset;
    }

    public final boolean isAtEdge(final int current, final int offset) {
        final int span = this.getSpanCount();
        // An offset of ±1 is a step within a row, so the column after the step must stay within
        // 0..span-1. Any other offset is checked against the item count: moving down from item 7
        // with span 3 and 9 items reaches 10, which is out of range.
        if (Math.abs(offset) == 1) {
            // West and East
            return ((current % span + offset < 0) || (current % span + offset >= span));
        }
        // North and South
        return (((current + offset) < 0) || ((current + offset) >= this.getItemCount()));
    }
}
