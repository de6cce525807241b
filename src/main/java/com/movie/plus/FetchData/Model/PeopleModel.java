/*
 * Describes one person by id, name, image path and an optional slug, together with the VideoModel
 * items listed in arrKnownFor. The first two constructors create an empty list and mark the person
 * as an actor. The third keeps the caller's list and relies on the field defaults for slugForTrakt
 * and isActor. getImage builds a full address from the stored path rather than returning the field
 * as it is.
 */
package com.movie.plus.FetchData.Model;

import java.util.ArrayList;

public class PeopleModel {
    public String id;
    public String name;
    public String slugForTrakt = "";
    public boolean isActor = true;
    public String image;

    public ArrayList<VideoModel> arrKnownFor;

    public PeopleModel(String id, String name, String slugForTrakt, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.slugForTrakt = slugForTrakt;
        this.arrKnownFor = new ArrayList<>();
        isActor = true;
    }
    public PeopleModel(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.slugForTrakt = "";
        this.arrKnownFor = new ArrayList<>();
        isActor = true;
    }
    public PeopleModel(String id, String name, String image, ArrayList<VideoModel> arrKnownFor) {
        this.id = id;
        this.name = name;
        this.image = image;
        // Stores the given list itself, not a copy, so later changes made by the caller show up
        // here. Passing null makes getSizeKnowfor throw NullPointerException.
        this.arrKnownFor = arrKnownFor;
    }
    public ArrayList<VideoModel> getArrKnownFor() {
        return arrKnownFor;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Puts a fixed image-host base path in front of the stored value; a null image yields the
     * prefix followed by "null".
     */
    public String getImage() {
        return "https://image.tmdb.org/t/p/w500/" + image;
    }


    public int getSizeKnowfor(){
        return this.arrKnownFor.size();
    }

    public boolean isActor() {
        return isActor;
    }

    public String getSlugForTrakt() {
        return slugForTrakt;
    }

    public void setSlugForTrakt(String slugForTrakt) {
        this.slugForTrakt = slugForTrakt;
    }

    public void setActor(boolean actor) {
        isActor = actor;
    }

    public void setArrKnownFor(ArrayList<VideoModel> arrKnownFor) {
        this.arrKnownFor = arrKnownFor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
