/*
 * Holds a show's Trakt id, IMDb and TMDB ids, title and year as Strings. All five are set by the
 * one constructor and can be read or replaced through the getters and setters without validation.
 * toString prints all five fields.
 */
package com.movie.plus.FetchData.Model;

public class ShowTrakt {
    public String traktId;
    public String imdb;
    public String tmdb;
    public String title;
    public String year;

    /**
     * Expects the arguments in the order traktId, imdb, tmdb, title, year. All five are Strings,
     * so a swapped pair compiles and is stored without any warning.
     */
    public ShowTrakt(String traktId, String imdb, String tmdb, String title, String year) {
        this.traktId = traktId;
        this.imdb = imdb;
        this.tmdb = tmdb;
        this.title = title;
        this.year = year;
    }

    public String getImdb() {
        return imdb;
    }

    public String getTitle() {
        return title;
    }

    public String getTmdb() {
        return tmdb;
    }

    public String getTraktId() {
        return traktId;
    }

    public String getYear() {
        return year;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTmdb(String tmdb) {
        this.tmdb = tmdb;
    }

    public void setTraktId(String traktId) {
        this.traktId = traktId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return "ShowTrakt{" +
                "traktId='" + traktId + '\'' +
                ", imdb='" + imdb + '\'' +
                ", tmdb='" + tmdb + '\'' +
                ", title='" + title + '\'' +
                ", year='" + year + '\'' +
                '}';
    }
}
