/*
 * Holds swipe state for a pager host (touch start, current position, velocities, an enabled flag)
 * plus the callback and touch helper it is given. Its edges come from the host's pager, and start
 * and end swap with the host's rightToLeft flag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class SwipeController {
    public TouchHelper helper;

    public PagerHost owner;

    public volatile float currentY;

    public volatile float currentX;

    public float touchStartX;

    public float touchStartY;

    public float velocityX;

    public float velocityY;

    public boolean enabled = true;

    public SwipeCallback callback;


    public SwipeController(PagerHost owner, SwipeCallback callback,
            TouchHelper helper) {
        this.owner = owner;
        this.helper = helper;
        this.callback = callback;
    }



    public int getBottomEdge() {
        return owner.pager.getBottom();
    }

    public int getStartEdge() {
        return owner.rightToLeft ? owner.pager.getLeft() : owner.pager.getRight();
    }

    public int getEndEdge() {
        return owner.rightToLeft ? owner.pager.getRight() : owner.pager.getLeft();
    }

    /**
     * Matches only by identity with the host's target view; the event is not consulted.
     */
    public boolean isTargetView(View view, MotionEvent event) {
        return view == owner.targetView;
    }



}
