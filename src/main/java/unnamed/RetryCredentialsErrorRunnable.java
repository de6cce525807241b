/*
 * Runs one more credentials request with the interval and device code held by its error listener,
 * continuing the poll.
 */
package unnamed;

public class RetryCredentialsErrorRunnable implements Runnable {
    public final CredentialsErrorListener listener;

    public RetryCredentialsErrorRunnable(CredentialsErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.requestDebridCredentials(listener.interval, listener.deviceCode);
    }
}
