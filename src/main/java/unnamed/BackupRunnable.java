/*
 * Runs on its own thread to look for a working replacement stream after a download has failed, and
 * restarts the download from the first stream that answers like a video. The fragment's
 * backupStatus map, keyed by the row's alias, is set to false before the search and to true once a
 * stream is accepted. If no stream is accepted, the status change is posted to the UI thread
 * through MarkFailedRunnable. A null or empty list goes through ResetStatusRunnable instead.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.movie.plus.FetchData.Model.StreamModel;
import com.tonyodev.fetch2.Download;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BackupRunnable implements Runnable {
    public final RetryCallback retryCallback;
    /**
     * Raw list of StreamModel candidates that RetryCallback parses from the row's source JSON; it
     * may be null or empty.
     */
    public final ArrayList streams;
    /**
     * The Fetch download that failed; when it is null, every entry in the list is a candidate.
     */
    public final Download download;

    public BackupRunnable(RetryCallback retryCallback, ArrayList<StreamModel> downloadModels, Download downloadNew) {
        this.retryCallback = retryCallback;
        this.streams = downloadModels;
        this.download = downloadNew;
    }

    @Override
    public void run() {
        if (streams != null && streams.size() > 0) {
            retryCallback.fragment.backupStatus.put(retryCallback.model.getAlias(), false);
            Log.e("Download", "Backup List " + streams.size());
            // Only the streams after the one that failed are tried
            boolean validate = false;
            for (StreamModel stream : (ArrayList<StreamModel>) streams) {
                // This run set the flag to false and breaks as soon as it sets it to true, so true
                // here means another run for the same alias has already restarted the download;
                // the failed Fetch download is then removed and the search stops.
                if (retryCallback.fragment.backupStatus.get(retryCallback.model.getAlias()) != null && retryCallback.fragment.backupStatus.get(retryCallback.model.getAlias())) {

                    try {
                        retryCallback.fragment.downloadManager.remove(download.getId());
                    } catch (Exception e) {
                    }

                    break;
                }
                // validate turns true at the entry whose URL contains the failed download's URL
                // and stays true for all later entries; with no download it is true from the first
                // entry.
                if (download == null || stream.getStream().contains(download.getUrl())) {
                    validate = true;
                }

                // Example: for candidates A, B and C, with the failed URL inside B, A is skipped
                // because validate is still false, B is skipped because it matches, and only C is
                // probed.
                if ((download != null) && (stream.getStream().contains(download.getUrl())) || (!validate)) {
                    continue;
                }
                Log.e("Stream OK onResponse", stream.getStream());
                try {
                    // The GET runs synchronously, which is why this class runs off the UI thread;
                    // any exception, including one from a missing content-type header, moves on to
                    // the next candidate.
                    OkHttpClient httpClient = new OkHttpClient();
                    Request httpRequest = new Request.Builder()
                            .url(stream.getStream())
                            .get()
                            .build();
                    Response response = httpClient.newCall(httpRequest).execute();
                    // Only the status code and headers are needed, so the body is released now.
                    response.close();
                    // A candidate is accepted only on HTTP 200 with a content-type containing
                    // "stream" or "video"; for example, 200 with text/html is skipped and 200 with
                    // video/mp4 passes.
                    if ((response.code() != 200) || (!response.header("content-type").contains("stream") && !response.header("content-type").contains("video"))) {
                        continue;
                    }
                    // The flag is set before the download starts, so the check after the loop
                    // skips the failure path and concurrent runs for the same alias stop.
                    retryCallback.fragment.backupStatus.put(retryCallback.model.getAlias(), true);
                    Log.e("Stream OK onResponse", stream.getStream());
                    String movieInfo = retryCallback.model.getMovieInfoStr();
                    // The movie info JSON stored on the row is rebuilt into a DownloadItem, a new
                    // download is started with the accepted stream, and the list is reloaded from
                    // the database.
                    DownloadItem item = new Gson().fromJson(movieInfo, DownloadItem.class);
                    MovieRepository.getInstance(retryCallback.fragment.getActivity());
                    MovieRepository.startDownload(retryCallback.fragment.getContext(), item, stream);
                    retryCallback.fragment.reloadDownloads();
                } catch (Exception e) {
                    continue;
                }
                // Reached only after a candidate was accepted, so each run starts at most one
                // replacement download.
                break;
            }

            // The flag is still false only when no candidate was accepted and no other run set it;
            // the update is skipped if the fragment is no longer attached to an activity.
            if (retryCallback.fragment.backupStatus.get(retryCallback.model.getAlias()) != null
                    && !retryCallback.fragment.backupStatus.get(retryCallback.model.getAlias())) {

                if (retryCallback.fragment.getActivity() != null) {
                    Activity activity = retryCallback.fragment.getActivity();
                    activity.runOnUiThread(new MarkFailedRunnable(this));
                }
            }
        } else {

            // An empty or null list marks the row as failed right away, if the fragment is
            // still attached.
            Activity activity = retryCallback.fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ResetStatusRunnable(this));
            }

        }
    }
}
