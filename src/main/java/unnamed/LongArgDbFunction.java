/*
 * Captures a row id in a SqlOps.DbFunction so that the query for that row can run later against
 * whichever database apply receives.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class LongArgDbFunction implements SqlOps.DbFunction {

    public final long rowId;

    public LongArgDbFunction(final long rowId) {
        this.rowId = rowId;
    }

    public static SqlOps.DbFunction of(final long rowId) {
        return new LongArgDbFunction(rowId);
    }

    @Override
    public Object apply(final Object database) {
        // The argument must be an SQLiteDatabase, or the cast throws ClassCastException.
        return SqlOps.queryRow(this.rowId, (SQLiteDatabase) database);
    }
}
