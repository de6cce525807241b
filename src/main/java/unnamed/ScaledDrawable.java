/*
 * Drawable wrapper that fits its child into its bounds using a ScaleType and an optional focus
 * point. updateBounds computes a draw matrix, or none, whenever the bounds, the child or the focus
 * change. draw and getTransform first call checkStateChange, which recomputes it if the child's
 * intrinsic size or a stateful scale type's state has changed, and then apply the matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ScaledDrawable extends DrawableWrapper {
 
    public ScaleType scaleType;
    public Matrix drawMatrix;
    /**
     * When null, the centre (0.5, 0.5) is passed to the scale type.
     */
    public PointF focusPoint = null;
    public int intrinsicWidth  = 0;
    public int intrinsicHeight = 0;
    /**
     * Reused for every computed transform; drawMatrix either points at it or is null.
     */
    public Matrix workingMatrix = new Matrix();
    public Object lastState;

    public ScaledDrawable(Drawable drawable, ScaleType scaleType) {
        super(DrawableUtils.checkNotNull(drawable));
        this.scaleType = scaleType;
    }

    public void setFocusPoint(PointF focusPoint) {
        // An equal point changes nothing. Otherwise the value is copied into a PointF owned here,
        // so later changes to the caller's object have no effect.
        if (PointUtils.equal(this.focusPoint, focusPoint)) {
            return;
        }

        if (focusPoint == null) {
            this.focusPoint = null;
        } else {
            if (this.focusPoint == null) {
                this.focusPoint = new PointF();
            }
            this.focusPoint.set(focusPoint);
        }
        updateBounds();
        invalidateSelf();
    }

    @Override
    public void getTransform(Matrix out) {
        getParentTransform(out);
        checkStateChange();
        if (drawMatrix != null) {
            out.preConcat(drawMatrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        checkStateChange();

        if (drawMatrix != null) {
            int saveCount = canvas.save();
            // The clip keeps content scaled past the bounds from spilling out, and restoreToCount
            // undoes both the clip and the matrix.
            canvas.clipRect(getBounds());
            canvas.concat(drawMatrix);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public Drawable setCurrent(Drawable newDrawable) {
        Drawable previousDrawble = super.setCurrent(newDrawable);
        updateBounds();
        return previousDrawble;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        updateBounds();
    }

    public void updateBounds() {
        Drawable current = getCurrent();
        Rect bounds = getBounds();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        intrinsicWidth = current.getIntrinsicWidth();
        intrinsicHeight = current.getIntrinsicHeight();
        // No matrix is needed when the child has no intrinsic size, already matches the bounds, or
        // is stretched by FIT_XY; the child then just fills the bounds. Example: a 100x50 child in
        // 200x200 bounds with any other scale type keeps bounds 0,0,100,50 and is placed by the
        // matrix from scaleType.
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            current.setBounds(bounds);
            drawMatrix = null;
        } else if (intrinsicWidth == boundsWidth && intrinsicHeight == boundsHeight) {
            current.setBounds(bounds);
            drawMatrix = null;
        } else if (scaleType == ScaleType.FIT_XY) {
            current.setBounds(bounds);
            drawMatrix = null;
        } else {
            current.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            scaleType.getTransform(
                    workingMatrix,
                    bounds,
                    intrinsicWidth,
                    intrinsicHeight,
                    focusPoint != null ? focusPoint.x : 0.5f,
                    focusPoint != null ? focusPoint.y : 0.5f);
            drawMatrix = workingMatrix;
        }
    }

    public final void checkStateChange() {
        boolean stateChanged = false;

        if (scaleType instanceof StatefulScaleTarget) {
            Object newState = ((StatefulScaleTarget) scaleType).getState();
            // A null state always counts as changed, so such scale types recompute on every call.
            stateChanged = newState == null || !newState.equals(lastState);
            lastState = newState;
        }
        boolean intrinsicDimensionsChanged =
                intrinsicWidth != getCurrent().getIntrinsicWidth()
                        || intrinsicHeight != getCurrent().getIntrinsicHeight();
        if (intrinsicDimensionsChanged || stateChanged) {
            updateBounds();
        }
    }
}
