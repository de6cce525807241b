/*
 * Success listener for the Real-Debrid credentials poll. A reply holding client_id and
 * client_secret counts as approval. Those values and the device code are saved to "mycache", where
 * refreshRDebridTokenIfExpired later reads client_id and client_secret, and requestRDebridToken is
 * called. Any exception, including a reply lacking either field, is handled like a pending code:
 * when Utility.hasNetworkConnection reports a network, the poll is retried after interval seconds;
 * otherwise the retry is cancelled and an offline dialog is shown.
 */
package com.movie.tv.View.Activity;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.movie.plus.Utils.Utility;

import org.json.JSONObject;

import unnamed.AppSettings;

public class VerificationResponseListener implements Response.Listener<String> {
    public final SettingActivity settingActivity;
    public final String deviceCode;
    public final int interval;

    public VerificationResponseListener(SettingActivity activity, String deviceCode, int interval) {
        this.settingActivity = activity;
        this.deviceCode = deviceCode;
        this.interval = interval;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.e("Debrid", "getDirectVerification: reply received");
            JSONObject json = new JSONObject(response);

            String clientId = json.getString("client_id");
            String clientSecret = json.getString("client_secret");

            settingActivity.prefsEditor.putString("client_id", clientId);
            settingActivity.prefsEditor.putString("device_code", deviceCode);
            settingActivity.prefsEditor.putString("client_secret", clientSecret);
            // Committed before the token request, so the saved credentials persist even if that
            // request fails.
            settingActivity.prefsEditor.commit();
            settingActivity.requestRDebridToken(clientId, clientSecret, deviceCode, interval);
        } catch (Exception exception) {
            Log.e("Debrid", "getTokenRDebrid Volley Error " + exception.getMessage());
            if (!Utility.hasNetworkConnection(settingActivity)) {
                if (settingActivity.rdebridRetryHandler != null) {
                    settingActivity.rdebridRetryHandler.removeCallbacks(settingActivity.rdebridRetryRunnable); // Hủy bỏ bất kỳ tác vụ gọi lặp lại nào
                }
                settingActivity.showMessageDialog(AppSettings.appName, "You're Offline.\nPlease connect to internet", null, "OK");
            } else {
                // Each retry replaces the activity's handler and runnable, so Close and the
                // countdown end cancel only this latest one.
                settingActivity.rdebridRetryHandler = new Handler();
                settingActivity.rdebridRetryRunnable = new VerificationRetryRunnable(this);
                settingActivity.rdebridRetryHandler.postDelayed(settingActivity.rdebridRetryRunnable, interval * 1000); // Gọi lại sau 'interval' giây
            }
        }
    }
}
