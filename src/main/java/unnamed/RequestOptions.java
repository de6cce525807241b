/*
 * Touch-handling contract that exposes a ViewState plus reset and release hooks.
 */
package unnamed;

import android.view.MotionEvent;

public interface RequestOptions
{
    boolean handleTouch(MotionEvent p0);

    void reset();

    ViewState getState();

    void setState( ViewState p0 );

    void release();
}
