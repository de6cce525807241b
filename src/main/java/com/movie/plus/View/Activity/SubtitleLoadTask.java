/*
 * Loads one subtitle entry for the activity by one of three paths. If no file with the activity's
 * subtitle name exists and the link mentions "zip", the file is downloaded and unzipped into the
 * app's external subtitle folder, and SubtitleDownloadListener takes over from there. A non-zip
 * link is recorded in the database and fetched on the UI thread through SubtitleLinkApplyTask. An
 * existing file is recorded, read, shifted by the delay field and handed to SubtitleTextApplyTask.
 * showNow later decides whether text is shown directly or reloaded from file.
 */
package com.movie.plus.View.Activity;

import android.util.Log;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.Utils.DowloadUnzip;

import java.io.File;

final class SubtitleLoadTask implements Runnable {

    final VideoPlayerActivity activity;
    final TittleLanguageChildren child;
    final boolean showNow;

    SubtitleLoadTask(VideoPlayerActivity activity, TittleLanguageChildren child, boolean showNow) {
        this.activity = activity;
        this.child = child;
        this.showNow = showNow;
    }

    @Override
    public void run() {
        if (!activity.hasSubtitleFile(activity.subtitleFileName)) {
            Log.d("changeSubtitle", " load new subtitle because file is not Exist");
            // A plain substring check, so any link containing "zip", such as one ending in ".zip",
            // takes the download path.
            if (child.getSubTittleLink().contains("zip")) {
                Log.d("changeSubtitle", " load new subtitle Zip ");
                try {
                    // getExternalFilesDir can return null, which throws here. Failures are logged
                    // and reported through showSubtileError.
                    String dirPath = activity.getExternalFilesDir(null).getAbsolutePath()
                            + File.separator
                            + activity.getResources().getString(R.string.app_name)
                            + "/subtitle";

                    // Stored on the activity because SubtitleDownloadListener and
                    // SubtitleUnzipDoneTask read its path and fileTemp from there.
                    activity.downloader = new DowloadUnzip(dirPath);
                    DowloadUnzip.DownloadListener listener = new SubtitleDownloadListener(this);
                    // The listener is attached before dowload is called, so progress reports from
                    // the download reach it.
                    activity.downloader.setDownloadListener(listener);
                    activity.downloader.dowload(child.getSubTittleLink());
                    activity.downloader.getZipFile();

                } catch (Exception e) {
                    Log.d("Error", " Could not save Zip File");
                    activity.showSubtileError(activity.subtitleFileName);
                }
            } else {
                Log.d("changeSubtitle", " load new subtitle None Zip ");
                // Unlike the zip path, this path records the selected language, entry and file
                // name with insertSubtitle before fetching.
                VideoPlayerActivity.database.insertSubtitle(activity.selectedLanguage, child, activity.subtitleFileName);
                activity.runOnUiThread(new SubtitleLinkApplyTask(this));
            }
        } else {
            Log.d("changeSubtitle", " file subtitle is Exist");
            // The cached file is recorded under the selected language before it is read.
            VideoPlayerActivity.database.insertSubtitle(activity.selectedLanguage, child, activity.subtitleFileName);

            try {
                // Same folder string as the zip download path, with a trailing slash so the file
                // name can be appended.
                String dirPath = activity.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator
                        + activity.getResources().getString(R.string.app_name)
                        + "/subtitle/";
                String subtitleContent = VideoPlayerActivity.readFileAsString(dirPath + activity.subtitleFileName);
                // A delay field that is not a number throws here and is reported by the catch
                // below, like any read failure.
                subtitleContent = activity.shiftSubtitles(subtitleContent, Double.parseDouble(activity.delayText.getText().toString()));
                // Empty text after shifting is reported as an error and nothing is posted to the
                // UI thread.
                if (subtitleContent.length() == 0) {
                    activity.showSubtileError(activity.subtitleFileName);
                    return;
                }
                activity.runOnUiThread(new SubtitleTextApplyTask(this, subtitleContent));
            } catch (Exception e) {
                activity.showSubtileError(activity.subtitleFileName);
            }
        }
    }
}
