/*
 * Carries a Trakt id, a show flag, a season number, an IMDb id and a slug for one title. The
 * fields are public, and all except show also have setters.
 */
package com.movie.plus.FetchData.Model;

public class TraktInfo {
    public String imdb;

    public int season;

    public int traktId;
    /**
     * slug starts as "" while imdb starts as null, so getImdb on an instance whose IMDb id was
     * never set returns null.
     */
    public  String slug = "" ;
    public boolean show;


    public TraktInfo(){}
    public TraktInfo(int traktId, boolean show, int season) {
        this.traktId = traktId;
        this.show = show;
        this.season = season;
    }

    public String getImdb() {
        return imdb;
    }

    public int getSeason() {
        return season;
    }

    public String getSlug() {
        return slug;
    }

    public int getTraktId() {
        return traktId;
    }

    public boolean isShow() {
        return show;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTraktId(int traktId) {
        this.traktId = traktId;
    }
}
