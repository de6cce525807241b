/*
 * Singleton Migration whose upgrade hands the database straight to
 * SQLiteOpenHelperWrapper.runMigration; getCallback returns that same shared instance.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseCallback implements SQLiteOpenHelperWrapper.Migration {
  public static final DatabaseCallback INSTANCE = new DatabaseCallback();

  @Override
  public void upgrade(SQLiteDatabase db) {
    SQLiteOpenHelperWrapper.runMigration(db);
  }

  public static SQLiteOpenHelperWrapper.Migration getCallback() {
    return INSTANCE;
  }
}
