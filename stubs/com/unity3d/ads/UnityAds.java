// Stand-in for the Unity Ads SDK (not served): no ad network is reached, so initialization is answered as failed.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public static void initialize(Context context, String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR, "No ad network available");
            }
        });
    }
}
