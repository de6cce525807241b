package com.movie.plus.FetchData.Model;

/**
 * A production company from the app config's "companies" list, shown as a logo row on the TV
 * home; its id opens that company's titles.
 */
public class Companies {
    public String id;
    public String title;
    public String image;

    public Companies(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Like the other models, a bare TMDB path gets the w500 image base; a full URL is kept.
     */
    public String getImage() {
        if (!this.image.contains("https://") && !this.image.contains("http://")) {
            return "https://image.tmdb.org/t/p/w500/" + this.image;
        }
        return this.image;
    }
}
