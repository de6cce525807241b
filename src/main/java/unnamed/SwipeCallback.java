package unnamed;

/**
 * Callback interface for progress updates.
 */
public interface SwipeCallback {
    /**
     * Called with the current progress.
     * @param distance progress value
     */
    void onProgress(float distance);
}
