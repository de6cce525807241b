package unnamed;

/**
 * Central place that picks which Scheduler types are used.
 */
public abstract class SchedulerFactory {
    public static Scheduler createPrimaryScheduler() {
        return new ThreadScheduler();
    }

    public static Scheduler createBackgroundScheduler() {
        return new BackgroundScheduler();
    }
}
