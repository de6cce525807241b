/*
 * Holds one episode, with constructors for different argument sets; which fields get filled
 * depends on the constructor used. image starts as "image", every constructor except the
 * no-argument one overwrites it, and getImage turns an empty image into "unknow". season, traktId
 * and showTrakt are set only by the constructors that take them or by the setters.
 */
package com.movie.plus.FetchData.Model;

public class Episode {
    public String id;
    public String season;
    public String name;
    public String episode_number;
    public String overview;
    /**
     * This starting value is kept only by the no-argument constructor.
     */
    public String image = "image";
    public String air_date;
    public String traktId;
    public String imdb;
    public ShowTrakt showTrakt;

    public Episode(){

    }

    /**
     * season, traktId and showTrakt stay null, and imdb is forced to "".
     */
    public Episode(String id, String name, String episode_number, String overview, String image, String air_date) {
        this.id = id;
        this.name = name;
        this.episode_number = episode_number;
        this.overview = overview;
        this.image = image;
        this.air_date = air_date;
        this.imdb = "";
    }

    public Episode(String id, String name, String episode_number, String overview, String image, String air_date, String imdb) {
        this.id = id;
        this.name = name;
        this.episode_number = episode_number;
        this.overview = overview;
        this.image = image;
        this.air_date = air_date;
        this.imdb = imdb;
    }

    /**
     * Argument order differs from the other constructors: season comes first and id is sixth;
     * image is set to "", so getImage returns "unknow" for episodes built here.
     */
    public Episode(String season, String episode_number, String name, String traktId, String imdb, String id, String overview, String air_date, ShowTrakt showTrakt) {
        this.id = id;
        this.name = name;
        this.episode_number = episode_number;
        this.overview = overview;
        this.image = "";
        this.air_date = air_date;
        this.traktId = traktId;
        this.season = season;
        this.showTrakt = showTrakt;
        this.imdb = imdb;
    }

    /**
     * traktId and imdb come second and third here; season and showTrakt stay null.
     */
    public Episode(String id, String traktId,String imdb, String name, String episode_number, String overview, String image, String air_date) {
        this.id = id;
        this.name = name;
        this.episode_number = episode_number;
        this.overview = overview;
        this.image = image;
        this.air_date = air_date;
        this.imdb = imdb;
        this.traktId = traktId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    /**
     * An empty image gives "unknow"; for example, image "" returns "unknow", while "x.jpg" is
     * returned as is.
     */
    public String getImage() {
        if (image.length() > 0){
            return image;
        }
        return "unknow";
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAir_date() {
        return air_date;
    }

    public void setAir_date(String air_date) {
        this.air_date = air_date;
    }

    public String getTraktId() {
        return traktId;
    }

    public void setTraktId(String traktId) {
        this.traktId = traktId;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public ShowTrakt getShowTrakt() {
        return showTrakt;
    }

    public void setShowTrakt(ShowTrakt showTrakt) {
        this.showTrakt = showTrakt;
    }

    public String getImdb() {
        return imdb;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    @Override
    public String toString() {
        return "Episode{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", episode_number='" + episode_number + '\'' +
                ", overview='" + overview + '\'' +
                ", air_date='" + air_date + '\'' +
                ", image='" + image + '\'' +
                ", traktId='" + traktId + '\'' +
                ", season='" + season + '\'' +
                ", showTrakt=" + showTrakt +
                ", imdb='" + imdb + '\'' +
                '}';
    }
}
