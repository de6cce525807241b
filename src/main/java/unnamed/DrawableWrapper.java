/*
 * Wraps one child Drawable and forwards drawing, sizing, padding, state, level, bounds and
 * visibility to it. When the child is null, each method falls back to Drawable's own default.
 * Values set through setAlpha, setColorFilter, setDither and setFilterBitmap are also recorded in
 * drawableState, so swapDrawable can reapply them to a replacement child. Invalidate and schedule
 * requests from the child are re-issued as this wrapper's own. Transform queries go to an optional
 * parent TransformCallback.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that wraps another one, forwarding drawing and state to it and
 * handling the wrapped drawable's callbacks itself.
 */
public class DrawableWrapper extends Drawable implements Drawable.Callback, TransformCallback, TransformAwareDrawable, DrawableParent {

    static {
        new Matrix();
    }

    /**
     * Records the alpha, color filter, dither and filter-bitmap values set on this wrapper;
     * swapDrawable applies them to each new child, so these settings survive a swap.
     */
    public final DrawableState drawableState = new DrawableState();

    /**
     * May be null; every forwarding method checks for that. Change it through swapDrawable or
     * replaceDrawable, which move the callbacks and stored properties along with the drawable.
     */
    public Drawable wrappedDrawable;
    /**
     * Parent that answers transform and bounds queries; when null, transformMatrix resets to
     * identity and getTransformBounds uses this wrapper's bounds.
     */
    public TransformCallback transformCallback;

    public DrawableWrapper(Drawable wrappedDrawable) {
        this.wrappedDrawable = wrappedDrawable;
        // Passes this wrapper to DrawableHelper.setCallbacks for the child, the same pair
        // swapDrawable sets after a swap; unlike swapDrawable, no stored properties are applied
        // here.
        DrawableHelper.setCallbacks(wrappedDrawable, this, this);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    @Override
    public Drawable getCurrentDrawable() {
        // getCurrent returns the wrapped child itself rather than this wrapper, or null when there
        // is none.
        return this.getCurrent();
    }

    @Override
    public Drawable setDrawable(Drawable drawable) {
        // Goes through replaceDrawable, so the previous child is returned and this wrapper is
        // invalidated.
        return replaceDrawable(drawable);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public Drawable mutate() {
        // Only the child is mutated; the wrapper returns itself, so callers keep holding the
        // wrapper.
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.mutate();
        }
        return this;
    }

    @Override
    @TargetApi(21)
    public void setHotspot(float dx, float dy) {
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setHotspot(dx, dy);
        }
    }

    @Override
    public void transform(Matrix matrix) {
        transformMatrix(matrix);
    }

    @Override
    public void getTransformBounds(RectF bounds) {
        if (this.transformCallback != null) {
            this.transformCallback.getTransformBounds(bounds);
        } else {
            // Without a parent, the transform bounds are just this wrapper's own bounds.
            bounds.set(this.getBounds());
        }
    }

    @Override
    public void setTransformCallback(TransformCallback transformCallback) {
        this.transformCallback = transformCallback;
    }

    @Override
    public ConstantState getConstantState() {
        final ConstantState constantState;
        if (this.wrappedDrawable == null) {
            constantState = super.getConstantState();
        } else {
            // Hands out the child's constant state, so a drawable created from it is a copy of the
            // child and not of this wrapper.
            constantState = this.wrappedDrawable.getConstantState();
        }

        return constantState;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.draw(canvas);
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        final boolean result;
        if (this.wrappedDrawable == null) {
            result = super.getPadding(padding);
        } else {
            result = this.wrappedDrawable.getPadding(padding);
        }

        return result;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        // Stored before forwarding, so the value is also applied to any drawable installed later
        // by swapDrawable; setDither, setAlpha and setColorFilter follow the same pattern.
        this.drawableState.setFilterBitmap(filter);
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setFilterBitmap(filter);
        }
    }

    @Override
    public void setDither(boolean dither) {
        this.drawableState.setDither(dither);
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setDither(dither);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.drawableState.setAlpha(alpha);
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.drawableState.setColorFilter(colorFilter);
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public Drawable getCurrent() {
        return this.wrappedDrawable;
    }

    @Override
    public int getOpacity() {
        final int value;
        if (this.wrappedDrawable == null) {
            value = PixelFormat.UNKNOWN;
        } else {
            value = this.wrappedDrawable.getOpacity();
        }
        return value;
    }


    @Override
    public void invalidateDrawable(Drawable who) {
        // Any invalidation from the child is re-raised as this wrapper's own, so it travels up to
        // whatever callback this wrapper has; scheduling below works the same way.
        this.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        this.unscheduleSelf(what);
    }

    @Override
    public boolean isStateful() {
        final boolean isStateful;
        if (this.wrappedDrawable == null) {
            isStateful = false;
        } else {
            isStateful = this.wrappedDrawable.isStateful();
        }
        return isStateful;
    }

    @Override
    public boolean onLevelChange(int level) {
        final boolean value;
        if (this.wrappedDrawable == null) {
            value = super.onLevelChange(level);
        } else {
            // Forwarded through setLevel, and onStateChange below through setState, so the
            // returned flag is whether the child reported a change.
            value = this.wrappedDrawable.setLevel(level);
        }
        return value;
    }

    @Override
    public boolean onStateChange(int[] state) {
        final boolean value;
        if (this.wrappedDrawable == null) {
            value = super.onStateChange(state);
        } else {
            value = this.wrappedDrawable.setState(state);
        }
        return value;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (this.wrappedDrawable != null) {
            // Keeps the child's bounds equal to the wrapper's on every bounds change.
            this.wrappedDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        final int intrinsicHeight;
        if (this.wrappedDrawable == null) {
            intrinsicHeight = super.getIntrinsicHeight();
        } else {
            intrinsicHeight = this.wrappedDrawable.getIntrinsicHeight();
        }
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        final int intrinsicWidth;
        if (this.wrappedDrawable == null) {
            intrinsicWidth = super.getIntrinsicWidth();
        } else {
            intrinsicWidth = this.wrappedDrawable.getIntrinsicWidth();
        }
        return intrinsicWidth;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Runs first and regardless of the child, so the wrapper's own visibility flag is always
        // updated, though the returned value is the child's when there is one.
        final boolean superResult = super.setVisible(visible, restart);
        boolean result;
        if (this.wrappedDrawable == null) {
            result = superResult;
        } else {
            result = this.wrappedDrawable.setVisible(visible, restart);
        }
        return result;
    }

    /**
     * Detaches the old child's callbacks first, so it stops reporting to this wrapper. No
     * invalidation happens here; replaceDrawable adds it.
     */
    public Drawable swapDrawable(final Drawable newDrawable) {
        final Drawable oldDrawable = this.wrappedDrawable;
        DrawableHelper.setCallbacks(oldDrawable, null, null);

        // The new child's callbacks are cleared and set to this wrapper only after the values from
        // drawableState (applyProperties) and from this wrapper (copyProperties) have been
        // applied.
        DrawableHelper.setCallbacks(newDrawable, null, null);
        DrawableHelper.applyProperties(newDrawable, this.drawableState);
        DrawableHelper.copyProperties(newDrawable, this);
        DrawableHelper.setCallbacks(newDrawable, this, this);
        this.wrappedDrawable = newDrawable;

        return oldDrawable;
    }

    public Drawable replaceDrawable(final Drawable newDrawable) {
        final Drawable oldDrawable = this.swapDrawable(newDrawable);
        this.invalidateSelf();
        return oldDrawable;
    }

    public void transformMatrix(final Matrix matrix) {
        if (this.transformCallback != null) {
            this.transformCallback.transform(matrix);
        } else {
            // With no parent the matrix becomes identity, so no extra transform is applied.
            matrix.reset();
        }
    }

}
