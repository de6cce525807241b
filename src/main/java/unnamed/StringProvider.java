package unnamed;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;

import javax.inject.Provider;

/**
 * Each get() asks EventStoreModule_DbNameFactory for a fresh value, and a null value throws with the message given
 * instead of being returned.
 */
public final class StringProvider implements Provider<String> {

    public static StringProvider create() {
        return StringProvider.InstanceHolder.getInstance();
    }

    public static String provideString() {
        String value = EventStoreModule_DbNameFactory.dbName();
        return Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideString();
    }

    public static final class InstanceHolder {

        public static final StringProvider INSTANCE = new StringProvider();

        public static StringProvider getInstance() {
            return INSTANCE;
        }
    }
}
