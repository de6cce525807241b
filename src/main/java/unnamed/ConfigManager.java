package unnamed;

/**
 * Keeps the app-wide options set up once when the application starts.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private ConfigOptions options;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void init(ConfigOptions.ConfigBuilder builder) {
        options = builder.build();
    }
}
