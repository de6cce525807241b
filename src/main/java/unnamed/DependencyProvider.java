/*
 * Provider whose get() returns DependencyModule.provide() on every call, failing through
 * Preconditions.checkNotNull with a message if that returns null; one shared instance lives in
 * InstanceHolder.
 */
package unnamed;

public final class DependencyProvider implements Provider<Dependency> {
  public static DependencyProvider getInstance() {
    return InstanceHolder.getInstance();
  }

  public static Dependency provide() {
    return Preconditions.checkNotNull(DependencyModule.provide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Dependency get() {
    return provide();
  }

  public static final class InstanceHolder {
    public static final DependencyProvider instance = new DependencyProvider();

    public static DependencyProvider getInstance() {
      return instance;
    }
  }
}
