/*
 * Retained fragment that lists unfinished downloads from the local download database and drives
 * them through the Fetch download manager. onCreate builds the view, sets Fetch to three
 * concurrent downloads, and wires the row buttons. It then reloads the list, asks Fetch for each
 * row's download through RetryCallback, and reconciles Fetch's own downloads with the database. A
 * FetchListener refreshes rows, marks completed downloads in the database, and retries failures
 * with error values 2, 15 or 16 a limited number of times. backupStatus is shared with
 * BackupRunnable.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Database.ProviderContract;
import com.movie.plus.FetchData.Model.DownloadModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFragment extends Fragment {

    /**
     * Handed out by getInstance; downloadList is static as well, so every instance and its adapter
     * share the same list.
     */
    public static DownloadFragment instance;
    public static ArrayList<DownloadModel> downloadList = new ArrayList<>();
    public RecyclerView recyclerView;
    public DownloadListAdapter adapter;
    public DownloadDatabase database;
    public TextView emptyView;
    public View rootView;
    public Fetch downloadManager;

    /**
     * Set by BackupRunnable per row alias: false while backup streams are being probed, and true
     * once one has been started.
     */
    public Map<String, Boolean> backupStatus = new HashMap<>();
    /**
     * Automatic Fetch retries made so far per download id, stored under the id's string form; it
     * is shared by the startup check and onError, so both draw on one budget per id.
     */
    public Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * Creates the fragment lazily, taking the class lock only while no instance exists yet.
     */
    public static DownloadFragment getInstance() {
        if (instance == null) {
            synchronized (DownloadFragment.class) {
                if (instance == null) {
                    instance = new DownloadFragment();
                }
            }
        }
        return instance;
    }

    /**
     * For each listed row with a download id, asks Fetch asynchronously for that download.
     * RetryCallback then attaches it to the row or, if it failed, starts the backup search. Ids
     * must be numeric strings for Integer.parseInt. The method does nothing until onCreate has set
     * downloadManager.
     */
    public void retryDownloads() {
        if (downloadManager != null) {
            for (DownloadModel downloadModel : downloadList) {
                Log.e("Download", "Auto Retry Download ID " + downloadModel.getDownloadId());
                if (downloadModel.getDownloadId() != null) {
                    downloadManager.getDownload(Integer.parseInt(downloadModel.getDownloadId()), new RetryCallback(this, downloadModel));
                }
            }
        }
    }

    /**
     * Inflates the layout without a parent; it is called from onCreate, and onCreateView returns
     * this same view, so it needs the fragment to be attached to an activity.
     */
    public final View createView(Bundle savedInstanceState) {

        Log.e("Download", "createView");
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_download, null, false);
    }

    /**
     * Deletes provider rows whose file_path equals the given path, and returns true whatever the
     * number of rows deleted.
     */
    public boolean deleteByFilePath(String filePath) {
        ContentResolver contentResolver = getActivity().getContentResolver();

        Uri uri = ProviderContract.Download2.getUri();
        contentResolver.delete(uri, "file_path = ? ",
                new String[]{filePath,});
        return true;
    }

    /**
     * Removes the row's database record and its provider rows, then the file itself. The path is
     * parsed as a Uri, so both a file URI and a plain absolute path give a usable path. If the
     * file survives File.delete, its canonical path is tried, then Context.deleteFile with the
     * bare name. The result of the first delete is returned, or true when there is no path
     * component.
     */
    public boolean removeDownload(String id, String filePath) {
        database.deleteDownload(id);
        deleteByFilePath(filePath);

        if (filePath != null && filePath.length() >= 1) {
            Uri file = Uri.parse(filePath);
            String filePathDB = file.getPath();
            if (filePathDB == null) {
                return true;
            }
            File fDelete = new File(filePathDB);

            boolean success = fDelete.delete();
            if (fDelete.exists()) {
                try {
                    fDelete.getCanonicalFile().delete();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fDelete.exists()) {
                    getActivity().getApplicationContext().deleteFile(fDelete.getName());

                }
            }
            return success;
        } else {
            // With a null or empty path there is no file to delete, so provider rows are removed
            // by id_download matching the id instead.
            ContentResolver contentResolver = getActivity().getContentResolver();
            Uri uri = ProviderContract.Download2.getUri();
            contentResolver.delete(uri, "id_download = ? ", new String[]{id});
        }

        return true;
    }

    /**
     * Rebuilds downloadList from the database's incomplete downloads and refreshes the adapter. It
     * touches emptyView, so the view built in onCreate must already exist. The episode_id column
     * carries the movie info JSON that is later used to restart a download.
     */
    public void reloadDownloads() {
        if (database == null) {
            database = new DownloadDatabase(getActivity());
        }

        Cursor cursor = database.getIncompleteDownloads();
        // moveToFirst is false only for an empty cursor, and in that case the empty placeholder is
        // shown.
        if (!cursor.moveToFirst()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The same list object is cleared and refilled rather than replaced, because the adapter
        // keeps the reference it was given in setupRecyclerView.
        downloadList.clear();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String stream = cursor.getString(cursor.getColumnIndex("source"));
            String file_path = cursor.getString(cursor.getColumnIndex("file_path"));
            String source = cursor.getString(cursor.getColumnIndex("serial_id"));
            String download_id = cursor.getString(cursor.getColumnIndex("id_download"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String imdb_id = cursor.getString(cursor.getColumnIndex("imdb"));
            String episodeAlias = cursor.getString(cursor.getColumnIndex("episode_alias"));

            StreamModel streamModel = null;
            try {
                // Gson returns null for a null string, so a missing serial_id makes setStream
                // throw; the exception is swallowed and source keeps its raw value, otherwise it
                // becomes the JSON with the stream replaced by the local file path.
                streamModel = new Gson().fromJson(source, StreamModel.class);
                streamModel.setStream(file_path);
                source = new Gson().toJson(streamModel);
            } catch (Exception e) {
            }
            String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            DownloadModel downloadModel = new DownloadModel(stream, file_path, source, download_id, title, imdb_id, episodeAlias, thumb, status);

            downloadModel.setMovieInfoStr(cursor.getString(cursor.getColumnIndex("episode_id")));
            // Log.d throws on a null message, so the value is turned into a string first.
            Log.d("MovieInfoStr", "" + downloadModel.getMovieInfoStr());
            downloadList.add(downloadModel);
        }
        cursor.close();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the adapter to the static list and to the Fetch instance, so downloadManager must be
     * set before this runs. Every click handler looks its row up by adapter position and ignores
     * any exception, such as a stale position or a non-numeric id.
     */
    public void setupRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rcvDownload);
        adapter = new DownloadListAdapter(getContext(), downloadList, downloadManager);
        adapter.setHasStableIds(true);
        LinearLayoutManager linearlayout = new LinearLayoutManager(getContext());
        linearlayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearlayout);
        refreshAdapter();

        adapter.setDeleteListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    final DownloadModel downloadModel = downloadList.get(position);
                    if (downloadModel != null) {

                        // After the user confirms, the row's record and file are removed, the
                        // Fetch download is removed when an id exists, and the list is reloaded.
                        new MaterialDialog.Builder(getActivity())
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        Log.e("Download", "Delete " + downloadModel.getMovie_id());
                                        removeDownload(downloadModel.getAlias(), downloadModel.getFile_path());
                                        if (downloadModel.getDownloadId() != null) {
                                            downloadManager.remove(Integer.parseInt(downloadModel.getDownloadId()));
                                        }
                                        reloadDownloads();
                                    }
                                }).title("Confirm")
                                .content("Remove from list?")
                                .positiveText("YES").negativeText("NO").show();
                    }
                } catch (Exception e) {

                }

            }
        });
        adapter.setPauseListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    final DownloadModel downloadModel = downloadList.get(position);
                    if (downloadModel != null && downloadModel.getDownloadId() != null) {
                        downloadManager.pause(Integer.parseInt(downloadModel.getDownloadId()));

                    }
                } catch (Exception e) {

                }

            }
        });

        adapter.setResumeListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    final DownloadModel downloadModel = downloadList.get(position);
                    if (downloadModel != null && downloadModel.getDownloadId() != null) {
                        downloadManager.resume(Integer.parseInt(downloadModel.getDownloadId()));
                        // The row is redrawn from the Download cached on its model; onResumed
                        // later passes Fetch's updated copy.
                        adapter.updateDownload(downloadModel.getDownload());

                    }
                } catch (Exception e) {

                }

            }
        });

        adapter.setRetryListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Retry checks the position against the list size, removes any old Fetch
                    // download, resets the status to 0, and starts a new web download from the
                    // stored movie info JSON.
                    if (downloadList.size() > position) {
                        final DownloadModel downloadModel = downloadList.get(position);
                        if (downloadModel == null) {
                            return;
                        }
                        try {
                            downloadManager.remove(Integer.parseInt(downloadModel.getDownloadId()));
                        } catch (Exception e) {

                        }
                        String movieInfo = downloadModel.getMovieInfoStr();
                        Log.e("Download", "Retry " + movieInfo);
                        DownloadItem item = new Gson().fromJson(movieInfo, DownloadItem.class);
                        // Appending an empty string turns the alias into a string, and a null
                        // alias into "null".
                        database.updateStatus(downloadModel.getAlias() + "", "0");
                        MovieRepository.getInstance(getContext());
                        MovieRepository.startWebDownload(getContext(), item);
                        reloadDownloads();

                    }
                } catch (Exception e) {

                }

            }
        });
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered at the end of onCreate and removed in onDestroy, so no callbacks reach the
     * fragment after it is destroyed.
     */
    public FetchListener downloadListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps rootView, the Fetch instance and both maps across
        // configuration changes, and onCreate is not repeated for them.
        setRetainInstance(true);


        rootView = createView(savedInstanceState);
        emptyView = rootView.findViewById(R.id.empty_download);
        emptyView.setVisibility(View.GONE);
        FetchConfiguration fetchConfig = new FetchConfiguration.Builder(getActivity())
                .setDownloadConcurrentLimit(3)
                .build();
        downloadManager = Fetch.Impl.getInstance(fetchConfig);
        // setupRecyclerView needs downloadManager, so it follows the Fetch setup; reloadDownloads
        // then fills the list the adapter already holds.
        setupRecyclerView(rootView);
        database = new DownloadDatabase(getActivity());
        Log.e("Download", "onCreate");


        reloadDownloads();
        // retryDownloads walks downloadList, so it must follow reloadDownloads.
        retryDownloads();

        // Goes through every download Fetch knows of. Downloads with no matching database episode
        // are removed. Completed ones are written as status 1 with their size. Failed ones with
        // error value 2, 15 or 16 are retried within the retryCounts budget.
        downloadManager.getDownloads(new ValueCallback<List<Download>>() {
            @Override
            public void accept(List<Download> result) {
                for (Download download : result) {


                    if (!database.hasEpisode(download.getId() + "")) {
                        downloadManager.remove(download.getId());
                    }

                    if (download.getStatus() == Status.COMPLETED) {
                        // The stored size is the downloaded byte count formatted by
                        // Utils.humanReadableByteCountSI; the completed tab is reloaded so the
                        // item shows up there.
                        database.updateStatusByEpisode(download.getId() + "", "1", Utils.humanReadableByteCountSI(download.getDownloaded()));
                        reloadDownloads();
                        DownloadedFragment.getInstance().loadDownloads();
                    }

                    if (download.getStatus() == Status.FAILED) {

                        if ((download.getError()!=null)&&((download.getError().getValue() == 2) || (download.getError().getValue() == 15)
                                ||download.getError().getValue() == 16)) {
                            if (download.getStatus() == Status.FAILED) {
                                // Budget example: the first qualifying failure stores 1 and
                                // retries, later ones store 2, 3 and 4 and retry each time, and
                                // once the count is 4 nothing more happens, so an id gets at most
                                // four automatic retries.
                                if (retryCounts.get("" + download.getId()) == null) {
                                    retryCounts.put(download.getId() + "", 1);
                                    downloadManager.retry(download.getId());
                                } else if (retryCounts.get("" + download.getId()) < 4) {
                                    retryCounts.put(download.getId() + "", retryCounts.get("" + download.getId()) + 1);
                                    downloadManager.retry(download.getId());
                                }
                            }
                        }

                    }


                    Log.e("Download", "ID " + download.getId() + "--" + download.getStatus() + download.getUrl());
                }
            }
        });

        downloadListener = new FetchListener() {
            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> list, int i) {
                Log.e("Download", "onStarted");
                reloadDownloads();
            }

            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                Log.e("Download", "onError " + error.getValue() + "Value" + download.getId() + (throwable != null ? throwable.getMessage() : null) + "-Url-" + download.getUrl());
                Log.e("Download", "onError " + error.toString());
                if ((error.getValue() == 2) || (error.getValue() == 15)
                || (error.getValue() == 16)) {

                    // Uses the same counting as the startup check and the same map, so retries
                    // from both paths share the limit of four per id.
                    if (retryCounts.get("" + download.getId()) == null) {
                        retryCounts.put(download.getId() + "", 1);
                        downloadManager.retry(download.getId());
                    } else if (retryCounts.get("" + download.getId()) < 4) {
                        retryCounts.put(download.getId() + "", retryCounts.get("" + download.getId()) + 1);
                        downloadManager.retry(download.getId());
                    }
                }else{
                    // Any other error falls back to retryDownloads, which queries every listed
                    // download again and starts the backup search for failed ones.
                    retryDownloads();
                }
            }

            @Override
            public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                Log.e("Download", "onProfress");

                if (adapter != null) {
                    Log.e("Download", "onProfress Update Data");
                    // Each progress tick updates only the matching row through the adapter, not
                    // the whole list.
                    adapter.updateDownload(download);
                }
            }

            @Override
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int i) {
                Log.e("Download", "onDownloadBlockUpdated");
            }

            @Override
            public void onAdded(Download download) {
                Log.e("Download", "onAdded");
            }

            @Override
            public void onWaitingNetwork(Download download) {
                Log.e("Download", "onWaitingNetwork");
            }

            @Override
            public void onCancelled(Download download) {
                Log.e("Download", "onCancelled");
            }

            @Override
            public void onResumed(Download download) {
                Log.e("Download", "onResumed");
                if (adapter != null) {
                    adapter.updateDownload(download);
                }
            }

            @Override
            public void onRemoved(Download download) {
                Log.e("Download", "onRemoved");
            }

            @Override
            public void onDeleted(Download download) {
                Log.e("Download", "onDeleted");
            }

            @Override
            public void onPaused(Download download) {

                Log.e("Download", "onPaused");
                if (adapter != null) {
                    adapter.updateDownload(download);
                }
            }

            @Override
            public void onCompleted(Download download) {

                Log.e("Download", "onCompleted");
                try {


                    if (download.getStatus() == Status.COMPLETED) {
                        // The status is checked again before it is written; any exception is
                        // logged instead of reaching Fetch's callback.
                        database.updateStatusByEpisode(download.getId() + "", "1", Utils.humanReadableByteCountSI(download.getDownloaded()));
                        reloadDownloads();
                        DownloadedFragment.getInstance().loadDownloads();
                    }
                } catch (Exception e) {
                    Log.e("Download", "onCompleted Update Error" + e.getMessage());
                }
            }

            @Override
            public void onQueued(Download download, boolean b) {
                Log.e("Download", "onQueued");
                // Queued and started events reload the whole list from the database, so new rows
                // appear.
                reloadDownloads();
            }
        };
        downloadManager.addListener(downloadListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Returns the view built in onCreate instead of inflating a new one.
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            downloadManager.removeListener(downloadListener);
            Log.e("Download", "close");
        } catch (Exception e) {
            Log.e("Download", "close error");
        }
    }

    public void onResume() {
        super.onResume();
        // Every resume reloads the rows and checks them against Fetch again, so failures that
        // happened while the screen was not shown are picked up.
        reloadDownloads();
        retryDownloads();
    }
}
