package com.movie.plus.Utils;

import com.movie.plus.FetchData.Model.Episode;

import java.util.ArrayList;

/**
 * Hands the episode list of the season being played from the screen that starts playback to
 * the player.
 */
public class ArrayEpisodeManager {
    private static ArrayEpisodeManager instance;
    private ArrayList<Episode> episodeArrayList = new ArrayList<>();

    public static synchronized ArrayEpisodeManager getInstance() {
        if (instance == null) {
            instance = new ArrayEpisodeManager();
        }
        return instance;
    }

    public ArrayList<Episode> getEpisodeArrayList() {
        return episodeArrayList;
    }

    public void setEpisodeArrayList(ArrayList<Episode> episodeArrayList) {
        this.episodeArrayList = episodeArrayList;
    }
}
