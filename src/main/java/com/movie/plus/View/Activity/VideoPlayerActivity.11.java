/*
 * Plays a video stream in a local ExoPlayer or hands it to a cast receiver, and hosts the
 * subtitle, stream-list and control panels around the player. Lifecycle callbacks drive playback:
 * onResume sets the player to play, onPause saves positions and pauses, and onStop and onDestroy
 * tear down the stream parser, cast listeners, WebViews, receiver and servers. Player events go
 * through onPlayerStateChanged, which toggles the loading bar, sends short or failing streams to
 * handlePlaybackError and moves to the next episode at the end. While casting, advanceCast marks
 * the current stream as not castable in the shared static streamList and asks the
 * ParseStreamManager for the next cast candidate.
 */
package com.movie.plus.View.Activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.sessions.LaunchSession;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.Utils;

import java.util.ArrayList;
import java.util.List;
import unnamed.AppSettings;
import unnamed.CastStateListener;
import unnamed.ErrorPageServer;
import unnamed.HistoryManager;
import unnamed.ProxyHttpServer;
import unnamed.SpinnerDrawable;
import unnamed.StreamAdapter;
import unnamed.SubtitleAdapter;

/**
 * Implements the ExoPlayer listener, the cast session-availability listener and CastStateListener,
 * so one instance can receive player, session and cast-state events.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {
    /**
     * The static fields below are shared by every instance of the activity, so a new instance sees
     * whatever an earlier one left in them.
     */
    public static Activity currentActivity;
    public static ErrorPageServer castServer;
    public static TextTrackStyle subtitleStyle;
    public static CastContext castContext;
    public static View controlsView;
    public static PlayerView playerView;
    public static ProgressBar loadingBar;
    /**
     * advanceCast matches entries here by getStream() and writes the updated stream back into the
     * same slot.
     */
    public static ArrayList<StreamModel> streamList;
    public CastPlayer castPlayer;
    public boolean castPending;
    public String castUrl;
    public Switch subtitleSwitch;
    public TextView delayText;
    public FrameLayout controlsContainer;
    public HistoryManager helper;
    public ImageButton controlsToggleButton;
    public ProxyHttpServer castHelper;
    public CountDownTimer controlsTimer;
    public BroadcastReceiver receiver;
    public CardView cardView;
    public StreamModel stream;
    public ImageButton backButton;
    public DownloadDatabase downloadDatabase;
    public StreamAdapter streamAdapter;
    public ImageButton closeButton;
    public TextView durationText;
    public TextView titleText;
    public TextView positionText;
    public TextView subtitleText;
    public SeekBar seekBar;
    public SessionManagerListener<Session> castSessionListener;
    public TextView deviceNameText;
    public ImageButton shareButton;
    public Handler handler;
    public ImageButton closeButton3;
    public RecyclerView mainRecycler;
    public StreamModel pendingDownloadStream;
    public ImageButton downloadButton2;
    /**
     * Passed to startDownload when request 124 is granted.
     */
    public int currentStreamIndex;
    public SubtitleAdapter subtitleAdapter;
    public ArrayList<TittleLanguageChildren> languageChildren;
    public TextView castTextView;
    public ParseStreamManager streamManager;
    public ImageButton resizeButton;
    public TextView currentLanguageText;
    public RelativeLayout loadingLayout;
    public SpinKitView progressSpinner;
    public ImageButton closeOverlayButton;
    public DiscoveryManager discoveryManager;
    public WebView webView;
    public String selectedLanguage;
    public LaunchSession launchSession;
    public CardView startPointLyt;
    public List<TittleLanguageParent> languageGroups;
    public ImageView castImageView;
    public ExoPlayer player;
    public RelativeLayout noDataLayout;
    /**
     * resetProgressUi sets this to -1 when the progress display is cleared.
     */
    public long startTimeMs;
    public FrameLayout overlayFrame;
    public Button applyButton;
    public Button actionButton;
    public ConnectableDevice currentDevice;
    public Spinner fontSizeSpinner;
    public Switch backgroundSwitch;
    public String contentType;
    /**
     * advanceCast clears this whenever no next cast stream is available.
     */
    public boolean isCastReady = false;
    public boolean autoPlay = true;
    public boolean castStarted = false;
    /**
     * Fallback used by setupTitle when the intent carries no "titleVideo" extra.
     */
    public String defaultTitle = "Title Video";
    public String currentSubtitle = "";
    public String displayTitle = "";
    /**
     * setSubtitleSize sets this to 20, 30, 50 or 70 together with the subtitle font scale.
     */
    public int controlsHeight = 30;
    public boolean castOnly;
    /**
     * When true, the local player is paused on reaching ready, and onDestroy detaches this
     * activity from castPlayer.
     */
    public boolean castConnect;
    /**
     * onDestroy passes each entry to removeWebView, so the list must be non-null by then.
     */
    public List<WebView> webViews;
    public String castStreamUrl;
    public String streamName;
    /**
     * Incremented every time the player enters STATE_READY.
     */
    public int adCount;
    public int currentPage;
    public int currentStreamIndex2;
    public int lastPosition;
    public boolean isCastActive;
    public String intentTitle;
    public View.OnClickListener clickListener;

    @Override
    public void onDestroy() {
        // Both positions are saved while player is still non-null; it is released and nulled only
        // afterwards.
        savePlaybackPosition();
        saveResumePosition();
        if (player != null) {
            player.release();
            player = null;
        }
        // An exception while detaching the cast player is swallowed so the rest of the teardown
        // still runs.
        try {
            if (castConnect) {
                castPlayer.removeListener(this);
                castPlayer.setSessionAvailabilityListener(null);
            }
        } catch (Exception e) {
        }

        for (int i = 0; i < webViews.size(); i++) {
            removeWebView(webViews.get(i));
        }

        // The receiver is unregistered only when one was set; Android throws if an unregistered
        // receiver is passed.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (streamManager != null) {
            streamManager.destroy();
        }
        Log.d("onDestroy", "onDestroy");
        // Server shutdown errors are logged with their message and never stop super.onDestroy from
        // running.
        try {
            stopServers();
            if (castHelper != null)
                castHelper.B();
            if (castServer != null)
                castServer.B();
        } catch (Exception e) {
            Log.d("onDestroy", e.getMessage());
        }
        super.onDestroy();
    }

    // Applies the subtitle size chosen in the size spinner
    public void setSubtitleSize(int a) {
        // The default equals case 1, so an index outside 0..3 applies the 1.7 scale without saving
        // a setting or changing controlsHeight; index 2, for example, gives scale 2.2,
        // controlsHeight 50 and a saved value of 2.
        float multiply = 1.7F;
        switch (a) {
            case 0:
                multiply = 1.2F;
                controlsHeight = 20;
                AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(0);
                break;
            case 1:
                multiply = 1.7F;
                controlsHeight = 30;
                AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(1);
                break;
            case 2:
                multiply = 2.2F;
                controlsHeight = 50;
                AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(2);
                break;

            case 3:
                multiply = 2.7F;
                controlsHeight = 70;
                AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(3);
                break;
        }
        // subtitleStyle is static and must already exist; applyTextStyle then applies the updated
        // style.
        subtitleStyle.setFontScale(multiply);
        applyTextStyle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_A:
                // The "A" key is consumed without showing the controller
                return true;
            // Every other key shows the controller first and then falls through to the default key
            // handling.
            default:
                playerView.showController();
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Runs the default listener method, then takes the same error path the short-duration
        // check uses.
        Player.Listener.super.onPlayerError(error);
        Log.d("isCastReady", "onPlayerError");
        handlePlaybackError();
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("onPlayerStateChanged", "" + playbackState);
        // A new Handler is created on the callback thread each time playback becomes ready while
        // set to play, before refreshSubtitleText runs.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            handler = new Handler();
            refreshSubtitleText();
        }

        if (playbackState == Player.STATE_BUFFERING) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        if (playbackState == Player.STATE_READY) {
            loadingBar.setVisibility(View.INVISIBLE);

            // With a cast connection active, the local player is kept paused once it is ready.
            if (castConnect && player != null)
                player.setPlayWhenReady(false);

            // Streams shorter than three minutes are treated as broken
            try {
                // Duration is in milliseconds, so 180000 is three minutes: a 150000 ms clip goes
                // to handlePlaybackError. An unknown duration is reported by ExoPlayer as a
                // negative constant and also falls below the limit; a null player throws and is
                // ignored.
                if (player.getDuration() < 180000) {
                    handlePlaybackError();
                }
            } catch (Exception e) {
            }

            // Counts every entry into READY, including those after seeks or rebuffering.
            adCount++;
        }

        if (playbackState == Player.STATE_ENDED) {
            // Reaching the end of playback moves on through changeEpisode(true).
            changeEpisode(true);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request 123 resumes downloadStream on grant; a denial reopens the permission dialog
            // for currentStreamIndex2. Only the first result is read, so each request is expected
            // to carry one permission.
            case 123:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadStream();
                } else {
                    showStoragePermissionDialog(currentStreamIndex2);
                }
                break;
            // Request 124 downloads pendingDownloadStream on grant; a denial reopens the dialog
            // for lastPosition.
            case 124:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload(pendingDownloadStream, currentStreamIndex);
                } else {
                    showStoragePermissionDialog(lastPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        try {
            // onResume already runs on the UI thread, so runOnUiThread executes this at once,
            // resuming play before super.onResume.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (player != null)
                        player.setPlayWhenReady(true);
                }
            });
        } catch (Exception e) {
        }
        super.onResume();
        try {
            // The Play Services check uses the static currentActivity, and any exception from it
            // is ignored.
            Utils.isGooglePlayServicesAvailable(currentActivity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPause() {

        if (castContext != null) {
            // The local variable refers to the same static CastContext; the session listener is
            // removed before the player is paused.
            CastContext castContext = this.castContext;
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener);
        }
        try {
            // Positions are saved before pausing, and exceptions are swallowed so super.onPause
            // always runs.
            if (player != null) {
                savePlaybackPosition();
                saveResumePosition();
                player.setPlayWhenReady(false);
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // The stream manager is also destroyed in onDestroy, guarded only by its null check, so
        // destroy() can run twice in one lifecycle.
        if (streamManager != null) {
            streamManager.destroy();
        }
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener);
        }
        super.onStop();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public void initViews() {
        mainRecycler = findViewById(R.id.rcvSubTitleLanguage);
        loadingLayout = findViewById(R.id.rcvLoadingSubtitle);
        noDataLayout = findViewById(R.id.rcvNoData);
        // The adapter is built on languageChildren, which setSubtitleLanguage clears and refills,
        // so that list must exist before initViews runs.
        subtitleAdapter = new SubtitleAdapter(languageChildren, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mainRecycler.setLayoutManager(layoutManager);
        mainRecycler.setAdapter(subtitleAdapter);
        applyButton = findViewById(R.id.btn_plus);
        actionButton = findViewById(R.id.btn_minius);
        delayText = findViewById(R.id.edt_td);
        backgroundSwitch = findViewById(R.id.ckb_background);
        fontSizeSpinner = findViewById(R.id.spn_SubTitleSize);
        subtitleSwitch = findViewById(R.id.ckb_subtitle);
        titleText = findViewById(R.id.title_video);
        castTextView = findViewById(R.id.btn_subtitles);
        resizeButton = findViewById(R.id.btn_zoom);
        downloadButton2 = findViewById(R.id.btn_download1);
        // The download button starts disabled.
        downloadButton2.setEnabled(false);
        shareButton = findViewById(R.id.btn_share_wifi);
        closeButton3 = findViewById(R.id.btn_close);
        loadingBar = findViewById(R.id.exo_player_progress_bar);
        controlsView = findViewById(R.id.slideView);
        // controlsView starts hidden; tapping it hides it and applies the subtitle offset, the
        // same action as closeOverlayButton in setupTitle.
        controlsView.setVisibility(View.GONE);
        controlsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsView.setVisibility(View.INVISIBLE);
                applySubtitleOffset();
            }
        });
        closeOverlayButton = findViewById(R.id.btnclose);
        RelativeLayout layoutExternal = findViewById(R.id.rlv_external_tab);
        Button closeExternalButton = findViewById(R.id.btn_close_external);
        EditText detailEditText = findViewById(R.id.tv_detailsub);
        Button addExternalButton = findViewById(R.id.btn_add_external);
        RelativeLayout mainLayout = findViewById(R.id.rlv_main);
        MediaRouteButton mediaRouteButton = findViewById(R.id.media_route_button);
        SpinnerDrawable spinnerDrawable = new SpinnerDrawable();
        // A 100×100 SpinnerDrawable in the primary color replaces the progress bar's indeterminate
        // drawable.
        spinnerDrawable.setBounds(0, 0, 100, 100);
        spinnerDrawable.setColor(getResources().getColor(R.color.light_primary_color));
        loadingBar.setIndeterminateDrawable(spinnerDrawable);
        cardView = findViewById(R.id.viewStream);
        cardView.setVisibility(View.GONE);
        backButton = findViewById(R.id.imageBtnstream);

        // castOnly chooses between enableControls and disableCastControls.
        if(castOnly){
            enableControls();
        }else {
            disableCastControls();
        }

        controlsToggleButton = findViewById(R.id.imageBtnstreamText);
        controlsToggleButton.setVisibility(View.GONE);
        controlsContainer = findViewById(R.id.viewTextStreamNow);
        controlsContainer.setVisibility(View.INVISIBLE);
        // Tapping the container hides it and the toggle and cancels controlsTimer, which must
        // exist by then.
        controlsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsToggleButton.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.INVISIBLE);
                controlsTimer.cancel();
            }
        });

        // The toggle reveals the stream card hidden above, hides itself and the container and
        // stops the timer; any exception is swallowed.
        controlsToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    controlsToggleButton.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                    controlsContainer.setVisibility(View.INVISIBLE);
                    if (controlsTimer != null)
                        controlsTimer.cancel();
                } catch (Exception e) {
                }
            }
        });


    }

    public void advanceCast() {
        // Does nothing in cast-only mode.
        if (!castOnly) {

            int currentIndex=-1;
            // The whole list is scanned and the last entry whose getStream() equals the current
            // one wins; stream must be non-null.
            for(int i=0;i<streamList.size();i++){
                if(streamList.get(i).getStream().equals(stream.getStream())){
                    currentIndex=i;
                }
            }
            // The current stream is flagged as not castable and written back, so the adapter can
            // redraw it.
            stream.setCast(false);
            if(currentIndex != -1){
                streamList.set(currentIndex,stream);
                // notifyDataSetChanged is posted to the UI thread because adapter changes must
                // happen there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        streamAdapter.notifyDataSetChanged();
                    }
                });
            }

            if (streamManager != null) {
                if (streamManager.getStream_cast() != null) {
                    // The next candidate comes from nextStreamCast(true) and replaces this.stream
                    // even when it is null.
                    StreamModel stream_cast = streamManager.nextStreamCast(true);
                    this.stream = stream_cast;
                    if (stream_cast != null) {
                        Log.d("isCastReady", "new stream_cast : " + stream_cast.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The next cast stream is loaded with getPendingCount() as its
                                // first argument.
                                loadRemoteMedia(getPendingCount(), true);
                            }
                        });

                    } else {
                        Log.d("isCastReady", "new StreamCast : null");
                        isCastReady = false;
                        // With no candidate left, the not-supported dialog appears only once
                        // parsing has stopped; otherwise the code keeps waiting. isCastReady ends
                        // false either way.
                        if (streamManager.checkStopParse()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   showCastNotSupportedDialog();
                                }
                            });
                        } else
                            isCastReady = false;
                    }
                } else
                    isCastReady = false;
            }
        }
    }

    public void resetProgressUi() {
        // Puts back the placeholder time texts, and -1 in startTimeMs marks that no start time is
        // recorded.
        seekBar.setProgress(0);
        positionText.setText("--:--:--");
        durationText.setText("--:--:--");
        startTimeMs = -1;
    }

    // Shows the subtitles available for the chosen language
    public void setSubtitleLanguage(String language) {
        selectedLanguage = language;
        // Only the label update is posted to the UI thread; the list work below runs on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentLanguageText.setText(language);

            }
        });
        // Clears the previous selection before the list contents change.
        subtitleAdapter.selectedPosition = -1;
        languageChildren.clear();
        // isOtherLanguage is true whenever the chosen language differs from the language name
        // stored in AppSettings.
        if (language.equals(AppSettings.getInstance(this).getLanguageName(this))) {
            subtitleAdapter.isOtherLanguage = false;
        } else {
            subtitleAdapter.isOtherLanguage = true;
        }
        // The first group whose language matches fills the list; with no match the list stays
        // empty.
        for (int i = 0; i < languageGroups.size(); i++) {
            if (language.equals(languageGroups.get(i).getLanguage())) {
                languageChildren.addAll(languageGroups.get(i).getItems());
                break;
            }
        }
        refreshSubtitleList();
    }


    public void setupTitle() {
        String titleText_es = defaultTitle;
        // A missing extra or missing extras bundle falls back to defaultTitle; the exception is
        // swallowed.
        try {
            titleText_es = getIntent().getExtras().getString("titleVideo");
            if(titleText_es == null){
                titleText_es = defaultTitle;
            }
        } catch (Exception e) {}
        titleText.setText(titleText_es);
        displayTitle = titleText_es;
        if(!castOnly){
            // For "tv" content the episode suffix is appended unless already present: title
            // "Show", season "1", episode "3" gives "Show - S1E3". A missing season or episode
            // extra appears as "null" in the text.
            if (contentType != null && contentType.contains("tv")) {
                String season = getIntent().getExtras().getString("season");
                String episodenumber = getIntent().getExtras().getString("episodenumber");
                if(!titleText_es.contains(" - S"+season+"E"+episodenumber)){
                    displayTitle = titleText_es + " - S"+season+"E"+episodenumber;
                }
                titleText.setText(displayTitle);
                if(subtitleText != null)
                    subtitleText.setText(displayTitle);
            } else {
                displayTitle = titleText_es;
                // Otherwise the first four characters of castUrl are appended in parentheses when
                // it has at least four: "abcdXYZ" gives "Show (abcd)".
                if(castUrl != null && castUrl.length()>=4){
                    displayTitle = titleText_es + " ("+castUrl.substring(0,4)+")";
                }

                titleText.setText(displayTitle);
                if(subtitleText != null)
                    subtitleText.setText(displayTitle);
            }
        }
        closeOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsView.setVisibility(View.INVISIBLE);
                applySubtitleOffset();
            }
        });

        // In cast-only mode the back button is tinted white at half opacity and gets no click
        // listener; otherwise it opens showControls3.
        if(castOnly){
            backButton.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
            // setImageTintList exists only from API 21, so it is applied only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                backButton.setImageTintList(getResources().getColorStateList(R.color.white));
            }
            backButton.setAlpha(0.5f);
        }else {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showControls3();
                }
            });
        }

    }

    public final void stopCastSession() {
        // Acts only while a launch session exists and clears it first, so a second call does
        // nothing.
        if (launchSession != null) {
            launchSession = null;
            cancelTimer();
            stopPlayback();
            isCastActive = false;
        }
    }

}
