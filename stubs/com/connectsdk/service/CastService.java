// Stand-in for ConnectSDK's CastService (not served): the Cast receiver application that media is cast to.
package com.connectsdk.service;

import com.google.android.gms.cast.CastMediaControlIntent;

public class CastService {
    public static String getApplicationID() {
        return CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;
    }
}
