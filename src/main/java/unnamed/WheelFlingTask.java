/*
 * Timer task that plays out a fling on the wheel view. Each run shifts the view's x by about a
 * tenth of the remaining velocity, at least one unit, and then reduces the velocity by that same
 * step. It stops, calling a() and sending message 3000, once the velocity reaches magnitude 1 or,
 * when t is false, once x would leave the range set by p, y and the item count.
 */
package unnamed;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.TimerTask;

public final class WheelFlingTask extends TimerTask {
    public int velocity;
    public final WheelView wheelView;
    public int startVelocity;
    public int step;

    public WheelFlingTask(WheelView wheelView, int velocity) {
        this.wheelView = wheelView;
        this.startVelocity = velocity;
        // Integer.MAX_VALUE marks that the fling has not started yet
        this.velocity = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (this.velocity == Integer.MAX_VALUE) {
            this.velocity = this.startVelocity;
        }

        // The cast truncates toward zero; e.g. velocity 25 gives step 2, and velocity -7 gives 0,
        // which becomes -1 below so the motion keeps going until the velocity reaches ±1.
        step = (int) ((float) this.velocity * 0.1F);
        if (this.step == 0) {
            if (this.velocity < 0) {
                this.step = -1;
            } else {
                this.step = 1;
            }
        }

        // Starting at 25, the velocity runs 25, 23, 21, 19 and then falls by 1 per run until it is
        // 1, which ends the fling.
        if (Math.abs(this.velocity) <= 1) {
            this.wheelView.a();
            this.wheelView.b.sendEmptyMessage(3000);
        } else {
            this.wheelView.x += this.step;
            if (!this.wheelView.t) {
                float itemHeight = this.wheelView.p;
                float top = (-this.wheelView.y) * itemHeight;
                float bottom = (float) (this.wheelView.getItemsCount() - 1 - wheelView.y) * itemHeight;

                int position = this.wheelView.x;

                // Both bounds are exclusive; e.g. with p 10, y 2 and 5 items the range is -20 to
                // 20, so x must stay strictly between them.
                if (((float) position <= top) || ((float) position >= bottom)) {
                    // Undoes the step so x stays within the range before the fling stops.
                    this.wheelView.x -= step;
                    this.wheelView.a();
                    this.wheelView.b.sendEmptyMessage(3000);
                    return;
                }
            }

            this.wheelView.b.sendEmptyMessage(1000);
            this.velocity -= this.step;
        }

    }
}
