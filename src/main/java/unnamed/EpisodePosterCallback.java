/*
 * Picasso callback for an episode poster: success needs nothing more, while a failed load falls
 * back to fetching the show's TV backdrop.
 */
package unnamed;

import com.movie.plus.FetchData.Model.Episode;
import com.squareup.picasso.Callback;

public class EpisodePosterCallback implements Callback {
    public final EpisodeAdapter2 adapter;
    public final Episode episode;
    public final int position;
    public final EpisodeAdapter2.EpisodeViewHolder holder;

    public EpisodePosterCallback(EpisodeAdapter2 adapter, Episode episode, int position, EpisodeAdapter2.EpisodeViewHolder holder) {
        this.adapter = adapter;
        this.episode = episode;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
        // Fetches by the show's TMDB id; the listener receives this callback with its adapter,
        // episode, position and holder.
        MovieRepository.getInstance(adapter.context).getTvBackdrop(episode.getShowTrakt().getTmdb(), new TmdbPosterListener(this));
    }
}
