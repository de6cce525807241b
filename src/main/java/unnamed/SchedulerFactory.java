/*
 * Static factories that return a new datatransport Clock on every call: a WallTimeClock for the
 * primary scheduler and an UptimeClock for the background one.
 */
package unnamed;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.android.datatransport.runtime.time.WallTimeClock;

/**
 * Central place that picks which Clock types are used.
 */
public abstract class SchedulerFactory {
    public static Clock createPrimaryScheduler() {
        return new WallTimeClock();
    }

    public static Clock createBackgroundScheduler() {
        return new UptimeClock();
    }
}
