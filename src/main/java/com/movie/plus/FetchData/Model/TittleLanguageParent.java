/*
 * Groups subtitle entries under a language name for an expandable RecyclerView, passing the name
 * as group title and the list as children to ExpandableGroup.
 */
package com.movie.plus.FetchData.Model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class TittleLanguageParent extends ExpandableGroup {
    public List items;
    public String language;

    public TittleLanguageParent(String language, List items) {
        super(language,items);
        this.language = language;
        this.items = items;
    }

    /**
     * Returns this class's own field, so setItems changes what this returns.
     */
    @Override
    public List getItems() {
        return items;
    }

    public String getLanguage() {
        return language;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
