package unnamed;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

/**
 * Database abstraction covering transactions, raw and bound SQL, compiled statements, and queries
 * from SqlQuery2 or plain SQL; closed through Closeable.
 */
public interface SqlDatabase extends Closeable {

    void beginTransaction();

    void endTransaction();

    Cursor query(SqlQuery2 sqlQuery);

    List<Pair<String, String>> getAttachedDbs();

    void execSql(String sql) throws SQLException;

    SqlStatement compileStatement(String sql);

    String getPath();

    boolean inTransaction();

    boolean isOpen();

    void setTransactionSuccessful();

    Cursor query(SqlQuery2 sqlQuery, CancellationSignal cancellationSignal);

    void execSql(String sql, Object[] bindArgs) throws SQLException;

    Cursor query(String sql);
}
