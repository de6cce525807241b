/*
 * Runs on the UI thread: it records the episode's IMDb id on the DetailActivity, adds it to the
 * shared pending intent as "episodeimdb", and then starts the episode in the activity's current
 * season.
 */
package com.movie.plus.View.Activity;

public class EpisodeImdbRunnable implements Runnable {
    public final EpisodeImdbCallback callback;
    public final String imdb;

    public EpisodeImdbRunnable(EpisodeImdbCallback callbackImdb,String imdb) {
        this.callback = callbackImdb;
        this.imdb = imdb;
    }

    @Override
    public void run() {
        this.callback.activity.episodeImdbValue = imdb;
        DetailActivity.pendingIntent.putExtra("episodeimdb", callback.activity.episodeImdbValue);
        // The episode number is stored as a string; a non-numeric value makes parseInt throw
        // NumberFormatException here.
        callback.activity.playEpisode(Integer.parseInt(callback.episode.getEpisode_number()), callback.activity.seasonNumberValue);
    }
}
