/*
 * Bundles a subtitle's language type, rating, id, alias and filename as five public Strings. There
 * are no accessors, so callers read the fields directly after the constructor stores them
 * unchecked.
 */
package com.movie.plus.FetchData.Model;

public class TitleLanguageChildrenOffline {
    public String languagetype;
    public String languagerating;
    public String subTittleId;
    public String alias;
    public String filename;

    public TitleLanguageChildrenOffline(String languagetype, String languagerating, String subTittleId, String alias, String filename) {
        this.languagetype = languagetype;
        this.languagerating = languagerating;
        this.subTittleId = subTittleId;
        this.alias = alias;
        this.filename=filename;
    }
}
