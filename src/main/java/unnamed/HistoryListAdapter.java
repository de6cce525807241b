/*
 * Binds each cursor row to a grid cell. newView inflates row_item_history for a cell, and bindView
 * fills that cell from the cursor's current row, finding the title and poster columns by name.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.modyolo.appletv.R;
import com.squareup.picasso.Picasso;

/**
 * Grid cells for the watched and favourite rows (history_film, favorite_film): poster and title
 * of each row of the cursor, in the cursor's order (newest first).
 */
public class HistoryListAdapter extends CursorAdapter {

    public HistoryListAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_item_history, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        ImageView poster = view.findViewById(R.id.image);
        String url = cursor.getString(cursor.getColumnIndexOrThrow("poster"));
        // A null or empty URL skips Picasso. Any pending load for this recycled ImageView is
        // cancelled first, so an earlier row's poster cannot arrive late over the placeholder.
        if (url != null && url.length() > 0) {
            // fit sizes the image to the view and centerCrop fills it; default_movie is shown both
            // while loading and on error.
            Picasso.get().load(url).placeholder(R.drawable.default_movie).error(R.drawable.default_movie).fit().centerCrop().into(poster);
        } else {
            Picasso.get().cancelRequest(poster);
            poster.setImageResource(R.drawable.default_movie);
        }
    }
}
