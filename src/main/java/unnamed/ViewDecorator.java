/*
 * Declares view-like operations for background, scale, selection state and padding, with no
 * behaviour of its own.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ViewDecorator {
    void setBackground(Drawable drawable);

    float getScale();

    boolean isSelectedState();

    void setPadding(int left, int top, int right, int bottom);
}
