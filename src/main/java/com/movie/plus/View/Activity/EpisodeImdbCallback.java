/*
 * Receives the IMDb id looked up for one episode and posts an EpisodeImdbRunnable carrying that id
 * and the episode to the DetailActivity's UI thread, where playback continues.
 */
package com.movie.plus.View.Activity;

import com.movie.plus.FetchData.Model.Episode;

import unnamed.SeasonEpisodesCallback;

public class EpisodeImdbCallback implements SeasonEpisodesCallback {
    public final DetailActivity activity;
    public final Episode episode;

    public EpisodeImdbCallback(DetailActivity detailActivity, Episode episode) {
        this.activity = detailActivity;
        this.episode = episode;
    }

    /**
     * The result may arrive off the main thread, so the UI work is posted through runOnUiThread.
     */
    @Override
    public void onResult(String imdb) {
        this.activity.runOnUiThread(new EpisodeImdbRunnable(this, imdb));
    }

}
