/*
 * Describes one movie or TV title for display: id, title, poster path, overview, IMDb and Trakt
 * ids and year. Each constructor fills a different subset of these. Fields that are not passed
 * keep their defaults: "" for imdb, trakt and year, false for isMovie, and null for the rest.
 * getPoster_path turns a bare path into a full image URL, and getType maps the movie flag to
 * "movie" or "tv". isTrakt derives its answer from the trakt string.
 */
package com.movie.plus.FetchData.Model;

public class VideoModel
{
    public String id;
    public String imdb = "";
    public String overview;
    public String poster_path;
    public String title;
    public String trakt = "";
    public String year = "";


    public boolean isMovie;
    public boolean isTrakt = false;

    /**
     * The only constructor that sets year; the others leave it "".
     */
    public   VideoModel(String id, String title, String poster_path, String overview, String imdb, boolean isMovie, String trakt, String year) {
        this.id = id;
        this.title = title;
        this.poster_path = poster_path;
        this.overview = overview;
        this.imdb = imdb;
        this.isMovie = isMovie;
        this.trakt = trakt;
        this.year = year;

    }

    /**
     * Leaves imdb, trakt and year at "", so isTrakt returns false for titles built this way.
     */
    public VideoModel(String id, String title, String poster_path, String overView, boolean isMovie) {
        this.id = id;
        this.title = title;
        this.poster_path = poster_path;
        this.overview = overView;
        this.isMovie = isMovie;
    }

    /**
     * The trakt argument comes second, before title, unlike the eight-argument constructor where
     * it follows isMovie.
     */
    public VideoModel(String id, String trakt, String title, String poster_path, String overView, boolean isMovie) {
        this.id = id;
        this.title = title;
        this.poster_path = poster_path;
        this.overview = overView;
        this.isMovie = isMovie;
        this.trakt = trakt;
    }

    /**
     * isMovie is fixed to false, so getType returns "tv" for these titles.
     */
    public VideoModel(String id, String title, String poster_path, String overView) {
        this.id = id;
        this.title = title;
        this.poster_path = poster_path;
        this.overview = overView;
        this.isMovie = false;
    }

    public String getId() {
        return this.id;
    }

    public String getImdb() {
        return this.imdb;
    }

    public String getOverview() {
        return this.overview;
    }

    public String getPoster_path() {
        if (!this.poster_path.contains("https://") && !this.poster_path.contains("http://")) {
            return "https://image.tmdb.org/t/p/w500/" + this.poster_path;
        }
        return this.poster_path;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTrakt() {
        return this.trakt;
    }

    public String getType() {
        if (isMovie())
            return "movie";
        else
        return "tv";
    }

    public String getYear() {
        return this.year;
    }

    public boolean isMovie() {
        return this.isMovie;
    }

    /**
     * True for any non-empty trakt string; the boolean isTrakt field is not read here.
     */
    public boolean isTrakt() {
        if (getTrakt().length() != 0) {
            return true;
        }
        return false;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public void setMovie(boolean isMovie) {
        this.isMovie = isMovie;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setPoster_path(String poster_path) {
        this.poster_path = poster_path;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrakt(String trakt) {
        this.trakt = trakt;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
