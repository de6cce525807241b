/*
 * Receives the results of pushing local data to Trakt after sign-in. Each response reloads the
 * list its text names and updates the buttons; an error closes the sync dialog at once.
 */
package unnamed;

import android.util.Log;

import com.movie.plus.Utils.TraktUtils;

public class TraktSyncCallback implements TraktUtils.TraktCallBack {
    public final TraktTokenListener listener;

    public TraktSyncCallback(TraktTokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(String message) {
        listener.fragment.dismissSyncDialog();
        listener.fragment.updateTraktButtons();
    }

    @Override
    public void onResponse(Object response) {
        listener.fragment.syncCount++;
        // The dialog closes from the second response on; syncCount is reset to zero before each
        // sync.
        if (listener.fragment.syncCount > 1) {
            Log.e("Trakt Log", "checkSyncSuccess " + listener.fragment.syncCount);
            listener.fragment.dismissSyncDialog();
        }
        listener.fragment.refreshList(response.toString());
        listener.fragment.updateTraktButtons();
    }
}
