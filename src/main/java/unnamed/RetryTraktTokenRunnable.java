/*
 * Polls the Trakt token once more with the device code and interval kept by its token listener.
 */
package unnamed;

public class RetryTraktTokenRunnable implements Runnable {
    public final TraktTokenListener listener;

    public RetryTraktTokenRunnable(TraktTokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.pollTraktToken(listener.deviceCode, listener.interval);
    }
}
