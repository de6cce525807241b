package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

public abstract class SchedulingHelper {

    /**
     * Delegates to the library's factory; the returned type is the library's SchedulerConfig.
     */
    public static SchedulerConfig createJobScheduler(Clock eventScheduler) {
        return SchedulerConfig.getDefault(eventScheduler);
    }

}
