// Stand-in for SafeDK's SpecialsBridge (not served): shows the interstitial the hook wraps.
package com.safedk.android.internal.special;

import com.google.android.gms.ads.InterstitialAd;

public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd interstitialAd) {
        interstitialAd.show();
    }
}
