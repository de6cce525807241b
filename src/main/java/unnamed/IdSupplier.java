package unnamed;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;

import javax.inject.Provider;

/**
 * Provides id numbers by delegating to the {@link EventStoreModule_SchemaVersionFactory}.
 */
public final class IdSupplier implements Provider<Integer> {

    /**
     * Retrieve the singleton instance
     * @return the singleton instance
     */
    public static IdSupplier getInstance() {
        return (IdSupplier.SingletonHolder.getInstance());
    }

    /**
     * Returns the current id
     * @return the current id
     */
    public static int getCurrentId() {
        // Read fresh on every call and never cached, so get() may return a different id each time.
        return (EventStoreModule_SchemaVersionFactory.schemaVersion());
    }

    @Override
    public Integer get() {
        return (getCurrentId());
    }

    /**
     * This is the initialization on demand holder for the lazy creation of
     * the singleton.
     */
    public static final class SingletonHolder {

        /**
         * Defines the one instance
         */
        public static final IdSupplier INSTANCE = new IdSupplier();

        /**
         * Retrieves the instance
         * @return the singleton instance
         */
        public static IdSupplier getInstance() {
            return (IdSupplier.SingletonHolder.INSTANCE);
        }
    }
}
