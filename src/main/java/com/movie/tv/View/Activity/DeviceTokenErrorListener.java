/*
 * Error listener for the Real-Debrid credentials poll, following the same offline and online
 * branches as TokenErrorListener but using the activity's rdebridRetryHandler and
 * rdebridRetryRunnable. When offline, it cancels the pending retry and shows the offline dialog,
 * which stops polling. When online, it posts a DeviceTokenRetryRunnable after interval * 1000 ms;
 * interval 5 gives 5000 ms. The constructor takes interval before deviceCode, matching
 * pollRDebridCredentials.
 */
package com.movie.tv.View.Activity;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.movie.plus.Utils.Utility;

import unnamed.AppSettings;

public class DeviceTokenErrorListener implements Response.ErrorListener {
    public final SettingActivity settingActivity;
    public final int interval;
    public final String deviceCode;
    public DeviceTokenErrorListener(SettingActivity activity, int interval, String deviceCode) {
        this.settingActivity = activity;
        this.interval = interval;
        this.deviceCode = deviceCode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Debrid", "getTokenRDebrid Volley Error " + error.getMessage());
        if (!Utility.hasNetworkConnection(settingActivity)) {
            // Nếu không có kết nối mạng
            if (settingActivity.rdebridRetryHandler != null) {
                settingActivity.rdebridRetryHandler.removeCallbacks(settingActivity.rdebridRetryRunnable); // Hủy bỏ bất kỳ tác vụ gọi lặp lại nào
            }
            settingActivity.showMessageDialog(AppSettings.appName, "You're Offline.\nPlease connect to internet", null, "OK");
        } else {
            // Nếu có kết nối mạng, bỏ phiếu lại token
            settingActivity.rdebridRetryHandler = new Handler();
            // Stored in the activity before posting, so Close or the countdown end can remove it.
            settingActivity.rdebridRetryRunnable = new DeviceTokenRetryRunnable(this);
            settingActivity.rdebridRetryHandler.postDelayed(settingActivity.rdebridRetryRunnable, interval * 1000); // Gọi lại sau 'interval' giây
        }

    }
}
