/*
 * Reacts to the first poster load for one row. On success it hides the title overlay. On failure
 * it asks MovieRepository for other poster images of the same item and passes the answer to
 * ListResultCallback.
 */
package unnamed;

import android.view.View;

import com.movie.plus.Utils.Utils;
import com.squareup.picasso.Callback;

public class PosterLoadCallback implements Callback {
    public final VideoAdapter2 adapter;
    public final VideoAdapter2.VideoViewHolder holder;
    public final int position;

    public PosterLoadCallback(VideoAdapter2 adapter, VideoAdapter2.VideoViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onSuccess() {
        holder.title.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        try {
            // Poster failed to load: look up another poster by type and id
            String tvTag = adapter.items.get(position).isMovie() ? "movie" : "tv";
            MovieRepository.getInstance(adapter.context).getPosterImage(tvTag, adapter.items.get(position).getId(), new ListResultCallback(this));
        } catch (Exception e2) {
            holder.title.setVisibility(View.VISIBLE);
            if (adapter.items.size() > position)
                holder.title.setText(Utils.getTitleMovie(adapter.items.get(position)));
            else
                holder.title.setText("No Title");
        }
    }
}
