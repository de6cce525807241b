/*
 * Error listener for the Trakt token poll. When Utility.hasNetworkConnection reports no network,
 * it removes the pending retry and shows an offline dialog, which ends polling until the user
 * restarts the login. Otherwise it installs a new Handler on the activity and posts a
 * TokenRetryRunnable after interval seconds; interval 5 gives 5000 ms. It stores both in the
 * activity's fields so Close and the countdown can cancel the retry.
 */
package com.movie.tv.View.Activity;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.movie.plus.Utils.Utility;

import unnamed.AppSettings;

public class TokenErrorListener implements Response.ErrorListener {
    public final SettingActivity settingActivity;

    public final String deviceCode;
    public final int interval;

    /**
     * deviceCode and interval are held so every retry repeats the same poll.
     */
    public TokenErrorListener(SettingActivity activity, String deviceCode, int interval) {
        this.settingActivity = activity;
        this.deviceCode = deviceCode;
        this.interval = interval;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Xử lý lỗi
        if (!Utility.hasNetworkConnection(settingActivity)) {
            // Nếu không có kết nối mạng
            if (settingActivity.retryHandler != null) {
                settingActivity.retryHandler.removeCallbacks(settingActivity.retryRunnable); // Hủy bỏ bất kỳ tác vụ gọi lặp lại nào
            }
           // phone and action_url are not read by showMessageDialog, so null and "OK" have no
           // effect.
           settingActivity. showMessageDialog(AppSettings.appName, "You're Offline.\nPlease connect to internet", null, "OK");
        } else {
            // Nếu có kết nối mạng, bỏ phiếu lại token
            settingActivity.retryHandler = new Handler();
            // Stored in the activity before posting, so a later removeCallbacks can find it.
            settingActivity.retryRunnable = new TokenRetryRunnable(this);
            settingActivity.retryHandler.postDelayed(settingActivity.retryRunnable, this.interval * 1000); // Gọi lại sau 'interval' giây
        }
    }
}
