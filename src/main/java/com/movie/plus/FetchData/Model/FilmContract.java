/*
 * Holds table and column name constants for the tables that FilmDatabaseHelper creates. Each
 * nested class implements BaseColumns, so it also inherits _ID ("_id") and _COUNT. The strings
 * here must match the names in the helper's CREATE TABLE statements, or queries built from them
 * will name missing tables or columns.
 */
package com.movie.plus.FetchData.Model;

import android.provider.BaseColumns;

public class FilmContract {
    /**
     * The column names match those of favorite_film and history_film, plus favorite.
     */
    public static final class Film implements BaseColumns{
        public static final String TABLE_NAME = "film";
        public static final String ALIAS = "alias";
        public static final String HREF = "href";
        public static final String TRAKT_KEY = "trakt_key";
        public static final String IS_SHOW = "is_show";
        public static final String TRAKT_ID = "trakt_id";
        public static final String SEASON = "season";
        public static final String TITLE = "title";
        public static final String POSTER = "poster";
        public static final String FAVORITE = "favorite";
        public static final String CREATE_AT = "create_at";
    }
    /**
     * TRAKT_KEY and MOVIE_ALIAS are the pair in favorite_film's UNIQUE constraint; a write with
     * both equal to an existing row replaces it.
     */
    public static final class Favorite implements BaseColumns{
        public static final String TABLE_NAME = "favorite_film";
        public static final String TRAKT_KEY = "trakt_key";
        public static final String MOVIE_ALIAS = "alias";
    }
    public static final class History implements BaseColumns{
        public static final String TABLE_NAME = "history_film";
    }
    public static final class Poster implements BaseColumns{
        public static final String TABLE_NAME = "poster_film";
    }
    /**
     * ALIAS is recent_film's unique key, so writing an alias again replaces its earlier row.
     */
    public static final class Recent implements BaseColumns {
        public static final String TABLE_NAME = "recent_film";
        public static final String ALIAS = "alias";
        public static final String TRAKT_ID = "trakt_id";
        public static final String TITLE = "title";
        public static final String SHOW = "show";
        public static final String PERCENT_POSITION = "percentPosition";
        public static final String ID_TMDB = "idTMDB_film";
        public static final String ID_TMDB_EPISODE = "idTMDB_episode";
        public static final String ORIGINAL_TITLE = "originalTitle";
        public static final String IMDB = "imdb";

        public static final String EPISODE_NUMBER = "episodenumber";
        public static final String EPISODE_IMDB = "episodeimdb";
        public static final String EPISODE_NUMBER_SEASON = "episodeNumberSeason";
        public static final String SEASON = "season";

        public static final String POSTER = "poster";
        public static final String YEAR = "year";
        public static final String YEAR_FIRST_SEASON = "yearFirstSeason";
    }
}
