/*
 * Builds a center-crop matrix. It scales the content evenly by the larger of the two axis scales,
 * so the content covers the bounds on both axes. It then centers the overflow on the axis that is
 * cut off, and the matrix's translation is rounded to whole pixels.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

public class CenterCropTransform extends ScaleStrategy {

    public static final ScaleType INSTANCE = new CenterCropTransform();

    @Override
    public void applyTransform(
            final Matrix matrix,
            final Rect bounds,
            final int intrinsicWidth,
            final int intrinsicHeight,
            final float cx,
            final float cy,
            final float widthScale,
            final float heightScale) {
        final float scaleX;
        final float scaleY;
        final float dx;
        final float dy;

        // Example: bounds 100x100 at the origin, content 200x100, widthScale 0.5 and heightScale
        // 1.0. The height scale wins, so dx = (100 - 200 * 1.0) * 0.5 = -50, which cuts 50 px from
        // each side, and dy = 0.
        if (heightScale > widthScale) {
            scaleX = heightScale;
            scaleY = heightScale;
            dx = bounds.left + (bounds.width() - intrinsicWidth * heightScale) * 0.5f;
            dy = bounds.top;
        } else {
            scaleX = widthScale;
            scaleY = widthScale;
            dx = bounds.left;
            dy = bounds.top + (bounds.height() - intrinsicHeight * widthScale) * 0.5f;
        }

        matrix.setScale(scaleX, scaleY);
        // Adding 0.5 and then casting truncates toward zero, which rounds to the nearest pixel for
        // offsets of zero or more.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }

    @Override
    public String toString() {
        return "center_crop";
    }
}
