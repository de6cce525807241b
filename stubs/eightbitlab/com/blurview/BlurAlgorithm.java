// Stand-in for BlurView's BlurAlgorithm (not served): what a BlurView blurs its background with.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();
}
