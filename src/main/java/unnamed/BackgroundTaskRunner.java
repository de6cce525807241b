package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

/**
 * Runs processor.schedule(source, 1) on every source on the given executor, wrapped by the guard.
 */
public class BackgroundTaskRunner {
    public final Executor executor;
    public final EventStore sources;
    public final WorkScheduler processor;
    public final SynchronizationGuard listener;

    public BackgroundTaskRunner(Executor executor, EventStore sources, WorkScheduler processor, SynchronizationGuard listener) {
        this.executor = executor;
        this.sources = sources;
        this.processor = processor;
        this.listener = listener;
    }

    public static Object processAll(BackgroundTaskRunner runner) {
        // The sources are read when the task runs, not when it is queued.
        for (TransportContext source : runner.sources.loadActiveContexts()) {
            runner.processor.schedule(source, 1);
        }
        // Returns null only so that the method can be passed as a value-returning lambda to
        // runCriticalSection.
        return null;
    }

    // Runs processAll through the guard.
    public static void finishTask(BackgroundTaskRunner runner) {
        runner.listener.runCriticalSection(() -> processAll(runner));
    }

    public void run() {
        // Returns at once; all work happens on the executor.
        executor.execute(() -> finishTask(this));
    }
}
