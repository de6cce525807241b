package unnamed;

/**
 * The ad an adapter loads (its ad string), and where the adapter reports an error.
 */
public interface AdConfig extends AdErrorHandler {

    String getAdString();
}
