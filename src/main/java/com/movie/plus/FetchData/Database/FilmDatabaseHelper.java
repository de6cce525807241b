/*
 * Creates the app's single SQLite database and lets other classes run raw SQL against it. onCreate
 * builds every table the first time the file is opened. The two query overloads read through
 * getReadableDatabase and the two execute overloads write through getWritableDatabase; the first
 * such call opens the database, and that is when onCreate runs. All four wrappers catch any
 * exception: query then returns null and execute returns quietly, so callers such as SubtitleDao
 * see a failure only as a null cursor or as missing rows. Most tables carry a UNIQUE constraint
 * with REPLACE or IGNORE, so plain inserts act as upserts or skip duplicates.
 */
package com.movie.plus.FetchData.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FilmDatabaseHelper extends SQLiteOpenHelper{

    /**
     * SQLiteOpenHelper takes this file name and version; onCreate runs only when the file does not
     * exist yet, and raising the version on an existing install calls onUpgrade instead.
     */
    private static final String DATABASE_NAME = "db_Cucotv_9.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Nothing is opened here; the file is opened or created on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public FilmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs onCreate inside one transaction, so if any execSQL below throws, none
     * of the tables are kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE on id means inserting an existing id deletes the old row and inserts
        // a new one; the new row gets a fresh _id, and favoured, shown and downloaded fall back to
        // 0 unless the insert supplies them.
        final String CREATE_MOVIE_TABLE = "CREATE TABLE movies (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "page  TEXT," +
                "poster_path  TEXT," +
                "adult  TEXT," +
                "overview  TEXT," +
                "release_date  TEXT," +
                "id  TEXT," +
                "original_title  TEXT," +
                "original_language  TEXT," +
                "title  TEXT," +
                "backdrop_path  TEXT," +
                "popularity  TEXT," +
                "vote_count  TEXT," +
                "vote_average  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "shown INTEGER NOT NULL DEFAULT 0," +
                "downloaded INTEGER NOT NULL DEFAULT 0," +
                "mode TEXT," +
                "pref_lang TEXT," +
                "pref_adult TEXT," +
                "pref_region TEXT," +
                "is_movie  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)";
        db.execSQL(CREATE_MOVIE_TABLE);

        // Keyed by id with REPLACE, so saving the same id again overwrites the earlier row, and
        // its counters reset to 0 unless given.
        final String CREATE_FAVORITE_TABLE = "CREATE TABLE favourites_movies (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "is_movie INTEGER NOT NULL DEFAULT 0," +
                "traktid INTEGER NOT NULL DEFAULT 0," +
                "season INTEGER NOT NULL DEFAULT 0," +
                "title  TEXT," +
                "poster_path  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)";
        db.execSQL(CREATE_FAVORITE_TABLE);

        // Also unique on id with REPLACE semantics, so each id keeps one row of details.
        final String CREATE_MOVIE_DETAILS_TABLE = "CREATE TABLE movie_details (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "imdb_id  TEXT," +
                "adult  TEXT," +
                "backdrop_path  TEXT," +
                "budget  TEXT," +
                "homepage  TEXT," +
                "original_language  TEXT," +
                "original_title  TEXT," +
                "overview  TEXT," +
                "popularity  TEXT," +
                "poster_path  TEXT," +
                "release_date  TEXT," +
                "revenue  TEXT," +
                "runtime  TEXT," +
                "status  TEXT," +
                "tagline  TEXT," +
                "title  TEXT," +
                "vote_average  TEXT," +
                "vote_count  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "history INTEGER NOT NULL DEFAULT 0," +
                "shown INTEGER NOT NULL DEFAULT 0," +
                "downloaded INTEGER NOT NULL DEFAULT 0," +
                "is_movie  TEXT," +
                "traktidINTEGER NOT NULL DEFAULT 0," +
                " seasonINTEGER NOT NULL DEFAULT 0," +
                " UNIQUE (id) ON CONFLICT REPLACE)";
        db.execSQL(CREATE_MOVIE_DETAILS_TABLE);

        // Holds only ids; re-inserting an id replaces its row.
        final String CREATE_FAVORITE_TV_TABLE = "CREATE TABLE favourites_tv (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)";
        db.execSQL(CREATE_FAVORITE_TV_TABLE);

        // ON CONFLICT IGNORE keeps the first row for an id_download and silently drops later
        // inserts with the same value, so its create_at stays the first insert time; SQLite fills
        // create_at in UTC as "YYYY-MM-DD HH:MM:SS".
        final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE download (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_download  TEXT," +
                "status  TEXT," +
                "total_bytes  TEXT," +
                "file_path  TEXT," +
                "title  TEXT," +
                "thumb  TEXT," +
                "serial_id  TEXT," +
                "source  TEXT," +
                "episode_alias  TEXT," +
                "episode_id  TEXT," +
                "imdb  TEXT," +
                "create_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP ," +
                "UNIQUE (id_download) ON CONFLICT IGNORE)";

        db.execSQL(CREATE_DOWNLOAD_TABLE);

        // SubtitleDao inserts into this table by position (null, then seven values), so the column
        // order here must match its binding order; IGNORE on idsubfile keeps the first row for
        // each value.
        final String CREATE_SUBTITLE_TABLE = "CREATE TABLE subtitleoffline (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "language  TEXT," +
                "subtitlename  TEXT," +
                "rating  TEXT," +
                "subtitleid  TEXT," +
                "alias  TEXT," +
                "filename  TEXT," +
                "idsubfile  TEXT," +
                "UNIQUE (idsubfile) ON CONFLICT IGNORE)";

        db.execSQL(CREATE_SUBTITLE_TABLE);

        // Uniqueness is the pair (alias, trakt_key): alias "a" with trakt_key "k1" and "k2" gives
        // two rows, and "a"/"k1" again replaces the first; SQLite treats NULLs as distinct, so
        // rows with a NULL in either column never conflict.
        final String CREATE_FAVORITE_FILM_TABLE = "CREATE TABLE favorite_film (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "alias  TEXT," +
                "href  TEXT," +
                "trakt_key  TEXT," +
                "is_show INTEGER NOT NULL DEFAULT 0," +
                "trakt_id INTEGER NOT NULL DEFAULT 0," +
                "season INTEGER NOT NULL DEFAULT 0," +
                "title  TEXT," +
                "poster  TEXT," +
                "create_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP ," +
                "UNIQUE (alias , trakt_key) ON CONFLICT REPLACE )";

        db.execSQL(CREATE_FAVORITE_FILM_TABLE);

        // Same columns and (alias, trakt_key) REPLACE rule as favorite_film, so revisiting an item
        // replaces its row and re-stamps create_at.
        final String CREATE_HISTORY_FILM_TABLE = "CREATE TABLE history_film (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "alias  TEXT," +
                "href  TEXT," +
                "trakt_key  TEXT," +
                "is_show INTEGER NOT NULL DEFAULT 0," +
                "trakt_id INTEGER NOT NULL DEFAULT 0," +
                "season INTEGER NOT NULL DEFAULT 0," +
                "title  TEXT," +
                "poster  TEXT," +
                "create_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP ," +
                "UNIQUE (alias , trakt_key) ON CONFLICT REPLACE )";

        db.execSQL(CREATE_HISTORY_FILM_TABLE);

        // One poster per (alias, trakt_key) pair; saving again replaces it.
        final String CREATE_POSTER = "CREATE TABLE poster_film (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "alias  TEXT," +
                "trakt_key  TEXT," +
                "poster  TEXT," +
                "create_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP ," +
                "UNIQUE (alias , trakt_key) ON CONFLICT REPLACE )";

        db.execSQL(CREATE_POSTER);

        // Unique on alias alone, so each alias has at most one row; a replacing insert resets
        // percentPosition to 0 unless it is supplied and re-stamps create_at.
        final String CREATE_RECENT_FILM_TABLE = "CREATE TABLE recent_film (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "alias  TEXT," +
                "trakt_id  TEXT," +
                "title  TEXT," +
                "show  TEXT," +
                "percentPosition INTEGER NOT NULL DEFAULT 0," +
                "idTMDB_film  TEXT," +
                "idTMDB_episode  TEXT," +
                "originalTitle  TEXT," +
                "imdb  TEXT," +
                "episodenumber  TEXT," +
                "episodeimdb  TEXT," +
                "episodeNumberSeason  TEXT," +
                "season  TEXT," +
                "poster  TEXT," +
                "year  TEXT," +
                "yearFirstSeason  TEXT," +
                "create_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP ," +
                "UNIQUE (alias) ON CONFLICT REPLACE )";

        db.execSQL(CREATE_RECENT_FILM_TABLE);
    }

    /**
     * Empty body: after a version bump, existing installs keep their current tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns the open cursor from rawQuery, which the caller must close, or null if opening the
     * database or preparing the SQL throws.
     */
    public Cursor query(String sql){
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
        }catch (Exception e){
            return null;
        }
        return cursor;
    }

    // runs a query whose "?" placeholders are filled from selectionArgs
    public Cursor query(String sql, String[] selectionArgs){
        // Same null-on-failure contract as the overload above; each selectionArgs entry is bound
        // as a string.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            return db.rawQuery(sql, selectionArgs);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * For statements that return no rows; every exception is swallowed, so the caller cannot tell
     * success from failure.
     */
    public void execute(String sql){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
        }catch (Exception e){

        }
    }

    // runs a statement whose "?" placeholders are filled from bindArgs
    public void execute(String sql, Object[] bindArgs){
        // execSQL binds each element by its Java type (String, number, byte[] or null); failures
        // are swallowed as in execute(String).
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, bindArgs);
        }catch (Exception e){

        }
    }
}
