/*
 * Handles download-complete broadcasts by looking up the download's status. A successful download
 * whose path contains "apk" is handed to the package installer. Any other successful file has its
 * row in the download content provider set to status "1" with its file URI. A download in any
 * other state gets status "-1". Rows are matched by writing the DownloadManager id into the
 * episode_alias selection. saveTXT separately reads saved downloads by alias, converts them to
 * JSON and appends the result to a text file on external storage.
 */
package com.movie.plus.Listener;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Database.ProviderContract;
import com.movie.plus.FetchData.Model.DownloadedModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadListenerService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager.Query query = new DownloadManager.Query();
        // 0 is the fallback when the extra is missing.
        query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // OR-ing every status constant accepts downloads in any state, so only the id actually
        // narrows the query.
        query.setFilterByStatus(DownloadManager.STATUS_FAILED
                | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING
                | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL);
        DownloadManager manager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(query);
        // moveToFirst already implies at least one row, and only that first row is read.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            Long downloaded_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0L);

            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String apath =  cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                // Stripped only on N and later, where FileProvider needs a filesystem path; older
                // versions parse the URI as it is.
                if (localPath.substring(0, 7).matches("file://")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        localPath = localPath.substring(7);
                    }
                }
                if (localPath.contains("apk")) {
                    final File file = new File(localPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        install.setDataAndType(FileProvider.getUriForFile(context,
                                "com.app.cucotv.provider",
                                file), "application/vnd.android.package-archive");
                        // NEW_TASK is needed to start an activity from a receiver's Context, which
                        // is not an Activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try{
                            context.startActivity(install);
                        }catch (Exception e){
                            Log.e("DownloadListener", "install failed", e);
                            
                        }

                    } else {
                        Uri apkUri = Uri.parse(localPath);
                        final Intent promptInstall = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try{
                            context.startActivity(promptInstall);
                        }catch (Exception e){
                            Log.e("DownloadListener", "install failed", e);

                        }
                    }
                } else {


                    // Marks the row whose episode_alias equals the download id with status "1" and
                    // the stored URI.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("status", "1");
                    contentValues.put("file_path", apath);

                    Uri uri = ProviderContract.Download2.getUri();
                    context.getContentResolver().update(uri, contentValues,
                            "episode_alias = ? ",
                            new String[]{Long.toString(downloaded_id)});

                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                }
            } else{
                // Reached for failed, paused, pending and running downloads alike, all written as
                // "-1".
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", "-1");

                Uri uri = ProviderContract.Download2.getUri();
                context.getContentResolver().update(uri, contentValues,
                        "episode_alias = ? ",
                        new String[]{Long.toString(downloaded_id)});
            }
        }

        cursor.close();


        System.out.println("got here");
    }




    /**
     * Looks up rows by episode alias through DownloadDatabase and returns without writing if the
     * cursor is null. It copies id_download, file_path, imdb and thumb from each row into one
     * reused DownloadedModel and keeps the JSON of the last row read. That JSON, preceded by a
     * newline, is appended to a fixed file in a folder on external storage, and the folder is
     * created if missing. With no rows, only a newline is appended.
     */
    public void saveTXT(Context context, String content) {

        String output = "";
        DownloadedModel obj = new DownloadedModel();
        Cursor c = new DownloadDatabase(context).getDownloadByEpisodeAlias(content);

        if(c == null){
            return;
        }

        if (c.moveToFirst()) {
            do {
                Gson gson = new Gson();
                // Logs each full row before mapping it, which helps when a column name does not
                // match.
                String json = DatabaseUtils.dumpCurrentRowToString(c);
                Log.e("Cursor", json);

                // The id_download column fills the alias field.
                obj.setAlias(c.getString(c.getColumnIndex("id_download")).toString());
                obj.setFile_path(c.getString(c.getColumnIndex("file_path")).toString());
                obj.setImdb(c.getString(c.getColumnIndex("imdb")).toString());
                obj.setPoster(c.getString(c.getColumnIndex("thumb")).toString());

                output = new Gson().toJson(obj);

            } while (c.moveToNext());
        }

        c.close();

        String filePath = Environment.getExternalStorageDirectory() + "/Cucotv/";
        File dir = new File(filePath);
        if (!dir.exists())
            dir.mkdirs();


        String saveFileName = "zenitevi.txt";
        String readFileName = "zenitevi.txt";


        String fpath = filePath + saveFileName;
        File readFile = new File(filePath + readFileName);


        try {
            String str = '\n' + output;
            // file 객체 생성
            File file;
            // Both branches build the same File; the append stream opened below creates the file
            // if it is absent.
            if (!new File(fpath).exists()) {
                file = new File(fpath);
            } else {
                file = new File(fpath);
            }
            // 파일 쓰기
            FileOutputStream fos = new FileOutputStream(file.toString(), true);
            fos.write(str.getBytes());
            fos.close();

        } catch (IOException ex) {
            // 예외 상황 발생
            Log.d("readwrite", "write error: " + ex.getMessage());
        }


    }
}
