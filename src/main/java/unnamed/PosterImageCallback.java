/*
 * Reports the outcome of loading a replacement poster. Success hides the row's title and stores
 * the path on the item, while failure shows the item's title.
 */
package unnamed;

import android.view.View;

import com.movie.plus.Utils.Utils;
import com.squareup.picasso.Callback;

public class PosterImageCallback implements Callback {
    public final ListResultCallback listCallback;
    public final String backDrop;

    public PosterImageCallback(ListResultCallback listResultCallback, String backDrop) {
        listCallback = listResultCallback;
        this.backDrop = backDrop;
    }

    @Override
    public void onSuccess() {
        // Exceptions here, such as a position past the end of the list, are swallowed, so a late
        // image callback changes nothing.
        try {
            listCallback.loadCallback.holder.title.setVisibility(View.GONE);
            listCallback.loadCallback.adapter.items.get(listCallback.loadCallback.position).setPoster_path(backDrop);
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Exception e) {
        try {
            listCallback.loadCallback.holder.title.setVisibility(View.VISIBLE);
            listCallback.loadCallback.holder.title.setText(Utils.getTitleMovie(listCallback.loadCallback.adapter.items.get(listCallback.loadCallback.position)));
        } catch (Exception e2) {
        }
    }
}
