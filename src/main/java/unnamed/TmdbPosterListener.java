/*
 * Handles the list result for one poster request held in an EpisodePosterCallback. On success, the
 * first returned item, as a string, becomes the image URL: Picasso loads it into that row's poster
 * view, and setImage stores it on the matching episode in the adapter's list. Errors do nothing,
 * so the placeholder or error drawable already shown stays.
 */
package unnamed;

import com.modyolo.appletv.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TmdbPosterListener implements ListCallback {
    public final EpisodePosterCallback callback;

    public TmdbPosterListener(EpisodePosterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ArrayList<Object> object) {
        try {
            // Does nothing when no image came back or the row now shows another episode. Any
            // exception is caught and ignored.
            if (object.size() == 0 || callback.adapter.episodes.size() <= callback.position
                    || callback.holder.getAdapterPosition() != callback.position)
                return;
            // String concatenation turns the first item into a string, so a null item becomes
            // "null".
            Picasso.get().load("" + object.get(0))
                    .placeholder(callback.adapter.context.getResources().getDrawable(R.drawable.default_tv))
                    .error(R.drawable.default_tv)
                    .into(callback.holder.posterView);
            // Stores the URL on the episode only after the load has started, so a later bind of
            // this position uses getImage on the updated episode.
            callback.adapter.episodes.get(callback.position).setImage("" + object.get(0));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onError(String message) {

    }
}
