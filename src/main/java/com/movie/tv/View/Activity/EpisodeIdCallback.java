package com.movie.tv.View.Activity;

import com.movie.plus.FetchData.Model.Episode;

import unnamed.SeasonEpisodesCallback;

/**
 * Receives the episode id and hands it to the UI thread.
 */
public class EpisodeIdCallback implements SeasonEpisodesCallback {

	public final DetailActivity activity;
	public final Episode episode;

	/**
	 * Keeps the activity and episode so the result can be applied once received.
	 */
	public EpisodeIdCallback(DetailActivity activity, Episode episode) {
		this.activity = activity;
		this.episode = episode;
	}

	@Override
	public void onResult(String value) {
		// The result may come off the UI thread, so work that touches the activity is posted to
		// it.
		activity.runOnUiThread(new EpisodeApplyTask(this, value));
	}
}
