// Stand-in for ConnectSDK's VolumeControl (not served): a device's volume, from 0 to 1.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface VolumeControl {
    interface VolumeListener extends ResponseListener<Float> {
    }

    void getVolume(VolumeListener listener);

    void subscribeVolume(VolumeListener listener);

    void setVolume(float volume, ResponseListener<Object> listener);
}
