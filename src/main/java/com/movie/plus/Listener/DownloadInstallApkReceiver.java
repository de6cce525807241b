/*
 * Reacts to download-complete broadcasts by looking up the finished download in DownloadManager.
 * If the download succeeded, lies in the app's configured download folder and has a local URI
 * containing "apk", it starts the system package installer on that file. On Android N and later
 * the file is shared through a FileProvider content URI with read permission granted. On older
 * versions the raw URI is passed instead. Any exception in the whole flow is caught and logged
 * rather than propagating out of onReceive.
 */
package com.movie.plus.Listener;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.AppSettings;

public class DownloadInstallApkReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The extra defaults to -1 when the broadcast carries no download id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                try {
                // The query filters by a single id, so the loop sees at most the rows for that
                // download; if there are none, control goes to the empty-cursor log.
                if (cursor.moveToFirst())
                    do {
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                            // only handle files that landed in the app's own download folder
                            if(uriString.contains(AppSettings.get(context).getDownloadDir())){
                                if (uriString.substring(0, 7).matches("file://")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uriString = uriString.substring(7);
                                    }
                                }


                                // Matches "apk" anywhere in the path, not only as the file
                                // extension.
                                if (uriString.contains("apk")) {
                                    final File file = new File(uriString);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Intent install = new Intent(Intent.ACTION_VIEW);
                                        install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        // FileProvider requires this authority to match a provider
                                        // the app declares; if it does not, getUriForFile throws
                                        // and the outer catch logs the error.
                                        install.setDataAndType(FileProvider.getUriForFile(context,
                                                "com.app.cucotv.provider",
                                                file), "application/vnd.android.package-archive");
                                        // The installer needs this grant to read the content URI
                                        // it is handed.
                                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        try {
                                            // Launch failures here are swallowed without logging,
                                            // so a missing installer leaves no trace.
                                            context.startActivity(install);
                                        } catch (Exception e) {

                                        }

                                    } else {
                                        Uri apkUri = Uri.parse(uriString);

                                        final Intent promptInstall = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");

                                        try{
                                            context.startActivity(promptInstall);
                                        }catch (Exception e){

                                        }

                                    }
                                }
                            }



                        }
                    } while (cursor.moveToNext());
                else
                    Log.i("DOWNLOAD LISTENER", "empty cursor :(");
                } finally {
                    // Closes the cursor on every way out of the loop, including exceptions.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.i("DOWNLOAD LISTENER", "empty cursor :(" + e.getMessage());
        }
    }





}
