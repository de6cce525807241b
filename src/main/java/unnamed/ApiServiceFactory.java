/*
 * Supplies a Clock as a process-wide singleton through the javax.inject Provider interface. get()
 * delegates to the static provider method, which obtains the clock from
 * SchedulerFactory.createBackgroundScheduler.
 */
package unnamed;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class ApiServiceFactory implements Provider<Clock> {

    // Holds the single shared instance.
    public static final class InstanceHolder {

        public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

        public static ApiServiceFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ApiServiceFactory create() {
        return InstanceHolder.getInstance();
    }

    public static Clock provideApiService() {
        // Preconditions.checkNotNull throws with this message when the factory returns null, so
        // callers never receive a null Clock.
        return Preconditions.checkNotNull(SchedulerFactory.createBackgroundScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideApiService();
    }
}
