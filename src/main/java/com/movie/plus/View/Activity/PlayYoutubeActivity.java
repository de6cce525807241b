/*
 * Full-screen player screen for the video whose id arrives in the 'id' extra. onCreate logs and
 * hands off to onCreateInternal, which inflates the layout and calls playerView.initialize with apiKey and
 * this activity as the listener. The two listener callbacks then either pass the video id to the
 * player or handle the failure. The failure path can round-trip through onActivityResult with
 * request code 123, which calls playerView.initialize again.
 */
package com.movie.plus.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.modyolo.appletv.R;

public class PlayYoutubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    public YouTubePlayerView playerView;
    public String videoId = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        com.safedk.android.analytics.brandsafety.DetectTouchUtils.activityOnTouch("com.google.android.youtube.player",
                event);
        return super.dispatchTouchEvent(event);
    }

    public String apiKey = "YOUR_YOUTUBE_API_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.safedk.android.utils.Logger.d("YouTubeAndroidPlayer|SafeDK: Execution> Lcom/movie/plus/View/Activity/PlayYoutubeActivity;->onCreate(Landroid/os/Bundle;)V");
        getIntent();
        // super.onCreate is only called inside onCreateInternal, so this call must stay or Android
        // rejects the activity for skipping super.onCreate.
        this.onCreateInternal(savedInstanceState);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the request code passed in onInitializationFailure below, so only that result calls playerView.initialize again;
        // the result code is not checked.
        if (requestCode == 123) {
            playerView.initialize(apiKey, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreateInternal(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplayer);
        // getStringExtra returns null when 'id' is absent, and that null replaces the empty
        // default.
        videoId = getIntent().getStringExtra("id");
        playerView = findViewById(R.id.youtubeView);
        playerView.initialize(apiKey, this);

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        if (!wasRestored) youTubePlayer.loadVideo(videoId);
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {
        // When arg1.isUserRecoverableError() is true, its error dialog is shown with request code 123, which onActivityResult
        // answers; otherwise only a short error toast is shown.
        if (arg1.isUserRecoverableError()) {
            arg1.getErrorDialog(this, 123).show();
        } else {
            Toast.makeText(this, "Error !", Toast.LENGTH_SHORT).show();
        }

    }
}
