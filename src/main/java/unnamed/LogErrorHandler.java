/*
 * Singleton ErrorHandler that passes every scheduled exception straight to
 * EncodedTransport.handleError.
 */
package unnamed;

public final class LogErrorHandler implements ErrorHandler {
    public static final LogErrorHandler INSTANCE = new LogErrorHandler();

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSchedule(Exception exception) {
        EncodedTransport.handleError(exception);
    }
}
