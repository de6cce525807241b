package unnamed;

/**
 * Loads an ad and reports the outcome to the callback.
 */
public interface AdProvider {

    void load(AdLoadCallback callback);
}
