/*
 * Touch listener for a host view that hands the rest of a gesture to a popup's list view once the
 * user drags beyond the view's bounds or holds long enough. onTouch switches between two modes
 * using the forwarding flag. Before forwarding, onTouchDown watches for the trigger and
 * onForwardingStarted decides whether to begin. During forwarding, forwardTouchEvent relays each
 * event until it returns false, and then onForwardingStopped ends the mode. Delayed runnables
 * posted on the host drive the timed paths, and detaching from the window resets the state.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final View hostView;
    public final int[] tmpLocation = new int[2];
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;
    public Runnable disallowInterceptRunnable;
    public boolean forwarding;
    public int activePointerId;
    public Runnable longPressRunnable;

    public ForwardingTouchListener(View view) {
        hostView = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // The long press fires halfway between the tap timeout and the system long-press timeout;
        // for example, 100 ms and 500 ms give 300 ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Coordinates are local to the view, and slop widens every edge: with width 100 and slop 8, x
     * counts as inside from -8 up to but not including 108.
     */
    public static boolean isInView(View view, float x, float y, float slop) {
        return x >= -slop && y >= -slop && x < view.getRight() - view.getLeft() + slop && y < view.getBottom() - view.getTop() + slop;
    }

    public abstract ListPopup getPopup();

    public abstract boolean onForwardingStarted();

    public boolean onForwardingStopped() {
        // Returning true makes onTouch's forwarding expression false, so forwarding ends once the
        // popup is dismissed.
        ListPopup popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    public void onLongPress() {
        removeLongPressCallbacks();
        View view = hostView;
        if (!view.isEnabled() || view.isLongClickable() || !onForwardingStarted()) {
            return;
        }
        // The parent is told not to steal the gesture, and the synthetic ACTION_CANCEL makes the
        // host drop its own press handling before events go to the popup.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent eventBase = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        view.onTouchEvent(eventBase);
        eventBase.recycle();
        forwarding = true;
    }

    public final boolean forwardTouchEvent(MotionEvent event) {
        View view = hostView;
        ListPopup popup = getPopup();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        PopupContentView contentView = (PopupContentView) popup.getListView();
        if (contentView == null || !contentView.isShown()) {
            return false;
        }
        // A copy without history is moved from host-local coordinates to screen coordinates and
        // then into the list's local space, so the caller's event is never offset.
        MotionEvent eventBase = MotionEvent.obtainNoHistory(event);
        toGlobalMotionEvent(view, eventBase);
        toLocalMotionEvent(contentView, eventBase);
        boolean handledFlag = contentView.handleForwardedEvent(eventBase, activePointerId);
        eventBase.recycle();
        int actionMasked = event.getActionMasked();
        // Up and cancel return false even when the list handled them, which ends forwarding on the
        // gesture's last event.
        return handledFlag && (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL);
    }

    public final boolean onTouchDown(MotionEvent event) {
        View view = hostView;
        if (!view.isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pointer that went down is tracked by id, so later moves are read correctly
                // even when other fingers join; the runnables are created once and reposted for
                // each gesture.
                activePointerId = event.getPointerId(0);
                if (disallowInterceptRunnable == null) {
                    disallowInterceptRunnable = new DisallowInterceptRunnable();
                }
                view.postDelayed(disallowInterceptRunnable, tapTimeout);
                if (longPressRunnable == null) {
                    longPressRunnable = new LongPressRunnable();
                }
                view.postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeLongPressCallbacks();
                break;
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = event.findPointerIndex(activePointerId);
                // When the active pointer leaves the view plus slop, forwarding starts at once and
                // the pending timed callbacks are cancelled.
                if (activePointerIndex >= 0 && !isInView(view, event.getX(activePointerIndex), event.getY(activePointerIndex), touchSlop)) {
                    removeLongPressCallbacks();
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    public final void removeLongPressCallbacks() {
        Runnable longPressRunnable = this.longPressRunnable;
        if (longPressRunnable != null) {
            this.hostView.removeCallbacks(longPressRunnable);
        }
        Runnable disallowInterceptRunnable = this.disallowInterceptRunnable;
        if (disallowInterceptRunnable != null) {
            this.hostView.removeCallbacks(disallowInterceptRunnable);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean forwarding;
        final boolean wasForwarding = this.forwarding;
        if (wasForwarding) {
            // Forwarding continues while the list accepts events; when it refuses, the popup is
            // dismissed and the mode ends.
            forwarding = forwardTouchEvent(event) || !onForwardingStopped();
        } else {
            forwarding = onTouchDown(event) && onForwardingStarted();
            if (forwarding) {
                long now = SystemClock.uptimeMillis();
                MotionEvent eventBase = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                // This is the same cancel as in onLongPress, so the host stops treating the
                // gesture as its own press.
                hostView.onTouchEvent(eventBase);
                eventBase.recycle();
            }
        }
        this.forwarding = forwarding;
        // The event that ends forwarding is still consumed, because wasForwarding keeps the return
        // value true.
        return forwarding || wasForwarding;
    }

    public final boolean toGlobalMotionEvent(View view, MotionEvent event) {
        final int[] myLocation = tmpLocation;
        view.getLocationOnScreen(myLocation);
        event.offsetLocation(myLocation[0], myLocation[1]);
        return true;
    }

    public final boolean toLocalMotionEvent(View view, MotionEvent event) {
        final int[] myLocation = tmpLocation;
        view.getLocationOnScreen(myLocation);
        event.offsetLocation(-myLocation[0], -myLocation[1]);
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        forwarding = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (disallowInterceptRunnable != null) {
            hostView.removeCallbacks(disallowInterceptRunnable);
        }
    }

    public class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            final ViewParent parent = hostView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            onLongPress();
        }
    }
}
