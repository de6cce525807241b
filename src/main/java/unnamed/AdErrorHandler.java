package unnamed;

/**
 * Receives the errors of an ad load or show.
 */
public interface AdErrorHandler {

    void handleError(AdErrors error);
}
