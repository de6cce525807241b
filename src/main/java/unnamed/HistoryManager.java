package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.movie.plus.FetchData.Database.FilmDatabaseHelper;

/**
 * The "continue watching" rows of recent_film: one row per alias (a new save replaces it) with
 * how far the title was watched.
 */
public class HistoryManager {
    private final FilmDatabaseHelper helper;

    public HistoryManager(Context context) {
        helper = new FilmDatabaseHelper(context.getApplicationContext());
    }

    public void saveEntry(String alias, String traktId, String tmdbFilm, String poster, String title, String originalTitle,
                          String imdb, String show, String season, String episodeNumber, String episodeImdb,
                          String episodeNumberSeason, String tmdbEpisode, String yearFirstSeason, int percentPosition) {
        ContentValues values = new ContentValues();
        values.put("alias", alias);
        values.put("trakt_id", traktId);
        values.put("idTMDB_film", tmdbFilm);
        values.put("poster", poster);
        values.put("title", title);
        values.put("originalTitle", originalTitle);
        values.put("imdb", imdb);
        values.put("show", show);
        values.put("season", season);
        values.put("episodenumber", episodeNumber);
        values.put("episodeimdb", episodeImdb);
        values.put("episodeNumberSeason", episodeNumberSeason);
        values.put("idTMDB_episode", tmdbEpisode);
        values.put("yearFirstSeason", yearFirstSeason);
        values.put("percentPosition", percentPosition);
        helper.getWritableDatabase().insert("recent_film", null, values);
    }

    /** Watched to the end: kept at 100 percent, so it no longer resumes midway. */
    public void markWatched(String alias) {
        ContentValues values = new ContentValues();
        values.put("percentPosition", 100);
        helper.getWritableDatabase().update("recent_film", values, "alias = ?", new String[]{alias});
    }

    /** Newest first. */
    public Cursor getRecent() {
        return helper.getReadableDatabase().rawQuery("SELECT * FROM recent_film ORDER BY create_at DESC, _id DESC", null);
    }

    /** Drops every row of the film or show with this TMDB id. */
    public void removeHistory(String tmdbId) {
        helper.getWritableDatabase().delete("recent_film", "idTMDB_film = ?", new String[]{tmdbId});
    }

    /** Clears the shows' rows (isShow) or the films' rows. */
    public void clearHistory(boolean isShow) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (isShow) {
            db.delete("recent_film", "show LIKE ?", new String[]{"%tv%"});
        } else {
            db.delete("recent_film", "show NOT LIKE ?", new String[]{"%tv%"});
        }
    }

    public void clearAll(boolean isShow) {
        clearHistory(isShow);
    }
}
