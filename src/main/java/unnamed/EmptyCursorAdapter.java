/*
 * Supplies a cursor adapter built with null arguments and zero.
 */
package unnamed;

public class EmptyCursorAdapter extends CursorAdapterBase {

    protected EmptyCursorAdapter() {
        super(null, null, 0);
    }
}
