/*
 * Records one watched entry, holding identifiers, title, cover and progress as Strings for either
 * a movie or an episode. The short constructor sets only seven fields and leaves season, episode
 * numbers, years and TMDB ids null; the long one sets all fifteen. getSeason and getEpisodenumber
 * turn a null or empty value into "0" and write that back into the field, so calling them changes
 * what toString prints afterwards.
 */
package com.movie.plus.FetchData.Model;

public class Recent {

    public String percent;
    public String imdb;
    public String alias;
    public String isMovie;
    public String title_movie;
    public String trakt;
    public String year;
    public String season;
    public String episodenumber;
    public String episodeNumberSeason;
    public String year_first_season;
    public String episodeimdb;
    public String cover;
    public String idTMDB;
    public String idTMDB_episode;




    /**
     * Takes its arguments in the order alias, title_movie, trakt, imdb, percent, isMovie, cover.
     * The long constructor puts percent and imdb first instead. All arguments are Strings, so
     * swapped positions are not caught by the compiler.
     */
    public Recent(String alias,String title_movie, String trakt, String imdb,String percent, String isMovie, String cover) {
        this.alias = alias;
        this.title_movie = title_movie;
        this.trakt = trakt;
        this.isMovie = isMovie;
        this.percent = percent;
        this.imdb = imdb;
        this.cover=cover;
    }

    public Recent(String percent, String imdb, String alias, String isMovie, String title_movie, String trakt, String cover, String idTMDB, String idTMDB_episode, String season, String episodenumber, String episodeNumberSeason, String episodeimdb, String year, String year_first_season) {
        this.percent = percent;
        this.imdb = imdb;
        this.alias = alias;
        this.isMovie = isMovie;
        this.title_movie = title_movie;
        this.trakt = trakt;
        this.cover = cover;
        this.idTMDB = idTMDB;
        this.idTMDB_episode = idTMDB_episode;
        this.season = season;
        this.episodenumber = episodenumber;
        this.episodeNumberSeason = episodeNumberSeason;
        this.episodeimdb = episodeimdb;
        this.year = year;
        this.year_first_season = year_first_season;
    }

    public String getAlias() {
        return alias;
    }

    public String getCover(){
        return cover;
    }
    public String getEpisodeimdb() {
        return episodeimdb;
    }


    public String getEpisodeNumberSeason() {
        return episodeNumberSeason;
    }

    /**
     * Fills in missing data only when called: if episodenumber is null or "", the field is set to
     * "0" and "0" is returned. For example, a Recent built with the short constructor prints
     * episodenumber='null' until this getter is first called, and episodenumber='0' after that.
     */
    public String getEpisodenumber() {
        if(episodenumber==null||episodenumber.length()<1){
            episodenumber="0";
        }
        return episodenumber;
    }

    public String getIdTMDB() {
        return idTMDB;
    }

    public String getIdTMDB_episode() {
        return idTMDB_episode;
    }

    public String getImdb() {
        return imdb;
    }

    public String getIsMovie() {
        return isMovie;
    }

    public String getPercent() {
        return percent;
    }

    /**
     * Applies the same lazy default as getEpisodenumber: a null or empty season becomes "0" in the
     * field itself, while a value such as "2" is returned unchanged.
     */
    public String getSeason() {
        if(season==null||season.length()<1)
        {
            season="0";
        }
        return season;
    }

    public String getTitle_movie() {
        return title_movie;
    }

    public String getTrakt() {
        return trakt;
    }

    public String getYear() {
        return year;
    }

    public String getYear_first_season() {
        return year_first_season;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEpisodeNumberSeason(String episodeNumberSeason) {
        this.episodeNumberSeason = episodeNumberSeason;
    }

    public void setEpisodeimdb(String episodeimdb) {
        this.episodeimdb = episodeimdb;
    }

    /**
     * Accepts null or "" without change; the next getEpisodenumber call replaces either one with
     * "0".
     */
    public void setEpisodenumber(String episodenumber) {
        this.episodenumber = episodenumber;
    }

    public void setIdTMDB(String idTMDB) {
        this.idTMDB = idTMDB;
    }

    public void setIdTMDB_episode(String idTMDB_episode) {
        this.idTMDB_episode = idTMDB_episode;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public void setIsMovie(String isMovie) {
        this.isMovie = isMovie;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setTitle_movie(String title_movie) {
        this.title_movie = title_movie;
    }

    public void setTrakt(String trakt) {
        this.trakt = trakt;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setYear_first_season(String year_first_season) {
        this.year_first_season = year_first_season;
    }

    /**
     * Prints the raw fields, so season and episodenumber show null until their getters run.
     * percent, cover and the TMDB ids are not included.
     */
    @Override
    public String toString() {
        return "Recent{" +
                "imdb='" + imdb + '\'' +
                ", alias='" + alias + '\'' +
                ", isMovie='" + isMovie + '\'' +
                ", title_movie='" + title_movie + '\'' +
                ", trakt='" + trakt + '\'' +
                ", season='" + season + '\'' +
                ", episodenumber='" + episodenumber + '\'' +
                ", episodeNumberSeason='" + episodeNumberSeason + '\'' +
                ", year='" + year + '\'' +
                ", year_first_season='" + year_first_season + '\'' +
                '}';
    }
}
