package unnamed;

/**
 * Marks a lazy value (SynchronizedLazy) whose initializer has not run yet.
 */
public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
