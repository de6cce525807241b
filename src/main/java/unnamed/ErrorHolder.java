package unnamed;

/**
 * Carries an error, read by ThrowableHelper.unwrap.
 */
public interface ErrorHolder {
    Throwable getError();
}
