/*
 * Holds process-wide settings: four ad configuration strings and two block lists of prefixed ids.
 * getInstance creates the single instance on first call, and the setters fill it.
 * checkBlockTraktTmdb then tests an item against both lists.
 */
package com.movie.plus.FetchData.Model;

import java.util.ArrayList;

public class FetchInfoModel {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static FetchInfoModel instance = null;
    public String applovinSDKKey = "";
    public String applovinAdId = "";
    public String unityAppId = "";
    public String unityAdId = "";

    public ArrayList<String> blockTrakt = new ArrayList<>();
    public ArrayList<String> blockTmdb = new ArrayList<>();
    public static FetchInfoModel getInstance() {
        if (instance == null)
            instance = new FetchInfoModel();
        return instance;
    }

    /**
     * Prefixes each id with "m" for a movie or "t" for a show before the lookup: isMovie true with
     * trakt "123" checks "m123" in blockTrakt. An empty id leaves just the one-letter prefix,
     * which the length check skips, so empty ids never match.
     */
    public boolean checkBlockTraktTmdb(boolean isMovie, String trakt, String tmdb){
        String traktTemp = isMovie ? "m" + trakt : "t" + trakt;
        String tmdbTemp = isMovie ? "m" + tmdb : "t" + tmdb;

        return (traktTemp.length() > 1 && blockTrakt.contains(traktTemp)) || (tmdbTemp.length() > 1 && blockTmdb.contains(tmdbTemp));
    }

    public String getApplovinSDKKey() {
        return applovinSDKKey;
    }

    public void setApplovinSDKKey(String applovinSDKKey) {
        this.applovinSDKKey = applovinSDKKey;
    }

    public String getApplovinAdId() {
        return applovinAdId;
    }

    public void setApplovinAdId(String applovinAdId) {
        this.applovinAdId = applovinAdId;
    }

    public String getUnityAppId() {
        return unityAppId;
    }

    public void setUnityAppId(String unityAppId) {
        this.unityAppId = unityAppId;
    }

    public String getUnityAdId() {
        return unityAdId;
    }

    public void setUnityAdId(String unityAdId) {
        this.unityAdId = unityAdId;
    }

    public ArrayList<String> getBlockTrakt() {
        return blockTrakt;
    }

    /**
     * Replaces the list reference; the getters hand out the live list, so a caller's changes to it
     * affect later checks.
     */
    public void setBlockTrakt(ArrayList<String> blockTrakt) {
        this.blockTrakt = blockTrakt;
    }

    public ArrayList<String> getBlockTmdb() {
        return blockTmdb;
    }

    public void setBlockTmdb(ArrayList<String> blockTmdb) {
        this.blockTmdb = blockTmdb;
    }
}
