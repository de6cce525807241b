package unnamed;

/**
 * Receives a value that a page's script sent back.
 */
public interface ResultCallback2 {
    void onResult(String value);
}
