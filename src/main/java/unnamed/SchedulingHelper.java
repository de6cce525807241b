package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.c;

public abstract class SchedulingHelper {

    /**
     * Delegates to the library's factory; the returned type is the library class imported as c.
     */
    public static c createJobScheduler(Scheduler eventScheduler) {
        return c.f(eventScheduler);
    }

}
