/*
 * Runnable posted after a Real-Debrid credentials reply fails to parse; it calls
 * pollRDebridCredentials again with the listener's interval and device code.
 */
package com.movie.tv.View.Activity;

public class VerificationRetryRunnable implements Runnable {
    public final VerificationResponseListener verificationResponseListener;

    public VerificationRetryRunnable(VerificationResponseListener verificationResponseListener) {
        this.verificationResponseListener = verificationResponseListener;
    }

    @Override
    public void run() {
        verificationResponseListener.settingActivity.pollRDebridCredentials(verificationResponseListener.interval,verificationResponseListener.deviceCode);
    }
}
