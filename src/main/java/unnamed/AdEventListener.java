package unnamed;

/**
 * Told how an interstitial ad's load ends and when a shown one is closed.
 */
public interface AdEventListener {

    void onInterstitialLoaded();

    void onInterstitialFailed();

    void onInterstitialClosed();
}
