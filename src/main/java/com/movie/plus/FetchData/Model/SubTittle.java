/*
 * Describes one subtitle entry by language, title, rating, subtitle id, file id and subLanguageID,
 * all as Strings set by one constructor. subLanguageID has no getter or setter, so it can only be
 * read or changed through the public field.
 */
package com.movie.plus.FetchData.Model;

public class SubTittle {
    public String language;
    public String title;
    public String rating;
    public String subtitleId;
    public String idSubFile;
    public String subLanguageID;

    /**
     * Takes idSubFile and subLanguageID as the last two arguments. All six are Strings, so the
     * compiler does not check the order.
     */
    public SubTittle(String language, String title, String rating, String subtitleId,String idSubFile,String subLanguageID) {
        this.language = language;
        this.title = title;
        this.rating = rating;
        this.subtitleId = subtitleId;
        this.idSubFile=idSubFile;
        this.subLanguageID=subLanguageID;
    }

    public String getIdSubFile() {
        return idSubFile;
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

    public void setIdSubFile(String idSubFile) {
        this.idSubFile = idSubFile;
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
