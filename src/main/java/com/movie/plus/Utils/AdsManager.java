package com.movie.plus.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import unnamed.AdsStateListener;

/**
 * The screens' interstitial ads. No ad network is reached, so every ad fails to load: initAds
 * reports the failure to its listener and showAds shows nothing and tells the screen at once that
 * the ad is over, so the screen goes on (for example to the player). Both answers are posted to
 * the main looper, as an ad SDK's would be.
 */
public class AdsManager {
    private static AdsManager instance;

    public Activity activity;
    public ShowAdsFinish showAdsFinish;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Told when an ad that was asked to show is over (closed, or never shown).
     */
    public interface ShowAdsFinish {
        void showAdsFinishEvent();
    }

    public static AdsManager getInstance(Activity activity, ShowAdsFinish showAdsFinish) {
        if (instance == null) {
            instance = new AdsManager();
        }
        instance.activity = activity;
        instance.showAdsFinish = showAdsFinish;
        return instance;
    }

    public void initAds(Activity activity, final AdsStateListener listener) {
        this.activity = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoadFail();
            }
        });
    }

    public void showAds() {
        final ShowAdsFinish finish = showAdsFinish;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish.showAdsFinishEvent();
            }
        });
    }
}
