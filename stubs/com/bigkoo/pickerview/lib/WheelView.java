// Stand-in for bigkoo pickerview's WheelView (not served): the scroll state a fling task moves (b: the view's handler,
// x: total scroll, t: loops, p: item height, y: first position) and the call that ends a fling; the view redraws on each step.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ScheduledFuture;

public class WheelView extends View {
    public final Handler b = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };
    public int x;
    public boolean t;
    public float p;
    public int y;
    public ScheduledFuture<?> flingFuture;
    private int itemsCount;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        if (flingFuture != null && !flingFuture.isCancelled()) {
            flingFuture.cancel(true);
            flingFuture = null;
        }
    }

    public int getItemsCount() {
        return itemsCount;
    }
}
