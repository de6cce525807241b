/*
 * Pairs one Google Mobile Ads UnifiedNativeAd with an int typeAds so that both travel together as
 * a single item. The constructor stores both as given, and the getters and setters read or replace
 * them without checks.
 */
package com.movie.plus.FetchData.Model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Create data model NativeAd Google
 */

public class NativeAdData {
    public UnifiedNativeAd unifiedNativeAd ;
    public int typeAds;

    public NativeAdData(UnifiedNativeAd unifiedNativeAd, int typeAds) {
        this.unifiedNativeAd = unifiedNativeAd;
        this.typeAds = typeAds;
    }

    public int getTypeAds() {
        return typeAds;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setTypeAds(int typeAds) {
        this.typeAds = typeAds;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
