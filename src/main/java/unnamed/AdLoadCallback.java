package unnamed;

/**
 * Told how one ad load ends.
 */
public interface AdLoadCallback {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);
}
