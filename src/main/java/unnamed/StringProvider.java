package unnamed;

/**
 * Each get() asks HoFactory for a fresh value, and a null value throws with the message given
 * instead of being returned.
 */
public final class StringProvider implements ValueProvider<String> {

    public static StringProvider create() {
        return StringProvider.InstanceHolder.getInstance();
    }

    public static String provideString() {
        String value = HoFactory.create();
        return NullChecks.requireNonNullWithMessage(value, "Cannot return null from a non-@Nullable @Provides method");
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
