/*
 * Runnable that DeviceTokenErrorListener posts to send the Real-Debrid credentials poll again,
 * with the same interval and device code.
 */
package com.movie.tv.View.Activity;

public class DeviceTokenRetryRunnable implements Runnable {
    public final DeviceTokenErrorListener deviceTokenErrorListener;

    public DeviceTokenRetryRunnable(DeviceTokenErrorListener deviceTokenErrorListener) {
        this.deviceTokenErrorListener = deviceTokenErrorListener;
    }

    @Override
    public void run() {
        deviceTokenErrorListener.settingActivity.pollRDebridCredentials(deviceTokenErrorListener.interval,deviceTokenErrorListener.deviceCode);
    }
}
