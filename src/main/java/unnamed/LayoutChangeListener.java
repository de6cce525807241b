/*
 * Callback that receives a view and four int bounds in left, top, right, bottom order.
 */
package unnamed;

import android.view.View;

public abstract interface LayoutChangeListener
{
  public abstract void onBoundsChanged(View view, int left, int top, int right, int bottom);
}
