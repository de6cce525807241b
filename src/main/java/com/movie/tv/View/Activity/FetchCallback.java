/*
 * Receives the engine's current Download for one listed DownloadModel, after
 * DownloadActivity.reattachFetchListeners asks for it.
 */
package com.movie.tv.View.Activity;

import com.google.gson.Gson;
import com.movie.plus.FetchData.Model.DownloadModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;
import unnamed.ValueCallback;

public class FetchCallback implements ValueCallback<Download> {
    public final DownloadActivity activity;
    public final DownloadModel model;

    public FetchCallback(DownloadActivity activity, DownloadModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void accept(Download download) {

        // The first delivery attaches the Download to the model and refreshes the grid, which
        // needs the activity's adapter to exist.
        if (model.getDownload() == null) {
            model.setDownload(download);
            activity.adapter.notifyDataSetChanged();
        }

        if (download != null) {
            if (download.getStatus() == Status.FAILED) {

                final Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<StreamModel>>() {
                }.getType();
                // The model's source string is a JSON array of StreamModel; a null string gives a
                // null list, which StreamRetryTask treats as having no sources.
                final ArrayList<StreamModel> list = gson.fromJson(model.getSourceStr(), type);

                new Thread(new StreamRetryTask(FetchCallback.this, list, download)).start();
            }
        }
    }
}
