/*
 * Holds one subtitle entry: its language type and rating, a link, an alias, a file id and a code,
 * all as public mutable strings. Four constructors build an entry from all six values, from five
 * with an empty code, by copying another entry, or with every field empty. Getters and setters
 * exist for every field except code, which callers reach directly.
 */
package com.movie.plus.FetchData.Model;

public class TittleLanguageChildren {
    public String alias;
    public String idSubFile;
    public String languagerating;
    public String languagetype;
    public String code = "";

    public String subTittleLink;


    /**
     * Parameter order is type, rating, link, alias, id, code, which differs from the field
     * declaration order, so callers must match by position.
     */
    public TittleLanguageChildren(String languagetype, String languagerating, String subTittleLink, String alias, String idSubFile, String code) {
        this.languagetype = languagetype;
        this.languagerating = languagerating;
        this.subTittleLink = subTittleLink;
        this.idSubFile = idSubFile;
        this.alias = alias;
        this.code = code;
    }

    /**
     * Same as the six-argument constructor with code fixed to "", for entries that carry no code.
     */
    public TittleLanguageChildren(String languagetype, String languagerating, String subTittleLink, String alias, String idSubFile) {
        this.languagetype = languagetype;
        this.languagerating = languagerating;
        this.subTittleLink = subTittleLink;
        this.idSubFile = idSubFile;
        this.alias = alias;
        this.code = "";
    }


    /**
     * Copies each of the six references; because Strings are immutable, later setter calls on
     * either entry do not affect the other.
     */
    public TittleLanguageChildren(TittleLanguageChildren tittleLanguageChildren) {
        this.languagetype = tittleLanguageChildren.languagetype;
        this.languagerating = tittleLanguageChildren.languagerating;
        this.subTittleLink = tittleLanguageChildren.subTittleLink;
        this.idSubFile = tittleLanguageChildren.idSubFile;
        this.alias = tittleLanguageChildren.alias;
        this.code = tittleLanguageChildren.code;

    }


    /**
     * Sets every field to "" rather than leaving null, so a default entry prints and compares as
     * empty text.
     */
    public TittleLanguageChildren() {
        this.languagetype = "";
        this.languagerating = "";
        this.subTittleLink = "";
        this.idSubFile = "";
        this.alias = "";
        this.code = "";

    }

    public String getAlias() {
        return alias;
    }

    public String getIdSubFile() {
        return idSubFile;
    }

    public String getLanguagerating() {
        return languagerating;
    }

    public String getLanguagetype() {
        return languagetype;
    }


    public String getSubTittleLink() {
        return subTittleLink;
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIdSubFile(String idSubFile) {
        this.idSubFile = idSubFile;
    }

    public void setLanguagerating(String languagerating) {
        this.languagerating = languagerating;
    }

    public void setLanguagetype(String languagetype) {
        this.languagetype = languagetype;
    }


    public void setSubTittleLink(String subTittleLink) {
        this.subTittleLink = subTittleLink;
    }

    /**
     * Prints five fields but not code, and shows the link under the label subTittleId.
     */
    public String toString() {
        return "TittleLanguageChildren{languagetype='" + this.languagetype + "', languagerating='" + this.languagerating + "', subTittleId='" + this.subTittleLink + "', alias='" + this.alias + "', idSubFile='" + this.idSubFile + "'}";
    }
}
