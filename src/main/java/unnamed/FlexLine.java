/*
 * Records one line of a flex layout: main-axis size and extent, the index range of its items, flex
 * grow and shrink totals, and a running bounding box of the views it includes. The bounds start at
 * extreme sentinels, so the first includeView call replaces them.
 */
package unnamed;

import android.view.View;

import com.google.android.flexbox.FlexItem;

import java.util.ArrayList;
import java.util.List;

public class FlexLine {
    public int mainSize;
    public int maxMainSize;
    public int firstIndex;
    public int lastIndex;
    public int maxItemHeight;
    public float totalFlexGrow;
    public float totalFlexShrink;
    public int mainOffset;
    public int crossOffset;
    public int mainEnd;
    public int mainStart;
    public int minLeft = Integer.MAX_VALUE;
    public int minTop = Integer.MAX_VALUE;
    public int maxRight = Integer.MIN_VALUE;
    public int maxBottom = Integer.MIN_VALUE;
    public List<Integer> indices = new ArrayList<>();

    public int getMainStart() {
        return mainStart;
    }

    public int getMainEnd() {
        return mainEnd;
    }

    public int getMainLength() {
        return mainEnd - mainStart;
    }

    public void includeView(View view, int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        // The cast throws ClassCastException unless the view's layout params implement FlexItem.
        FlexItem params = (FlexItem) view.getLayoutParams();

        // Left and top grow outward by subtracting the param value (u0, D0) and the offset; right
        // and bottom grow by adding e1, p0 and the offset.
        this.minLeft = Math.min(this.minLeft, view.getLeft() - params.u0() - leftOffset);
        this.minTop = Math.min(this.minTop, view.getTop() - params.D0() - topOffset);
        this.maxRight = Math.max(this.maxRight, view.getRight() + params.e1() + rightOffset);
        this.maxBottom = Math.max(this.maxBottom, view.getBottom() + params.p0() + bottomOffset);
    }
}
