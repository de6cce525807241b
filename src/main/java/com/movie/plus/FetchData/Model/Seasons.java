/*
 * Groups the episodes of one season with its id, name, overview, image, air date and number. Each
 * of the four constructors either creates an episode list or takes the caller's. episodeCount is
 * set only by the first constructor and by the placeholder one; everywhere else it stays 0, and it
 * is never recomputed when the list changes.
 */
package com.movie.plus.FetchData.Model;

import java.util.ArrayList;

public class Seasons {

    public String id;
    public String name;
    public String overview;
    public String image;
    public String air_date;
    public String season_number;
    public int episodeCount;

    public ArrayList<Episode> arrEpisode;

    /**
     * Defaults to "", so seasons built by constructors that do not set it return a non-null value
     * from getIdTraktSeason.
     */
    public String idTraktSeason="";


    // Constructor for model seasons
    public Seasons(String id, String name, String overview, String image, String air_date, String season_number, int episodeCount) {
        this.id = id;
        this.name = name;
        this.overview = overview;
        this.image = image;
        this.air_date = air_date;
        this.season_number = season_number;
        this.episodeCount = episodeCount;
        this.arrEpisode = new ArrayList<>();

    }
    // Constructor for trakt
    public Seasons(String id, String idTraktSeason, String season_number) {
        this.id = id;
        this.season_number = season_number;
        this.arrEpisode = new ArrayList<>();
        this.idTraktSeason=idTraktSeason;

    }

    // Builds a season from a list of episodes with placeholder details
    public Seasons( String season_number, ArrayList<Episode> arrEpisode) {
        // Fills the descriptive fields with fixed placeholder strings instead of null, so null
        // checks on them pass.
        this.id = "id";
        this.name = "name";
        this.overview = "";
        this.image = "image";
        this.air_date = "";
        this.season_number = season_number;
        // Counts from the given list, so three episodes give episodeCount 3. A null list throws
        // NullPointerException here.
        this.episodeCount = arrEpisode.size();
        // Copies the elements into a new list, so later adds or removes on the caller's list do
        // not change this season.
        this.arrEpisode = new ArrayList<>();
        this.arrEpisode.addAll(arrEpisode);

    }

    // Constructor use for trakt
    public Seasons(String idTraktSeason, String season_number, ArrayList<Episode> arrEpisode) {
        this.season_number = season_number;
        // Keeps the caller's list itself, not a copy, and leaves episodeCount at 0 whatever the
        // list size.
        this.arrEpisode = arrEpisode;
        this.idTraktSeason=idTraktSeason;
    }

    public String getAir_date() {
        return air_date;
    }

    public ArrayList<Episode> getArrEpisode() {
        return arrEpisode;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public String getId() {
        return id;
    }

    public String getIdTraktSeason() {
        return idTraktSeason;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getOverview() {
        return overview;
    }

    public String getSeason_number() {
        return season_number;
    }

    public void setAir_date(String air_date) {
        this.air_date = air_date;
    }

    public void setArrEpisode(ArrayList<Episode> arrEpisode) {
        this.arrEpisode = arrEpisode;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdTraktSeason(String idTraktSeason) {
        this.idTraktSeason = idTraktSeason;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setSeason_number(String season_number) {
        this.season_number = season_number;
    }
}
