package unnamed;

/**
 * Steps of a page loaded in a hidden WebView: the page is ready to run its script, and the load
 * is over.
 */
public interface FetchCallback {
    void onFinish(boolean success);

    void onPageReady(String url);
}
