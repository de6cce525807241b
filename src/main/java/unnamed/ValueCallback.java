package unnamed;

/**
 * A callback that receives a single value.
 * @param <R> The result type.
 */
@FunctionalInterface
public interface ValueCallback<R> {
    /**
     * Invoked with the result value.
     * @param result the result value.
     */
    void accept(R result);
}
