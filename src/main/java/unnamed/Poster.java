package unnamed;

/**
 * Runs a Runnable somewhere else (MainThreadPoster: on its handler's thread).
 */
public interface Poster {
    void post(Runnable runnable);
}
