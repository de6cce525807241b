package unnamed;

public final class ApiServiceFactory implements Provider<Scheduler> {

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

    public static Scheduler provideApiService() {
        return Preconditions.requireNonNullWithMessage(SchedulerFactory.createBackgroundScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Scheduler get() {
        return provideApiService();
    }
}
