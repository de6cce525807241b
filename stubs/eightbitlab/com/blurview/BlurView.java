// Stand-in for BlurView (not served): a plain frame that keeps the blur settings chained on setupWith and, while the
// blur is enabled, draws its overlay colour over what lies behind it (the live blur renderer is not rebuilt).
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.RenderableLayer;

public class BlurView extends FrameLayout implements RenderableLayer {
    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private BlurAlgorithm blurAlgorithm;
    private float blurRadius;
    private int overlayColor;
    /**
     * Blur starts disabled in this stub, so nothing is painted until setBlurEnabled(true), whereas
     * BlurView starts with blur enabled.
     */
    private boolean blurEnabled;

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RenderableLayer setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        return this;
    }

    @Override
    public RenderableLayer setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
        return this;
    }

    @Override
    public RenderableLayer setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.blurAlgorithm = algorithm;
        return this;
    }

    @Override
    public RenderableLayer setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }

    @Override
    public RenderableLayer setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    @Override
    public RenderableLayer setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // blurRadius, blurAlgorithm and frameClearDrawable are stored but never used here, while
        // BlurView paints a blurred copy of rootView's content beneath the overlay.
        if (blurEnabled && rootView != null) {
            canvas.drawColor(overlayColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blurAlgorithm != null) {
            blurAlgorithm.destroy();
        }
    }
}
