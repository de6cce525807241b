/*
 * Describes one playable source: its address, type, resolution, quality, speed, sort key, header,
 * server and referer, plus flags for casting, autoplay, playability and download. The full
 * constructor marks every stream playable and derives isDownloadable from the type text. The empty
 * constructor leaves all flags false and all strings null. The setters change single fields and
 * never recompute the derived flags.
 */
package com.movie.plus.FetchData.Model;

public class StreamModel {
    public String stream;
    public String type;
    public String resolution;
    public String quality;
    public String speed;
    public String sortValue;
    public String header;
    public String server;
    public String referer;
    public boolean cast = false;
    public boolean shouldPlay = false;
    public boolean isPlayable;
    public boolean isDownloadable;

    /**
     * Creates a stream with isPlayable and isDownloadable both false, unlike the full constructor,
     * which sets isPlayable to true.
     */
    public StreamModel() {
    }

    /**
     * Puts cast and shouldPlay before server and referer, which differs from the field order.
     * speed and sortValue are kept as text.
     */
    public StreamModel(String stream, String type, String resolution, String quality, String speed, String sortValue, String header, boolean cast, boolean shouldPlay,String server,String referer) {
        this.stream = stream;
        this.type = type;
        this.resolution = resolution;
        this.quality = quality;
        this.speed = speed;
        this.sortValue = sortValue;
        this.header = header;
        this.cast = cast;
        this.shouldPlay = shouldPlay;
        this.isPlayable = true;
        this.server=server;
        this.referer=referer;
        // Allows download only when the type contains "mp4": "video/mp4" gives true, while a type
        // such as "m3u8" leaves it false. A null type throws NullPointerException here.
        if(getType().contains("mp4"))
        {
            isDownloadable = true;
        }
    }

    public String getHeader() {
        return header;
    }

    public String getQuality() {
        return quality;
    }

    public String getReferer() {
        return referer;
    }

    public String getResolution() {
        return resolution;
    }

    public String getServer() {
        return server;
    }

    public String getSortValue() {
        return sortValue;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStream() {
        return stream;
    }

    public String getType() {
        return type;
    }

    public boolean isCast() {
        return cast;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public boolean isShouldPlay() {
        return shouldPlay;
    }

    public void setCast(boolean cast) {
        this.cast = cast;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setShouldPlay(boolean shouldPlay) {
        this.shouldPlay = shouldPlay;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    /**
     * Does not recompute isDownloadable when the type changes, so the value set by the constructor
     * stays until setDownloadable is called.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves out isDownloadable, so two streams can print alike while differing in whether they
     * may be downloaded.
     */
    @Override
    public String toString() {
        return "StreamModel{" +
                "stream='" + stream + '\'' +
                ", type='" + type + '\'' +
                ", resolution='" + resolution + '\'' +
                ", quality='" + quality + '\'' +
                ", speed='" + speed + '\'' +
                ", sortValue='" + sortValue + '\'' +
                ", header='" + header + '\'' +
                ", server='" + server + '\'' +
                ", referer='" + referer + '\'' +
                ", cast=" + cast +
                ", shouldPlay=" + shouldPlay +
                ", isPlayable=" + isPlayable +
                '}';
    }
}
