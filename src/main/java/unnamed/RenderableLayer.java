package unnamed;

import android.graphics.drawable.Drawable;

import eightbitlab.com.blurview.BlurAlgorithm;

/**
 * The settings of a blur layer, returned by BlurView.setupWith so that they can be chained.
 */
public interface RenderableLayer {

    RenderableLayer setFrameClearDrawable(Drawable frameClearDrawable);

    RenderableLayer setBlurAlgorithm(BlurAlgorithm algorithm);

    RenderableLayer setBlurRadius(float radius);

    RenderableLayer setOverlayColor(int overlayColor);

    RenderableLayer setBlurEnabled(boolean enabled);
}
