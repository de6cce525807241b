/*
 * Holds the data for one download entry. The nine-argument constructor fills the text fields, and
 * the ten-argument one also attaches a fetch2 Download. totalByte and movieInfoStr are set only
 * through their setters. Fields are public, so code can read them directly or through the
 * accessors. The accessor names don't follow the fields: getAlias returns download_id, and
 * getDownloadId returns movide_Alias.
 */
package com.movie.plus.FetchData.Model;

import com.tonyodev.fetch2.Download;

public class DownloadModel {
    public String sourceStr;
    public String file_path;
    public String movie_id;
    public String download_id;
    public String title;
    public String imdb;
    public String movide_Alias;
    public String cover;
    public String statusDownload;

    public String totalByte;

    public String movieInfoStr;


    /**
     * Stays null when the object comes from the nine-argument constructor.
     */
    public Download download;

    public DownloadModel(String sourceStr, String file_path, String movie_id,String download_id, String title, String imdb, String movide_Alias, String cover, String statusDownload) {
        this.sourceStr = sourceStr;
        this.file_path = file_path;
        this.movie_id = movie_id;
        this.download_id = download_id;
        this.title = title;
        this.imdb = imdb;
        this.movide_Alias = movide_Alias;
        this.cover = cover;
        this.statusDownload = statusDownload;
    }

    public DownloadModel(String sourceStr, String file_path, String movie_id,String download_id, String title, String imdb, String movide_Alias, String cover, String statusDownload, Download download) {
        this.sourceStr = sourceStr;
        this.file_path = file_path;
        this.movie_id = movie_id;
        this.download_id = download_id;
        this.title = title;
        this.imdb = imdb;
        this.movide_Alias = movide_Alias;
        this.cover = cover;
        this.statusDownload = statusDownload;
        this.download = download;
    }

    public String getSourceStr() {
        return sourceStr;
    }

    public void setSourceStr(String sourceStr) {
        this.sourceStr = sourceStr;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getMovie_id() {
        return movie_id;
    }

    public void setMovie_id(String movie_id) {
        this.movie_id = movie_id;
    }

    /**
     * Returns download_id, the value written by setDownload_id and by the constructor's fourth
     * argument.
     */
    public String getAlias() {
        return download_id;
    }

    public void setDownload_id(String download_id) {
        this.download_id = download_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImdb() {
        return imdb;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    /**
     * Returns movide_Alias, the value written by setMovide_Alias and by the constructor's seventh
     * argument.
     */
    public String getDownloadId() {
        return movide_Alias;
    }

    public void setMovide_Alias(String movide_Alias) {
        this.movide_Alias = movide_Alias;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStatusDownload() {
        return statusDownload;
    }

    public void setStatusDownload(String statusDownload) {
        this.statusDownload = statusDownload;
    }

    public Download getDownload() {
        return download;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public String getMovieInfoStr() {
        return movieInfoStr;
    }

    public void setMovieInfoStr(String movieInfoStr) {
        this.movieInfoStr = movieInfoStr;
    }

    public String getTotalByte() {
        return totalByte;
    }

    public void setTotalByte(String totalByte) {
        this.totalByte = totalByte;
    }

    /**
     * Lists every field, including download's own toString; null fields print as "null".
     */
    @Override
    public String toString() {
        return "DownloadModel{" +
                "sourceStr='" + sourceStr + '\'' +
                ", file_path='" + file_path + '\'' +
                ", movie_id='" + movie_id + '\'' +
                ", download_id='" + download_id + '\'' +
                ", title='" + title + '\'' +
                ", imdb='" + imdb + '\'' +
                ", movide_Alias='" + movide_Alias + '\'' +
                ", cover='" + cover + '\'' +
                ", statusDownload='" + statusDownload + '\'' +
                ", totalByte='" + totalByte + '\'' +
                ", movieInfoStr='" + movieInfoStr + '\'' +
                ", download=" + download +
                '}';
    }
}
