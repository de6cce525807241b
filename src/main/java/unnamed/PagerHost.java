package unnamed;

import android.view.View;

/**
 * Builder of a SlideUpPanel around the given view: its start state and the edge (gravity) it
 * slides from.
 */
public class PagerHost {
    public View pager;
    public View targetView;
    public boolean rightToLeft;
    public SlideUpPanel.State startState = SlideUpPanel.State.HIDDEN;
    public int startGravity = 80;

    public PagerHost(View pager) {
        this.pager = pager;
        this.targetView = pager;
        this.rightToLeft = pager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public PagerHost withStartState(SlideUpPanel.State startState) {
        this.startState = startState;
        return this;
    }

    public PagerHost withStartGravity(int startGravity) {
        this.startGravity = startGravity;
        return this;
    }

    public SlideUpPanel build() {
        return new SlideUpPanel(this);
    }
}
