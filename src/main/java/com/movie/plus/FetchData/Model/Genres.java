/*
 * Holds a genre with an id and name, an optional slugTrakt that defaults to "" and an isSelected
 * flag that starts false. setSelected changes the flag. isSelected is a boxed Boolean, so
 * setSelected(null) stores null.
 */
package com.movie.plus.FetchData.Model;

public class Genres {
    public String id;
    public String name;
    public String slugTrakt = "";
    public Boolean isSelected = false;

    public Genres(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Genres(String id, String name, String slugTrakt) {
        this.id = id;
        this.name = name;
        this.slugTrakt = slugTrakt;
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

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getSlugTrakt() {
        return slugTrakt;
    }

    public void setSlugTrakt(String slugTrakt) {
        this.slugTrakt = slugTrakt;
    }
}
