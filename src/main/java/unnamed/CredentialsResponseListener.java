/*
 * Handles the answer to a Real-Debrid credentials poll. It reads client_id and client_secret,
 * saves them with the device code through the fragment's prefsEditor, then schedules the token
 * request. A response lacking either field throws in getString and lands in the catch, which polls
 * credentials again after interval seconds. When there is no connection at either point, polling
 * stops and an offline message is shown.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.movie.plus.Utils.Utility;

import org.json.JSONObject;

public class CredentialsResponseListener implements Response.Listener<String> {
    public final TraktRealDebridFragment fragment;
    public final String deviceCode;
    public final int interval;

    public CredentialsResponseListener(TraktRealDebridFragment fragment, String deviceCode, int interval) {
        this.fragment = fragment;
        this.deviceCode = deviceCode;
        this.interval = interval;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.e("Debrid", "getDirectVerification: response received");
            JSONObject obj = new JSONObject(response);
            String client_id = obj.getString("client_id");
            String client_secret = obj.getString("client_secret");
            fragment.prefsEditor.putString("client_id", client_id);
            fragment.prefsEditor.putString("device_code", deviceCode);
            fragment.prefsEditor.putString("client_secret", client_secret);
            // Committed before the token request is scheduled, because checkDebridToken later
            // reads client_id and client_secret from these preferences to refresh the token.
            fragment.prefsEditor.commit();
            if (!Utility.hasNetworkConnection(fragment.getActivity())) {
                if (fragment.debridHandler != null) {
                    fragment.debridHandler.removeCallbacks(fragment.debridRunnable);
                }
                fragment.showMessage(AppSettings.dialogTitle,
                        "You're Offline.\nPlease connect to internet", null, "OK");
            } else {
                fragment.debridHandler = new Handler();
                fragment.debridRunnable = new RetryTokenRunnable(this, client_id, client_secret);
                // Waits interval × 100 ms before asking for the token; interval 5 gives a 500 ms
                // delay.
                fragment.debridHandler.postDelayed(fragment.debridRunnable, interval * 100);
            }


        } catch (Exception e) {
            // Reached when the body is not JSON or has no client_id or client_secret, so getString
            // threw.
            Log.e("Debrid", "getTokenRDebrid Volley Exveptionn " + e.getMessage());
            if (!Utility.hasNetworkConnection(fragment.getActivity())) {
                if (fragment.debridHandler != null) {
                    fragment.debridHandler.removeCallbacks(fragment.debridRunnable);
                }
                fragment.showMessage(AppSettings.dialogTitle,
                        "You're Offline.\nPlease connect to internet", null, "OK");
            } else {
                fragment.debridHandler = new Handler();
                fragment.debridRunnable = new RetryCredentialsRunnable(this);
                // Retries the credentials request after the server interval, as the error path does.
                fragment.debridHandler.postDelayed(fragment.debridRunnable, interval * 1000);
            }
        }
    }
}
