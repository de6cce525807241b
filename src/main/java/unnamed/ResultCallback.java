package unnamed;

/**
 * Receives the result of a download manager lookup.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
