/*
 * Stores and loads DownloadInfo records in the `requests` table of a RoomDatabase, turning each
 * record into one row of twenty columns and back. Writes go through three adapters built once in
 * the constructor: an insert, a delete by `_id` and an update by `_id`. Each adapter binds entity
 * values to numbered SQL placeholders, and each write method wraps its adapter call in the
 * database calls b, c and s, with h in a finally block. Reads build an SqlQuery, run it through
 * QueryUtil, look up every column index by name, and copy each cursor row into a fresh
 * DownloadInfo, then close the cursor and release the query in finally. One Converters instance
 * serves both directions, so a priority, headers, status, error, network type, enqueue action or
 * extras value written through a from* method is read back through the matching to* method.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the RequestStore operations against the one `requests` table. Five write methods
 * delegate to the adapters below, and seven read methods each hold their own copy of the
 * row-to-object mapping. A change to a column name or position therefore has to be made in the
 * insert and update SQL, in both bind methods and in all seven readers.
 */
public final class DownloadRequestDao implements RequestStore {
    /**
     * Shared by the three adapters and by every overridden method. Each of those methods calls b()
     * on it first, and the write methods also bracket their adapter call with c(), s() and h().
     */
    public final RoomDatabase database;

    /**
     * Built once per DAO around the INSERT OR ABORT statement; insert() is its only caller here
     * and returns whatever insertAndReturnId yields.
     */
    public final InsertionAdapter<DownloadInfo> insertAdapter;

    /**
     * Binds only `_id`, so a DownloadInfo passed to delete or deleteAll is matched by its id
     * alone, and every other field it carries is ignored.
     */
    public final EntityWriteAdapter<DownloadInfo> deleteAdapter;

    /**
     * Shares the EntityWriteAdapter type with deleteAdapter but binds twenty-one values: all
     * twenty columns, plus the id again for the WHERE clause. Used by update and updateAll.
     */
    public final EntityWriteAdapter<DownloadInfo> updateAdapter;

    /**
     * One instance serves both the adapters, through getConverters, and the readers, so each
     * converted value has the same stored encoding in both directions. Swapping in a different
     * mapping would make rows already stored decode differently.
     */
    public final Converters converters = new Converters();

    /**
     * Creates the three write adapters against the given database. Nothing is queried or written
     * until a public method is called.
     */
    public DownloadRequestDao(final RoomDatabase __db) {
        this.database = __db;
        // Anonymous InsertionAdapter whose SQL column list and bind order must stay aligned column
        // by column.
        this.insertAdapter = new InsertionAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // Columns and placeholders line up one to one: twenty names and twenty question
                // marks, and bind() fills positions 1 to 20 in exactly this order. OR ABORT is the
                // SQLite conflict rule. If the schema makes a value such as `_id` clash with an
                // existing row, the statement is aborted instead of replacing that row.
                return "INSERT OR ABORT INTO `requests` (`_id`,`_namespace`,`_url`,`_file`,`_group`,`_priority`,`_headers`,`_written_bytes`,`_total_bytes`,`_status`,`_error`,`_network_type`,`_created`,`_tag`,`_enqueue_action`,`_identifier`,`_download_on_enqueue`,`_extras`,`_auto_retry_max_attempts`,`_auto_retry_attempts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SqlStatement statement,
                             final DownloadInfo entity) {
                // Position 1 is `_id`. getId() is bound as a plain long with no null branch,
                // unlike the three text columns that follow.
                statement.bindLong(1, entity.getId());
                // Text values are checked for null first and written with bindNull, so a missing
                // value is stored as SQL NULL rather than being passed to bindString.
                if (entity.A() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.A());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUrl());
                }
                if (entity.getFile() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFile());
                }
                // From position 5 on, raw numbers and converted values are mixed: `_group` takes
                // o0() directly, while `_priority` is the number that fromPriority produces from
                // v().
                statement.bindLong(5, entity.o0());
                statement.bindLong(6, getConverters(DownloadRequestDao.this).fromPriority(entity.v()));
                // Headers become one string through fromHeaders. If that string is null, the
                // column gets SQL NULL; the readers pass the raw column string straight back to
                // toHeaders.
                final String _tmp_t = getConverters(DownloadRequestDao.this).fromHeaders(entity.t());
                if (_tmp_t == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_t);
                }
                // Positions 8 and 9 fill `_written_bytes` and `_total_bytes` from w() and u() as
                // longs, with no conversion.
                statement.bindLong(8, entity.w());
                statement.bindLong(9, entity.u());
                // Positions 10 to 12 store `_status`, `_error` and `_network_type` as the numbers
                // the matching from* converters return. The two status queries filter on the same
                // fromStatus encoding, so a row is found by status only because both sides use
                // this converter.
                statement.bindLong(10, getConverters(DownloadRequestDao.this).fromStatus(entity.getStatus()));
                statement.bindLong(11, getConverters(DownloadRequestDao.this).fromError(entity.getError()));
                statement.bindLong(12, getConverters(DownloadRequestDao.this).fromNetworkType(entity.s0()));
                // Position 13 is `_created`, the second sort key of the two status queries.
                // Position 14, just below, is the nullable `_tag` text.
                statement.bindLong(13, entity.P0());
                if (entity.getTag() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getTag());
                }
                // Positions 15 and 16 hold the converted enqueue action and the `_identifier`
                // long.
                statement.bindLong(15, getConverters(DownloadRequestDao.this).fromEnqueueAction(entity.H0()));
                statement.bindLong(16, entity.getIdentifier());
                // The boolean is stored as 1 or 0. Readers turn the stored integer back with `!=
                // 0`, so true written here reads back true and false reads back false.
                statement.bindLong(17, entity.Z() ? 1L : 0L);
                // Extras follow the same pattern as headers: serialized by fromExtras, and stored
                // as NULL when that returns null.
                final String _tmp_1 = getConverters(DownloadRequestDao.this).fromExtras(entity.getExtras());
                if (_tmp_1 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, _tmp_1);
                }
                // The last two positions, 19 and 20, are `_auto_retry_max_attempts` and
                // `_auto_retry_attempts`. Adding a column means extending the column list, the
                // placeholder count and this sequence together.
                statement.bindLong(19, entity.v0());
                statement.bindLong(20, entity.g0());
            }
        };
        // Delete adapter with a single placeholder, keyed on `_id`.
        this.deleteAdapter = new EntityWriteAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // If no row has the bound id, the DELETE affects zero rows and raises no SQL
                // error.
                return "DELETE FROM `requests` WHERE `_id` = ?";
            }

            @Override
            public void bind(final SqlStatement statement,
                             final DownloadInfo entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // Update adapter: the same twenty values as the insert, followed by the id again for the
        // WHERE clause.
        this.updateAdapter = new EntityWriteAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // SET lists the same twenty columns in the same order as the insert, and `WHERE
                // _id = ?` is placeholder 21. Because `_id` is both set and matched from getId(),
                // an entity with id 42 rewrites row 42 and keeps its id. If no row 42 exists, zero
                // rows change and nothing is inserted. OR REPLACE is the SQLite conflict rule: a
                // row whose uniqueness constraint clashes with the new values is removed instead
                // of the update failing.
                return "UPDATE OR REPLACE `requests` SET `_id` = ?,`_namespace` = ?,`_url` = ?,`_file` = ?,`_group` = ?,`_priority` = ?,`_headers` = ?,`_written_bytes` = ?,`_total_bytes` = ?,`_status` = ?,`_error` = ?,`_network_type` = ?,`_created` = ?,`_tag` = ?,`_enqueue_action` = ?,`_identifier` = ?,`_download_on_enqueue` = ?,`_extras` = ?,`_auto_retry_max_attempts` = ?,`_auto_retry_attempts` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(final SqlStatement statement,
                             final DownloadInfo entity) {
                // Positions 1 to 20 repeat the insert binding exactly. A change to one bind method
                // has to be mirrored in the other, or the two statements will disagree about which
                // value goes into which column.
                statement.bindLong(1, entity.getId());
                if (entity.A() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.A());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUrl());
                }
                if (entity.getFile() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFile());
                }
                // Same direct and converted values as the insert for `_group`, `_priority` and
                // `_headers`, at the same positions 5 to 7.
                statement.bindLong(5, entity.o0());
                statement.bindLong(6, getConverters(DownloadRequestDao.this).fromPriority(entity.v()));
                final String _tmp_t = getConverters(DownloadRequestDao.this).fromHeaders(entity.t());
                if (_tmp_t == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_t);
                }
                statement.bindLong(8, entity.w());
                statement.bindLong(9, entity.u());
                statement.bindLong(10, getConverters(DownloadRequestDao.this).fromStatus(entity.getStatus()));
                statement.bindLong(11, getConverters(DownloadRequestDao.this).fromError(entity.getError()));
                statement.bindLong(12, getConverters(DownloadRequestDao.this).fromNetworkType(entity.s0()));
                statement.bindLong(13, entity.P0());
                if (entity.getTag() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getTag());
                }
                statement.bindLong(15, getConverters(DownloadRequestDao.this).fromEnqueueAction(entity.H0()));
                statement.bindLong(16, entity.getIdentifier());
                statement.bindLong(17, entity.Z() ? 1L : 0L);
                final String _tmp_1 = getConverters(DownloadRequestDao.this).fromExtras(entity.getExtras());
                if (_tmp_1 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, _tmp_1);
                }
                statement.bindLong(19, entity.v0());
                // Position 20 is the last SET value. The statement after it binds getId() a second
                // time, into placeholder 21, for the WHERE clause.
                statement.bindLong(20, entity.g0());
                // WHERE `_id` = ?
                statement.bindLong(21, entity.getId());
            }
        };
        new SharedStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM requests";
                return _query;
            }
        };
    }

    /**
     * Static accessor through which the anonymous adapters reach the outer DAO's converters, with
     * DownloadRequestDao.this as the argument. It returns the same instance the readers use.
     */
    public static Converters getConverters(DownloadRequestDao dao) {
        return dao.converters;
    }

    /**
     * Removes the listed entities by their `_id` in a single call to handleMultiple, inside the
     * same b, c, s, h sequence as the single-row writes.
     */
    @Override
    public void deleteAll(final List<? extends DownloadInfo> downloadInfo) {
        // This is the write bracket used by all five write methods. b() and c() run before the
        // try, s() runs only after the adapter call returns, and h() runs in finally. If the
        // adapter throws, s() is skipped but h() still runs, and the exception reaches the caller.
        database.b();
        database.c();
        try {
            deleteAdapter.handleMultiple(downloadInfo);
            database.s();
        } finally {
            database.h();
        }
    }

    /**
     * Single-row form of deleteAll; only getId() of the argument is used.
     */
    @Override
    public void delete(final DownloadInfo downloadInfo) {
        database.b();
        database.c();
        try {
            deleteAdapter.handle(downloadInfo);
            database.s();
        } finally {
            database.h();
        }
    }

    /**
     * Rewrites the row whose `_id` matches the entity, using the twenty-one-placeholder UPDATE OR
     * REPLACE statement.
     */
    @Override
    public void update(final DownloadInfo downloadInfo) {
        database.b();
        database.c();
        try {
            updateAdapter.handle(downloadInfo);
            database.s();
        } finally {
            database.h();
        }
    }

    /**
     * Adds one row and returns the long produced by insertAndReturnId.
     */
    @Override
    public long insert(final DownloadInfo downloadInfo) {
        database.b();
        database.c();
        try {
            // The result is kept in a local so it can be returned after s(). The return value is
            // computed before the finally block calls h(). If insertAndReturnId throws, no value
            // is returned and h() still runs.
            final long _result = insertAdapter.insertAndReturnId(downloadInfo);
            database.s();
            return _result;
        } finally {
            database.h();
        }
    }

    /**
     * Looks up one record by `_id` and returns null when no row matches.
     */
    @Override
    public DownloadInfo get(final int id) {
        // The query has one placeholder, hence the argument count of 1 passed to acquire; the id
        // is bound at position 1.
        final String _sql = "SELECT * FROM requests WHERE _id = ?";
        final SqlQuery _statement = SqlQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Read methods call only b() before querying. They do not use the c, s, h sequence of the
        // writes.
        database.b();
        final Cursor _cursor = QueryUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by column name, so the mapping below does not depend on the
            // column order that `SELECT *` returns. The twenty names here must match the table and
            // the write SQL.
            final int _cursorIndexOfId = CursorUtil.columnIndexOf(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.columnIndexOf(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.columnIndexOf(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.columnIndexOf(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.columnIndexOf(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.columnIndexOf(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.columnIndexOf(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.columnIndexOf(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.columnIndexOf(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.columnIndexOf(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.columnIndexOf(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.columnIndexOf(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.columnIndexOf(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.columnIndexOf(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.columnIndexOf(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.columnIndexOf(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.columnIndexOf(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.columnIndexOf(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_attempts");
            final DownloadInfo _result;
            // moveToFirst returns false on an empty cursor, which is the not-found path. When it
            // returns true, only that first row is read.
            if (_cursor.moveToFirst()) {
                _result = new DownloadInfo();
                final int _tmpId;
                // Each column is copied into the new object in the table's column order. Plain
                // numeric and text columns go straight to a setter, while converted columns pass
                // through the matching to* method.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.p(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _result.r(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _result.E(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _result.m(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _result.n(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                // `_priority` is read as an int and decoded with toPriority, the reverse of the
                // fromPriority used when binding.
                _result.y(converters.toPriority(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfHeaders);
                _result.o(converters.toHeaders(_tmp_1));
                final long _tmpWrittenBytes;
                _tmpWrittenBytes = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _result.g(_tmpWrittenBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _result.D(_tmpTotalBytes);
                final Status _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                // `_status` is decoded through toStatus and held in a typed Status local before it
                // is set.
                _tmpStatus = converters.toStatus(_tmp_2);
                _result.B(_tmpStatus);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfError);
                // `_error` and `_network_type` are decoded through toError and toNetworkType,
                // mirroring positions 11 and 12 of the write binding.
                _result.j(converters.toError(_tmp_3));
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfNetworkType);
                _result.s(converters.toNetworkType(_tmp_4));
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _result.e(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _result.C(_tmpTag);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                // `_enqueue_action` is decoded through toEnqueueAction; the `_identifier` that
                // follows is read as a long.
                _result.i(converters.toEnqueueAction(_tmp_5));
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _result.q(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                // Any nonzero stored value reads as true, so a row written with 1 reads true and
                // one written with 0 reads false.
                _tmpDownloadOnEnqueue = _tmp_6 != 0;
                _result.f(_tmpDownloadOnEnqueue);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfExtras);
                // The `_extras` string, which may be SQL NULL, is passed to toExtras exactly as
                // read.
                _result.l(converters.toExtras(_tmp_7));
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                // The two retry counters are read last, as ints, matching positions 19 and 20 of
                // the writes.
                _result.d(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _result.c(_tmpAutoRetryAttempts);
            } else {
                // When no row has the id, the method returns null rather than an empty object, so
                // callers must handle null.
                _result = null;
            }
            return _result;
        } finally {
            // Runs on every path, including an exception while mapping, so each call closes its
            // cursor and releases its query once.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads every row of `requests` with no filter and no ORDER BY, so the list order is whatever
     * SQLite returns.
     */
    @Override
    public List<DownloadInfo> get() {
        final String _sql = "SELECT * FROM requests";
        // There are no placeholders, so the argument count is 0 and nothing is bound.
        final SqlQuery _statement = SqlQuery.acquire(_sql, 0);
        database.b();
        final Cursor _cursor = QueryUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.columnIndexOf(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.columnIndexOf(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.columnIndexOf(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.columnIndexOf(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.columnIndexOf(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.columnIndexOf(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.columnIndexOf(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.columnIndexOf(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.columnIndexOf(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.columnIndexOf(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.columnIndexOf(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.columnIndexOf(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.columnIndexOf(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.columnIndexOf(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.columnIndexOf(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.columnIndexOf(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.columnIndexOf(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.columnIndexOf(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_attempts");
            final List<DownloadInfo> _result;
            // The list is sized from getCount(), the number of rows in the result. An empty table
            // gives an empty list, never null.
            _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one.
            // The loop ends when moveToNext returns false after the last row.
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.p(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.r(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.E(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.m(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.n(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                _item.y(converters.toPriority(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfHeaders);
                _item.o(converters.toHeaders(_tmp_1));
                final long _tmpWrittenBytes;
                _tmpWrittenBytes = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.g(_tmpWrittenBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.D(_tmpTotalBytes);
                final Status _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = converters.toStatus(_tmp_2);
                _item.B(_tmpStatus);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfError);
                _item.j(converters.toError(_tmp_3));
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfNetworkType);
                _item.s(converters.toNetworkType(_tmp_4));
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.e(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.C(_tmpTag);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                _item.i(converters.toEnqueueAction(_tmp_5));
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.q(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_6 != 0;
                _item.f(_tmpDownloadOnEnqueue);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfExtras);
                _item.l(converters.toExtras(_tmp_7));
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.d(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.c(_tmpAutoRetryAttempts);
                // Each mapped row is appended in cursor order.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DownloadInfo> getByIds(final List<Integer> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM requests WHERE _id IN (");
        final int _inputSize = ids.size();
        // For ids [3, 7, 9] the size is 3, so appendPlaceholders receives 3 and the query asks for
        // three `_id` values inside the parentheses.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // No fixed parameters come before the IN list, so the argument count is just the list
        // size, 3 in the example.
        final int _argCount = 0 + _inputSize;
        final SqlQuery _statement = SqlQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds each element at positions 1, 2, 3 and onward in list order. For [3, 7, 9], 3 goes
        // to position 1, 7 to position 2 and 9 to position 3.
        for (Integer _item : ids) {
            // A null element is bound as SQL NULL. Since `_id IN (NULL)` is never true in SQL, a
            // null entry matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.b();
        final Cursor _cursor = QueryUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.columnIndexOf(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.columnIndexOf(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.columnIndexOf(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.columnIndexOf(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.columnIndexOf(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.columnIndexOf(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.columnIndexOf(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.columnIndexOf(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.columnIndexOf(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.columnIndexOf(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.columnIndexOf(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.columnIndexOf(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.columnIndexOf(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.columnIndexOf(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.columnIndexOf(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.columnIndexOf(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.columnIndexOf(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.columnIndexOf(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_attempts");
            final List<DownloadInfo> _result;
            // Result order follows the cursor, not the order of the ids. An id with no row
            // contributes nothing, and a repeated id does not repeat its row, because IN only
            // tests membership.
            _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.p(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.r(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.E(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.m(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.n(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                _item.y(converters.toPriority(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfHeaders);
                _item.o(converters.toHeaders(_tmp_1));
                final long _tmpWrittenBytes;
                _tmpWrittenBytes = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.g(_tmpWrittenBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.D(_tmpTotalBytes);
                final Status _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = converters.toStatus(_tmp_2);
                _item.B(_tmpStatus);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfError);
                _item.j(converters.toError(_tmp_3));
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfNetworkType);
                _item.s(converters.toNetworkType(_tmp_4));
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.e(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.C(_tmpTag);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                _item.i(converters.toEnqueueAction(_tmp_5));
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.q(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_6 != 0;
                _item.f(_tmpDownloadOnEnqueue);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfExtras);
                _item.l(converters.toExtras(_tmp_7));
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.d(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.c(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row whose `_group` equals the argument, in no defined order. An unknown group
     * gives an empty list.
     */
    @Override
    public List<DownloadInfo> getByGroup(final int id) {
        final String _sql = "SELECT * FROM requests WHERE _group = ?";
        final SqlQuery _statement = SqlQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The group value is bound as a long at the single placeholder.
        _statement.bindLong(_argIndex, id);
        database.b();
        final Cursor _cursor = QueryUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.columnIndexOf(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.columnIndexOf(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.columnIndexOf(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.columnIndexOf(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.columnIndexOf(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.columnIndexOf(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.columnIndexOf(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.columnIndexOf(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.columnIndexOf(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.columnIndexOf(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.columnIndexOf(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.columnIndexOf(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.columnIndexOf(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.columnIndexOf(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.columnIndexOf(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.columnIndexOf(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.columnIndexOf(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.columnIndexOf(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_attempts");
            final List<DownloadInfo> _result;
            _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.p(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.r(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.E(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.m(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.n(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                _item.y(converters.toPriority(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfHeaders);
                _item.o(converters.toHeaders(_tmp_1));
                final long _tmpWrittenBytes;
                _tmpWrittenBytes = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.g(_tmpWrittenBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.D(_tmpTotalBytes);
                final Status _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = converters.toStatus(_tmp_2);
                _item.B(_tmpStatus);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfError);
                _item.j(converters.toError(_tmp_3));
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfNetworkType);
                _item.s(converters.toNetworkType(_tmp_4));
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.e(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.C(_tmpTag);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                _item.i(converters.toEnqueueAction(_tmp_5));
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.q(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_6 != 0;
                _item.f(_tmpDownloadOnEnqueue);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfExtras);
                _item.l(converters.toExtras(_tmp_7));
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.d(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.c(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row whose `_file` equals the argument, or null when none does.
     */
    @Override
    public DownloadInfo getByFile(final String file) {
        final String _sql = "SELECT * FROM requests WHERE _file = ?";
        final SqlQuery _statement = SqlQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null file is bound as SQL NULL. Because `_file = NULL` is never true in SQL,
        // getByFile(null) returns null even when some rows have a NULL `_file`.
        if (file == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, file);
        }
        database.b();
        final Cursor _cursor = QueryUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.columnIndexOf(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.columnIndexOf(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.columnIndexOf(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.columnIndexOf(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.columnIndexOf(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.columnIndexOf(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.columnIndexOf(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.columnIndexOf(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.columnIndexOf(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.columnIndexOf(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.columnIndexOf(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.columnIndexOf(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.columnIndexOf(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.columnIndexOf(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.columnIndexOf(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.columnIndexOf(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.columnIndexOf(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.columnIndexOf(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_attempts");
            final DownloadInfo _result;
            // If several rows share the same `_file`, only the first one the cursor yields is
            // returned. Without ORDER BY, SQL leaves which row that is unspecified.
            if (_cursor.moveToFirst()) {
                _result = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.p(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _result.r(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _result.E(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _result.m(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _result.n(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                _result.y(converters.toPriority(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfHeaders);
                _result.o(converters.toHeaders(_tmp_1));
                final long _tmpWrittenBytes;
                _tmpWrittenBytes = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _result.g(_tmpWrittenBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _result.D(_tmpTotalBytes);
                final Status _tmpStatus;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = converters.toStatus(_tmp_2);
                _result.B(_tmpStatus);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfError);
                _result.j(converters.toError(_tmp_3));
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfNetworkType);
                _result.s(converters.toNetworkType(_tmp_4));
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _result.e(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _result.C(_tmpTag);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                _result.i(converters.toEnqueueAction(_tmp_5));
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _result.q(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_6 != 0;
                _result.f(_tmpDownloadOnEnqueue);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfExtras);
                _result.l(converters.toExtras(_tmp_7));
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _result.d(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _result.c(_tmpAutoRetryAttempts);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * List form of update, inside the same write bracket; all entities go to handleMultiple in one
     * call.
     */
    @Override
    public void updateAll(final List<? extends DownloadInfo> downloadInfo) {
        database.b();
        database.c();
        try {
            updateAdapter.handleMultiple(downloadInfo);
            database.s();
        } finally {
            database.h();
        }
    }

    /**
     * Lists the rows with the given status, highest priority first and, within one priority,
     * newest `_created` first.
     */
    @Override
    public List<DownloadInfo> getByStatusDescending(final Status status) {
        // Sorting uses the stored integers from fromPriority and the `_created` longs. Rows
        // (priority 1, created 100), (1, 200) and (0, 50) come back as (1, 200), (1, 100), (0,
        // 50). The ascending variant below keeps priority descending and returns (1, 100), (1,
        // 200), (0, 50).
        final String _sql = "SELECT * FROM requests WHERE _status = ? ORDER BY _priority DESC, _created DESC";
        final SqlQuery _statement = SqlQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The status is encoded with fromStatus, the same converter the adapters use for position
        // 10, so the comparison is between two values in one encoding.
        _statement.bindLong(_argIndex, converters.fromStatus(status));
        database.b();
        final Cursor _cursor = QueryUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.columnIndexOf(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.columnIndexOf(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.columnIndexOf(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.columnIndexOf(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.columnIndexOf(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.columnIndexOf(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.columnIndexOf(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.columnIndexOf(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.columnIndexOf(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.columnIndexOf(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.columnIndexOf(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.columnIndexOf(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.columnIndexOf(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.columnIndexOf(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.columnIndexOf(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.columnIndexOf(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.columnIndexOf(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.columnIndexOf(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_attempts");
            final List<DownloadInfo> _result;
            _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.p(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.r(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.E(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.m(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.n(_tmpGroup);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                _item.y(converters.toPriority(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfHeaders);
                _item.o(converters.toHeaders(_tmp_2));
                final long _tmpWrittenBytes;
                _tmpWrittenBytes = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.g(_tmpWrittenBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.D(_tmpTotalBytes);
                final Status _tmpStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = converters.toStatus(_tmp_3);
                _item.B(_tmpStatus);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfError);
                _item.j(converters.toError(_tmp_4));
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfNetworkType);
                _item.s(converters.toNetworkType(_tmp_5));
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.e(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.C(_tmpTag);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                _item.i(converters.toEnqueueAction(_tmp_6));
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.q(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_7 != 0;
                _item.f(_tmpDownloadOnEnqueue);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfExtras);
                _item.l(converters.toExtras(_tmp_8));
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.d(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.c(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same filter as getByStatusDescending, but ties on priority are broken by oldest `_created`
     * first.
     */
    @Override
    public List<DownloadInfo> getByStatusAscending(final Status status) {
        // Only the direction of the `_created` key differs from the descending query; priority
        // still sorts highest first in both.
        final String _sql = "SELECT * FROM requests WHERE _status = ? ORDER BY _priority DESC, _created ASC";
        final SqlQuery _statement = SqlQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Uses the same fromStatus encoding. A status whose code no stored row carries yields an
        // empty list.
        _statement.bindLong(_argIndex, converters.fromStatus(status));
        database.b();
        final Cursor _cursor = QueryUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.columnIndexOf(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.columnIndexOf(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.columnIndexOf(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.columnIndexOf(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.columnIndexOf(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.columnIndexOf(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.columnIndexOf(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.columnIndexOf(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.columnIndexOf(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.columnIndexOf(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.columnIndexOf(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.columnIndexOf(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.columnIndexOf(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.columnIndexOf(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.columnIndexOf(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.columnIndexOf(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.columnIndexOf(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.columnIndexOf(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.columnIndexOf(_cursor, "_auto_retry_attempts");
            final List<DownloadInfo> _result;
            _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.p(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.r(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.E(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.m(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.n(_tmpGroup);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                _item.y(converters.toPriority(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfHeaders);
                _item.o(converters.toHeaders(_tmp_2));
                final long _tmpWrittenBytes;
                _tmpWrittenBytes = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.g(_tmpWrittenBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.D(_tmpTotalBytes);
                final Status _tmpStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = converters.toStatus(_tmp_3);
                _item.B(_tmpStatus);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfError);
                _item.j(converters.toError(_tmp_4));
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfNetworkType);
                _item.s(converters.toNetworkType(_tmp_5));
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.e(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.C(_tmpTag);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                _item.i(converters.toEnqueueAction(_tmp_6));
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.q(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_7 != 0;
                _item.f(_tmpDownloadOnEnqueue);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfExtras);
                _item.l(converters.toExtras(_tmp_8));
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.d(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.c(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            // Returns the list, which may be empty. As in every reader, the finally block then
            // closes the cursor and releases the query.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
