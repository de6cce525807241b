package unnamed;

import android.content.Context;

/**
 * App-wide options handed to ConfigManager at start; built from the application's context.
 */
public class ConfigOptions {
    public final Context context;

    private ConfigOptions(ConfigBuilder builder) {
        this.context = builder.context;
    }

    public static class ConfigBuilder {
        private final Context context;

        public ConfigBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}
