package com.movie.tv.View.Activity;

/**
 * Stores the received episode id on the activity and starts the episode on the UI thread.
 */
public class EpisodeApplyTask implements Runnable {

	public final EpisodeIdCallback callback;
	public final String episodeImdb;

	/**
	 * Holds the callback to reach the activity and the episode that asked for the id.
	 */
	public EpisodeApplyTask(EpisodeIdCallback callback, String episodeImdb) {
		this.callback = callback;
		this.episodeImdb = episodeImdb;
	}

	@Override
	public void run() {
		callback.activity.episodeImdb = episodeImdb;
		// Stores the id on the shared player intent before the stream is prepared.
		DetailActivity.getVideoPlayerIntent().putExtra("episodeimdb", callback.activity.episodeImdb);
		// Episode number must parse as an integer, or this throws on the UI thread.
		callback.activity.prepareEpisodeStream(
			Integer.parseInt(callback.episode.getEpisode_number()),
			callback.activity.seasonNumber);
	}
}
