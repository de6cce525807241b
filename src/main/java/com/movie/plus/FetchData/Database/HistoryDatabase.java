/*
 * Stores viewing history as rows of history_film and returns cursors over them, newest create_at
 * first. addHistory deletes rows with the same alias before it inserts, while addHistoryList
 * inserts a batch in one transaction without that step. Both stamp create_at the same way, using
 * the entry's own value if it is longer than five characters and otherwise the current UTC time in
 * a fixed 24-character format, and both store a trakt_key from buildTraktKey. addHistory and
 * removeHistory close the connection after use, so each query and write fetches one again from the
 * static helper.
 */
package com.movie.plus.FetchData.Database;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import unnamed.FilmEntry;

/**
 * Reads and writes the history_film table.
 */
public class HistoryDatabase {

    /**
     * Holds the latest connection; addHistory and removeHistory close it after their writes.
     */
    public SQLiteDatabase  database;
    /**
     * Static: every instance shares it, and each constructor call replaces it.
     */
    public static FilmDatabaseHelper helper;

    public HistoryDatabase(Activity activity) {
        helper = new FilmDatabaseHelper(activity);
        database = helper.getWritableDatabase();
    }
    // Insert, replacing any earlier entry with the same alias
    public boolean addHistory(FilmEntry historyActionItem) {
        // Deleting first keeps at most one row per alias.
        removeHistory(historyActionItem);
        // removeHistory has already closed the connection, and the insert below reopens it through
        // the helper. The delete and the insert are separate steps, so a failed insert leaves the
        // old row already gone.
        String key = buildTraktKey(historyActionItem);
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", historyActionItem.getAlias());
        contentValues.put("href", historyActionItem.getHref());
        contentValues.put("trakt_key", key);
        contentValues.put("is_show", historyActionItem.getIsShow());
        contentValues.put("trakt_id", historyActionItem.getTraktId());
        contentValues.put("season", historyActionItem.getSeason());
        contentValues.put("title", historyActionItem.getTitle());
        contentValues.put("poster", historyActionItem.getPoster());
        // A stamp shorter than six characters counts as missing and gets the current time.
        if(historyActionItem.getCreateAt() != null && historyActionItem.getCreateAt().length() > 5){
            try {
                contentValues.put("create_at", historyActionItem.getCreateAt());

            }catch (Exception ignore){

            }
        } else {
            // Uses the same 24-character UTC pattern as the batch insert, so all stamps compare
            // correctly as text under ORDER BY create_at DESC.
            @SuppressLint("SimpleDateFormat")
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            contentValues.put("create_at", dateFormat.format(new Date()));
        }

        long rowId = 0;
        try {
            database = helper.getWritableDatabase();
            rowId = database.insert("history_film", null, contentValues);
            database.close();
        } catch (Exception e) {

            Log.e("Error DB", e.getMessage());
        }
        // True for a positive row id; -1 from a rejected insert and 0 after an exception both give
        // false.
        return rowId > 0;
    }

    public boolean deleteByShow(String isShow){
        int rows;
        boolean removed;
        try {
            database = helper.getWritableDatabase();
            // Removes every row whose is_show equals the argument; an error returns false without
            // logging.
            rows = database.delete("history_film", "is_show = ?", new String[] { isShow });
            removed = rows > 0;
        } catch (Exception e){

            removed = false;
        }
        return removed;
    }
    /**
     * Delete
     * @return true or false depending on the success of the delete operation
     */
    public boolean removeHistory(FilmEntry historyActionItem) {
        String alias = historyActionItem.getAlias();
        String key = buildTraktKey(historyActionItem);

        // a one-character alias is matched as any other; without one no row is removed
        String whereClause = (alias != null)
                ? "alias = ?" : "0";
        // The args are null just when the clause is the constant 0, which keeps placeholders and
        // arguments matched.
        String[] whereArgs = (alias != null)
                ? new String[] { historyActionItem.getAlias() } : null;
        boolean removed;
        int rows;
        try {
            database = helper.getWritableDatabase();
            rows = database.delete("history_film", whereClause, whereArgs);

            removed = rows > 0;
            // Closing here means that addHistory, which calls this first, must fetch the
            // connection again before inserting.
            database.close();
        } catch (Exception e) {
            removed = false;
            Log.e("Error DB", e.getMessage());
        }

        return removed;
    }

    public boolean clearHistory( ) {

        boolean removed;
        int rows;
        try {
            database = helper.getWritableDatabase();
            // 1 = 1 matches every row, so this empties the table; the result is false when the
            // table was already empty.
            rows = database.delete("history_film", "1 = 1", null);
            removed = rows > 0;
        } catch (Exception e) {
            removed = false;
        }

        return removed;
    }

    public String  buildTraktKey(FilmEntry historyActionItem){
        // Concatenates the three strings; is_show "0", trakt_id "7" and season "1" give "071".
        return historyActionItem.getIsShow() + historyActionItem.getTraktId() + historyActionItem.getSeason();
    }

    // Fetch data
    public Cursor getAllHistory() {
        String QUERY = "SELECT * FROM history_film ORDER BY create_at DESC ;";
        Cursor cursor =  helper.query(QUERY);
        // The caller must close the cursor; on an empty table no row is current after moveToFirst.
        cursor.moveToFirst();
        return cursor;
    }
    // Fetch data by type
    public Cursor getHistoryByShowType(String type) {
        String QUERY = "SELECT * FROM history_film WHERE is_show = ?  ORDER BY create_at DESC ;";
        // is_show is compared with the argument as a bound value, and the cursor is left on the
        // first match, if any.
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(type) });
        cursor.moveToFirst();
        return cursor;
    }

    // Fetch the ten newest entries
    public Cursor getRecentHistory() {
        String QUERY = "SELECT * FROM history_film ORDER BY create_at DESC limit 10;" ;
        Cursor cursor =  helper.query(QUERY);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Unlike addHistory, this removes no earlier row with the same alias, so a list can add a
     * second row for an alias already stored. All rows go in one transaction, and any exception,
     * including bindString rejecting a null field, rolls back the whole batch and is rethrown.
     * href is not written.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean addHistoryList(ArrayList<FilmEntry> filmEntries){
        long result = 0;
        database=helper.getWritableDatabase();

        String INSERT_OR_REPLACE = "INSERT INTO " +
                        "history_film(`alias`,`trakt_key`,`is_show`,`trakt_id`,`season`,`title`,`poster`,`create_at`)"
                        +
                " VALUES(?,?,?,?,?,?,?,?)";
        SQLiteStatement insertStmt = database.compileStatement(INSERT_OR_REPLACE);
        database.beginTransaction();
        try{
            String date;
            for(FilmEntry filmEntry : filmEntries){
                String key = buildTraktKey(filmEntry);
                if(filmEntry.getCreateAt() != null && filmEntry.getCreateAt().length() > 5){
                    try {
                        date = filmEntry.getCreateAt();
                    }catch (Exception ignore){
                        date = "";
                    }

                } else {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    date = dateFormat.format(new Date());
                }

                // Drops the previous entry's bindings before this one is bound.
                insertStmt.clearBindings();

                insertStmt.bindString(1, filmEntry.getAlias());
                insertStmt.bindString(2, key);
                insertStmt.bindString(3, filmEntry.getIsShow());
                insertStmt.bindString(4, filmEntry.getTraktId());
                insertStmt.bindString(5, filmEntry.getSeason());
                insertStmt.bindString(6, filmEntry.getTitle());
                insertStmt.bindString(7, filmEntry.getPoster());
                insertStmt.bindString(8, date);

                // result keeps only the final row id, and an empty list returns false.
                result = insertStmt.executeInsert();
            }
            database.setTransactionSuccessful();

        } finally {
            // Always ends the transaction and frees the statement; unless setTransactionSuccessful
            // has run, nothing is committed.
            database.endTransaction();
            insertStmt.close();
        }
        return result > 0;
    }
}
