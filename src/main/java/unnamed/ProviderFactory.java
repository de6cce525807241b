/*
 * Builds a SqlOps from two Scheduler providers, a StoreConfig provider and a
 * SQLiteOpenHelperWrapper provider. The constructor and create only store the providers. Each get
 * call reads all four and passes them to newInstance, which calls the SqlOps constructor.
 */
package unnamed;

public final class ProviderFactory implements InstanceFactory<SqlOps> {
  public final ValueProvider<Scheduler> firstSchedulerProvider;
  public final ValueProvider<Scheduler> secondSchedulerProvider;
  public final ValueProvider<StoreConfig> configProvider;
  public final ValueProvider<SQLiteOpenHelperWrapper> helperProvider;

  public ProviderFactory(
      ValueProvider<Scheduler> firstSchedulerProvider,
      ValueProvider<Scheduler> secondSchedulerProvider,
      ValueProvider<StoreConfig> configProvider,
      ValueProvider<SQLiteOpenHelperWrapper> helperProvider) {
    this.firstSchedulerProvider = firstSchedulerProvider;
    this.secondSchedulerProvider = secondSchedulerProvider;
    this.configProvider = configProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public SqlOps get() {
    // Each call makes a new SqlOps, and the first and second schedulers keep their order.
    return newInstance(firstSchedulerProvider.get(), secondSchedulerProvider.get(), configProvider.get(), helperProvider.get());
  }

  public static ProviderFactory create(
      ValueProvider<Scheduler> firstSchedulerProvider,
      ValueProvider<Scheduler> secondSchedulerProvider,
      ValueProvider<StoreConfig> configProvider,
      ValueProvider<SQLiteOpenHelperWrapper> helperProvider) {
    return new ProviderFactory(firstSchedulerProvider, secondSchedulerProvider, configProvider, helperProvider);
  }

  public static SqlOps newInstance(
      Scheduler firstScheduler, Scheduler secondScheduler, Object config, Object helper) {
    // config and helper are typed Object and cast here, so any other types fail with
    // ClassCastException at this line.
    return new SqlOps(firstScheduler, secondScheduler, (StoreConfig) config, (SQLiteOpenHelperWrapper) helper);
  }
}
