// Stand-in for ConnectSDK's LaunchSession (not served): the media a device was asked to play; closing it stops that media.
package com.connectsdk.service.sessions;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.listeners.ResponseListener;

public class LaunchSession {
    private final MediaControl mediaControl;

    public LaunchSession(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }

    public void close(ResponseListener<Object> listener) {
        mediaControl.stop(listener);
    }
}
