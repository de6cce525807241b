/*
 * Checks whether one stream from the activity's list can be downloaded, and queues it if so. It
 * does network I/O and sends its UI work through runOnUiThread, so it belongs off the UI thread. A
 * HEAD request goes out with the stream's referer. A 2xx or 3xx answer whose content type mentions
 * video or stream builds a DownloadItem from the activity's current title and episode state and
 * hands it to MovieRepository. Other content types mark the stream not downloadable, bad status
 * codes post StreamFailureRetryTask, and exceptions post StreamErrorRetryTask.
 */
package com.movie.plus.View.Activity;

import android.util.Log;

import com.movie.plus.FetchData.Model.StreamModel;

import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DownloadItem;
import unnamed.MovieRepository;

class StreamProbeTask implements Runnable {

    final VideoPlayerActivity activity;
    final StreamModel model;
    final int index;

    StreamProbeTask(VideoPlayerActivity activity, StreamModel model, int index) {
        this.activity = activity;
        this.model = model;
        this.index = index;
    }

    @Override
    public void run() {
        String streamUrl = model.getStream();
        HttpURLConnection conn = null;
        try {
            // HEAD request to check that the stream is a downloadable video
            URL url = new URL(streamUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Five-second connect and read limits; a timeout throws into the catch, which posts
            // StreamErrorRetryTask.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("HEAD");
            conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.167 Safari/537.36");
            conn.addRequestProperty("Referer", model.getReferer());
            // setFollowRedirects is static and sets the default for HttpURLConnection objects
            // created afterwards; setInstanceFollowRedirects sets it for this connection.
            HttpURLConnection.setFollowRedirects(true);
            conn.setInstanceFollowRedirects(true);
            int responseCode = conn.getResponseCode();
            // Any code from 200 to 399 passes, so a 3xx that was not followed still reaches the
            // content-type check.
            if (200 <= responseCode && responseCode <= 399) {
                Log.d("DownloadAction", "responseCode" + responseCode);
                // Matches headers such as "video/mp4" or "application/octet-stream". A missing
                // header makes getHeaderField return null, which throws here and is handled by the
                // catch.
                if (conn.getHeaderField("content-type").contains("video") || conn.getHeaderField("content-type").contains("stream")) {
                    // The toast is posted before the item is queued, so it still appears if a
                    // repository call below throws.
                    activity.runOnUiThread(new DownloadToastTask(this));
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setContentType(activity.contentType);
                    downloadItem.setMovieId(activity.idTMDB);
                    downloadItem.setCastUrl(activity.castUrl);
                    downloadItem.setCastUrl2(activity.titleImdbId);
                    downloadItem.setDisplayTitle(activity.displayTitle);
                    downloadItem.setStreamPrefix(activity.defaultStreamPrefix);
                    downloadItem.setEpisodeId(activity.episodeId);

                    // Movies store episode id "0", season index 0 and the cast URL as the stream
                    // URL. Any other content type keeps the episode id and stores currentSubtitle
                    // as the stream URL, with the episode's season number as season index.
                    if (activity.contentType.equals("movie")) {
                        downloadItem.setEpisodeId("0");
                        downloadItem.setStreamUrl(activity.castUrl);
                        downloadItem.setSeasonIndex(0);
                    } else {
                        downloadItem.setStreamUrl(activity.currentSubtitle);
                        downloadItem.setSeasonIndex(activity.episodeSeasonNumber);
                    }
                    downloadItem.setEpisodeNumber(activity.episodeNumber);
                    downloadItem.setSeasonNumber(activity.seasonNumber);
                    downloadItem.setStreamTitle(VideoPlayerActivity.getPosterUrl(activity));
                    downloadItem.setLanguage(activity.currentLanguage);
                    // The item is queued first, then saved along with the activity's whole stream
                    // list and the probed model.
                    MovieRepository.getInstance(activity.getApplicationContext()).queueDownload(activity, downloadItem);
                    MovieRepository.getInstance(activity.getApplicationContext()).saveStreamSources(activity, downloadItem, activity.streamList, model);
                } else {
                    Log.d("DownloadAction", "content-type " + conn.getHeaderField("content-type"));
                    // Called directly on this thread with no toast, unlike the failure paths,
                    // which post through runOnUiThread.
                    activity.markNotDownloadable(model.getStream(), index);
                }
            } else {
                Log.d("DownloadAction", "responseCode" + responseCode);
                activity.runOnUiThread(new StreamFailureRetryTask(this));
            }
        } catch (Exception ex) {
            Log.d("DownloadAction", "Exceptopn" + ex.getMessage());
            Log.e("Download", "Exceptopn" + ex.getMessage());
            activity.runOnUiThread(new StreamErrorRetryTask(this));
        } finally {
            // conn stays null if the URL is malformed or the connection could not be opened, so
            // disconnect runs only on an opened connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
