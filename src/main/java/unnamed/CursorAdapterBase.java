package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * A cursor adapter whose rows carry no content of their own: each row is a plain view and binding leaves it as is.
 */
public class CursorAdapterBase extends CursorAdapter {

    protected CursorAdapterBase(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new View(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }
}
