/*
 * Bundles one source with its alias, header and quality. The cast flag is a String and speed is an
 * int, and the constructor stores all six values unchecked.
 */
package com.movie.plus.FetchData.Model;

public class Streaming {
    public String source;
    public String iscast;
    public String header;
    public String alias;
    public String quality;
    public int speed;

    public Streaming(String alias,String source, String iscast, String header, String quality, int speed) {
        this.alias=alias;
        this.source = source;
        this.iscast = iscast;
        this.header = header;
        this.quality = quality;
        this.speed = speed;
    }
}
