/*
 * Keeps one process-wide delegate for native library loading; init must run exactly once before
 * loadLibrary, otherwise IllegalStateException is thrown.
 */
package unnamed;

public class NativeLoader {
    public static LoaderDelegate delegate;

    public static synchronized void init(LoaderDelegate loaderDelegate) {
        if (delegate != null) {
            throw new IllegalStateException("Cannot re-initialize NativeLoader.");
        }

        delegate = loaderDelegate;
    }

    public static synchronized boolean isInitialized() {
        return delegate != null;
    }

    public static boolean loadLibrary(String name) {
        LoaderDelegate d;

        // Only the delegate read is locked, so the load itself runs without holding the class
        // lock.
        synchronized (NativeLoader.class) {
            d = delegate;
            if (d == null) {
                throw new IllegalStateException(
                        "NativeLoader has not been initialized.  To use standard native library loading, "
                                + "call NativeLoader.init(new SystemDelegate()).");
            }
        }

        return d.loadLibrary(name);
    }

}
