/*
 * Stores favorite films as rows of favorite_film, inserted one at a time or as a batch in one
 * transaction, and returns cursors over them, most sorted by create_at, newest first. Each write
 * stores a create_at string, which is the entry's own value when it is longer than five characters
 * and the current UTC time otherwise, along with a trakt_key from buildTraktKey. Deletes work by
 * alias, by a non-zero trakt_id or on the whole table, and clearFavorites also empties
 * history_film. Each query and write asks the static helper for its connection, so the database
 * field only holds the latest one.
 */
package com.movie.plus.FetchData.Database;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
 * Reads and writes the favorite_film table.
 */
public class FavoriteDatabase {

    /**
     * Reassigned by each write from the helper; reads call the helper directly instead.
     */
    public SQLiteDatabase  database;
    /**
     * Static: shared by every instance and replaced each time one is constructed.
     */
    public static FilmDatabaseHelper helper;

    public FavoriteDatabase(Activity activity) {
        helper = new FilmDatabaseHelper(activity);
        database = helper.getWritableDatabase();
    }
    // Insert
    public boolean addFavorite(FilmEntry filmEntry) {
        // The key concatenates is_show, trakt_id and season as strings; for example, is_show "1",
        // trakt_id "42" and season "3" store "1423".
        String key = buildTraktKey(filmEntry);
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", filmEntry.getAlias());
        contentValues.put("trakt_key", key);
        contentValues.put("is_show", filmEntry.getIsShow());
        contentValues.put("trakt_id", filmEntry.getTraktId());
        contentValues.put("season", filmEntry.getSeason());
        contentValues.put("title", filmEntry.getTitle());
        contentValues.put("poster", filmEntry.getPoster());
        contentValues.put("href", filmEntry.getHref());
        // A value of five characters or fewer counts as missing, so "12345" is replaced by the
        // current time, while a full timestamp is kept as given.
        if(filmEntry.getCreateAt() != null && filmEntry.getCreateAt().length() > 5){
            try {
                contentValues.put("create_at", filmEntry.getCreateAt());

            }catch (Exception ignore){

            }
        } else {
            // The pattern gives a 24-character UTC string, so these stamps sort by time when
            // compared as text, which the ORDER BY create_at DESC queries rely on.
            @SuppressLint("SimpleDateFormat")  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            contentValues.put("create_at", dateFormat.format(new Date()));
        }

        long rv = 0;
        String TAG = "Error DB";
        try {
            database =  helper.getWritableDatabase();
            rv = database.insert("favorite_film", null, contentValues);
        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
        }
        // True only for a positive row id; insert gives -1 when the row is rejected, and a thrown
        // exception leaves rv at 0.
        return rv > 0;
    }
    /**
     * Delete
     * @return true or false depending on the success of the delete operation
     */
    public boolean removeFavorite(FilmEntry filmEntry) {
        String alias = filmEntry.getAlias();
        String key = buildTraktKey(filmEntry);

        // a one-character alias is matched as any other; without one no row is removed
        String whereClause = (alias != null)
                  ? "alias = ?" : "0";
        // whereArgs is null exactly when the clause is the constant 0, so the placeholders and
        // arguments always agree in count.
        String[] whereArgs = (alias != null)
                  ? new String[] { filmEntry.getAlias() } : null;
        boolean removed;
        Integer rows = 0;
        try {
             database = helper.getWritableDatabase();

             rows = database.delete("favorite_film", whereClause, whereArgs);
             removed = rows > 0;
        } catch (Exception e) {
            removed = false;
            Log.e("Error DB", e.getMessage());
        }

        return removed;
    }

    public boolean deleteSynced() {
       int rows;
       boolean removed;
        try {
            database = helper.getWritableDatabase();
            // Keeps only the rows whose trakt_id is 0 and removes the rest; a failure returns
            // false without logging.
            rows = database.delete("favorite_film", "trakt_id != 0", null);
            removed = rows > 0;
        } catch (Exception e){

            removed = false;
        }
        return removed;
    }

    public boolean clearFavorites( ) {

        boolean removed;
        try {
               database = helper.getWritableDatabase();
               // Both deletes pass an empty condition, which removes every row; removed is
               // overwritten by the second delete, so the returned value comes from the
               // history_film delete alone.
               int rows = database.delete("favorite_film", "", null);
               removed = rows > 0;
               rows = database.delete("history_film", "", null);
               removed = rows > 0;

        } catch (Exception e) {
            removed = false;
            Log.e("Error DB", e.getMessage());
        }

        return removed;
    }

    public String  buildTraktKey(FilmEntry filmEntry){
        // A null part becomes the text null in the key, as Java string concatenation does.
        return filmEntry.getIsShow() + filmEntry.getTraktId() + filmEntry.getSeason();
    }

    public Cursor getFavorite(FilmEntry filmEntry) {

        String QUERY = "SELECT * FROM favorite_film"
                + " WHERE alias" +
                " = ? and trakt_id" +
                " = ? " +" ;";
        // Both alias and trakt_id must match, and String.valueOf turns a null alias into the text
        // "null" rather than SQL NULL.
        Cursor cursor = helper.getWritableDatabase().rawQuery(QUERY,
                new String[] { String.valueOf(filmEntry.getAlias()), String.valueOf(filmEntry.getTraktId()) });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Fetch data
    public Cursor getAllFavorites() {
        // The caller owns the cursor and must close it; an empty table leaves no row to read, so
        // the caller checks getCount first.
        String QUERY = "SELECT * FROM favorite_film ORDER BY create_at DESC " + " ;";

        Cursor cursor = helper.query(QUERY);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    // Fetch data by type
    public Cursor getFavoritesByShowType(String type) {
        String QUERY = "SELECT * FROM favorite_film WHERE is_show = ?  ORDER BY create_at DESC ;";
        Cursor cursor = helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(type) });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // Logs the whole result at error level on every call.
        Log.e("DataFavorite",DatabaseUtils.dumpCursorToString(cursor));
        return cursor;
    }

    // Fetch the ten newest favorites
    public Cursor getRecentFavorites() {
        // limit 10 returns at most ten rows; when fewer are stored, all of them come back.
        String QUERY = "SELECT * FROM favorite_film ORDER BY create_at DESC limit 10;" ;
        Cursor cursor =  helper.query(QUERY);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Binds each entry into one compiled INSERT and commits the whole list in one transaction. If
     * any bind or insert throws, endTransaction runs without setTransactionSuccessful, every row
     * of the batch is rolled back, and the exception reaches the caller. bindString rejects null,
     * so an entry with any null field aborts the batch; href is not among the inserted columns.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean addFavorites(ArrayList<FilmEntry> filmEntries){
        long result = 0;
        database= helper.getWritableDatabase();

        String INSERT_OR_REPLACE = "INSERT INTO " +
                        "favorite_film(`alias`,`trakt_key`,`is_show`,`trakt_id`,`season`,`title`,`poster`,`create_at`)"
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

                // Clears the previous entry's values so none carry over to this row.
                insertStmt.clearBindings();

                insertStmt.bindString(1, filmEntry.getAlias());
                insertStmt.bindString(2, key);
                insertStmt.bindString(3, filmEntry.getIsShow());
                insertStmt.bindString(4, filmEntry.getTraktId());
                insertStmt.bindString(5, filmEntry.getSeason());
                insertStmt.bindString(6, filmEntry.getTitle());
                insertStmt.bindString(7, filmEntry.getPoster());
                insertStmt.bindString(8, date);

                // Only the last row id is kept, so the result reflects the final insert; an empty
                // list leaves result at 0 and returns false.
                result = insertStmt.executeInsert();
            }
            database.setTransactionSuccessful();

        } finally {
            // Runs even on an exception, so the transaction is always ended and the statement
            // released.
            database.endTransaction();
            insertStmt.close();
        }
        return result > 0;
    }
}
