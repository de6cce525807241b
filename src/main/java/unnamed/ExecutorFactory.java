/*
 * Each call returns a new single-thread executor, wrapped in an ExecutorDelegate.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ExecutorFactory {

    public static Executor createSingleThreadExecutor() {
        return new ExecutorDelegate(Executors.newSingleThreadExecutor());
    }
}
