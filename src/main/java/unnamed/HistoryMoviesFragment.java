/*
 * Shows either watched history or favorites in a two-column grid, picking the source by whether
 * the "title" argument contains "Watched". onCreateView inflates the layout, builds the grid with
 * an empty adapter and opens only the matching database. onResume then loads rows of show type "0"
 * and toggles the empty-state text. Tapping a cell opens DetailActivity with the row's alias, type
 * and trakt id. The database must exist before loadHistory runs, which the order of onCreateView
 * and onResume provides.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.View.Activity.DetailActivity;
import com.movie.plus.View.Activity.HomeActivity;
import com.safedk.android.utils.Logger;

public class HistoryMoviesFragment extends Fragment implements HistoryListener {
    public TextView emptyView;
    public GridView gridView;
    public HistoryListAdapter adapter;
    public FavoriteDatabase favoritesDb;
    public HistoryDatabase watchedDb;
    /**
     * Set from the arguments in onCreateView and read again on every onResume.
     */
    public String title = "";

    public HistoryMoviesFragment() {
        Boolean.valueOf(false);
    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null
    public static void startActivityWithLog(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public void loadHistory(String title) {
        Cursor cursor = null;
        // The source is picked with contains(), but the empty text below uses exact equals. A
        // title such as "Watched Movies" therefore loads history without setting either specific
        // message.
        if (title.contains("Watched"))
            cursor = watchedDb.getHistoryByShowType("0");
        else
            cursor = favoritesDb.getFavoritesByShowType("0");
        // Swaps in the fresh query result each time the fragment resumes.
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();

        Boolean.valueOf(true);
        if (adapter.getCount() == 0) {
            if (title.equals("Watched"))
                emptyView.setText(R.string.history_empty);
            else if (title.equals("Favorites"))
                emptyView.setText(R.string.Favorites_empty);

            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.requestFocus();
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setupGrid() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        // Starts with no cursor; rows arrive only when loadHistory runs.
        adapter = new HistoryListAdapter(getActivity(), null, 0);
        gridView.setAdapter(adapter);

        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter item must be a Cursor positioned on the tapped row, because the
                // column reads below rely on that position.
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);

                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));

                String alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"));

                String href = cursor.getString(cursor.getColumnIndexOrThrow("href"));
                String is_show = cursor.getString(cursor.getColumnIndexOrThrow("is_show"));
                String traktId = cursor.getString(cursor.getColumnIndexOrThrow("trakt_id"));
                String season2 = cursor.getString(cursor.getColumnIndexOrThrow("season"));
                String poster = cursor.getString(cursor.getColumnIndexOrThrow("poster"));

                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", alias);
                // An is_show value of "1" maps to "tv"; any other value, including "0", maps to
                // "movie".
                intent.putExtra("type", is_show.equals("1") ? "tv" : "movie");
                intent.putExtra("trakt", traktId);
                startActivityWithLog(HistoryMoviesFragment.this, intent);
            }
        });
    }

    @Override
    public void onResponse(String str) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_history_movie, viewGroup, false);
        // Requires arguments carrying a "title" string, since title is used later without null
        // checks.
        title = getArguments().getString("title");
        this.emptyView = (TextView) inflate.findViewById(R.id.emptyy);
        this.gridView = (GridView) inflate.findViewById(R.id.gridview_movie);
        setupGrid();
        if (HomeActivity.isTV) {
            // Color 0 is fully transparent, so on TV the backgrounds of the grid and the empty
            // text are cleared.
            gridView.setBackgroundColor(0);
            emptyView.setBackgroundColor(0);
        }
        if (title.contains("Watched")) {
            watchedDb = new HistoryDatabase(getActivity());
        } else {
            favoritesDb = new FavoriteDatabase(getActivity());
        }
        return inflate;
    }

    @Override
    public void onFinish(boolean result) {
        adapter.notifyDataSetChanged();
        // On a false result the empty view shows the no-data text or hides itself; on a true
        // result only the adapter refresh happens.
        if (!result) {
            if (adapter.getCount() == 0) {
                emptyView.setText(R.string.no_data);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                gridView.requestFocus();
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so the grid reflects the database whenever the fragment returns
        // to the foreground.
        loadHistory(title);
        super.onResume();
    }
}
