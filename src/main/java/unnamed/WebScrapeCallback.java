package unnamed;

/**
 * Receives the text that a scraping page sent back through its script bridge.
 */
public interface WebScrapeCallback {
    void onResponse(String response);
}
