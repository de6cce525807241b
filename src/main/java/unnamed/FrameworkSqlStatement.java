/*
 * Adds the execute calls of SupportSQLiteStatement to the inherited bind forwarding, passing each
 * one straight to the framework SQLiteStatement.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * A compiled statement of SqliteDatabaseAdapter, run on the framework statement.
 */
public class FrameworkSqlStatement extends FrameworkSqlQuery implements SupportSQLiteStatement {
    private final SQLiteStatement statement;

    public FrameworkSqlStatement(SQLiteStatement statement) {
        // The same statement is also the superclass's program, so values bound through the
        // inherited methods are the ones these execute calls run with.
        super(statement);
        this.statement = statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // As with SQLiteStatement, this returns the new row id, or -1 when the insert fails.
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
