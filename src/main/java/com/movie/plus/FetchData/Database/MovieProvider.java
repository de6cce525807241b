/*
 * Exposes the app's local SQLite tables through a single ContentProvider under the com.app.cucotv
 * authority, so callers address rows by URI instead of by table name. A static UriMatcher turns
 * each path into an integer code, and query, insert, update, delete and bulkInsert each switch on
 * that code to choose a table. For a path with one extra segment, they also choose a key column
 * and compare it with that segment. onCreate builds the database helper that all these methods
 * read. Writes notify observers of the request URI, and query ties its cursor to that URI so
 * observers learn of those writes.
 */
package com.movie.plus.FetchData.Database;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The framework calls onCreate before the data methods. All five data methods rely on the same
 * code-to-table mapping, so a new table needs a matcher entry plus a case in each method that
 * should support it, and in getType. A code handled by one method but missing from another is
 * rejected there with UnsupportedOperationException, except in bulkInsert, whose default hands the
 * values to insert one by one.
 */
public class MovieProvider extends ContentProvider {

    /**
     * Source of every SQLiteDatabase handle used below. It is assigned only in onCreate, so a call
     * that reached a data method before onCreate ran would dereference null. shutdown closes it.
     */
    public  FilmDatabaseHelper databaseHelper;

    /**
     * Built once when the class is initialised and shared by every instance of the provider.
     * Because it is a public static UriMatcher, any further addURI call on it would change how
     * every method here routes URIs.
     */
    public static final UriMatcher uriMatcher  = buildUriMatcher() ;

    public static UriMatcher buildUriMatcher() {
        // Initialize a UriMatcher instance and do the mapping and cases

        // All paths added to the UriMatcher have a corresponding integer value
        // that is returned when the match is made
        final UriMatcher theUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Must equal the authority of every incoming URI. A URI with another authority, or with a
        // path not registered here, makes match return UriMatcher.NO_MATCH (-1), which each switch
        // sends to its default branch.
        final String authority = "com.app.cucotv";

        theUriMatcher.addURI(authority, "movies", 100);
        // The "*" wildcard matches exactly one path segment of any text, not only digits as "#"
        // would. So movies/42 and movies/abc both give 101, while movies/42/extra matches nothing
        // and yields NO_MATCH. Every item path below uses the same wildcard, so the key passed to
        // SQLite can be any string.
        theUriMatcher.addURI(authority, "movies/*", 101);
        theUriMatcher.addURI(authority, "videos", 200);
        theUriMatcher.addURI(authority, "videos/*", 201);
        theUriMatcher.addURI(authority, "reviews", 300);
        theUriMatcher.addURI(authority, "reviews/*", 301);
        theUriMatcher.addURI(authority, "genres", 400);
        theUriMatcher.addURI(authority, "genres/*", 401);
        theUriMatcher.addURI(authority, "favourites_movies", 500);
        theUriMatcher.addURI(authority, "favourites_movies/*", 501);
        // The path segment is "casts", but the methods below read and write a table named "cast".
        // Likewise the "crews" path maps to the table "crew". The table name therefore cannot be
        // derived from the path string, and each switch spells the table out itself.
        theUriMatcher.addURI(authority, "casts", 800);
        theUriMatcher.addURI(authority, "casts/*", 801);
        theUriMatcher.addURI(authority, "crews", 1000);
        theUriMatcher.addURI(authority, "crews/*", 1001);
        // Codes need not be added in numeric order: 700 comes after 1000, and 600 after 900.
        // Matching depends only on the path text, not on the order of these calls, because every
        // first-level path here is a distinct literal.
        theUriMatcher.addURI(authority, "similar_movies", 700);
        theUriMatcher.addURI(authority, "similar_movies/*", 701);
        theUriMatcher.addURI(authority, "movie_details", 1100);
        theUriMatcher.addURI(authority, "movie_details/*", 1101);
        theUriMatcher.addURI(authority, "people", 900);
        theUriMatcher.addURI(authority, "people/*", 901);
        // The tv pair maps to the table "tv". Its item code 601 selects by the id column in query,
        // update and delete, just as movies does.
        theUriMatcher.addURI(authority, "tv", 600);
        theUriMatcher.addURI(authority, "tv/*", 601);
        theUriMatcher.addURI(authority, "favourites_tv", 1200);
        theUriMatcher.addURI(authority, "favourites_tv/*", 1201);

        // The TV detail paths use codes 1300 to 2500 with the same collection/item split. For
        // these, the item segment is compared with tv_id, episode_id, id_old, SEASON_ID or id,
        // depending on the table, as the switch cases below show.
        theUriMatcher.addURI(authority, "tv_details", 1300);
        theUriMatcher.addURI(authority, "tv_details/*", 1301);
        theUriMatcher.addURI(authority, "tv_creator", 1400);
        theUriMatcher.addURI(authority, "tv_creator/*", 1401);
        theUriMatcher.addURI(authority, "tv_episode_runtime", 1500);
        theUriMatcher.addURI(authority, "tv_episode_runtime/*", 1501);
        theUriMatcher.addURI(authority, "tv_genres", 1600);
        theUriMatcher.addURI(authority, "tv_genres/*", 1601);
        theUriMatcher.addURI(authority, "tv_networks", 1700);
        theUriMatcher.addURI(authority, "tv_networks/*", 1701);
        theUriMatcher.addURI(authority, "tv_seasons", 1800);
        theUriMatcher.addURI(authority, "tv_seasons/*", 1801);
        theUriMatcher.addURI(authority, "tv_videos", 1900);
        theUriMatcher.addURI(authority, "tv_videos/*", 1901);
        theUriMatcher.addURI(authority, "tv_cast", 2000);
        theUriMatcher.addURI(authority, "tv_cast/*", 2001);
        // The "tv_similar" path is stored in the table "similar_tv". getType builds its MIME
        // subtype from the path name, while the data methods use the table name.
        theUriMatcher.addURI(authority, "tv_similar", 2100);
        theUriMatcher.addURI(authority, "tv_similar/*", 2101);

        theUriMatcher.addURI(authority, "tv_episode_crew", 2200);
        theUriMatcher.addURI(authority, "tv_episode_crew/*", 2201);
        theUriMatcher.addURI(authority, "tv_episode_guest_star", 2300);
        theUriMatcher.addURI(authority, "tv_episode_guest_star/*", 2301);
        theUriMatcher.addURI(authority, "tv_episode", 2400);
        theUriMatcher.addURI(authority, "tv_episode/*", 2401);
        theUriMatcher.addURI(authority, "tv_season_details", 2500);
        theUriMatcher.addURI(authority, "tv_season_details/*", 2501);
        // servers and episode are handled as collections in query, insert, delete and bulkInsert,
        // but their item codes 3401 and 3501 only in delete. update has no case for any of the
        // four codes, and getType lists only the two collection codes.
        theUriMatcher.addURI(authority, "servers", 3400);
        theUriMatcher.addURI(authority, "servers/*", 3401);
        theUriMatcher.addURI(authority, "episode", 3500);
        theUriMatcher.addURI(authority, "episode/*", 3501);
        // The item codes 3601 and 3701 compare the last segment with id_download and alias
        // respectively, and only update and delete accept them. query and getType list just the
        // collection codes 3600 and 3700.
        theUriMatcher.addURI(authority, "download", 3600);
        theUriMatcher.addURI(authority, "download/*", 3601);
        theUriMatcher.addURI(authority, "stream", 3700);
        theUriMatcher.addURI(authority, "stream/*", 3701);
        // subtitleoffline has no item path, so subtitleoffline/anything returns NO_MATCH. Code
        // 3800 is accepted by insert, bulkInsert and getType, while query, update and delete send
        // it to their default branch and throw.
        theUriMatcher.addURI(authority, "subtitleoffline", 3800);

        return theUriMatcher;
    }


    /**
     * Inserts a batch of rows into the table chosen by a collection code and returns how many
     * individual inserts succeeded. Each case runs the whole array in one transaction and sends
     * one change notification at the end, instead of the one per row that repeated insert calls
     * would send. Only collection codes are handled. Item URIs and unknown URIs go to
     * super.bulkInsert.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The writable handle is requested before the URI is matched, so it is obtained even for
        // URIs that end in the default branch.
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // NO_MATCH (-1) for unregistered paths, which no case below lists.
        int match = uriMatcher.match(uri);
        // Counts only rows for which insert returned a row id. One counter serves all cases,
        // because each case returns before any other case can run.
        int RowsInserted = 0 ;
        switch (match) {
            case 100:
                // Wrapping the loop in one transaction lets SQLite commit once for the whole array
                // instead of once per insert. If an exception escapes the loop, the finally block
                // ends the transaction without the success mark, so the rows inserted so far are
                // rolled back.
                db.beginTransaction();
                try {
                    // A null array makes this for-each throw NullPointerException. An empty array
                    // skips the loop: the empty transaction commits, observers are still notified,
                    // and 0 is returned.
                    for (ContentValues value : values){
                        // SQLiteDatabase.insert reports a failed row, such as a constraint
                        // violation, by returning -1 rather than throwing. One bad row is
                        // therefore skipped, and the rest of the batch is still kept and
                        // committed.
                        long id = db.insert("movies", null, value);
                        // Worked example: five values where the third breaks a constraint give
                        // four row ids and one -1. RowsInserted ends at 4, and 4 is returned.
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    // Marks the transaction for commit. It is reached only after every value has
                    // been tried, so skipped rows do not prevent the commit.
                    db.setTransactionSuccessful();
                }
                finally {
                    // Runs on both success and exception. It commits when the mark above was set
                    // and rolls back otherwise, and it must run once for each beginTransaction so
                    // the database is released.
                    db.endTransaction();
                }
                // Sent after the transaction has ended, so observers that re-query see the
                // committed rows. It fires even when RowsInserted is 0.
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            // Same steps as movies, with the table videos. Every case in this switch differs only
            // in the table name passed to insert, so a new table needs only a copy with its own
            // code and name.
            case 200:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("videos", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 300:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("reviews", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;

            case 400:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("genres", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 500:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("favourites_movies", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 600:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 700:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("similar_movies", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            // Code 800 comes from the casts path, but rows go to the cast table, the same table
            // that query, insert, update and delete use for that code.
            case 800:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("cast", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 900:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("people", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            // Code 1000 comes from the crews path; rows go to the crew table.
            case 1000:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("crew", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1100:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("movie_details", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1200:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("favourites_tv", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1300:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_details", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1400:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_creator", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1500:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_episode_runtime", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1600:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_genres", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1700:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_networks", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1800:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_seasons", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 1900:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_videos", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 2000:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_cast", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            // Code 2100 comes from the tv_similar path; rows go to the similar_tv table, as in
            // insert and query.
            case 2100:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("similar_tv", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 2200:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_episode_crew", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 2300:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_episode_guest_star", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 2400:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_episode", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 2500:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("tv_season_details", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 3400:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("servers", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 3500:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("episode", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 3600:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("download", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 3700:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("stream", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            // subtitleoffline (3800) can be written in bulk here and singly by insert, although
            // query, update and delete have no case for it.
            case 3800:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("subtitleoffline", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            case 3802:
                db.beginTransaction();
                try {
                    for (ContentValues value : values){
                        long id = db.insert("favourites_movies", null, value);
                        if ( id != -1) {
                            RowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return RowsInserted;
            // Item URIs such as movies/42, and unmatched URIs, land here. The superclass
            // implementation calls this provider's insert once per value, and insert throws
            // UnsupportedOperationException for those codes. A non-empty bulkInsert on movies/42
            // therefore fails on its first value instead of returning 0. With an empty array,
            // insert is never called and 0 comes back.
            default:
                return super.bulkInsert(uri, values);
        }

    }

    /**
     * Deletes rows from the table picked by the URI code and returns how many went. Collection
     * codes pass the caller's selection and arguments to SQLite. Item codes ignore both and delete
     * every row whose key column equals the URI's last segment. For tables keyed by movie_id,
     * tv_id or episode_id, that can be many rows. Observers are notified only when at least one
     * row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        // Stays 0 when the matched delete finds nothing, and that also suppresses the notification
        // below.
        int rowsRemoved = 0;

        // Using 1 to delete all rows and to get a count back
        if (null == selection) selection = "1";
        // The substituted "1" reaches SQLite only through collection cases. Item cases build their
        // own where clause, so for them the caller's selection, null or not, is discarded. If a
        // caller passes selectionArgs with a null selection, a collection case sends those
        // arguments with a clause that has no placeholder, and SQLite rejects the extra bind
        // arguments.
        switch (match) {
            case 100:
                // Example: delete(movies URI, "id = ?", {"42"}) removes the movie rows whose id is
                // 42. With a null selection, it removes every row in movies and returns how many
                // there were.
                rowsRemoved = db.delete("movies", selection, selectionArgs);
                break;
            case 101:
                // The argument passed to "id = ?" is the URI's last path segment. Whatever that
                // string is must equal the stored id for a row to be removed. Update and query use
                // the same binding, so all three treat item URIs the same way.
                rowsRemoved = db.delete("movies", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 200:
                rowsRemoved = db.delete("videos", selection, selectionArgs);
                break;
            case 201:
                // videos/42 removes all video rows whose movie_id is 42, not a video whose own id
                // is 42, because the videos item key is movie_id. reviews and genres use the same
                // key.
                rowsRemoved = db.delete("videos", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 300:
                rowsRemoved = db.delete("reviews", selection, selectionArgs);
                break;
            case 301:
                rowsRemoved = db.delete("reviews", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 400:
                rowsRemoved = db.delete("genres", selection, selectionArgs);
                break;
            case 401:
                rowsRemoved = db.delete("genres", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 500:
                rowsRemoved = db.delete("favourites_movies", selection, selectionArgs);
                break;
            case 501:
                // favourites_movies item URIs compare the segment with the id column, the same key
                // that movies, tv and people use.
                rowsRemoved = db.delete("favourites_movies", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 600:
                rowsRemoved = db.delete("tv", selection, selectionArgs);
                break;
            case 601:
                rowsRemoved = db.delete("tv", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 700:
                rowsRemoved = db.delete("similar_movies", selection, selectionArgs);
                break;
            case 701:
                // similar_movies items are keyed by id_old, so similar_movies/42 clears every row
                // whose id_old is 42.
                rowsRemoved = db.delete("similar_movies", "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 800:
                rowsRemoved = db.delete("cast", selection, selectionArgs);
                break;
            case 801:
                // Code 801 (casts/…) deletes from the cast table by movie_id; code 1001 does the
                // same for the crew table.
                rowsRemoved = db.delete("cast", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 900:
                rowsRemoved = db.delete("people", selection, selectionArgs);
                break;
            case 901:
                rowsRemoved = db.delete("people", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1000:
                rowsRemoved = db.delete("crew", selection, selectionArgs);
                break;
            case 1001:
                rowsRemoved = db.delete("crew", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1100:
                 rowsRemoved = db.delete("movie_details", selection, selectionArgs);
                break;
            case 1101:
                rowsRemoved = db.delete("movie_details", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1200:
                rowsRemoved = db.delete("favourites_tv", selection, selectionArgs);
                break;
            case 1201:
                rowsRemoved = db.delete("favourites_tv", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1300:
                rowsRemoved = db.delete("tv_details", selection, selectionArgs);
                break;
            case 1301:
                rowsRemoved = db.delete("tv_details", "id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 1400:
                rowsRemoved = db.delete("tv_creator", selection, selectionArgs);
                break;
            case 1401:
                // From tv_creator through tv_cast, the item segment is compared with tv_id, so
                // tv_creator/1399 removes every creator row whose tv_id is 1399.
                rowsRemoved = db.delete("tv_creator", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 1500:
                rowsRemoved = db.delete("tv_episode_runtime", selection, selectionArgs);
                break;
            case 1501:
                rowsRemoved = db.delete("tv_episode_runtime", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 1600:
                rowsRemoved = db.delete("tv_genres", selection, selectionArgs);
                break;
            case 1601:
                rowsRemoved = db.delete("tv_genres", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 1700:
                rowsRemoved = db.delete("tv_networks", selection, selectionArgs);
                break;
            case 1701:
                rowsRemoved = db.delete("tv_networks", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 1800:
                rowsRemoved = db.delete("tv_seasons", selection, selectionArgs);
                break;
            case 1801:
                rowsRemoved = db.delete("tv_seasons", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 1900:
                rowsRemoved = db.delete("tv_videos", selection, selectionArgs);
                break;
            case 1901:
                rowsRemoved = db.delete("tv_videos", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 2000:
                rowsRemoved = db.delete("tv_cast", selection, selectionArgs);
                break;
            case 2001:
                rowsRemoved = db.delete("tv_cast", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 2100:
                rowsRemoved = db.delete("similar_tv", selection, selectionArgs);
                break;
            case 2101:
                // similar_tv items use id_old, like similar_movies.
                rowsRemoved = db.delete("similar_tv", "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 2200:
                rowsRemoved = db.delete("tv_episode_crew", selection, selectionArgs);
                break;
            case 2201:
                // Episode crew and guest-star rows are removed by episode_id, so tv_episode_crew/7
                // clears every crew row whose episode_id is 7.
                rowsRemoved = db.delete("tv_episode_crew", "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 2300:
                rowsRemoved = db.delete("tv_episode_guest_star", selection, selectionArgs);
                break;
            case 2301:
                rowsRemoved = db.delete("tv_episode_guest_star", "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 2400:
                rowsRemoved = db.delete("tv_episode", selection, selectionArgs);
                break;
            case 2401:
                rowsRemoved = db.delete("tv_episode", "id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 2500:
                rowsRemoved = db.delete("tv_season_details", selection, selectionArgs);
                break;
            case 2501:
                // The key column is written SEASON_ID in upper case. SQLite compares column names
                // without regard to case, so it matches however the schema cases that name.
                rowsRemoved = db.delete("tv_season_details", "SEASON_ID = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 3400:
                rowsRemoved = db.delete("servers", selection, selectionArgs);
                break;
            case 3401:
                // servers/x and episode/x are deleted by movie_id. delete is the only method here
                // that accepts these two item codes.
                rowsRemoved = db.delete("servers", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;

            case 3500:
                rowsRemoved = db.delete("episode", selection, selectionArgs);
                break;
            case 3501:
                rowsRemoved = db.delete("episode", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 3600:
                rowsRemoved = db.delete("download", selection, selectionArgs);
                break;
            case 3601:
                // download items use id_download as the key, and stream items use alias. Both are
                // bound as strings taken straight from the segment, which the "*" wildcard lets be
                // any text.
                rowsRemoved = db.delete("download", "id_download = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 3700:
                rowsRemoved = db.delete("stream", selection, selectionArgs);
                break;
            case 3701:
                rowsRemoved = db.delete("stream", "alias = ?", new String[]{uri.getLastPathSegment()});
                break;
            // Reached by NO_MATCH and by registered codes this switch does not list, including
            // 3800 for subtitleoffline. Nothing is deleted and no notification is sent.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Notifies only when rows actually went, so a delete that matched nothing does not make
        // observing cursors re-query.
        if (rowsRemoved != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsRemoved;
    }

    /**
     * Returns the MIME type for a URI: vnd.android.cursor.dir/ for collection codes and
     * vnd.android.cursor.item/ for item codes, each followed by the authority and the path name.
     * No database is touched. Registered codes missing from this switch, namely the item codes
     * 3401, 3501, 3601 and 3701, throw just like unknown URIs.
     */
    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);

        switch (match) {
            case 100:
                // The dir prefix marks a URI that can yield any number of rows, as every
                // collection query does.
                return "vnd.android.cursor.dir/com.app.cucotv/movies";
            case 101:
                // The item prefix is returned for each listed item code, including those whose
                // queries filter on movie_id, tv_id or episode_id and so may return several rows.
                return "vnd.android.cursor.item/com.app.cucotv/movies";
            case 200:
                return "vnd.android.cursor.dir/com.app.cucotv/videos";
            case 201:
                return "vnd.android.cursor.item/com.app.cucotv/videos";
            case 300:
                return "vnd.android.cursor.dir/com.app.cucotv/reviews";
            case 301:
                return "vnd.android.cursor.item/com.app.cucotv/reviews";
            case 400:
                return "vnd.android.cursor.dir/com.app.cucotv/genres";
            case 401:
                return "vnd.android.cursor.item/com.app.cucotv/genres";
            case 500:
                return "vnd.android.cursor.dir/com.app.cucotv/favourites_movies";
            case 501:
                return "vnd.android.cursor.item/com.app.cucotv/favourites_movies";
            case 600:
                return "vnd.android.cursor.dir/com.app.cucotv/tv";
            case 601:
                return "vnd.android.cursor.item/com.app.cucotv/tv";
            case 700:
                return "vnd.android.cursor.dir/com.app.cucotv/similar_movies";
            case 701:
                return "vnd.android.cursor.item/com.app.cucotv/similar_movies";
            case 800:
                // The subtype uses the path spelling casts, not the table name cast. crews and
                // tv_similar follow the same rule.
                return "vnd.android.cursor.dir/com.app.cucotv/casts";
            case 801:
                return "vnd.android.cursor.item/com.app.cucotv/casts";
            case 900:
                return "vnd.android.cursor.dir/com.app.cucotv/people";
            case 901:
                return "vnd.android.cursor.item/com.app.cucotv/people";
            case 1000:
                return "vnd.android.cursor.dir/com.app.cucotv/crews";
            case 1001:
                return "vnd.android.cursor.item/com.app.cucotv/crews";
            case 1100:
                return "vnd.android.cursor.dir/com.app.cucotv/movie_details";
            case 1101:
                return "vnd.android.cursor.item/com.app.cucotv/movie_details";
            case 1200:
                return "vnd.android.cursor.dir/com.app.cucotv/favourites_tv";
            case 1201:
                return "vnd.android.cursor.item/com.app.cucotv/favourites_tv";
            case 1300:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_details";
            case 1301:
                return "vnd.android.cursor.item/com.app.cucotv/tv_details";

            case 1400:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_creator";
            case 1401:
                return "vnd.android.cursor.item/com.app.cucotv/tv_creator";

            case 1500:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_episode_runtime";
            case 1501:
                return "vnd.android.cursor.item/com.app.cucotv/tv_episode_runtime";

            case 1600:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_genres";
            case 1601:
                return "vnd.android.cursor.item/com.app.cucotv/tv_genres";

            case 1700:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_networks";
            case 1701:
                return "vnd.android.cursor.item/com.app.cucotv/tv_networks";

            case 1800:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_seasons";
            case 1801:
                return "vnd.android.cursor.item/com.app.cucotv/tv_seasons";

            case 1900:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_videos";
            case 1901:
                return "vnd.android.cursor.item/com.app.cucotv/tv_videos";

            case 2000:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_cast";
            case 2001:
                return "vnd.android.cursor.item/com.app.cucotv/tv_cast";

            case 2100:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_similar";
            case 2101:
                return "vnd.android.cursor.item/com.app.cucotv/tv_similar";

            case 2200:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_episode_crew";
            case 2201:
                return "vnd.android.cursor.item/com.app.cucotv/tv_episode_crew";

            case 2300:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_episode_guest_star";
            case 2301:
                return "vnd.android.cursor.item/com.app.cucotv/tv_episode_guest_star";

            case 2400:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_episode";
            case 2401:
                return "vnd.android.cursor.item/com.app.cucotv/tv_episode";

            case 2500:
                return "vnd.android.cursor.dir/com.app.cucotv/tv_season_details";
            case 2501:
                return "vnd.android.cursor.item/com.app.cucotv/tv_season_details";

            // servers, episode, download, stream and subtitleoffline return only collection types.
            // Their item URIs fall through to the default branch.
            case 3400:
                return "vnd.android.cursor.dir/com.app.cucotv/servers";

            case 3500:
                return "vnd.android.cursor.dir/com.app.cucotv/episode";
            case 3600:
                return "vnd.android.cursor.dir/com.app.cucotv/download";
            case 3700:
                return "vnd.android.cursor.dir/com.app.cucotv/stream";
            // subtitleoffline gets a type even though query has no case for it, because getType
            // depends only on the matcher code.
            case 3800:
                return "vnd.android.cursor.dir/com.app.cucotv/subtitleoffline";
            // Unregistered paths and the unlisted item codes throw instead of returning null.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Inserts one row into the table for a collection code and returns a content URI built by the
     * matching ProviderContract helper from the new row id. A failed insert throws
     * android.database.SQLException, whereas bulkInsert only skips failed rows. Item codes and
     * unknown URIs throw UnsupportedOperationException. Code 3800 returns SubtitleOffline.getUri()
     * without an id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Receives the row id from SQLiteDatabase.insert: -1 on failure, otherwise the new row's
        // id.
        long _id = 0;

        // Match the URI to its table; unknown URIs throw an UnsupportedOperationException.
        Uri returnUri;
        // Each case inserts and then either builds the result URI or throws. The compiler accepts
        // returnUri as definitely assigned because every branch sets it or leaves by throwing.
        switch (uriMatcher.match(uri)) {
            case 100 :
                // The test that follows is _id > 0, so both the -1 failure value and an id of 0
                // take the throw branch.
                _id = db.insert("movies", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Movies.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                // Breaking out leads to the notification and return below. The throwing branches
                // skip both, so observers hear nothing about a failed insert.
                break;
            case 200:
                _id = db.insert("videos", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Videos.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 300:
                _id = db.insert("reviews", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Reviews.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 400:
                _id = db.insert("genres", null, values);
                // Each case pairs a table with a ProviderContract entry whose getUriWithId builds
                // the returned URI. Here the genres table pairs with Genres2, and below episode
                // and download pair with Episode2 and Download2.
                if ( _id > 0 )
                    returnUri = ProviderContract.Genres2.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 500:
                _id = db.insert("favourites_movies", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.FavouritesMovies.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 600:
                _id = db.insert("tv", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Tv.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 700:
                _id = db.insert("similar_movies", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.SimilarMovies.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 800:
                // Code 800 writes to the cast table and returns a URI from ProviderContract.Casts.
                _id = db.insert("cast", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Casts.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 900:
                _id = db.insert("people", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.People.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1000:
                _id = db.insert("crew", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Crews.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1100:
                _id = db.insert("movie_details", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.MovieDetails.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1200:
                _id = db.insert("favourites_tv", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.FavouritesTv.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1300:
                _id = db.insert("tv_details", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvDetails.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1400:
                _id = db.insert("tv_creator", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvCreator.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1500:
                _id = db.insert("tv_episode_runtime", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvEpisodeRuntime.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1600:
                _id = db.insert("tv_genres", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvGenres.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1700:
                _id = db.insert("tv_networks", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvNetworks.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 1800:
                _id = db.insert("tv_seasons", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvSeasons.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 1900:
                _id = db.insert("tv_videos", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvVideos.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 2000:
                _id = db.insert("tv_cast", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvCast.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 2100:
                // Rows for the tv_similar path go to the similar_tv table and come back as a
                // ProviderContract.TvSimilar URI.
                _id = db.insert("similar_tv", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvSimilar.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 2200:
                _id = db.insert("tv_episode_crew", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvEpisodeCrew.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 2300:
                _id = db.insert("tv_episode_guest_star", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvEpisodeGuestStar.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 2400:
                _id = db.insert("tv_episode", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvEpisode.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 2500:
                _id = db.insert("tv_season_details", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.TvSeasonDetails.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 3400:
                _id = db.insert("servers", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Servers.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            case 3500:
                _id = db.insert("episode", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Episode2.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 3600:
                _id = db.insert("download", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Download2.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case 3700:
                _id = db.insert("stream", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.Stream.getUriWithId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            // For this code alone, the result comes from SubtitleOffline.getUri() without _id, so
            // the returned URI does not identify the new row. The success test on _id is the same
            // as in the other cases.
            case 3800:
                _id = db.insert("subtitleoffline", null, values);
                if ( _id > 0 )
                    returnUri = ProviderContract.SubtitleOffline.getUri();
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;

            // Item codes land here too, so inserting through movies/42 throws instead of adding a
            // row to movies.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers of the request URI are notified, not those of returnUri. A cursor that query
        // registered on the same collection URI therefore learns of the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    /**
     * Creates the helper that every data method reaches through databaseHelper. No database handle
     * is requested here. Returning true reports that the provider loaded, and no path in this
     * method returns false.
     */
    @Override
    public boolean onCreate() {
        // getContext() holds the provider's context by the time onCreate runs, which is why the
        // helper is built here and not in a field initializer.
        databaseHelper = new FilmDatabaseHelper(getContext());
        return true;
    }

    /**
     * Returns a cursor over the table for the URI code. Collection codes pass the caller's
     * projection, selection, arguments and sort order to SQLite. Item codes keep the projection
     * and sort order but replace the selection with the key column equal to the last path segment.
     * Every case passes null for GROUP BY and HAVING. The returned cursor is registered for change
     * notifications on the request URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Set by every case, and the default throws, so it is never read unassigned.
        Cursor retCursor;
        switch (uriMatcher.match(uri)) {
            // "movies/"
            case 100: {
                // Each case asks for a readable handle and runs a single-table query with no
                // joins, filtered only by what the caller or the item key supplies.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "movies",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            // "movies/id"
            case 101: {
                // Item lookup on the id column. The bound argument is the same last path segment
                // that delete and update use.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "movies",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // "videos/"
            case 200: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "videos",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            // "videos/id"
            case 201: {
                // videos/42 returns all videos whose movie_id is 42. The caller's selection and
                // selectionArgs are ignored here, as in every item case.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "videos",
                        projection,
                        "movie_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // "reviews/"
            case 300: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "reviews",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            // "reviews/id"
            case 301: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "reviews",
                        projection,
                        "movie_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 400: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "genres",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            case 401: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "genres",
                        projection,
                        "movie_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 500: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "favourites_movies",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            // favourites_movies items filter on id rather than movie_id, the same key that delete
            // and update use for code 501.
            case 501: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "favourites_movies",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 600: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            case 601: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 700: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "similar_movies",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            case 701: {
                // similar_movies/42 returns the rows whose id_old is 42.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "similar_movies",
                        projection,
                        "id_old = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // "casts/"
            case 800: {
                // Cast rows come from the table named cast, reached through the casts path.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "cast",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            case 801: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "cast",
                        projection,
                        "movie_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 900: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "people",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            case 901: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "people",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 1000: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "crew",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            case 1001: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "crew",
                        projection,
                        "movie_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 1100: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "movie_details",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder

                );
                break;
            }
            case 1101: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "movie_details",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 1200: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "favourites_tv",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 1201: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "favourites_tv",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1300: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_details",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 1301: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_details",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1400: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_creator",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1401: {
                // tv_creator/1399 returns every creator row whose tv_id is 1399. The TV tables
                // from here through tv_cast use the same tv_id key.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_creator",
                        projection,
                        "tv_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1500: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode_runtime",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1501: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode_runtime",
                        projection,
                        "tv_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1600: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_genres",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1601: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_genres",
                        projection,
                        "tv_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1700: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_networks",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1701: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_networks",
                        projection,
                        "tv_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1800: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_seasons",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1801: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_seasons",
                        projection,
                        "tv_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1900: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_videos",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 1901: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_videos",
                        projection,
                        "tv_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2000: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_cast",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2001: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_cast",
                        projection,
                        "tv_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2100: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "similar_tv",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2101: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "similar_tv",
                        projection,
                        "id_old = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2200: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode_crew",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2201: {
                // Episode crew and guest-star lookups use episode_id as the key, matching delete
                // and update.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode_crew",
                        projection,
                        "episode_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2300: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode_guest_star",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2301: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode_guest_star",
                        projection,
                        "episode_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2400: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2401: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_episode",
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2500: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_season_details",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 2501: {
                // Season details are keyed by SEASON_ID, the same column that delete and update
                // use for code 2501.
                retCursor = databaseHelper.getReadableDatabase().query(
                        "tv_season_details",
                        projection,
                        "SEASON_ID = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            // servers, episode, download and stream can be read only as collections. Their item
            // codes have no case here and throw.
            case 3400: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "servers",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 3500: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "episode",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 3600: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "download",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 3700: {
                retCursor = databaseHelper.getReadableDatabase().query(
                        "stream",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            // Also reached by subtitleoffline (3800), which insert and bulkInsert can write but
            // this method has no case to read.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Ties the cursor to the request URI so it hears notifyChange calls made on that URI, such
        // as those insert, update, delete and bulkInsert send for the same URI. Anything observing
        // the cursor is then told the data changed.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    /**
     * Closes the database helper and then lets the base class shut down. The annotation marks the
     * override as needing API level 11, where ContentProvider.shutdown was added.
     */
    @Override
    @TargetApi(11)
    public void shutdown() {
        databaseHelper.close();
        super.shutdown();
    }


    /**
     * Applies values to rows of the table picked by the URI code and returns the number changed.
     * Collection codes pass the caller's selection on unchanged, and with a null selection every
     * row in the table is updated. Item codes ignore the caller's selection and use the same key
     * column as delete and query. Observers are notified only when at least one row changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 1) Initialize any arguments that need to be used
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Matched after the writable handle is obtained, the same order as in delete.
        int match = uriMatcher.match(uri);
        // Has no initial value, so Java's definite-assignment rule forces every case to set it, or
        // to throw, before the notification check reads it.
        int rowsUpdated;
        // 2) Use the uriMatcher to see which table the URI belongs to
        switch (match) {
            case 100:
                // Example: update(movies URI, values, "id = ?", {"42"}) changes only the columns
                // named in values, on the rows whose id is 42. An empty ContentValues makes
                // SQLiteDatabase.update throw IllegalArgumentException.
                rowsUpdated = db.update("movies", values, selection, selectionArgs);
                break;
            case 101:
                // Bound to the URI's last path segment, the same argument that delete and query
                // use for item URIs.
                rowsUpdated = db.update("movies", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 200:
                rowsUpdated = db.update("videos", values, selection, selectionArgs);
                break;
            case 201:
                // videos/42 updates every video row whose movie_id is 42 in a single call.
                rowsUpdated = db.update("videos", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 300:
                rowsUpdated = db.update("reviews", values, selection, selectionArgs);
                break;
            case 301:
                rowsUpdated = db.update("reviews", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 400:
                rowsUpdated = db.update("genres", values, selection, selectionArgs);
                break;
            case 401:
                rowsUpdated = db.update("genres", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 500:
                rowsUpdated = db.update("favourites_movies", values, selection, selectionArgs);
                break;
            case 501:
                rowsUpdated = db.update("favourites_movies", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 600:
                rowsUpdated = db.update("tv", values, selection, selectionArgs);
                break;
            case 601:
                rowsUpdated = db.update("tv", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 700:
                rowsUpdated = db.update("similar_movies", values, selection, selectionArgs);
                break;
            case 701:
                // id_old is the item key for similar_movies here and for similar_tv at code 2101.
                rowsUpdated = db.update("similar_movies", values, "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 800:
                rowsUpdated = db.update("cast", values, selection, selectionArgs);
                break;
            case 801:
                rowsUpdated = db.update("cast", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 900:
                rowsUpdated = db.update("people", values, selection, selectionArgs);
                break;
            case 901:
                rowsUpdated = db.update("people", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1000:
                rowsUpdated = db.update("crew", values, selection, selectionArgs);
                break;
            case 1001:
                rowsUpdated = db.update("crew", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1100:
                rowsUpdated = db.update("movie_details", values, selection, selectionArgs);
                break;
            case 1101:
                rowsUpdated = db.update("movie_details", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1200:
                rowsUpdated = db.update("favourites_tv", values, selection, selectionArgs);
                break;
            case 1201:
                rowsUpdated = db.update("favourites_tv", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1300:
                rowsUpdated = db.update("tv_details", values, selection, selectionArgs);
                break;
            case 1301:
                rowsUpdated = db.update("tv_details", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1400:
                rowsUpdated = db.update("tv_creator", values, selection, selectionArgs);
                break;
            case 1401:
                // The TV tables from tv_creator to tv_cast update by tv_id.
                rowsUpdated = db.update("tv_creator", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1500:
                rowsUpdated = db.update("tv_episode_runtime", values, selection, selectionArgs);
                break;
            case 1501:
                rowsUpdated = db.update("tv_episode_runtime", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1600:
                rowsUpdated = db.update("tv_genres", values, selection, selectionArgs);
                break;
            case 1601:
                rowsUpdated = db.update("tv_genres", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1700:
                rowsUpdated = db.update("tv_networks", values, selection, selectionArgs);
                break;
            case 1701:
                rowsUpdated = db.update("tv_networks", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1800:
                rowsUpdated = db.update("tv_seasons", values, selection, selectionArgs);
                break;
            case 1801:
                rowsUpdated = db.update("tv_seasons", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 1900:
                rowsUpdated = db.update("tv_videos", values, selection, selectionArgs);
                break;
            case 1901:
                rowsUpdated = db.update("tv_videos", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 2000:
                rowsUpdated = db.update("tv_cast", values, selection, selectionArgs);
                break;
            case 2001:
                rowsUpdated = db.update("tv_cast", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 2100:
                rowsUpdated = db.update("similar_tv", values, selection, selectionArgs);
                break;
            case 2101:
                rowsUpdated = db.update("similar_tv", values, "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 2200:
                rowsUpdated = db.update("tv_episode_crew", values, selection, selectionArgs);
                break;
            case 2201:
                rowsUpdated = db.update("tv_episode_crew", values, "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 2300:
                rowsUpdated = db.update("tv_episode_guest_star", values, selection, selectionArgs);
                break;
            case 2301:
                rowsUpdated = db.update("tv_episode_guest_star", values, "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 2400:
                rowsUpdated = db.update("tv_episode", values, selection, selectionArgs);
                break;
            case 2401:
                rowsUpdated = db.update("tv_episode", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 2500:
                rowsUpdated = db.update("tv_season_details", values, selection, selectionArgs);
                break;
            case 2501:
                // SEASON_ID is the same key that delete and query use for code 2501.
                rowsUpdated = db.update("tv_season_details", values, "SEASON_ID = ?", new String[]{uri.getLastPathSegment()});
                break;
            // After tv_season_details the cases jump to download. Codes 3400, 3401, 3500, 3501 and
            // 3800 have no case and throw.
            case 3600:
                rowsUpdated = db.update("download", values, selection, selectionArgs);
                break;
            case 3601:
                // download/x updates the rows whose id_download equals x.
                rowsUpdated = db.update("download", values, "id_download = ?", new String[]{uri.getLastPathSegment()});
                break;
            case 3700:
                rowsUpdated = db.update("stream", values, selection, selectionArgs);
                break;
            case 3701:
                // stream/x updates the rows whose alias equals the text x.
                rowsUpdated = db.update("stream", values, "alias = ?", new String[]{uri.getLastPathSegment()});
                break;
            // An unlisted URI throws before SQLite is touched, so no notification is sent.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // 3) Notify the change if there are changes to the uri
        if (rowsUpdated != 0)
            getContext().getContentResolver().notifyChange(uri, null);

        // 4) Return the number of rows updated
        return rowsUpdated;
    }
}
