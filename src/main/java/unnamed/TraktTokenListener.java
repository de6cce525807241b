package unnamed;

import android.os.Handler;
import android.util.Log;

import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utility;

import org.json.JSONObject;

/**
 * Handles each Trakt token poll. Errors reschedule another poll after interval seconds, and
 * success stores the token and starts the first sync.
 */
public class TraktTokenListener implements TraktUtils.TraktCallBack {
    public final TraktRealDebridFragment fragment;
    public final String deviceCode;
    public final int interval;

    public TraktTokenListener(TraktRealDebridFragment fragment, String deviceCode, int interval) {
        this.fragment = fragment;
        this.deviceCode = deviceCode;
        this.interval = interval;
    }

    @Override
    public void onErrorResponse(String errorMessage) {
        Log.e("getToken", "Volley Error " + errorMessage);
        if (!Utility.hasNetworkConnection(fragment.getActivity())) {
            // When offline, polling stops. If no earlier retry created pollHandler, there is
            // nothing to cancel.
            if (fragment.pollHandler != null) {
                fragment.pollHandler.removeCallbacks(fragment.pollRunnable);
            }
            fragment.showMessage(AppSettings.dialogTitle,
                    "You're Offline.\nPlease connect to internet", null, "OK");
        } else if ("-9".equals(fragment.traktToken)) {
            // Polls again only while the sign-in waits: Cancel and the code's countdown reset the
            // "-9" marker, and the answer to a poll still under way then must not start polling again.
            fragment.pollHandler = new Handler();
            fragment.pollRunnable = new RetryTraktTokenRunnable(this);
            fragment.pollHandler.postDelayed(fragment.pollRunnable, interval * 1000);
        }

    }

    @Override
    public void onResponse(Object response) {
        String result = response.toString();
        try {
            // A token shorter than four characters ("", "0" or "-9") means login is still pending.
            // A late response after a real token arrived is ignored.
            if (fragment.traktToken.length() < 4) {

                JSONObject object = new JSONObject(result);
                String token = object.getString("access_token");
                String refreshToken = object.getString("refresh_token");
                long expiresIn = object.getLong("expires_in");
                long createdAt = object.getLong("created_at");
                // Trakt gives seconds; stored in milliseconds, as checkTokenExpiry compares it with
                // a millisecond clock.
                long expiresAt = (expiresIn + createdAt) * 1000;
                // The token is accepted only while codeDialog exists. The dialog is dismissed
                // after the preferences are committed.
                if (fragment.codeDialog != null) {
                    fragment.traktToken = token;
                    fragment.prefsEditor.putString("refresh_token", refreshToken);
                    fragment.prefsEditor.putString("tokenTrakt", token);
                    fragment.prefsEditor.putLong("expires_date", expiresAt);
                    fragment.prefsEditor.commit();
                    fragment.codeDialog.dismiss();
                    fragment.syncCount = 0;

                    fragment.showSyncDialog();
                    fragment.traktUtils.syncDataLocalToTrakt(fragment.getActivity(), new TraktSyncCallback(this));
                }
            }

        } catch (Exception e) {
            Log.d("LogTrakt", "get code : " + e.getMessage());
        }
    }
}
