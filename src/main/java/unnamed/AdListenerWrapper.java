/*
 * Builds a Google Mobile Ads AdListener that sends one interstitial's events to two receivers: the
 * optional per-load AdLoadCallback and the fixed AdEventListener given at construction. Load
 * events reach the callback first and then the listener, while a close reaches only the listener.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The AdListener of one interstitial: a load's outcome goes to the load callback and to the
 * screen's AdEventListener, a close to the screen's listener.
 */
public class AdListenerWrapper {
    public final InterstitialAd interstitialAd;
    public final AdEventListener adListener;
    /**
     * Not final, so each load can set its own; it is read when the event arrives, so a callback
     * set after getAdListener still receives it.
     */
    public AdLoadCallback loadCallback;

    public AdListenerWrapper(InterstitialAd interstitialAd, AdEventListener adListener) {
        this.interstitialAd = interstitialAd;
        this.adListener = adListener;
    }

    public void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public AdListener getAdListener() {
        // Each call builds a new listener object, but every one of them reads the same fields.
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadCallback != null) {
                    loadCallback.onAdLoaded();
                }
                adListener.onInterstitialLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (loadCallback != null) {
                    loadCallback.onAdFailedToLoad(errorCode);
                }
                adListener.onInterstitialFailed();
            }

            @Override
            public void onAdClosed() {
                adListener.onInterstitialClosed();
            }
        };
    }
}
