package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

/**
 * Utility helpers for ListView scrolling operations.
 */
public final class ListViewScroller {
    /**
     * Returns whether the ListView can scroll further vertically
     * in the given direction.
     *
     * @param view the ListView to check
     * @param direction negative to check up, positive to check down
     */
    public static boolean canScroll(ListView view, int direction) {
        if (Build.VERSION.SDK_INT >= 19) {
            return view.canScrollList(direction);
        }
        int childCount = view.getChildCount();
        if (childCount == 0) {
            return false;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        if (direction > 0) {
            int bottomEdge = view.getChildAt(childCount - 1).getBottom();
            int lastVisibleEnd = firstVisiblePosition + childCount;
            return lastVisibleEnd < view.getCount() || bottomEdge > view.getHeight() - view.getListPaddingBottom();
        }
        int topEdge = view.getChildAt(0).getTop();
        return firstVisiblePosition > 0 || topEdge < view.getListPaddingTop();
    }

    /**
     * Scrolls the ListView by the given vertical pixel amount.
     *
     * @param deltaY pixels to scroll (negative = up, positive = down)
     */
    public static void scrollBy(ListView view, int deltaY) {
        if (Build.VERSION.SDK_INT >= 19) {
            view.scrollListBy(deltaY);
        } else {
            int headPosition = view.getFirstVisiblePosition();
            if (headPosition == -1) {
                return;
            }
            View headView = view.getChildAt(0);
            if (headView == null) {
                return;
            }
            int top = headView.getTop();
            view.setSelectionFromTop(headPosition, top - deltaY);
        }
    }
}
