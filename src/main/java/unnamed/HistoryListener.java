package unnamed;

/**
 * Receives a text response (such as the app config) and the end of a load.
 */
public interface HistoryListener {
    void onResponse(String response);

    void onFinish(boolean success);
}
