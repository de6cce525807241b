/*
 * Declares database operations in terms of androidx.sqlite types. Queries return android Cursors,
 * and compileStatement yields SupportSQLiteStatement objects. SQLException is declared on both
 * exec methods. Transaction state is exposed through separate begin, mark-successful, end and
 * inTransaction calls.
 */
package unnamed;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.Closeable;
import java.util.List;

/**
 * Database abstraction covering transactions, raw and bound SQL, compiled statements, and queries
 * from SupportSQLiteQuery or plain SQL; closed through Closeable.
 */
public interface SqlDatabase extends Closeable {

    void beginTransaction();

    void endTransaction();

    Cursor query(SupportSQLiteQuery sqlQuery);

    List<Pair<String, String>> getAttachedDbs();

    void execSQL(String sql) throws SQLException;

    SupportSQLiteStatement compileStatement(String sql);

    String getPath();

    boolean inTransaction();

    boolean isOpen();

    void setTransactionSuccessful();

    /**
     * Takes a CancellationSignal alongside the query so a running query can be cancelled.
     */
    Cursor queryWithCancellation(SupportSQLiteQuery sqlQuery, CancellationSignal cancellationSignal);

    /**
     * bindArgs supply the values for the placeholders in sql.
     */
    void execSQLWithArgs(String sql, Object[] bindArgs) throws SQLException;

    Cursor rawQuery(String sql);
}
