/*
 * Stores downloads as rows of the download table and answers questions about them. It inserts
 * rows, changes their status and byte totals, and deletes them by id_download. It returns cursors
 * or yes-or-no answers for lookups by id, episode alias or status. Each query and write asks the
 * static helper for a writable database on every call, so work still succeeds after insertDownload
 * has closed the connection. A status of 1 marks a finished download, and isCompleted,
 * isDownloading and getIncompleteDownloads split rows on that value.
 */
package com.movie.plus.FetchData.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DownloadDatabase {

   /**
    * Holds the last connection the helper handed out; insertDownload reassigns and closes it, so
    * the other methods fetch a fresh one instead of reading this field.
    */
   public SQLiteDatabase  database;
   /**
    * Static, so all instances share it, and each new DownloadDatabase replaces the helper that
    * every other instance uses.
    */
   public static FilmDatabaseHelper helper;

    public DownloadDatabase(Context context) {
        // The application context outlives any activity, so the shared static helper keeps no
        // reference to a shorter-lived caller.
        helper = new FilmDatabaseHelper(context.getApplicationContext());
        database = helper.getWritableDatabase();
    }

    /**
     * Writes one row from the given columns; create_at is the number that getDownloadsByStatus
     * orders by, newest first. The result is true only when insert gives a row id above zero,
     * which excludes the -1 that SQLiteDatabase.insert returns on failure; an exception is logged
     * and also yields false.
     */
    public boolean insertDownload(
                                  String id_download,
                                  String status,
                                  String total_bytes,
                                  String file_path,
                                  String title,
                                  String thumb,
                                  String serial_id,
                                  String source,
                                  String episode_alias,
                                  String episode_id,
                                  String imdb,
                                  long create_at
    ) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_download", id_download);
        contentValues.put("status", status);
        contentValues.put("total_bytes", total_bytes);
        contentValues.put("file_path", file_path);
        contentValues.put("title", title);
        contentValues.put("thumb", thumb);
        contentValues.put("serial_id", serial_id);
        contentValues.put("source", source);
        contentValues.put("episode_alias", episode_alias);
        contentValues.put("episode_id", episode_id);
        contentValues.put("imdb", imdb);
        contentValues.put("create_at", create_at);

        long rv = 0;
        String TAG = "Error DB";
        try {
            database =  helper.getWritableDatabase();
            rv = database.insert("download", null, contentValues);
            // Closes the shared database object; the following methods fetch it again from the
            // helper, which reopens it.
            database.close();
        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
        }
        return rv > 0;

    }
    public boolean isCompleted(String episode_alias){
        // Matches the argument against id_download and requires status 1, so it is true only for a
        // finished download with that id.
        String QUERY = "SELECT * FROM download"
                +" WHERE id_download"
                + " = ?"+
                " and status = 1";
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(episode_alias) });
        return hasRow(cursor);
    }
    // True when the query found at least one row; the cursor is closed here.
    private static boolean hasRow(Cursor cursor) {
        boolean found = cursor != null && cursor.moveToFirst();
        if (cursor != null) cursor.close();
        return found;
    }
    /**
     * Fetches the database from the helper, which reopens it after insertDownload has closed it.
     */
    public boolean deleteDownload(String path) {

        // Removes every row whose id_download equals the argument and is true when at least one
        // row went.
        return helper.getWritableDatabase().delete("download", "id_download = ?", new String[] { path }) > 0;
    }
    public boolean hasDownload(String id_download) {
        String QUERY = "SELECT * FROM download"
            +" WHERE id_download"
            + " = ?";
        // True for any status, unlike isCompleted and isDownloading, which also test status.
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(id_download) });
        return hasRow(cursor);
    }

    /** True while the row with this id_download has not finished (status other than 1). */
    public boolean isDownloading(String id_download) {
        String QUERY = "SELECT * FROM download WHERE id_download = ? AND status != '1'";
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { id_download });
        return hasRow(cursor);
    }

    public boolean hasEpisode(String episode_alias) {
        // Matches on episode_alias, so several downloads that share one alias still give a single
        // true.
        String QUERY = "SELECT * FROM download"
                +" WHERE episode_alias"
                + " = ?";
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(episode_alias) });
        return hasRow(cursor);
    }

    public Cursor getDownloadsByStatus(String status) {
        // The caller owns the returned cursor and must close it. The result of moveToFirst is
        // dropped, so on an empty result the caller checks getCount before reading columns; rows
        // come with the newest create_at first.
        String QUERY = "SELECT * FROM download"
                +" WHERE status = ? ORDER BY create_at DESC  ;";
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(status) });
        cursor.moveToFirst();
        return cursor;
    }

    public boolean hasDownloadWithStatus(String status) {
        String QUERY = "SELECT * FROM download"
                +" WHERE status = ?";
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(status) });
        return hasRow(cursor);
    }

    public Cursor getIncompleteDownloads() {
        String QUERY = "SELECT * FROM download"
                +" WHERE status != '1'";
        // Runs through helper.query with no bound arguments; like the other cursor methods, it
        // leaves the cursor on its first row, if any, for the caller to read and close.
        Cursor cursor =  helper.query(QUERY);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getAllDownloads() {
        String QUERY = "SELECT * FROM download"
                +" WHERE 1 = 1 ";
        Cursor cursor =  helper.query(QUERY);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getDownloadById(String id_download) {
        String QUERY = "SELECT * FROM download"
                +" WHERE id_download = ?";
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(id_download) });
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getDownloadByEpisodeAlias(String episode_alias) {
        String QUERY = "SELECT * FROM download"
                +" WHERE episode_alias = ?";
        Cursor cursor =  helper.getWritableDatabase().rawQuery(QUERY, new String[] { String.valueOf(episode_alias) });
        cursor.moveToFirst();
        return cursor;
    }

    public boolean updateDownload(String id_download, ContentValues values) {
        // Applies whatever columns the caller put in values to the rows with this id_download;
        // true when at least one row was matched.
        int rows = helper.getWritableDatabase().update("download", values, "id_download = ?", new String[] { id_download });
        return rows > 0;
    }

    public boolean updateStatus(String id_download, String status) {
        ContentValues values = new ContentValues();
        // Only status is written; total_bytes and the other columns keep their values.
        values.put("status", status);

        int rows = helper.getWritableDatabase().update("download", values, "id_download = ?", new String[] { id_download });
        return rows > 0;
    }

    public boolean updateStatusByEpisode(String episode_alias, String status, String total_bytes) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("total_bytes", total_bytes);

        // Updates every row with this episode_alias, so all downloads of one episode get the same
        // status and byte total.
        int rows = helper.getWritableDatabase().update("download", values, "episode_alias = ?", new String[] { episode_alias });
        return rows > 0;
    }

}
