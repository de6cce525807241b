/*
 * Holds an alias, file path, imdb value and poster for one downloaded item. With no constructor,
 * all four start null until set through the setters or the public fields.
 */
package com.movie.plus.FetchData.Model;

public class DownloadedModel {
    public String alias;
    public String file_path;
    public String imdb;
    public String poster;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getImdb() {
        return imdb;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
