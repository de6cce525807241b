package unnamed;

/**
 * Loads a native library for NativeLoader.
 */
public interface LoaderDelegate {
    boolean loadLibrary(String name);
}
