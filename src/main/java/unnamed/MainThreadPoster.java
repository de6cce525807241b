package unnamed;

import android.os.Handler;

/**
 * A {@link Poster} which posts runnables to the handler of the thread that created it.
 */
public class MainThreadPoster implements Poster {

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this must be
     * created on a thread with a looper.
     */
    public final Handler handler = new Handler();

    @Override
    public void post(final Runnable runnable) {
        this.handler.post(runnable);
    }
}
