/*
 * Supplies a Clock through the Provider interface by delegating to
 * SchedulerFactory.createPrimaryScheduler(). A single factory instance is kept in a nested holder
 * class, which the JVM initializes on the first getInstance call.
 */
package unnamed;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class VideoProviderFactory implements Provider<Clock> {

  public static final class SingletonHolder {
    public static final VideoProviderFactory instance = new VideoProviderFactory();

    public static VideoProviderFactory getInstance() {
      return instance;
    }
  }

  public static VideoProviderFactory getInstance() {
    return SingletonHolder.getInstance();
  }

  public static Clock provideVideoService() {
    // checkNotNull throws NullPointerException with this message if the scheduler factory returns
    // null.
    return Preconditions.checkNotNull(SchedulerFactory.createPrimaryScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Clock get() {
    // Each call runs the factory again.
    return provideVideoService();
  }
}
