package unnamed;

public final class VideoProviderFactory implements Provider<Scheduler> {

  /**
   * The holder class is loaded only on first use, so the single instance is created lazily and
   * once.
   */
  public static final class SingletonHolder {
    public static final VideoProviderFactory instance = new VideoProviderFactory();

    public static VideoProviderFactory getInstance() {
      return instance;
    }
  }

  public static VideoProviderFactory getInstance() {
    return SingletonHolder.getInstance();
  }

  public static Scheduler provideVideoService() {
    // A null from createPrimaryScheduler fails here with the given message rather than being
    // injected.
    return NullChecks.checkNotNull(SchedulerFactory.createPrimaryScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Scheduler get() {
    return provideVideoService();
  }
}
