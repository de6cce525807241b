/*
 * Moves the host's pager view vertically between its on-screen place and an offset past the top or
 * bottom edge, tracking which side it is on in state. The constructor places it according to the
 * host's start state, and show and hide animate it over 300 ms.
 */
package unnamed;

import android.view.View;

/**
 * A panel that slides in from its start gravity over the screen and out again. Built by PagerHost.
 */
public class SlideUpPanel {
    public enum State {
        HIDDEN, SHOWED
    }

    public final View view;
    public final int gravity;
    public State state;

    public SlideUpPanel(PagerHost host) {
        this.view = host.pager;
        this.gravity = host.startGravity;
        if (host.startState == State.HIDDEN) {
            hideImmediately();
        } else {
            show();
        }
    }

    /**
     * Before layout the view's height is 0, so the display height is used instead. For example, a
     * 600 px panel with any gravity other than 48 gets +600.
     */
    public final float hiddenOffset() {
        // 80 is Gravity.BOTTOM: the panel waits below the screen; 48 (Gravity.TOP) above it.
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        return gravity == 48 ? -height : height;
    }

    public final void hideImmediately() {
        view.setTranslationY(hiddenOffset());
        view.setVisibility(View.GONE);
        state = State.HIDDEN;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        view.animate().cancel();
        // The slide starts from the hidden offset on every call, so it always comes in from the
        // same edge.
        view.setTranslationY(hiddenOffset());
        view.animate().translationY(0).setDuration(300).setListener(null);
        state = State.SHOWED;
    }

    public boolean isVisible() {
        return state == State.SHOWED;
    }

    /**
     * The state becomes HIDDEN at once, but the view stays visible until the slide ends.
     * Cancelling first stops a running show animation from fighting this one.
     */
    public void hide() {
        view.animate().cancel();
        view.animate().translationY(hiddenOffset()).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
        state = State.HIDDEN;
    }
}
