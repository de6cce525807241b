// Stand-in for Unity Ads' SCAR adapter signals (v1920, not served): the ad unit id an interstitial is created for.
package com.unity3d.scar.adapter.v1920.signals;

public class b {
    private final String adUnitId;

    public b(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
