/*
 * Adapts a Google Mobile Ads interstitial to the base ad adapter. The constructor builds the ad
 * with the unit id from the signals and wraps the given event listener. loadAd attaches the
 * wrapped listener and the load callback. show displays the ad only when it is loaded and
 * otherwise reports a not-loaded error through the config.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.safedk.android.internal.special.SpecialsBridge;

public class InterstitialAdAdapter extends BaseAdAdapter {

    public InterstitialAd interstitialAd;
    public AdListenerWrapper adListenerWrapper;

    /**
     * The base class stores context, signals and config, which this class reads back as fields.
     */
    public InterstitialAdAdapter(Context context, com.unity3d.scar.adapter.v1920.signals.b signals, AdConfig config, AdErrorHandler errorHandler, AdEventListener adListener) {
        super(context, config, signals, errorHandler);
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(this.signals.getAdUnitId());
        adListenerWrapper = new AdListenerWrapper(interstitialAd, adListener);
    }

    @Override
    public void loadAd(AdLoadCallback adLoadCallback, AdRequest adRequest) {
        // The listener and load callback are attached before loading starts, so the load result
        // reaches the wrapper.
        interstitialAd.setAdListener(adListenerWrapper.getAdListener());
        adListenerWrapper.setLoadCallback(adLoadCallback);
        InterstitialAd ad = this.interstitialAd;
        // adRequest is not used; loading is delegated to PinkiePie.
        PinkiePie.DianePie();
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd.isLoaded()) {
            SpecialsBridge.interstitialAdShow(interstitialAd);
        } else {
            // The not-loaded error is built from the signals and passed to the config's
            // handleError.
            this.config.handleError(AdErrors.createNotLoaded(this.signals));
        }
    }
}
