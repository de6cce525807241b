/*
 * Handles a failed Real-Debrid credentials poll. When offline it stops polling and shows a
 * message; otherwise it schedules the same credentials request again after interval seconds.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.movie.plus.Utils.Utility;

public class CredentialsErrorListener implements Response.ErrorListener {
    public final TraktRealDebridFragment fragment;
    public final int interval;
    public final String deviceCode;

    public CredentialsErrorListener(TraktRealDebridFragment fragment, int interval, String deviceCode) {
        this.fragment = fragment;
        this.interval = interval;
        this.deviceCode = deviceCode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Debrid", "getTokenRDebrid Volley Error " + error.getMessage());
        if (!Utility.hasNetworkConnection(fragment.getActivity())) {
            // Nothing can be pending if no retry has run yet, so the handler may still be null
            // here.
            if (fragment.debridHandler != null) {
                fragment.debridHandler.removeCallbacks(fragment.debridRunnable);
            }
            fragment.showMessage(AppSettings.dialogTitle
                    , "You're Offline.\nPlease connect to internet", null, "OK");
        } else {
            // A fresh handler and runnable replace the fragment's fields, so the countdown's end
            // or the offline branch cancels the latest retry. For example, interval 5 waits 5000
            // ms.
            fragment.debridHandler = new Handler();
            fragment.debridRunnable = new RetryCredentialsErrorRunnable(this);
            fragment.debridHandler.postDelayed(fragment.debridRunnable, interval * 1000);
        }
    }
}
