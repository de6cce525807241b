/*
 * Robolectric tests that reach the films content provider only through the application's
 * ContentResolver. They use the directory URI and also a single-film URI made by appending an id.
 * The first two tests insert rows, check the counts that update and delete return, and read the
 * stored title back through a query cursor. The third test expects UnsupportedOperationException
 * for a path the provider does not match.
 */
package com.movie.plus.FetchData.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The films provider, reached through a ContentResolver on its manifest authority. */
@RunWith(RobolectricTestRunner.class)
public class MovieProviderTest {
    /**
     * The directory URI: selection arguments pick rows by the id column, while an appended id
     * segment addresses one film.
     */
    private static final Uri MOVIES = Uri.parse("content://com.app.cucotv/movies");

    @Test
    public void insertsQueriesUpdatesAndDeletesMovies() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", "101");
        values.put("title", "Film");
        resolver.insert(MOVIES, values);
        // The same ContentValues object is reused; putting id and title again replaces both keys,
        // so the second insert stores film 102 as Other.
        values.put("id", "102");
        values.put("title", "Other");
        resolver.insert(MOVIES, values);

        ContentValues rename = new ContentValues();
        rename.put("title", "Renamed");
        // Only row 101 matches the selection, so exactly one row is updated.
        assertEquals(1, resolver.update(MOVIES, rename, "id = ?", new String[]{"101"}));
        Cursor cursor = resolver.query(MOVIES, null, "id = ?", new String[]{"101"}, null);
        cursor.moveToFirst();
        assertEquals("Renamed", cursor.getString(cursor.getColumnIndexOrThrow("title")));

        assertEquals(1, resolver.delete(MOVIES, "id = ?", new String[]{"102"}));
        // After 102 is deleted only 101 remains, so the unfiltered query counts 1.
        assertEquals(1, resolver.query(MOVIES, null, null, null, null).getCount());
    }

    @Test
    public void queriesUpdatesAndDeletesAMovieByItsUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", "970003");
        values.put("title", "Film");
        resolver.insert(MOVIES, values);
        // The item URI is the directory plus /970003; the query, update and delete below pass no
        // selection, so the provider must narrow the rows by the path segment itself.
        Uri item = Uri.withAppendedPath(MOVIES, "970003");

        assertEquals(1, resolver.query(item, null, null, null, null).getCount());
        ContentValues rename = new ContentValues();
        rename.put("title", "Renamed");
        assertEquals(1, resolver.update(item, rename, null, null));
        Cursor cursor = resolver.query(MOVIES, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("Renamed", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        assertEquals(1, resolver.delete(item, null, null));
        // The only row was deleted through its item URI, so the whole table is now empty.
        assertEquals(0, resolver.query(MOVIES, null, null, null, null).getCount());
    }

    @Test
    public void rejectsAnUnknownUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri unknown = Uri.parse("content://com.app.cucotv/nothing");
        // Insert and delete on an unmatched path must both throw, rather than return null or zero.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(unknown, null, null));
    }
}
