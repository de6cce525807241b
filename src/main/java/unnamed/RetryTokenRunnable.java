/*
 * Requests the Real-Debrid access token with the parsed client id and secret, plus the device code
 * and interval kept by the response listener.
 */
package unnamed;

public class RetryTokenRunnable implements Runnable {
    public final CredentialsResponseListener listener;
    public final String clientId, clientSecret;

    public RetryTokenRunnable(CredentialsResponseListener listener, String clientId, String clientSecret) {
        this.listener = listener;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public void run() {
        listener.fragment.requestDebridToken(clientId, clientSecret, listener.deviceCode, listener.interval);
    }
}
