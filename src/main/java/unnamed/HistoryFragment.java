/*
 * Shows a 5-column grid of saved titles from either the watch history or the favorites database.
 * The "title" argument picks which one. onCreateView inflates the layout, builds the adapter over
 * the shared videos list and opens the matching database. Then onResume reloads the list from the
 * database on every resume. Tapping an item opens the detail screen with that item's id, type and
 * trakt value.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.tv.View.Activity.DetailActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements HistoryListener{
    public String title;
    public RecyclerView recyclerView;
    public VideoAdapter2 adapter;

    /**
     * Only one of the two databases is opened, picked by the title in onCreateView. The other
     * stays null.
     */
    public FavoriteDatabase movieDatabase;

    public HistoryDatabase watchedDatabase;

    public TextView emptyView;

    public ArrayList<VideoModel> videos;

    public HistoryFragment() {
        title = "";
    }

    // Logs the call, then starts the activity when there is an intent.
    private static void startActivityWithLog(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Title matching differs between the two steps. A title containing "Watched" reads the history
     * database and any other title reads favorites, but the empty text is set only on an exact
     * match. For example, "Watched Movies" reads history yet leaves the empty text unchanged.
     */
    public void loadHistory(String title) {
        this.videos.clear();
        Cursor cursor;
        if (title.contains("Watched")) {
            cursor = this.watchedDatabase.getHistoryByShowType("1");
        } else {
            cursor = this.movieDatabase.getFavoritesByShowType("1");
        }
        // A bad row is skipped on its own by the inner catch. An exception from moveToNext ends
        // the loop through the outer catch, and rows already added stay in the list.
        if (cursor.moveToFirst()) {
            try {
                do {
                    try {
                        String alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"));
                        String is_show = cursor.getString(cursor.getColumnIndexOrThrow("is_show"));
                        String title2 = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String thumb = cursor.getString(cursor.getColumnIndex("poster"));
                        String trakt_id = cursor.getString(cursor.getColumnIndex("trakt_id"));
                        // The href column holds JSON for a FilmEntry. When it parses to null, the
                        // second trakt value becomes an empty string.
                        String filmEntryJson = cursor.getString(cursor.getColumnIndex("href"));
                        FilmEntry filmEntry = new com.google.gson.Gson().fromJson(filmEntryJson, FilmEntry.class);
                        String trakt_ids = filmEntry != null ? filmEntry.getTraktId() : "";
                        // is_show "1" maps to false and any other value maps to true. A null
                        // is_show throws, and that row is skipped.
                        boolean type = !is_show.equals("1");
                        VideoModel videoModel = new VideoModel(alias, title2, thumb, "", "", type, trakt_id, trakt_ids);
                        this.videos.add(videoModel);
                    } catch (Exception e) {
                    }
                } while(cursor.moveToNext());
            } catch (Exception e) {
            }
        }
        cursor.close();
        // When no rows load, the adapter is not notified, so the grid may still show old items
        // until the next successful load.
        if (this.videos.size() == 0) {
            if (title.equals("Watched")) {
                this.emptyView.setText(R.string.history_empty);
            } else if (title.equals("Favorites")) {
                this.emptyView.setText(R.string.Favorites_empty);
            }
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.requestFocus();
        this.emptyView.setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The adapter holds this same videos list. loadHistory clears and refills it in place, then
     * notifies, so this list must not be swapped for a new one after setup.
     */
    public void setupRecyclerView() {
        this.videos = new ArrayList<>();
        this.adapter = new VideoAdapter2(getContext(), this.videos, 0.0f, true);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {

            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(HistoryFragment.this.getActivity(), DetailActivity.class);
                VideoModel videoModel = HistoryFragment.this.videos.get(i);
                intent.putExtra("id", videoModel.getId());
                intent.putExtra("type", videoModel.getType());
                intent.putExtra("trakt", videoModel.getTrakt());
                startActivityWithLog(HistoryFragment.this, intent);
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false) {
        };
        this.recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onResponse(String str) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tv_fragment_history_movie, container, false);
        // Needs fragment arguments with a "title" key. A missing title makes the contains check
        // below throw.
        this.title = getArguments().getString("title");
        this.emptyView = (TextView) rootView.findViewById(R.id.emptyy);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.gridview_movie);
        setupRecyclerView();
        // onResume runs after onCreateView in the fragment lifecycle, so the database exists
        // before loadHistory uses it.
        if (this.title.contains("Watched")) {
            this.watchedDatabase = new HistoryDatabase(getActivity());
        } else {
            this.movieDatabase = new FavoriteDatabase(getActivity());
        }
        return rootView;
    }

    /**
     * On success this only refreshes the grid. On failure with no items it shows the no-data text,
     * and on failure with items it hides the empty view and focuses the grid.
     */
    @Override
    public void onFinish(boolean isSuccess) {
        this.adapter.notifyDataSetChanged();
        if (!isSuccess) {
            if (this.adapter.items.size() == 0) {
                this.emptyView.setText(R.string.no_data);
                this.emptyView.setVisibility(View.VISIBLE);
                return;
            }
            this.recyclerView.requestFocus();
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Loading on each resume picks up changes made while another screen was in front, such as
        // the detail screen.
        loadHistory(this.title);
        super.onResume();
    }
}
