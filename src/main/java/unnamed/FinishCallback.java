package unnamed;

/**
 * Told once a sync step is over, with whether it went well.
 */
public interface FinishCallback {
    void onFinish(boolean success);
}
