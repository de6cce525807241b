/*
 * Carries one film or show entry as public String fields, filled by whichever constructor matches
 * the data at hand, with each constructor setting a different subset and leaving the rest null.
 * Callers may read and write the fields directly or go through the plain getters and setters,
 * which add no checks or conversions. Every value, including year, rating and episodesCount, is
 * kept as text, and isMovie is a String rather than a boolean. toString reports only name, alias,
 * cover, isMovie and href.
 */
package com.movie.plus.FetchData.Model;

public class MovieInfo {

    public String cover;
    public String name;
    public String alias;
    public String href;
    /**
     * Holds whatever string the caller passes; only the boolean constructor fixes it to "1" or
     * "0".
     */
    public String isMovie;

    public String backdrop;
    public String description;
    public String director;
    public String star;
    public String rating;
    public String tags;
    public String subtitle;
    public String duration;
    public String releaseDate;
    public String trailer;
    public String quality;
    public String year;
    public String episodesCount;
    public String imdb;
    public String trakt;
    public String season;


    /**
     * Leaves every field null, so the object has to be filled through the setters or public fields
     * afterwards.
     */
    public MovieInfo() {
    }

    public MovieInfo(String name, String cover, String alias, String href) {
        this.name = name;
        this.cover = cover;
        this.alias = alias;
        this.href = href;
    }

    public MovieInfo(String name, String cover, String alias, String href,String isMovie) {
        this.name = name;
        this.cover = cover;
        this.alias = alias;
        this.href = href;
        this.isMovie=isMovie;
    }

    /**
     * Takes the same first three arguments as the four-argument constructor, but the fourth String
     * goes into year, not href, so href stays null. With six Strings, Java chooses this overload
     * by argument count alone, so arguments passed in the wrong positions still compile.
     */
    public MovieInfo(String name, String cover, String alias, String year,String isMovie,String trakt ) {
        this.name = name;
        this.cover = cover;
        this.alias = alias;
        this.year = year;
        this.isMovie=isMovie;
        this.trakt=trakt;

    }

    /**
     * Argument order differs from the shorter constructors: alias comes before cover, and isMovie
     * sits between star and rating, so positional calls must follow this list exactly. All
     * twenty-one fields are set, and null is stored wherever the caller passes null.
     */
    public MovieInfo(String name, String alias, String cover, String backdrop,
                     String description, String director, String star,String isMovie,
                     String rating, String tags, String subtitle, String duration,
                     String releaseDate, String trailer, String quality, String year,
                     String episodesCount, String imdb, String trakt,String season,String href) {

        this.name = name;
        this.alias = alias;
        this.cover = cover;
        this.backdrop = backdrop;
        this.description = description;
        this.director = director;
        this.star = star;
        this.rating = rating;
        this.tags = tags;
        this.subtitle = subtitle;
        this.duration = duration;
        this.releaseDate = releaseDate;
        this.trailer = trailer;
        this.quality = quality;
        this.year = year;
        this.episodesCount = episodesCount;
        this.imdb = imdb;
        this.trakt= trakt;
        this.isMovie=isMovie;
        this.season=season;
        this.href=href;
    }

    /**
     * Turns the boolean isMovie into text: true stores "1" and false stores "0", so objects built
     * here always hold one of those two values.
     */
    public MovieInfo(String name, String cover, String alias, String quality, String releaseDate, String href, boolean isMovie) {
        this.name = name;
        this.cover = cover;
        this.alias = alias;
        this.quality = quality;
        // Stores the releaseDate argument in year, so getReleaseDate() returns null for objects
        // built here while getYear() returns the passed value.
        this.year = releaseDate;
        this.href = href;
        this.isMovie="0";
        if(isMovie){
            this.isMovie="1";
        }
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getHref() {
        return href;
    }

    public String getIsMovie() {
        return isMovie;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public String getStar() {
        return star;
    }

    public String getRating() {
        return rating;
    }

    public String getTags() {
        return tags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDuration() {
        return duration;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getQuality() {
        return quality;
    }

    public String getYear() {
        return year;
    }

    public String getEpisodesCount() {
        return episodesCount;
    }

    public String getImdb() {
        return imdb;
    }

    public String getTrakt() {
        return trakt;
    }

    public String getSeason() {
        return season;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setIsMovie(String isMovie) {
        this.isMovie = isMovie;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setEpisodesCount(String episodesCount) {
        this.episodesCount = episodesCount;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }
    public void setTrakt(String trakt) {
        this.trakt = trakt;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    /**
     * Omits the detail fields such as year, quality and trakt, so two objects can print the same
     * while differing in those.
     */
    @Override
    public String toString() {
        return "MovieInfo{" +
                "name='" + name + '\'' +
                ", alias='" + alias + '\'' +
                ", cover='" + cover + '\'' +
                ", isMovie='" + isMovie + '\'' +
                ", href='" + href + '\'' +
                '}';
    }




}
