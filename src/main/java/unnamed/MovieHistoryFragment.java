/*
 * Refills the inherited video list from local databases on each call. It reads the watched history
 * when the title contains "Watched" and the favourites otherwise, both limited to rows with
 * is_show "0". Each cursor row becomes a VideoModel, and rows that fail to parse are skipped. The
 * fragment then shows either the grid or an empty message.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;

/**
 * The film page of the TV history screen: HistoryFragment's grid, filled with the watched or favourite films
 * (is_show "0") instead of the shows.
 */
public class MovieHistoryFragment extends HistoryFragment {

    @Override
    public void loadHistory(String title) {
        // Cleared first so each call replaces the earlier results instead of adding to them.
        this.videos.clear();
        Cursor cursor;
        // Uses contains, so any title with "Watched" in it reads the history table and every other
        // title reads the favourites.
        if (title.contains("Watched")) {
            cursor = this.watchedDatabase.getHistoryByShowType("0");
        } else {
            cursor = this.movieDatabase.getFavoritesByShowType("0");
        }
        // moveToFirst returns false for an empty result, which skips the loop and leaves the list
        // empty.
        if (cursor.moveToFirst()) {
            do {
                // Any exception in one row, such as a missing column or a null is_show, skips only
                // that row.
                try {
                    String alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"));
                    String isShow = cursor.getString(cursor.getColumnIndexOrThrow("is_show"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String thumb = cursor.getString(cursor.getColumnIndex("poster"));
                    String traktId = cursor.getString(cursor.getColumnIndex("trakt_id"));
                    // The href column holds a FilmEntry as JSON. Its Trakt id is passed on beside
                    // the row's own trakt_id, and a null parse result gives an empty id.
                    FilmEntry filmEntry = new com.google.gson.Gson().fromJson(cursor.getString(cursor.getColumnIndex("href")), FilmEntry.class);
                    String traktIds = filmEntry != null ? filmEntry.getTraktId() : "";
                    // is_show "1" makes the model a show and any other value a film.
                    this.videos.add(new VideoModel(alias, name, thumb, "", "", !isShow.equals("1"), traktId, traktIds));
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }
        // Closed before the early return below, so the empty branch does not leave the cursor
        // open.
        cursor.close();
        if (this.videos.size() == 0) {
            // These are exact matches only: a title that merely contains "Watched" falls through
            // both branches and keeps whatever message text was already set.
            if (title.equals("Watched")) {
                this.emptyView.setText(R.string.history_empty);
            } else if (title.equals("Favorites")) {
                this.emptyView.setText(R.string.Favorites_empty);
            }
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Focus moves to the grid only when it has rows; the empty case returns before this.
        recyclerView.requestFocus();
        this.emptyView.setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
    }
}
