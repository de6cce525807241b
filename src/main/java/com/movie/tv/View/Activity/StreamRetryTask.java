/*
 * Runs on a worker thread that FetchCallback starts when an engine download reports FAILED, so its
 * blocking HTTP probes stay off the UI thread. It reads and writes the activity's cancelledByAlias
 * map, engine and database, and ends either by starting a replacement download or by marking the
 * row with status "-1" and posting a list reload to the UI thread.
 */
package com.movie.tv.View.Activity;

import android.util.Log;

import com.google.gson.Gson;
import com.movie.plus.FetchData.Model.StreamModel;
import com.tonyodev.fetch2.Download;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DownloadItem;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.MovieRepository;

/**
 * Probes the streams listed after the failed one and restarts the download
 * from the first one that answers with video content.
 */
public class StreamRetryTask implements Runnable {
    public final FetchCallback callback;
    public final ArrayList list;
    public final Download download;

    public StreamRetryTask(FetchCallback callback, ArrayList list, Download download) {
        this.callback = callback;
        this.list = list;
        this.download = download;
    }

    @Override
    public void run() {
        // Becomes true at the first entry whose stream contains the failed URL, and only entries
        // after it are probed. With [A, B, C] and the URL inside A, B is probed and C only if B
        // fails; if no entry matches, nothing is probed.
        boolean applySecondary = false;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                StreamModel m = (StreamModel) it.next();
                // Checked before each entry: once the alias maps to true, the failed engine
                // download is removed and the loop stops.
                if (callback.activity.cancelledByAlias.get(callback.model.getAlias()) != null)
                    if (callback.activity.cancelledByAlias.get(callback.model.getAlias())) {
                        callback.activity.fetch.remove(download.getId());
                        break;
                    }

                if (m.getStream().contains(download.getUrl())) {
                    applySecondary = true;
                    continue;
                }

                if (!m.getStream().contains(download.getUrl()) && applySecondary) {
                    try {
                        Request request = new Request.Builder()
                                .url(m.getStream()).cacheControl(okhttp3.CacheControl.FORCE_NETWORK)
                                .build();

                        OkHttpClient client = new OkHttpClient();
                        Response response = client.newCall(request).execute();
                        try {

                        // A candidate passes only with HTTP 200 and a content-type containing
                        // "stream" or "video"; a missing header or a network error throws and is
                        // swallowed, moving on to the next entry.
                        if (response.code() == HttpURLConnection.HTTP_OK && (response.header("content-type").contains("stream") || response.header("content-type").contains("video"))) {
                            // Setting the alias to true stops further probe loops for this
                            // download and skips the failure branch below.
                            callback.activity.cancelledByAlias.put(callback.model.getAlias(), true);
                            Log.e("Stream OK onResponse", m.getStream());
                            String movieInfoStr = callback.model.getMovieInfoStr();
                            DownloadItem item = new Gson().fromJson(movieInfoStr, DownloadItem.class);
                            MovieRepository.getInstance(callback.activity).startDownload(callback.activity, item, m);
                            callback.activity.reloadDownloads();
                            break;
                        }
                        } finally {
                            response.body().close();
                        }
                    } catch (Exception ignore) {

                    }
                    Log.e("Stream OK onResponse", m.getStream());
                }
            }

            // The failure branch runs unless a fallback stream was started (the alias maps to true).
                if (!Boolean.TRUE.equals(callback.activity.cancelledByAlias.get(callback.model.getAlias()))) {
                    // mark the download as failed

                    if (callback.model.getDownloadId() != null) {
                        callback.activity.fetch.remove(Integer.parseInt(callback.model.getDownloadId()));
                    }
                    callback.activity.downloadDatabase.updateStatus(callback.model.getAlias(), "-1");
                    callback.activity.runOnUiThread(new ReloadListRunnable(StreamRetryTask.this));
                }

        } else {
            // no source list: mark the download as failed
            if (callback.model.getDownloadId() != null) {
                callback.activity.fetch.remove(Integer.parseInt(callback.model.getDownloadId()));
            }
            callback.activity.downloadDatabase.updateStatus(callback.model.getAlias(), "-1");
            callback.activity.runOnUiThread(new ReloadListOnEmptyRunnable(StreamRetryTask.this));
        }
    }
}
