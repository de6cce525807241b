/*
 * Holds two mutable ints, typeAds and ir, set together by the constructor. The getters and setters
 * read and replace them with no range checks.
 */
package com.movie.plus.FetchData.Model;

/**
 * Class to random index typeAds
 */

public class NativeAdRandom {
    public int typeAds;
    public int ir;

    public NativeAdRandom(int typeAds, int ir) {
        this.typeAds = typeAds;
        this.ir = ir;
    }

    public int getIr() {
        return ir;
    }

    public int getTypeAds() {
        return typeAds;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }

    public void setTypeAds(int typeAds) {
        this.typeAds = typeAds;
    }
}
