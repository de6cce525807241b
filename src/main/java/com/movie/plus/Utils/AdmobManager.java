/*
 * Keeps one interstitial-ad manager per string key and tracks that ad's load state for callers.
 * getInstance creates a manager the first time a key is used and keeps the listener passed at that
 * moment. setContext must supply a Context before the first reloadInterstitial, because that call
 * builds the InterstitialAd from it. The ad listener moves adStatus between NO_LOAD, LOADING and
 * LOADED and forwards each closed, loaded or failed event to the AdEventListener; showInterstitial
 * then shows the ad only if it reports being loaded.
 */
package com.movie.plus.Utils;

import android.content.Context;
import android.util.Log;

import com.PinkiePie;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AdEventListener;

public class AdmobManager {
    /**
     * Holds only the most recently created manager; callers get their manager from instanceMap.
     */
    private static AdmobManager instance = null;
    private static final Lock createLock = new ReentrantLock();
    private static final Map<String, AdmobManager> instanceMap = new HashMap<>();
    public EAdStatus adStatus=EAdStatus.NO_LOAD;
    public enum EAdStatus {
        NO_LOAD(0),
        LOADING(1),
        LOADED(2);
        private final int val;

        EAdStatus(int i)
        {
            val=i;
        }

        public int getValue() {
            return val;
        }
    }

    private Context context;
    private InterstitialAd interstitialAd;
    private final String interstitalId = "";
    private AdEventListener event;
    private AdRequest bannerAd;

    private AdmobManager(AdEventListener event) {
        this.event=event;
    }

    private void createInterstitial(){
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitalId);
        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        PinkiePie.DianePie();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adStatus=EAdStatus.NO_LOAD;
                event.onInterstitialClosed();
            }

            @Override
            public void onAdLoaded() {
                Log.e("Ads Log","Ads load Success");
                adStatus=EAdStatus.LOADED;
                event.onInterstitialLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ads Log","Ads load Fail");
                adStatus=EAdStatus.NO_LOAD;
                event.onInterstitialFailed();
            }
        });
    }

    /**
     * The unlocked containsKey check skips the lock for keys already known. The second check under
     * the lock stops two threads from each creating a manager for the same key. A listener passed
     * in a later call for an existing key is ignored.
     */
    public static AdmobManager getInstance(String key, AdEventListener event) {
        if (instanceMap.containsKey(key) == false) {
            createLock.lock();
            try {
                if (instanceMap.containsKey(key) == false) {
                    instance = new AdmobManager(event);
                    instanceMap.put(key, instance);
                }
            } finally {
                createLock.unlock();
            }
        }
        return instanceMap.get(key);
    }

    public void reloadInterstitial(){
        // The status is set to LOADING before the request; the listener attached in
        // createInterstitial later moves it to LOADED or NO_LOAD.
        adStatus=EAdStatus.LOADING;
        if (interstitialAd == null)
        {
            Log.e("Ads Log","Create Ads ");
            createInterstitial();
        }else{
            Log.e("Ads Log","Reload Ads ");
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            PinkiePie.DianePie();
        }
    }
    /**
     * Only the first non-null context is kept, so the ad is always built from that context.
     */
    public void setContext(Context context){
        if (this.context == null)
            this.context = context;
    }
    /**
     * reloadInterstitial must have run first, since interstitialAd stays null until then; isLoaded
     * decides whether the ad is shown.
     */
    public void showInterstitial(){
        if (interstitialAd.isLoaded()) {
            SpecialsBridge.interstitialAdShow(interstitialAd);
        } else {
            Log.e("Ads Log","The interstitial wasn't loaded yet.");
        }
    }
}
