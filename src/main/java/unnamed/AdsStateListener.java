package unnamed;

/**
 * The screens' name for AdEventListener: loaded, failed and closed arrive as onAdsLoaded,
 * onAdsLoadFail and onAdsClosed.
 */
public interface AdsStateListener extends AdEventListener {

    void onAdsLoaded();

    void onAdsLoadFail();

    void onAdsClosed();

    @Override
    default void onInterstitialLoaded() {
        onAdsLoaded();
    }

    @Override
    default void onInterstitialFailed() {
        onAdsLoadFail();
    }

    @Override
    default void onInterstitialClosed() {
        onAdsClosed();
    }
}
