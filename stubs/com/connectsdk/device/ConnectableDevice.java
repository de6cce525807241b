// Stand-in for ConnectSDK's ConnectableDevice (not served): a plain device. Connecting reports it ready to its
// listeners; its media player takes any media item and its media and volume controls keep the play state, position
// and volume that the commands set, and the media item it was handed (nothing is rendered; any media counts as an
// hour long).
package com.connectsdk.device;

import android.os.SystemClock;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.Util;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice implements MediaPlayer, MediaControl, VolumeControl {
    /**
     * A fixed list, where ConnectSDK gathers capabilities from the services it finds on the
     * device.
     */
    private static final List<String> CAPABILITIES = Arrays.asList(
            "MediaPlayer.Play.Video", MediaPlayer.Subtitle_WebVTT,
            "MediaControl.Play", "MediaControl.Pause", "MediaControl.Stop", MediaControl.Seek,
            "MediaControl.Position", "MediaControl.Duration", "MediaControl.PlayState", "MediaControl.PlayState.Subscribe",
            "VolumeControl.Get", "VolumeControl.Set", "VolumeControl.Subscribe");

    private final String friendlyName;
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PlayStateListener> playStateListeners = new CopyOnWriteArrayList<>();
    private final List<VolumeListener> volumeListeners = new CopyOnWriteArrayList<>();
    private PlayStateStatus playState = PlayStateStatus.Idle;
    private long position;
    private long playingSince;
    private float volume = 0.5f;
    private MediaInfo media;

    public ConnectableDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public List<String> getCapabilities() {
        return new ArrayList<>(CAPABILITIES);
    }

    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    public void addListener(ConnectableDeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports ready on the next main-thread turn with no service to connect; ConnectSDK reports
     * ready only after its services connect, and may instead report a failure or a pairing
     * request.
     */
    public void connect() {
        Util.runOnUI(new Runnable() {
            @Override
            public void run() {
                for (ConnectableDeviceListener listener : listeners) {
                    listener.onDeviceReady(ConnectableDevice.this);
                }
            }
        });
    }

    public void disconnect() {
        setPlayState(PlayStateStatus.Idle);
        Util.runOnUI(new Runnable() {
            @Override
            public void run() {
                for (ConnectableDeviceListener listener : listeners) {
                    listener.onDeviceDisconnected(ConnectableDevice.this);
                }
            }
        });
    }

    public MediaInfo getMedia() {
        return media;
    }

    /**
     * Returns the device itself; in ConnectSDK the player comes from a connected service and is
     * null when none offers one.
     */
    public MediaPlayer getMediaPlayer() {
        return this;
    }

    public VolumeControl getVolumeControl() {
        return this;
    }

    @Override
    public String toString() {
        return friendlyName;
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        media = mediaInfo;
        position = 0;
        setPlayState(PlayStateStatus.Playing);
        answer(listener, new MediaLaunchObject(new LaunchSession(this), this));
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        setPlayState(PlayStateStatus.Playing);
        answer(listener, null);
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        setPlayState(PlayStateStatus.Paused);
        answer(listener, null);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        position = 0;
        setPlayState(PlayStateStatus.Finished);
        answer(listener, null);
    }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        this.position = position;
        playingSince = SystemClock.elapsedRealtime();
        answer(listener, null);
    }

    @Override
    public void getPosition(PositionListener listener) {
        answer(listener, currentPosition());
    }

    @Override
    public void getDuration(DurationListener listener) {
        // The plain device does not read the media and never reaches its end: it takes any media as an hour long.
        answer(listener, 3600000L);
    }

    @Override
    public void subscribePlayState(PlayStateListener listener) {
        playStateListeners.add(listener);
        answer(listener, playState);
    }

    @Override
    public void getVolume(VolumeListener listener) {
        answer(listener, volume);
    }

    @Override
    public void subscribeVolume(VolumeListener listener) {
        volumeListeners.add(listener);
        answer(listener, volume);
    }

    @Override
    public void setVolume(float volume, ResponseListener<Object> listener) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        for (VolumeListener volumeListener : volumeListeners) {
            answer(volumeListener, this.volume);
        }
        answer(listener, null);
    }

    private long currentPosition() {
        if (playState == PlayStateStatus.Playing) {
            return position + SystemClock.elapsedRealtime() - playingSince;
        }
        return position;
    }

    private void setPlayState(PlayStateStatus status) {
        position = currentPosition();
        playingSince = SystemClock.elapsedRealtime();
        playState = status;
        for (PlayStateListener listener : playStateListeners) {
            answer(listener, status);
        }
    }

    /**
     * Every command here succeeds and answers on the main thread; onError is never called.
     */
    private static <T> void answer(final ResponseListener<T> listener, final T value) {
        if (listener == null) {
            return;
        }
        Util.runOnUI(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(value);
            }
        });
    }
}
