/*
 * Wraps a call to SqlOps.mapCursor as a SqlOps.Function, so the three values captured at
 * construction are passed along with each cursor the function receives.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

public final class CursorMapper2 implements SqlOps.Function {
    public final SqlOps database;
    public final List entries;
    public final WallClock converter;

    public CursorMapper2(SqlOps database, List entries, WallClock converter) {
        this.database = database;
        this.entries = entries;
        this.converter = converter;
    }

    public static SqlOps.Function create(final SqlOps database, final List entries, WallClock converter) {
        return new CursorMapper2(database, entries, converter);
    }

    @Override
    public Object apply(Object obj) {
        // The argument must be a Cursor; any other type fails here with a ClassCastException.
        Cursor p01 = (Cursor) obj;
        return SqlOps.mapCursor(this.database, this.entries, this.converter, p01);
    }
}
