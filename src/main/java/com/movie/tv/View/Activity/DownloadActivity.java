/*
 * Shows the stored downloads in a two-column grid and drives them through the FetchManager
 * download engine. onCreate wires the navigation row, starts loader 0, reconciles engine downloads
 * against DownloadDatabase and registers an event listener. onLoadFinished builds the adapter over
 * the static downloads list and hooks up its delete, pause, resume, retry and play actions.
 * reloadDownloads rebuilds that list from the database and, once the adapter exists, reattaches a
 * FetchCallback per item. Failed downloads pass from FetchCallback to StreamRetryTask, which
 * shares cancelledByAlias, fetch and downloadDatabase with this activity.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Database.ProviderContract;
import com.movie.plus.FetchData.Model.DownloadModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.VideoPlayerActivity;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.loader.content.CursorLoader;
import unnamed.DownloadAdapter;
import unnamed.DownloadColumns;
import unnamed.DownloadItem;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Fetch;
import unnamed.HistoryManager;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import unnamed.MaterialDialog;
import unnamed.DialogAction;
import unnamed.MovieRepository;
import unnamed.ValueCallback;

/**
 * Implements the loader callbacks so loader 0 can report whether the download table has rows; the
 * rows shown are read again through DownloadDatabase.
 */
public class DownloadActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onLoadFinished on the first non-empty load, so it stays null while the table is
     * empty.
     */
    public RecyclerView recyclerView;
    public String filePathColumn = "file_path";
    /**
     * Static, so every instance of this activity shares one list; reloadDownloads clears and
     * refills it, and the adapter and all click listeners index into it by position.
     */
    public static ArrayList<DownloadModel> downloads = new ArrayList<>();
    public View rootView;
    /**
     * Obtained from FetchManager.factory in onCreate; StreamRetryTask also uses it to remove
     * downloads.
     */
    public Fetch fetch;
    public WebView webView;
    public TextView emptyView;
    public DownloadAdapter adapter;
    public DownloadDatabase downloadDatabase;
    public FetchListener fetchListener;
    /**
     * Keyed by DownloadModel alias; StreamRetryTask puts true once a fallback stream has been
     * started, and any probe loop for that alias then removes its engine download and stops.
     */
    public Map<String, Boolean> cancelledByAlias = new HashMap<>();
    /**
     * Keyed by the engine download id as a decimal string, counting automatic retries made in
     * onError; entries are never removed here, so the cap holds for this activity's lifetime.
     */
    public Map<String, Integer> retryCounts = new HashMap<>();

    public HistoryManager historyHelper;

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    /**
     * Only loader 0 exists: it queries the DownloadColumns.projection columns from the Download2
     * provider table, newest _id first; any other id yields null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri;
        String select;

        switch (id) {
            case 0:
                baseUri = ProviderContract.Download2.contentUri;
                select = "_id DESC";

                return new CursorLoader(this, baseUri,
                        DownloadColumns.projection,
                        null,
                        null,
                        select);

            default:
                return null;
        }
    }

    /**
     * For each listed model with an engine id, asks fetch for the live Download and hands it to a
     * FetchCallback, which attaches it to the model and starts a StreamRetryTask when its status
     * is FAILED. A non-numeric id makes Integer.parseInt throw, and the catch then silently skips
     * all remaining models.
     */
    public void reattachFetchListeners() {
        try {
            if (fetch != null) {
                for (DownloadModel model : downloads) {
                    Log.e("Download", "Download ID " + model.getDownloadId());
                    if (model.getDownloadId() != null) {
                        fetch.getDownload(Integer.parseInt(model.getDownloadId()), new FetchCallback(this, model));
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Deletes every provider row whose file_path equals path, and returns true whatever the number
     * of rows removed.
     */
    public boolean deleteRowByFilePath(String path) {
        getContentResolver().delete(ProviderContract.Download2.getUri(), "file_path = ? ", new String[]{path});
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Item 1001 is consumed with no action; ids outside 1001 to 1003 return false so the menu
     * keeps dispatching them.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 1001:
                return true;

            case 1002:
                deleteRowByFilePath(filePathColumn);
                return true;

            case 1003:
                deleteFile(filePathColumn);
                return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_download);
        // The layout must be set first because setupMenuClicks and the findViewById calls below
        // look up views in it.
        setupMenuClicks();

        downloadDatabase = new DownloadDatabase(this);
        historyHelper = new HistoryManager(this);

        rootView = findViewById(android.R.id.content);

        emptyView = rootView.findViewById(R.id.empty_download);
        // Shown by default; onLoadFinished hides it once the download table has rows.
        emptyView.setVisibility(View.VISIBLE);

        // The result arrives in onLoadFinished, which creates the adapter; until then
        // reloadDownloads only fills the list.
        getSupportLoaderManager().initLoader(0, null, this);
        webView = new WebView(this);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //Real download manager
        FetchConfiguration fetchConfig = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(3)
                .build();
        // The built config caps concurrent engine downloads at 3.
        fetch = Fetch.Impl.getInstance(fetchConfig);

        // Reconciles the engine with the database: an engine id, written as a decimal string, is
        // the episode key in DownloadDatabase. Engine downloads with no matching episode are
        // removed; completed ones get status "1" and a size string from
        // Utils.humanReadableByteCountSI, and the list is rebuilt once per completed download.
        fetch.getDownloads(new ValueCallback<List<Download>>() {
            @Override
            public void accept(List<Download> result) {
                for (Download download : result) {
                    if (!downloadDatabase.hasEpisode(download.getId() + "")) {
                        fetch.remove(download.getId());
                    }

                    if (download.getStatus() == Status.COMPLETED) {
                        downloadDatabase.updateStatusByEpisode(download.getId() + "", "1", Utils.humanReadableByteCountSI(download.getDownloaded()));
                        reloadDownloads();
                    }
                    Log.e("Download", "ID " + download.getId() + "--" + download.getStatus() + download.getUrl());

                }
            }
        });


        // Of these events only start, completion, progress and error change anything; the other
        // callbacks only log.
        fetchListener = new FetchListener() {

            @Override
            public void onAdded(Download download) {
                Log.e("Download", "onAdded");
            }

            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
                Log.e("Download", "onStarted");
                // Rebuilding the list on start lets the new row pick up its engine Download
                // through reattachFetchListeners.
                reloadDownloads();
            }


            @Override
            public void onWaitingNetwork(Download download) {
                Log.e("Download", "onWaitingNetwork");

            }


            @Override
            public void onQueued(Download download, boolean waitingOnNetwork) {
                Log.e("Download", "onQueued");
            }

            @Override
            public void onCompleted(Download download) {
                Log.e("Download", "onCompleted");
                try {
                    // Status is checked again before writing, and a database error is logged
                    // instead of propagating into the engine callback.
                    if (download.getStatus() == Status.COMPLETED) {
                        downloadDatabase.updateStatusByEpisode(download.getId() + "", "1", Utils.humanReadableByteCountSI(download.getDownloaded()));
                        reloadDownloads();
                    }
                } catch (Exception e) {
                    Log.e("Download", "onCompleted Update Error" + e.getMessage());
                }
            }

            @Override
            public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
                Log.e("Download", "onProfress");
                // Progress can arrive before loader 0 finishes; with no adapter yet the update is
                // dropped.
                if (adapter != null) {
                    Log.e("Download", "onProfress Update Data");
                    adapter.updateDownload(download);
                }
            }

            @Override
            public void onPaused(Download download) {
                Log.e("Download", "onPaused");
            }

            @Override
            public void onResumed(Download download) {
                Log.e("Download", "onResumed");
            }

            @Override
            public void onCancelled(Download download) {
                Log.e("Download", "onCancelled");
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
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
                Log.e("Download", "onDownloadBlockUpdated");
            }

            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                // Only error values 2, 15 and 16 are retried automatically, counted per engine id.
                // Trace: the first error stores 1 and retries; later errors raise the count to 2,
                // 3 and 4 while it is below 4, each with a retry; so at most four retries, and a
                // fifth error with the count at 4 does nothing.
                if (error.getValue() == 2 || error.getValue() == 15 || error.getValue() == 16) {
                    if (retryCounts.get(download.getId() + "") == null) {
                        retryCounts.put(download.getId() + "", 1);
                        fetch.retry(download.getId());
                    } else if (retryCounts.get(download.getId() + "") < 4) {
                        retryCounts.put(download.getId() + "", retryCounts.get(download.getId() + "") + 1);
                        fetch.retry(download.getId());
                    }

                } else {
                    // Any other error reattaches callbacks for every listed download, so a FAILED
                    // one is handed to StreamRetryTask to try its other sources.
                    reattachFetchListeners();
                }
            }
        };

        fetch.addListener(fetchListener);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen and the search icon opens SearchActivity; every item then still
        // goes to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.search_icon: {
                final Intent search = new Intent(DownloadActivity.this, SearchActivity.class);
                startActivity(search);
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up rows added or changed while another screen was in
        // front.
        reloadDownloads();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (fetch != null && fetchListener != null) {
            fetch.removeListener(fetchListener);
        }
        super.onDestroy();
    }

    /**
     * Removes a download in three places: the DownloadDatabase record by alias, provider rows
     * matching filePath, and the file on disk. With a null or empty path it deletes provider rows
     * whose id_download is the alias and returns true without touching storage.
     */
    public boolean deleteDownload(String aliasId, String filePath) {
        downloadDatabase.deleteDownload(aliasId);
        deleteRowByFilePath(filePath);

        if (filePath == null || filePath.length() < 1) {
            getContentResolver().delete(ProviderContract.Download2.getUri(), "id_download = ? ", new String[]{aliasId});
            return true;
        }

        String parsed_filePath = Uri.parse(filePath).getPath();
        if (parsed_filePath == null) return true;
        File file = new File(parsed_filePath);
        boolean deleted = file.delete();
        // If the first delete left the file, the canonical path is tried, then an app-private file
        // of the same name through deleteFile; the returned value reflects only the first attempt.
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists())
                getApplicationContext().deleteFile(file.getName());
        }

        return deleted;
    }

    /**
     * Rebuilds the static downloads list from every DownloadDatabase row, one DownloadModel per
     * row. An empty table shows emptyView, but a non-empty one leaves its visibility unchanged;
     * hiding it is left to onLoadFinished.
     */
    public void reloadDownloads() {
        Cursor adaptedCursor = downloadDatabase.getAllDownloads();
        if (!adaptedCursor.moveToFirst()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Cleared before refilling, so adapter positions index the new rows in cursor order.
        downloads.clear();
        for (int i = 0; i < adaptedCursor.getCount(); i++) {
            adaptedCursor.moveToPosition(i);
            String provider = adaptedCursor.getString(adaptedCursor.getColumnIndex("source"));
            String path_file = adaptedCursor.getString(adaptedCursor.getColumnIndex("file_path"));
            String serial = adaptedCursor.getString(adaptedCursor.getColumnIndex("serial_id"));
            String alias = adaptedCursor.getString(adaptedCursor.getColumnIndex("id_download"));
            String title = adaptedCursor.getString(adaptedCursor.getColumnIndex("title"));
            String imdb = adaptedCursor.getString(adaptedCursor.getColumnIndex("imdb"));
            String alias_id = adaptedCursor.getString(adaptedCursor.getColumnIndex("episode_alias"));

            try {
                // The serial column holds a StreamModel as JSON; its stream is replaced with the
                // local file path so playback uses the downloaded file. If parsing fails or yields
                // null, the exception is swallowed and serial keeps its stored text.
                StreamModel sm = new Gson().fromJson(serial, StreamModel.class);
                sm.setStream(path_file);
                serial = new Gson().toJson(sm);
            } catch (Exception ignored) {

            }

            String thumb = adaptedCursor.getString(adaptedCursor.getColumnIndex("thumb"));
            String status = adaptedCursor.getString(adaptedCursor.getColumnIndex("status"));


            DownloadModel model = new DownloadModel(provider, path_file, serial, alias, title, imdb, alias_id, thumb, status);
            // The episode_id column holds the movie-info JSON that retry parses as a DownloadItem
            // and that the player receives as "movieInfo".
            model.setMovieInfoStr(adaptedCursor.getString(adaptedCursor.getColumnIndex("episode_id")));
            model.setTotalByte(adaptedCursor.getString(adaptedCursor.getColumnIndex("total_bytes")));
            downloads.add(model);
        }
        adaptedCursor.close();

        // Reattaching waits for the adapter because FetchCallback calls
        // adapter.notifyDataSetChanged.
        if (adapter != null) {
            reattachFetchListeners();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Wires the top navigation row; each entry starts a new activity without finishing this one.
     * Focus goes to the Download entry so it starts on the current section.
     */
    public void setupMenuClicks() {
        TextView tvHome = findViewById(R.id.tv_txt_home);
        TextView tvWatched = findViewById(R.id.tv_txt_Watched);
        TextView tvFav = findViewById(R.id.tv_txt_Fav);
        TextView tvGenres = findViewById(R.id.tv_txt_Genres);
        TextView tvDownload = findViewById(R.id.tv_txt_Download);
        tvDownload.requestFocus();

        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DownloadActivity.this, HomeActivity.class);
                i.putExtra("title", "Watched");
                i.putExtra("index", "5");
                startActivity(i);
            }
        });
        tvWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
        tvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iFav = new Intent(DownloadActivity.this, HistoryActivity.class);
                iFav.putExtra("title", "Favorites");
                iFav.putExtra("index", "4");
                startActivity(iFav);
            }
        });
        tvGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DownloadActivity.this, GenresActivity.class);
                startActivity(i);
            }
        });
        // Selecting Download again starts a fresh instance of this same activity with index "3".
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iFav = new Intent(DownloadActivity.this, DownloadActivity.class);
                iFav.putExtra("index", "3");
                startActivity(iFav);
            }
        });

        ImageView imgSearch = findViewById(R.id.tv_image_seach);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DownloadActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });
        ImageView imgSetting = findViewById(R.id.tv_image_settinghome);
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DownloadActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * The loader cursor only decides emptiness; the rows shown come from the list reloadDownloads
     * fills. An empty cursor shows "NO DATA", hides the grid and breaks before any adapter exists,
     * so no item actions work until a non-empty load; a null cursor takes the non-empty path.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        switch (cursorLoader.getId()) {
            case 0:
                if (cursor != null && !cursor.moveToFirst()) {
                    // On TV devices the empty label is made fully opaque over a transparent
                    // background.
                    if (HomeActivity.isTvDevice) {
                        emptyView.setAlpha(1f);
                        emptyView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    emptyView.setText("NO DATA");
                    emptyView.setVisibility(View.VISIBLE);
                    if (recyclerView != null)
                        recyclerView.setVisibility(View.GONE);
                    break;
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2,
                        RecyclerView.VERTICAL, false);

                // Each non-empty load builds a new adapter over the shared list and replaces the
                // previous one in the grid.
                adapter = new DownloadAdapter(this, downloads);
                adapter.setHasStableIds(true);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_dowload_list);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(mLayoutManager);

                // Delete asks for confirmation, then removes the database record, provider rows
                // and file, drops the engine download, rebuilds the list and clears watch history.
                adapter.setDeleteListener(new ViewHolderUtil.SetOnClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        final DownloadModel download = downloads.get(position);

                        if (download != null) {
                            // ask before removing
                            new MaterialDialog.Builder(DownloadActivity.this)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            deleteDownload(download.getAlias(), download.getFile_path());

                                            if (download.getDownloadId() != null) {
                                                fetch.remove(Integer.parseInt(download.getDownloadId()));
                                            }

                                            reloadDownloads();

                                            try {
                                                // The history id is the alias up to the first
                                                // underscore, so "1234_2_5" gives "1234"; any
                                                // failure here is ignored because the download is
                                                // already gone.
                                                String id = download.getAlias().split("_")[0];
                                                historyHelper.removeHistory(id);
                                            } catch (Exception ignore) {

                                            }

                                        }
                                    })
                                    .title("Confirm")
                                    .content("Remove from list?")
                                    .positiveText("YES")
                                    .negativeText("NO")
                                    .show();
                        }
                    }
                });

                // Pause and resume only act on rows with an engine id: they change the engine
                // state, store status "2" or "0" for the alias, and rebuild the list.
                adapter.setPauseListener(new ViewHolderUtil.SetOnClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        final DownloadModel model = downloads.get(position);
                        if (model != null) {
                            if (model.getDownloadId() != null) {
                                fetch.pause(Integer.parseInt(model.getDownloadId()));
                                downloadDatabase.updateStatus(model.getAlias(), "2");
                                reloadDownloads();
                            }
                        }

                    }
                });

                adapter.setResumeListener(new ViewHolderUtil.SetOnClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        final DownloadModel model = downloads.get(position);
                        if (model != null) {
                            if (model.getDownloadId() != null) {
                                fetch.resume(Integer.parseInt(model.getDownloadId()));
                                downloadDatabase.updateStatus(model.getAlias(), "0");
                                reloadDownloads();
                            }
                        }

                    }
                });

                // Retry rebuilds the DownloadItem from the stored movie-info JSON, stores status
                // "-2" and starts a new web download; bad JSON or any other failure is swallowed.
                adapter.setRetryListener(new ViewHolderUtil.SetOnClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        try {

                            DownloadModel model = downloads.get(position);
                            if (model != null) {

                                String movieInfoStr = model.getMovieInfoStr();
                                DownloadItem item = new Gson().fromJson(movieInfoStr, DownloadItem.class);

                                downloadDatabase.updateStatus("" + model.getAlias(), "-2");

                                MovieRepository.getInstance(getApplicationContext()).startWebDownload(DownloadActivity.this, item);
                                reloadDownloads();
                            }
                        } catch (Exception ignore) {

                        }

                    }
                });

                // Play passes the row's movie id as stream_info and its cover as poster.
                adapter.setPlayListener(new ViewHolderUtil.SetOnClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        final DownloadModel model = downloads.get(position);

                        startVideoPlayer(DownloadActivity.this, model.getFile_path(), model.getTitle(), model.getAlias(), model.getImdb(), model.getMovie_id(), model.getCover(), model);
                    }
                });

                recyclerView.requestFocus();

                break;
            default:
                throw new UnsupportedOperationException("Unknown Loader");
        }
    }

    /**
     * Opens VideoPlayerActivity with all extras in one Bundle; the same local path goes under both
     * streaming and streaming_cast, local is always true, and info must be non-null since its
     * movie-info string is read.
     */
    public final void startVideoPlayer(Activity fromContext, String path, String title, String alias, String imdb, String stream_info, String poster, DownloadModel info) {
        Intent intent = new Intent(fromContext, VideoPlayerActivity.class);

        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("streaming", path);
        b.putString("streaming_cast", path);
        b.putString("stream_info", stream_info);
        b.putBoolean("local", true);
        b.putString("imdb", imdb);
        b.putString("poster", poster);
        b.putString("alias", alias);
        b.putString("movieInfo", info.getMovieInfoStr());

        intent.putExtras(b);

        startActivity(intent);
    }

}
