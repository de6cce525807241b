/*
 * Wraps an Android SQLiteDatabase behind the SqlDatabase interface, forwarding transaction,
 * execution, path and lifecycle calls straight to it. SupportSQLiteQuery objects run through
 * rawQueryWithFactory with a cursor factory that lets the query bind its own arguments into the
 * SQLiteQuery via FrameworkSqlQuery. Compiled statements are wrapped in FrameworkSqlStatement.
 * close closes the wrapped database itself.
 */
package unnamed;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.List;

public class SqliteDatabaseAdapter implements SqlDatabase {
   /**
    * Passed as selection arguments so the framework binds nothing itself; all binding happens in
    * the cursor factory.
    */
   public static final String[] EMPTY_BIND_ARGS = new String[0];

   public final SQLiteDatabase database;

   public SqliteDatabaseAdapter(SQLiteDatabase database) {
      this.database = database;
   }

   @Override
   public void beginTransaction() {
      this.database.beginTransaction();
   }

   @Override
   public void endTransaction() {
      this.database.endTransaction();
   }

   @Override
   public Cursor query(final SupportSQLiteQuery query) {
      // The factory runs when the cursor is created, before the query executes, which lets bindTo
      // fill the placeholders first. No edit table is given.
      return this.database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
         @Override
         public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery sqliteQuery) {
            query.bindTo(new FrameworkSqlQuery(sqliteQuery));
            return new SQLiteCursor(driver, editTable, sqliteQuery);
         }
      }, query.getSql(), EMPTY_BIND_ARGS, (String)null);
   }

   @Override
   public List<Pair<String, String>> getAttachedDbs() {
      return this.database.getAttachedDbs();
   }

   @Override
   public void execSQL(String sql) throws SQLException {
      this.database.execSQL(sql);
   }

   @Override
   public SupportSQLiteStatement compileStatement(String sql) {
      return new FrameworkSqlStatement(this.database.compileStatement(sql));
   }

   @Override
   public String getPath() {
      return this.database.getPath();
   }

   @Override
   public boolean inTransaction() {
      return this.database.inTransaction();
   }

   @Override
   public void close() throws IOException {
      this.database.close();
   }

   @Override
   public boolean isOpen() {
      return this.database.isOpen();
   }

   @Override
   public void setTransactionSuccessful() {
      this.database.setTransactionSuccessful();
   }

   @Override
   public Cursor queryWithCancellation(final SupportSQLiteQuery query, CancellationSignal cancellationSignal) {
      return this.database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
         @Override
         public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery sqliteQuery) {
            query.bindTo(new FrameworkSqlQuery(sqliteQuery));
            return new SQLiteCursor(driver, editTable, sqliteQuery);
         }
      }, query.getSql(), EMPTY_BIND_ARGS, (String)null, cancellationSignal);
   }

   @Override
   public void execSQLWithArgs(String sql, Object[] bindArgs) throws SQLException {
      this.database.execSQL(sql, bindArgs);
   }

   /**
    * True only for the exact same database object, compared by reference rather than equals.
    */
   public boolean isDelegateOf(SQLiteDatabase db) {
      boolean result;
      if(this.database == db) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public Cursor rawQuery(String sql) {
      // The SQL is wrapped in a SimpleSQLiteQuery without arguments, so it uses the same factory
      // path with nothing to bind.
      return this.query(new SimpleSQLiteQuery(sql));
   }
}
