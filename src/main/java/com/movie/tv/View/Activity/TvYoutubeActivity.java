/*
 * Full-screen trailer screen of the TV front end, for the YouTube video whose id arrives in the
 * 'key' extra. Like the phone's PlayYoutubeActivity it initializes the player view with the API
 * key and this activity as the listener; success hands the video id to the player, failure shows
 * a short error toast.
 */
package com.movie.tv.View.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.modyolo.appletv.R;

public class TvYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public YouTubePlayerView playerView;
    public String videoKey = "";

    public String apiKey = "YOUR_YOUTUBE_API_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplayer);
        videoKey = getIntent().getStringExtra("key");
        playerView = findViewById(R.id.youtubeView);
        playerView.initialize(apiKey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        if (!wasRestored) youTubePlayer.loadVideo(videoKey);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Error !", Toast.LENGTH_SHORT).show();
    }
}
