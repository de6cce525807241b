package unnamed;

import android.content.Context;

/**
 * The TV detail screen's name for the phone's BlurRenderer: the algorithm its BlurViews blur
 * the background with.
 */
public class BlurAlgorithm extends BlurRenderer {

    public BlurAlgorithm(Context context) {
        super(context);
    }
}
