/*
 * Saves offline subtitle entries into the subtitleoffline table and reads them back by alias
 * through FilmDatabaseHelper. The constructor replaces the shared static helper and opens it for
 * writing, so the tables exist before insertSubtitle or querySubtitlesByAlias run.
 */
package com.movie.plus.FetchData.Database;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.movie.plus.FetchData.Model.TittleLanguageChildren;

public class SubtitleDao {
    /**
     * Static, so every new SubtitleDao replaces the helper used by all instances.
     */
    public static FilmDatabaseHelper db;

    public SubtitleDao(Activity context){
        db = new FilmDatabaseHelper(context.getApplicationContext());
        db.getWritableDatabase();
    }
    public void insertSubtitle(String language, TittleLanguageChildren subtitle, String filename){
        try {
            // The leading null lets AUTOINCREMENT assign _id; the seven placeholders fill
            // language, subtitlename, rating, subtitleid, alias, filename and idsubfile in that
            // order.
            String queryAdd = "INSERT INTO subtitleoffline VALUES(null,?,?,?,?,?,?,?)";
            // values are bound instead of being spliced into the statement
            Object[] values = {
                    String.valueOf(language),
                    String.valueOf(subtitle.languagetype),
                    String.valueOf(subtitle.languagerating),
                    String.valueOf(subtitle.subTittleLink),
                    String.valueOf(subtitle.alias),
                    String.valueOf(filename),
                    String.valueOf(subtitle.idSubFile)
            };
            db.execute(queryAdd, values);
            Log.d("Subtitles",queryAdd);
            Log.d("Subtitles","Donne !");
        }catch (Exception e){
            // Reached only for exceptions thrown before execute, such as a null subtitle, since
            // execute swallows its own; String.valueOf stores a null field as the text "null".
            Log.d("Subtitles","Add Subtitle Error");
        }
    }
    /**
     * Rows come back in insertion order by _id; the result is null if the query fails, and the
     * caller closes the cursor.
     */
    public Cursor querySubtitlesByAlias(String alias) {
        String queryAdd = "SELECT * FROM subtitleoffline WHERE alias =?"
                + " ORDER BY _id ASC";

        return db.query(queryAdd, new String[]{String.valueOf(alias)});
    }
}
