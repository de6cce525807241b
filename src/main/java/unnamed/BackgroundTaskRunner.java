package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs processor.process(source, 1) on every source on the given executor, wrapped by the guard.
 */
public class BackgroundTaskRunner {
    public final Executor executor;
    public final SourceStore sources;
    public final SourceProcessor processor;
    public final TaskGuard listener;

    public BackgroundTaskRunner(Executor executor, SourceStore sources, SourceProcessor processor, TaskGuard listener) {
        this.executor = executor;
        this.sources = sources;
        this.processor = processor;
        this.listener = listener;
    }

    public static Object processAll(BackgroundTaskRunner runner) {
        // The sources are read when the task runs, not when it is queued.
        for (Source source : runner.sources.getSources()) {
            runner.processor.process(source, 1);
        }
        // Returns null only so that the method can be passed as a value-returning lambda to
        // runGuarded.
        return null;
    }

    // Runs processAll through the guard.
    public static void finishTask(BackgroundTaskRunner runner) {
        runner.listener.runGuarded(() -> processAll(runner));
    }

    public void run() {
        // Returns at once; all work happens on the executor.
        executor.execute(() -> finishTask(this));
    }
}
