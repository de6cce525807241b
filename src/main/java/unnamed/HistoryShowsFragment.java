/*
 * Shows a two-column grid of show-type "1" entries taken from either the watched-history or the
 * favorites database. The choice depends on whether the "title" argument contains "Watched".
 * onCreateView reads that argument, builds the grid and its initially empty adapter, and opens
 * only the matching database. onResume then calls loadHistory, which swaps a fresh cursor into the
 * adapter and toggles the empty message. That order matters, because loadHistory uses the adapter
 * and database created in onCreateView. Tapping a row opens DetailActivity with that row's alias,
 * its show type mapped to "tv" or "movie", and its trakt id.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import com.movie.plus.Utils.Utils;
import com.movie.plus.View.Activity.DetailActivity;
import com.movie.plus.View.Activity.HomeActivity;
import com.safedk.android.utils.Logger;

public class HistoryShowsFragment extends Fragment implements HistoryListener {

    public GridView gridView;
    public TextView emptyView;
    /**
     * Filled from the arguments in onCreateView; it is the key both onCreateView and loadHistory
     * use to pick a database.
     */
    public String title = "";
    public HistoryListAdapter adapter;

    /**
     * Only one of the two databases is created, and the other stays null; loadHistory applies the
     * same contains("Watched") test, so it only reads the one that exists.
     */
    public HistoryDatabase watchedDatabase;
    public FavoriteDatabase favoritesDatabase;

    /**
     * Ignored here, because the grid's rows come from the cursor set in loadHistory.
     */
    @Override
    public void onResponse(String result) {

    }

    public HistoryShowsFragment() {
        // Fragments need a public no-argument constructor
        Boolean.valueOf(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_movie, container, false);
        // The fragment must be created with an arguments bundle. A missing bundle throws at this
        // line, and a missing "title" key leaves title null, which then fails at the contains
        // check below.
        title = getArguments().getString("title");
        emptyView = (TextView) rootView.findViewById(R.id.emptyy);
        gridView = (GridView) rootView.findViewById(R.id.gridview_movie);
        // Runs only after gridView is assigned, since setupGrid attaches the adapter and click
        // listener to it.
        setupGrid();

        // In TV mode both views drop their backgrounds and show whatever lies behind the fragment.
        if (HomeActivity.isTV) {
            gridView.setBackgroundColor(Color.TRANSPARENT);
            emptyView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (title.contains("Watched")) {
            watchedDatabase = new HistoryDatabase(getActivity());
        } else {
            favoritesDatabase = new FavoriteDatabase(getActivity());
        }
        return rootView;
    }

    /**
     * Database choice uses contains, but the empty-text branches below use equals. A title such as
     * "Watched Shows" therefore reads history but leaves emptyView's text unchanged.
     */
    public void loadHistory(String title) {
        Cursor cursor;

        if (title.contains("Watched")) {
            cursor = watchedDatabase.getHistoryByShowType("1");
        } else {
            cursor = favoritesDatabase.getFavoritesByShowType("1");
        }

        // The new cursor replaces the adapter's old one, so each resume shows the database's
        // current rows.
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
        Boolean.valueOf(true);
        if (adapter.getCount() == 0) {
            if (title.equals("Watched")) {
                emptyView.setText(R.string.history_empty);
            } else if (title.equals("Favorites")) {
                emptyView.setText(R.string.history_empty);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // With rows present, focus moves into the grid so key navigation starts there.
            gridView.requestFocus();
            emptyView.setVisibility(View.GONE);
        }
    }

    // Logs the call, then starts the activity if an intent is given.
    private static void startActivityLogged(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * The adapter starts with a null cursor and no rows; data arrives only when loadHistory runs.
     */
    public void setupGrid() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        adapter = new HistoryListAdapter(getActivity(), null, 0);

        gridView.setAdapter(adapter);

        int mNumColumn = 2;
        // Spacing values are given in dp and converted to pixels for this activity's display.
        int mHorizontalSpace = (int) Utils.pxFromDp(getActivity(), 0);
        int mVerticalSpace = (int) Utils.pxFromDp(getActivity(), 0);

        gridView.setNumColumns(mNumColumn);
        gridView.setVerticalSpacing(mVerticalSpace);
        gridView.setHorizontalSpacing(mHorizontalSpace);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // The item is cast to a Cursor on the clicked row. getColumnIndexOrThrow throws if
                // the query lacks any of these columns.
                Cursor cursor = (Cursor) av.getItemAtPosition(position);
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"));
                String link = cursor.getString(cursor.getColumnIndexOrThrow("href"));
                String showType = cursor.getString(cursor.getColumnIndexOrThrow("is_show"));
                String traktId = cursor.getString(cursor.getColumnIndexOrThrow("trakt_id"));
                String episodeNumber = cursor.getString(cursor.getColumnIndexOrThrow("season"));
                String seasonNumber = cursor.getString(cursor.getColumnIndexOrThrow("season"));

                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id"  ,alias);
                // An is_show of "1" maps to "tv", and any other value maps to "movie"; a null
                // is_show throws here.
                intent.putExtra("type", showType.equals("1")? "tv" : "movie");
                intent.putExtra("trakt", traktId);


                startActivityLogged(HistoryShowsFragment.this, intent);
            }
        });
    }


    /**
     * Refreshes the grid after a listener load. On error the empty view is left as it was;
     * otherwise an empty result shows no_data.
     */
    @Override
    public void onFinish(boolean error) {
        adapter.notifyDataSetChanged();
        if (error == false) {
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
        // Reloads before the superclass call on every resume, relying on onCreateView having
        // already run.
        loadHistory(title);
        super.onResume();
    }
}
