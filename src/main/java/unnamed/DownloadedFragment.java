/*
 * Shows the downloads stored with status "1" in the local download database. A tap plays the file
 * in the video player, and delete removes the entry after a confirm dialog. onCreate builds the
 * view once, since the instance is retained, then opens the database and history store, wires the
 * list handlers and gets a Fetch client. loadDownloads refills the shared list from a cursor and
 * refreshes the adapter; it runs at setup, on every resume and after certain deletes. A delete
 * removes the database rows, the file, the Fetch entry and the history entry.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Database.ProviderContract;
import com.movie.plus.FetchData.Model.DownloadModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.VideoPlayerActivity;
import com.safedk.android.utils.Logger;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadedFragment extends Fragment {
    /**
     * Shared instance created lazily by getInstance.
     */
    public static DownloadedFragment instance;
    public View rootView;

    public TextView emptyView;
    public DownloadDatabase database;
    public HistoryManager aliasStore;
    public RecyclerView recyclerView;
    public DownloadAdapter2 adapter;
    public ArrayList<DownloadModel> downloads;
    public Fetch fetch;

    /**
     * Reads without a lock first, then checks again under the class lock so that concurrent first
     * calls create only one fragment.
     */
    public static DownloadedFragment getInstance() {
        DownloadedFragment result;
        DownloadedFragment current = instance;
        if (current != null) {
            return current;
        }

        synchronized (DownloadedFragment.class) {
            if (instance == null) {
                instance = new DownloadedFragment();
            }
            result = instance;
        }

        return result;
    }

    // Logs the call and starts the activity only for a non-null intent.
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public final View createView(Bundle bundle) {
        // Inflated with no parent and attachToRoot false, so the view is standalone until the
        // fragment container adds it.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_download, (ViewGroup) null, false);
    }

    public boolean deleteByFilePath(String filePath) {
        // Deletes every row with this file_path and returns true whatever the row count.
        getActivity().getContentResolver().delete(ProviderContract.Download2.getUri(), "file_path = ? ", new String[]{filePath});
        return true;
    }

    /**
     * Rows are removed by path first. When the path is null or empty, rows whose id_download
     * equals id are removed too, and the method returns true without touching any file.
     */
    public boolean deleteDownload(String id, String filePath) {
        deleteByFilePath(filePath);
        if (filePath == null || filePath.length() < 1) {
            getActivity().getContentResolver().delete(ProviderContract.Download2.getUri(), "id_download = ? ", new String[]{id});
            return true;
        }
        String path = Uri.parse(filePath).getPath();
        if (path == null) {
            return true;
        }
        File file = new File(path);
        // The result reflects only this first attempt. The canonical-path and private-file
        // fallbacks below do not change it.
        boolean delete = file.delete();
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                // deleteFile takes only the name and looks for it in the app's private files
                // directory.
                getActivity().getApplicationContext().deleteFile(file.getName());
            }
        }
        return delete;
    }

    public void loadDownloads() {
        StreamModel streamModel;
        try {
            Cursor downloadsByStatus = this.database.getDownloadsByStatus("1");
            // An empty cursor shows the empty view; otherwise the view is hidden.
            if (!downloadsByStatus.moveToFirst()) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
            // Cleared in place because the adapter holds this same list object.
            this.downloads.clear();
            for (int i = 0; i < downloadsByStatus.getCount(); i++) {
                downloadsByStatus.moveToPosition(i);
                String episodeId = downloadsByStatus.getString(downloadsByStatus.getColumnIndex("episode_id"));
                String filePath = downloadsByStatus.getString(downloadsByStatus.getColumnIndex("file_path"));
                String serialId = downloadsByStatus.getString(downloadsByStatus.getColumnIndex("serial_id"));
                String idDownload = downloadsByStatus.getString(downloadsByStatus.getColumnIndex("id_download"));
                String title = downloadsByStatus.getString(downloadsByStatus.getColumnIndex("title"));
                String imdb = downloadsByStatus.getString(downloadsByStatus.getColumnIndex("imdb"));
                String episodeAlias = downloadsByStatus.getString(downloadsByStatus.getColumnIndex("episode_alias"));
                try {
                    // serial_id holds StreamModel JSON; its stream is set to the local file path
                    // and written back. If parsing fails or gives null, the exception is swallowed
                    // and the raw value is kept.
                    streamModel = (StreamModel) new Gson().fromJson(serialId, StreamModel.class);
                    streamModel.setStream(filePath);
                    serialId = new Gson().toJson(streamModel);
                } catch (Exception ignored) {
                }
                DownloadModel downloadModel = new DownloadModel(episodeId, filePath, serialId, idDownload, title, imdb, episodeAlias, downloadsByStatus.getString(downloadsByStatus.getColumnIndex("thumb")), downloadsByStatus.getString(downloadsByStatus.getColumnIndex("status")));
                downloadModel.setTotalByte(downloadsByStatus.getString(downloadsByStatus.getColumnIndex("total_bytes")));
                // The movie info string is the episode_id column, the same value as episodeId.
                downloadModel.setMovieInfoStr(downloadsByStatus.getString(downloadsByStatus.getColumnIndex("episode_id")));
                Log.d("Abababa", "episode_id " + episodeId);
                Log.d("Abababa", "serial_id " + serialId);
                Log.d("Abababa", "file_path " + filePath);
                Log.d("Abababa", "id_download " + idDownload);
                Log.d("Abababa", "title " + title);
                Log.d("Abababa", "imdb" + imdb);
                Log.d("Abababa", "movide_Alias " + episodeAlias);
                Log.d("Abababa", "episode_id " + downloadsByStatus.getString(downloadsByStatus.getColumnIndex("episode_id")));
                this.downloads.add(downloadModel);
            }
            downloadsByStatus.close();
            RecyclerView.Adapter listAdapter = this.adapter;
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    public void setupList(View view) {
        // This list object goes to the adapter, and every later reload mutates this same instance.
        this.downloads = new ArrayList < > ();
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rcvDownload);
        this.adapter = new DownloadAdapter2(getContext(), this.downloads);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter.setOnDeleteClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int i) {
                // i is the adapter position, which indexes the same downloads list.
                final DownloadModel downloadModel = downloads.get(i);
                if (downloadModel != null) {
                    new MaterialDialog.Builder(getActivity()).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Log.e("Download", "Delete " + downloadModel.getMovie_id());
                            // The model's alias is passed as the id used for the id_download
                            // fallback.
                            deleteDownload(downloadModel.getAlias(), downloadModel.getFile_path());
                            // The Fetch entry is removed, and the list reloaded, only when a
                            // download id exists. A non-numeric id fails parseInt, which is
                            // ignored, but the reload still runs.
                            if (downloadModel.getDownloadId() != null) {
                                try {
                                    fetch.remove(Integer.parseInt(downloadModel.getDownloadId()));
                                } catch (Exception ignored) {
                                }
                                loadDownloads();
                            }
                            try {
                                // The history key is the alias before its first "_", so "abc_2"
                                // gives "abc". A null alias throws, and that is ignored.
                                aliasStore.removeHistory(downloadModel.getAlias().split("_")[0]);
                            } catch (Exception ignored) {
                            }
                        }
                    }).title("Confirm").content("Remove from list?").positiveText("YES").negativeText("NO").show();
                }
            }
        });
        this.adapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int i) {
                DownloadModel downloadModel = downloads.get(i);
                openPlayer(DownloadedFragment.this, getActivity(), downloadModel.getFile_path(), downloadModel.getTitle(), downloadModel.getAlias(), downloadModel.getImdb(), downloadModel.getMovie_id(), downloadModel.getCover(), downloadModel);
            }
        });
        // Long clicks are given a handler that does nothing.
        this.adapter.setOnItemLongClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int i) {
            }
        });
        loadDownloads();
    }

    /**
     * Opens the player in local mode with the file path as both the streaming and cast source.
     * streamInfo and poster come from openPlayer as the movie id and cover.
     */
    public final void playLocal(Activity activity, String filePath, String title, String alias, String imdb, String streamInfo, String poster, DownloadModel downloadModel) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("streaming", filePath);
        bundle.putString("streaming_cast", filePath);
        bundle.putString("stream_info", streamInfo);
        bundle.putBoolean("local", true);
        bundle.putString("imdb", imdb);
        bundle.putString("poster", poster);
        bundle.putString("alias", alias);
        bundle.putString("movieInfo", downloadModel.getMovieInfoStr());
        intent.putExtras(bundle);
        startActivitySafely(this, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retained, so onCreate runs once and the view, database and list survive configuration
        // changes.
        setRetainInstance(true);
        this.rootView = createView(bundle);
        View view = this.rootView;
        this.emptyView = (TextView) view.findViewById(R.id.empty_download);
        // Hidden until loadDownloads decides based on the cursor.
        this.emptyView.setVisibility(View.GONE);
        database = new DownloadDatabase(getActivity());
        aliasStore = new HistoryManager(getActivity());
        setupList(view);

        // This configuration lets at most three downloads run at once.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(getActivity())
                .setDownloadConcurrentLimit(3)
                .build();

        fetch = Fetch.Impl.getInstance(fetchConfiguration);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns the view built in onCreate, so the same view is reused every time.
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDownloads();
    }

    /**
     * Static helper that passes every argument unchanged to playLocal.
     */
    public static void openPlayer(DownloadedFragment downloadFragment, Activity activity, String filePath, String title, String alias, String imdb, String streamInfo, String poster, DownloadModel downloadModel) {
        downloadFragment.playLocal(activity, filePath, title, alias, imdb, streamInfo, poster, downloadModel);
    }
}
