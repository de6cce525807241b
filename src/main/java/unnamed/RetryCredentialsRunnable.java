/*
 * Runs one more credentials request with the interval and device code its response listener holds,
 * continuing the poll.
 */
package unnamed;

public class RetryCredentialsRunnable implements Runnable {
    public final CredentialsResponseListener listener;

    public RetryCredentialsRunnable(CredentialsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.requestDebridCredentials(listener.interval, listener.deviceCode);
    }
}
