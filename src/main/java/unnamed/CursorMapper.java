/*
 * Singleton function that casts its argument to a Cursor and hands it to
 * CursorMapperContract.readCursor, returning whatever that builds from the row.
 */
package unnamed;

import android.database.Cursor;

public final class CursorMapper  implements CursorMapperContract.Function {
    public static final CursorMapper INSTANCE = new CursorMapper();

    public static CursorMapperContract.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object value) {
        Cursor cursor = (Cursor)value;
        return CursorMapperContract.readCursor(cursor);
    }
}
