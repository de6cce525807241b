package unnamed;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

/**
 * Builds a FrameworkSQLiteOpenHelper from the context, name and callback in the config; each call to create
 * returns a new helper.
 */
public final class CallFactory implements SupportSQLiteOpenHelper.Factory {

    public CallFactory() {
    }

    @Override
    public SupportSQLiteOpenHelper create(final SupportSQLiteOpenHelper.Configuration config) {
        return new FrameworkSQLiteOpenHelper(
                config.context,
                config.name,
                config.callback
        );
    }
}
