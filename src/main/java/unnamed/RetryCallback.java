/*
 * Receives Fetch's lookup result for one listed download. If Fetch has no such download, the id is
 * removed and the row's status is set to -1. Otherwise the Download is attached to the row the
 * first time and the list is refreshed. A FAILED download sets status -2, and BackupRunnable is
 * started with the row's backup streams, parsed from sourceStr as a list of StreamModel.
 */
package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.movie.plus.FetchData.Model.DownloadModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RetryCallback implements ValueCallback<Download> {
    public final DownloadFragment fragment;
    public final DownloadModel model;

    public RetryCallback(DownloadFragment fragment, DownloadModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void accept(Download downloadNew) {
        if (downloadNew == null) {
            fragment.downloadManager.remove(Integer.parseInt(model.getDownloadId()));
            Log.e("Download", "Update Status -1 " + model.getDownloadId());
            fragment.database.updateStatus(model.getAlias(), "-1");
        } else {
            if (model.getDownload() == null) {
                Log.e("DownloadNew", "HEre" + downloadNew.getUrl());
                model.setDownload(downloadNew);
                fragment.adapter.notifyDataSetChanged();
            } else {
                Log.e("DownloadNew", "NULL " + downloadNew.getUrl());
            }
            if (downloadNew.getStatus() == Status.FAILED) {
                fragment.database.updateStatus(model.getAlias(), "-2");

                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<StreamModel>>() {
                }.getType();
                ArrayList<StreamModel> downloadModels = gson.fromJson(model.getSourceStr(), listType);
                // Probing the streams makes blocking network calls, so it runs on a new thread;
                // the failed download is passed along so only the entries after its URL are tried.
                new Thread(new BackupRunnable(this, downloadModels, downloadNew)).start();
            }
        }
    }
}
