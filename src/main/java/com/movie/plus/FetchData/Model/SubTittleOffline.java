/*
 * Describes a subtitle by language, title, rating, subtitle id and filename, all Strings set by
 * one constructor. filename has no getter or setter and is reached only through the public field;
 * the other four have plain getters and setters.
 */
package com.movie.plus.FetchData.Model;

public class SubTittleOffline {
    public String language;
    public String title;
    public String rating;
    public String subtitleId;
    public String filename;

    /**
     * Stores all five String arguments as given, with filename last.
     */
    public SubTittleOffline(String language, String title, String rating, String subtitleId,String filename) {
        this.language = language;
        this.title = title;
        this.rating = rating;
        this.subtitleId = subtitleId;
        this.filename=filename;
    }

    public String getLanguage() {
        return language;
    }

    public String getRating() {
        return rating;
    }

    public String getSubtitleId() {
        return subtitleId;
    }

    public String getTitle() {
        return title;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSubtitleId(String subtitleId) {
        this.subtitleId = subtitleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
