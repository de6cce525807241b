/*
 * Handles the result of a second poster lookup for one adapter row. On a non-empty result it
 * stores the first entry as the item's poster path and loads it into the row's poster view,
 * handing the outcome to PosterImageCallback. On an empty result, an error or any exception, it
 * shows the item's title instead of the poster.
 */
package unnamed;

import android.view.View;

import com.modyolo.appletv.R;
import com.movie.plus.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListResultCallback implements ListCallback {
    public final PosterLoadCallback loadCallback;

    public ListResultCallback(PosterLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onSuccess(ArrayList<Object> list) {
        if (list.size() > 0) {
            try {
                // Starts from the item's current poster path; with a result list of ["a.jpg"] it
                // becomes "a.jpg".
                String backDrop = loadCallback.adapter.items.get(loadCallback.position).getPoster_path();
                if (list.size() != 0) {
                    backDrop = String.valueOf(list.get(0));
                }
                loadCallback.adapter.items.get(loadCallback.position).setPoster_path(backDrop);
                // The placeholder matches the item type: the movie drawable for movies, and the
                // portrait TV drawable otherwise.
                Picasso.get().load(backDrop).placeholder(loadCallback.adapter.items.get(loadCallback.position).isMovie() ? R.drawable.default_movie : R.drawable.default_tv_potrait).into(loadCallback.holder.poster, new PosterImageCallback(this, backDrop));
            } catch (Exception e) {
                showTitle();
            }
        } else {
            showTitle();
        }
    }

    @Override
    public void onError(String error) {
        showTitle();
    }

    // The title is shown in place of the poster; a position past the end of the list shows a
    // placeholder title.
    private void showTitle() {
        loadCallback.holder.title.setVisibility(View.VISIBLE);
        if (loadCallback.adapter.items.size() > loadCallback.position)
            loadCallback.holder.title.setText(Utils.getTitleMovie(loadCallback.adapter.items.get(loadCallback.position)));
        else
            loadCallback.holder.title.setText("No Title");
    }
}
