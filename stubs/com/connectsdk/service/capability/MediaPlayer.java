// Stand-in for ConnectSDK's MediaPlayer capability (not served): hands a media item to a device to play.
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

public interface MediaPlayer {
    String Subtitle_WebVTT = "MediaPlayer.Subtitle.WebVTT";

    class MediaLaunchObject {
        public LaunchSession launchSession;
        public MediaControl mediaControl;

        public MediaLaunchObject(LaunchSession launchSession, MediaControl mediaControl) {
            this.launchSession = launchSession;
            this.mediaControl = mediaControl;
        }
    }

    interface LaunchListener extends ResponseListener<MediaLaunchObject> {
    }

    /**
     * Of ConnectSDK's MediaPlayer methods, only this one is declared in this stub.
     */
    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);
}
