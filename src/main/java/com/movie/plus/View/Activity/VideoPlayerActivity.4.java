/*
 * Hosts video playback and drives casting to remote screens: a local ExoPlayer, a Cast session,
 * and Connect SDK devices found by discovery, plus a Wi-Fi link for viewing the stream in a
 * browser. Both button-wiring methods read view fields and listener fields that must already be
 * set, so views are looked up and listeners assigned before the wiring runs. Shared flags such as
 * castStarted, isCastActive and castActive carry state between device callbacks, button handlers
 * and the back key. switchActivePlayer moves the on-screen controls between the local and cast
 * players. The remaining helpers format times, look up subtitle files, resolve language codes and
 * fetch episode ids from TMDB.
 */
package com.movie.plus.View.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.discovery.CapabilityFilter;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TestResponseObject;
import com.movie.plus.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import unnamed.AppSettings;
import unnamed.StreamAdapter;
import unnamed.RequestQueue;
import unnamed.VolleyHelper;
import unnamed.CastStateListener;
import unnamed.JsonObjectRequest;

/**
 * Implementing Player.Listener, SessionAvailabilityListener and CastStateListener lets the
 * activity receive player events and cast session availability changes directly.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {

    /**
     * Static, so the view is shared by every instance of the activity; switchActivePlayer turns
     * its controller on or off depending on which player is active.
     */
    public static PlayerView playerView;
    /**
     * Static list indexed by markNotDownloadable; after entries change, streamAdapter is notified
     * so the list on screen refreshes.
     */
    public static ArrayList<StreamModel> streamList;
    public String contentType;
    public Switch switch_caption_custom;
    public TextView sub_name_cast;
    public PlayerControlView castControlView;
    public FrameLayout castFrame;
    public ImageButton nextButton;
    public StreamModel currentStream;
    public CardView card_info_cast;
    public ImageButton remoteDeviceButton;
    public StreamModel castStream;
    public RecyclerView recyclerView_episodes;
    public ImageButton castButton;
    public ImageView stream_lock_cast;
    public ImageButton downloadButton;
    public DownloadDatabase db;
    public ImageView sort_icon_favs_cast;
    public ImageButton castButton2;
    public StreamAdapter streamAdapter;
    public ImageButton remoteShareStreamButton;
    public ImageButton castToggleButton;
    public DevicePicker devicePicker;
    public RecyclerView device_list_cast;
    public ImageButton favoriteButton;
    public ImageButton sort_device_cast;
    public ImageView mediaImage;
    public ImageButton remotePauseButton;
    public ImageView controlsColor;
    public ImageButton closeButton2;
    public ImageButton fullscreenButton;
    /**
     * Compared by identity in switchActivePlayer; it starts null, so the first call always applies
     * a layout.
     */
    public Player activePlayer;
    public MediaRouteButton castButton_cast2;
    public SpinKitView captionSearchProgressSpinner;
    public TextView txtHacker;
    public SeekBar seekBar;
    public LinearLayout controlsLayout;
    public ImageButton btn_mute_cast;
    public ImageButton btn_stream_settings_cast;
    public SpinKitView subtitleProgressSpinner;
    public Handler handler;
    public SeekBar secondSeekBar;
    public ImageButton closeButton;
    public TextView dialog_caption;
    public ParseStreamManager streamManager;
    public LinearLayout lytStream;
    public TextView seek_max_duration_title_cast;
    public String streamKey;
    public DiscoveryManager discoveryManager;
    public WebView webView;
    public LaunchSession launchSession;
    public TestResponseObject castResponse;
    public String contentId;
    public ExoPlayer exoPlayer;
    public Button txtReload_stream;
    public ConnectableDevice connectedDevice;
    public String currentSubtitle;
    /**
     * Ensures initCastPlayback loads the remote media at most once, even when the cast-ready
     * signal fires repeatedly.
     */
    public boolean castStarted = false;
    public boolean autoPlay = true;
    /**
     * Serves as the "Back pressed once" flag in handleBackPress: the first press sets it true and
     * the next press exits. Nothing shown here sets it back to false.
     */
    public boolean castActive = false;
    public String defaultTitle = "Title Video";
    public String traktId = "";
    public String displayTitle = "";
    public String currentLanguage = "";
    public int controlsHeight = 30;
    public int backgroundColor = Color.BLACK;
    public boolean isCastOnly;
    public boolean isCastConnected;
    public String episodeId;
    public List<WebView> webviewlist;
    public String castUrl;
    public boolean isSortDescending;
    /**
     * Index passed to downloadSubtitle by both download buttons.
     */
    public int currentStreamIndex2;
    public int lastPosition;
    /**
     * Cleared when remote media is stopped or closed; onCastDeviceReady reads it to choose between
     * subscribing to play state and polling the device.
     */
    public boolean isCastActive;
    public MediaControl mediaControl;
    /**
     * These listener fields are passed to setOnClickListener or setOnSeekBarChangeListener inside
     * setupPlayerControls, which reads their values at that moment; one still null then leaves its
     * view with no listener.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener2;
    public MediaControl.PlayStateListener playStateListener;
    public MediaControl.PositionListener positionListener;
    public MediaControl.DurationListener durationListener;
    public View.OnClickListener castClickListener;
    public View.OnClickListener clickListener;
    public View.OnClickListener clickListener2;
    public View.OnClickListener muteClickListener;

    /**********************************************************************************************************************************
     ***********  Method to set up the Cast screen controls
     *********************************************************************************************************************************/
    public final void setupCastControls() {
        // Every lookup needs the layout with these ids inflated first, otherwise findViewById
        // returns null and the calls below throw.
        subtitleProgressSpinner = (SpinKitView) findViewById(R.id.spin_kit_btnSubtitle_cast);
        ImageButton btn_WifiEnabler_cast = (ImageButton) findViewById(R.id.btn_stream_cast);
        // In cast-only mode the stream button is tinted white, set to half alpha and given no
        // click listener, so it looks disabled and taps do nothing.
        if (isCastOnly) {
            btn_WifiEnabler_cast.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            // setImageTintList exists only from API 21, hence the version check; the color filter
            // set above applies on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn_WifiEnabler_cast.setImageTintList(getResources().getColorStateList(R.color.white));
            }
            btn_WifiEnabler_cast.setAlpha(0.5f);
        } else {
            btn_WifiEnabler_cast.setOnClickListener(view -> startStreamCast());
        }
        txtHacker = (TextView) findViewById(R.id.title_video_cast);
        closeButton = (ImageButton) findViewById(R.id.btn_close_cast);
        dialog_caption = (TextView) findViewById(R.id.btn_subtitles_cast);
        castButton_cast2 = (MediaRouteButton) findViewById(R.id.media_route_button_cast);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton_cast2);
        btn_stream_settings_cast = (ImageButton) findViewById(R.id.btn_wifi_cast);
        btn_mute_cast = (ImageButton) findViewById(R.id.btn_download_cast_top);
        ImageButton btn_share_stream_cast = (ImageButton) findViewById(R.id.btn_share_stream_cast);
        // All remaining wiring sits inside this check. If the layout has no share button, the
        // title, subtitle, download, close and stream-settings controls stay unwired.
        if (btn_share_stream_cast != null) {
            btn_share_stream_cast.setOnClickListener(v -> shareStream());
            if (txtHacker != null) {
                txtHacker.setText(defaultTitle);
            }
            // Tapping the subtitle label opens the media route controller returned by
            // getMediaRouteController.
            dialog_caption.setOnClickListener(view -> invokeBindController(VideoPlayerActivity.this, getMediaRouteController(VideoPlayerActivity.this)));
            // Cast-only mode dims the download button and gives it no listener.
            if (isCastOnly) {
                btn_mute_cast.setAlpha(0.5f);
            } else {
                btn_mute_cast.setOnClickListener(view -> {
                    // With no castStream chosen yet, the tap does nothing and shows no message.
                    if (castStream != null) {
                        invokeShowError(VideoPlayerActivity.this, displayTitle + " downloading ...");
                        downloadSubtitle(currentStreamIndex2);
                    }
                });
            }
            // Calls saveResumePosition before finish so the playback position is stored while the
            // activity still exists; both branches then finish.
            closeButton.setOnClickListener(view -> {
                invokeToggleControls(VideoPlayerActivity.this);
                saveResumePosition();
                // Only the API 23+ branch releases the player, with a null check first; the older
                // branch finishes without releasing it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (exoPlayer != null) {
                        exoPlayer.release();
                    }
                    // When a cast session exists, the exit-app setting is set to false before
                    // finishing.
                    if (hasCastSession(this)) {
                        AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                    }
                    finish();
                } else {
                    if (hasCastSession(this)) {
                        AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                    }
                    finish();
                }
            });
            // Picks a source first: offline mode serves the current downloaded stream, otherwise
            // selectCastStream runs. The Wi-Fi share then proceeds only if castStream is marked as
            // castable.
            btn_stream_settings_cast.setOnClickListener(v -> {
                if (isOfflineMode(this)) {
                    serveOfflineStream(currentStream.getStream());
                } else {
                    selectCastStream();
                }
                Log.d("wifiSharingCast", "stream_cast: " + castStream);
                if (castStream != null && castStream.isCast()) {
                    // Sharing needs Wi-Fi. When isCastingActive is true, local playback pauses and
                    // a dialog shows the link built from getLocalIpUrl() followed by "6969". When
                    // only isCastReadyInternal is true, local playback resumes unless a cast
                    // session owns playback.
                    if (isWifiConnected()) {
                        if (isCastingActive(this)) {
                            try {
                                // Any exception here, for example from a null or released player,
                                // is ignored so the dialog still appears.
                                exoPlayer.setPlayWhenReady(false);
                            } catch (Exception e) {
                            }
                            showDialog("Wifi Direct Share", "Type the following link in receiver's web browser \n" + getLocalIpUrl() + "6969" + "\n * After selecting the subtitle please refresh the web browser");
                        } else if (isCastReadyInternal(this)) {
                            try {
                                if (!hasCastSession(this)) {
                                    exoPlayer.setPlayWhenReady(true);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        invokeShowError(this, "You're Offline. Please connect to Wi-Fi");
                    }
                } else {
                    // Shown when castStream is still null or not castable, meaning the stream is
                    // not prepared yet.
                    invokeShowError(this, "It is not available now, please wait a few seconds to prepare the video stream to Web Browser, PC, Laptop via Wifi Network");
                }
            });
        }
    }

    /**********************************************************************************************************************************
     ***********  Method to set up the controls for the connected Cast Device
     *
     * @param device
     *******************************************************************************************************************************/
    public void onCastDeviceReady(ConnectableDevice device) {
        // Disable unsupported controls based on device capabilities
        if (!device.hasCapability("MediaControl.PlayState.Subscribe")) {
            // A device that cannot push play-state updates gets its seek bar, toggle and close
            // controls disabled and the buttons dimmed to half alpha, since their state could not
            // be kept in sync.
            seekBar.setEnabled(false);
            castToggleButton.setEnabled(false);
            closeButton2.setEnabled(false);
            closeButton2.setAlpha(0.5f);
            castToggleButton.setAlpha(0.5f);
        } else {
            seekBar.setEnabled(true);
        }

        // Subscribe to play state or start polling if casting is not started
        if (device.hasCapability("MediaControl.PlayState.Subscribe") && !isCastActive) {
            mediaControl.subscribePlayState(playStateListener);
        } else {
            // Otherwise get the duration and start polling the device
            if (mediaControl != null) {
                mediaControl.getDuration(durationListener);
            }
            startDevicePolling(device);
        }
    }

    /**********************************************************************************************************************************
     ***********  Method to Execute the Code on Button Click Event
     *********************************************************************************************************************************/
    public final void setupPlayerControls() {
        // Acts as a full stop-and-exit: it syncs the local position, hides the cast UI, stops
        // remote media, closes the launch session, disconnects the device, saves the resume
        // position and finishes.
        nextButton.setOnClickListener(view -> {
            // A progress of 0 is skipped so the local player is not sent back to the start. The
            // progress value is passed to seekTo, which takes milliseconds.
            if (seekBar.getProgress() > 0) {
                exoPlayer.seekTo(seekBar.getProgress());
            }
            controlsLayout.setVisibility(View.INVISIBLE);
            castFrame.setVisibility(View.INVISIBLE);
            if (getMediaControl(this) != null) {
                // stop is asynchronous, so onSuccess may run after finish() below. Errors are
                // ignored and leave castResponse and isCastActive unchanged.
                getMediaControl(this).stop(new ResponseListener<Object>() {
                    @Override
                    public void onError(ServiceCommandError error) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        resetProgressUi();
                        refreshCastState(VideoPlayerActivity.this);
                        castResponse = new TestResponseObject(true, 200, "MediaStop");
                        isCastActive = false;
                    }
                });
            }
            // getConnectedDevice() is dereferenced without a null check, so a device must have
            // been set with setConnectedDevice before this button is used.
            if (getConnectedDevice().getMediaPlayer() != null) {
                if (launchSession != null) {
                    // The session is closed with no listener and the field is cleared at once, so
                    // later code cannot reuse a closed session.
                    launchSession.close(null);
                }
                launchSession = null;
                stopPlayback();
                refreshCastState(VideoPlayerActivity.this);
                isCastActive = false;
                castResponse = new TestResponseObject(true, 200, "MediaClosed");
            }
            // Disconnect comes after the stop and close requests have been issued, so those
            // commands are sent while the connection still exists.
            getConnectedDevice().disconnect();

            invokeToggleControls(VideoPlayerActivity.this);
            saveResumePosition();
            // Stop and release are wrapped in try because the player may already be released or
            // null; before API 23 the player is not released here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    exoPlayer.stop();
                    exoPlayer.release();
                } catch (Exception e) {
                }
                if (hasCastSession(this)) {
                    AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                }
                finish();
            } else {
                if (hasCastSession(this)) {
                    AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                }
                finish();
            }
        });
        // Cast, share and media-route buttons reuse the same actions as their counterparts in
        // setupCastControls.
        castButton.setOnClickListener(view -> startStreamCast());
        remoteShareStreamButton.setOnClickListener(v -> shareStream());
        fullscreenButton.setOnClickListener(view -> invokeBindController(VideoPlayerActivity.this, getMediaRouteController(VideoPlayerActivity.this)));
        downloadButton.setOnClickListener(view -> {
            if (castStream != null) {
                invokeShowError(VideoPlayerActivity.this, displayTitle + " downloading ...");
                downloadSubtitle(currentStreamIndex2);
            }
        });
        // Unlike the stream-settings button, this handler does not return after serving an offline
        // stream: it always goes on to the Wi-Fi check. It also has no castStream check and no try
        // around setPlayWhenReady.
        castButton2.setOnClickListener(v -> {
            if (isOfflineMode(this)) {
                serveOfflineStream(currentStream.getStream());
            }
            if (isWifiConnected()) {
                if (isCastingActive(this)) {
                    exoPlayer.setPlayWhenReady(false);
                    showDialog("Wifi Direct Share", "Type the following link in receiver's web browser \n" + getLocalIpUrl() + "6969" + "\n * After selecting the subtitle please refresh the web browser");
                } else if (isCastReadyInternal(this)) {
                    exoPlayer.setPlayWhenReady(true);
                }
            } else {
                invokeShowError(this, "You're Offline. Please connect to Wi-Fi");
            }
        });
        // Brings back the controls layout that nextButton hides.
        remoteDeviceButton.setOnClickListener(view -> controlsLayout.setVisibility(View.VISIBLE));
        // The remaining controls take their listeners from fields, so those fields must be
        // assigned before this method runs.
        closeButton2.setOnClickListener(muteClickListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener2);
        castToggleButton.setOnClickListener(clickListener2);
        favoriteButton.setOnClickListener(castClickListener);
        remotePauseButton.setOnClickListener(clickListener);
    }

    /**********************************************************************************************************************************
     ***********  Method to handle the Back press, exiting on the second press
     *********************************************************************************************************************************/
    public void handleBackPress() {
        // Two-press exit. Example: the first press finds castActive false, shows the toast and
        // sets it true; the second press stops and releases the player, clears the exit-app
        // setting if a cast is connected, and finishes.
        if (castActive) {
            try {
                exoPlayer.stop();
                exoPlayer.release();
            } catch (Exception e) {
            }
            if (isCastConnected) {
                AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
            }
            finish();
            // Called after finish(), so the default back handling also runs on the second press.
            super.onBackPressed();
        } else {
            Toast.makeText(VideoPlayerActivity.this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            castActive = true;
        }
    }

    /**********************************************************************************************************************************
     ***********  Method to Get the Stream when Chromcast Ready
     *********************************************************************************************************************************/
    public void initCastPlayback() {
        // Check if the cast session is available
        if (isCastConnected) {
            // Work is posted to the UI thread because cast callbacks may arrive on another thread,
            // and loadRemoteMedia and the fields here are used from UI code.
            runOnUiThread(() -> {
                if (!isOfflineMode(VideoPlayerActivity.this)) {
                    // Online, casting waits until the stream manager has produced a cast stream;
                    // until then each call does nothing and castStarted stays false, so a later
                    // call can still start.
                    if (streamManager.getStream_cast() != null) {
                        castStream = streamManager.getStream_cast();
                        Log.d("isCastReady", "setCastFirst : " + castStream.toString());

                        if (!castStarted) {
                            castStarted = true;
                            Log.d("isCastReady", "setCastFirst : " + castStream.toString());
                            // The resume position saved for streamKey is narrowed to int and
                            // passed to setSelectedSubtitleId before the media is loaded.
                            setSelectedSubtitleId((int) AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this));
                            loadRemoteMedia(getPendingCount(), true);
                        }
                    }
                } else {
                    // Offline mode needs no prepared cast stream, so loading starts on the first
                    // call.
                    if (!castStarted) {
                        castStarted = true;
                        setSelectedSubtitleId((int) AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this));
                        loadRemoteMedia(getPendingCount(), true);
                    }
                }
            });
        }
    }

    /**********************************************************************************************************************************
     ***********  Method to start the Discovery of Cast Devices
     *********************************************************************************************************************************/
    public void startDeviceDiscovery() {
        // init must run before getInstance, because the singleton it returns is created by init.
        DiscoveryManager.init(getApplicationContext());
        discoveryManager = DiscoveryManager.getInstance();
        // The filter limits discovery to devices that report the "MediaPlayer.Play.Video"
        // capability.
        CapabilityFilter capabilityFilter = new CapabilityFilter("MediaPlayer.Play.Video");
        DiscoveryManager.getInstance().setCapabilityFilters(capabilityFilter);
        discoveryManager.start();
        // The picker is created after discovery starts so it can list devices as they are found.
        devicePicker = new DevicePicker(this);
    }

    /**********************************************************************************************************************************
     ***********  Method to check whether a Subtitle File exists
     *
     * @param subtitleCode
     * @return
     *********************************************************************************************************************************/
    public boolean hasSubtitleFile(String subtitleCode) {
        try {
            // Builds <external files dir>/<app_name>/subtitle/<subtitleCode>. getExternalFilesDir
            // can return null when storage is unavailable; the resulting exception is caught and
            // reported as false.
            String subDir = getExternalFilesDir(null).getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + "/subtitle";
            File subFile = new File(subDir, subtitleCode);
            return subFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**********************************************************************************************************************************
     ***********  Method to format a Duration as h:mm:ss or m:ss
     *
     * @param millis
     * @return
     *********************************************************************************************************************************/
    public final String formatDuration(long millis) {
        // Milliseconds are truncated to whole seconds. Example: 3725000 ms is 3725 s, giving 1
        // hour, 2 minutes and 5 seconds, formatted as "1:02:05"; 65000 ms gives "1:05".
        int totalSeconds = (int) (millis / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%d:%02d", minutes, seconds);
        }
    }

    /**********************************************************************************************************************************
     ***********  Method to Execute the code to Switch between the Player
     *
     * @param player
     *********************************************************************************************************************************/
    public final void switchActivePlayer(Player player) {
        // The early return keeps controllers from being shown and hidden again when the same
        // player is set twice.
        if (activePlayer == player) {
            return;
        }
        // Any player other than exoPlayer counts as the cast player. In that branch the player
        // view stays visible, and only its controller is hidden and disabled.
        if (player == exoPlayer) {
            // Show the ExoPlayer controller and hide the Cast controller
            playerView.showController();
            playerView.setUseController(true);
            playerView.setVisibility(View.VISIBLE);
            castControlView.hide();
        } else {
            // Show the Cast controller and disable the ExoPlayer controller
            playerView.hideController();
            playerView.setUseController(false);
            castControlView.show();
        }
        activePlayer = player;
    }

    /**********************************************************************************************************************************
     ***********  Method to getting the Episodes Detail
     *
     * @param episode
     * @param seriesId
     * @param seasonNumber
     * @param episodeNumber
     *********************************************************************************************************************************/
    public void fetchEpisodeDetails(Episode episode, String seriesId, String seasonNumber, String episodeNumber) {
        // Each call creates a new request queue, so repeated calls do not share one.
        RequestQueue queue = VolleyHelper.newRequestQueue(this);

        // Asks TMDB for the episode with external_ids appended, so the response carries the
        // episode's IMDb id. The key comes from AppSettings.
        String url = "https://api.themoviedb.org/3/tv/" + seriesId + "/season/" + seasonNumber + "/episode/" + episodeNumber + "?api_key=" + AppSettings.getInstance(this).getTmdbKey() + "&language=en-US&append_to_response=external_ids";

        // The first argument 0 is Volley's GET method.
        JsonObjectRequest request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing external_ids object or imdb_id key throws; the exception is logged
                    // and loadEpisode is not called, so episodeId keeps its old value.
                    JSONObject externalIds = response.getJSONObject("external_ids");
                    episodeId = externalIds.getString("imdb_id");
                    loadEpisode(episode);
                } catch (Exception e) {
                    Log.e("urlDetail", "Episodes Detail : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored: no message is shown and loadEpisode never runs.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(request);
    }

    /**********************************************************************************************************************************
     ***********  Method to set the connected Device
     *
     * @param connectableDevice
     *********************************************************************************************************************************/
    public void setConnectedDevice(ConnectableDevice connectableDevice) {
        // nextButton's handler reads this field through getConnectedDevice without checking it for
        // null.
        this.connectedDevice = connectableDevice;
    }

    /**********************************************************************************************************************************
     ***********  Method to get the connected Device
     *
     * @return
     *********************************************************************************************************************************/
    public ConnectableDevice getConnectedDevice() {
        return this.connectedDevice;
    }

    /**********************************************************************************************************************************
     ***********  Method to dimButton the Button
     *
     * @param imageButton
     *********************************************************************************************************************************/
    public void dimButton(ImageButton imageButton) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        // Multiplying by dark gray scales every color channel down, which darkens the icon;
        // brightenButton multiplies by white to restore the original colors.
        imageButton.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);  // Make the button darker
    }

    /**********************************************************************************************************************************
     ***********  Method to execute when Downloading is not available
     *
     * @param downloadStreamUrl
     * @param streamListPosition
     *********************************************************************************************************************************/
    public void markNotDownloadable(String downloadStreamUrl, int streamListPosition) {
        // Checks the given position first and falls back to a full scan. streamListPosition must
        // be a valid index, or get throws before the scan is reached.
        if (downloadStreamUrl.equals(streamList.get(streamListPosition))) {
            streamList.get(streamListPosition).setDownloadable(false);
        } else {
            int currentListPosition = -1;
            // The scan keeps the last matching index; when nothing matches, the list is left
            // unchanged.
            for (int i = 0; i < streamList.size(); i++) {
                if (downloadStreamUrl.equals(streamList.get(i))) {
                    currentListPosition = i;
                }
            }
            if (currentListPosition != -1) {
                streamList.get(currentListPosition).setDownloadable(false);
            }
        }
        // The adapter is notified on the UI thread, so this method may be called from a background
        // thread.
        runOnUiThread(() -> streamAdapter.notifyDataSetChanged());
    }

    /**********************************************************************************************************************************
     ***********  Method to return the Language codes
     *
     * @return
     *********************************************************************************************************************************/
    public String getLanguageJson() {
        // Falls back to "en" and takes the configured code only if that code appears in
        // Utils.arrayLanguage2. Example: "fr" in the list gives code "fr"; a code missing from the
        // list gives "en".
        String code = "en";
        String laguageConfig = AppSettings.getInstance(VideoPlayerActivity.this).getLanguageSetting(this);
        Log.d("getLanguage", "laguageConfig : " + laguageConfig);
        for (int i = 0; i < Utils.arrayLanguage2.size(); i++) {
            if (Utils.arrayLanguage2.get(i).getCode().equals(laguageConfig)) {
                code = Utils.arrayLanguage2.get(i).getCode();
            }
        }
        // Produces a JavaScript-style object literal with single quotes, such as {name: '<name>',
        // code: 'fr'}. The name always comes from the saved language name, even when the code fell
        // back to "en".
        return "{name: '" + AppSettings.getInstance(VideoPlayerActivity.this).getLanguageName(this) + "', code: '" + code + "'" + "}";
    }

    /**********************************************************************************************************************************
     ***********  Method to brightenButton the Button
     *
     * @param imageButton
     *********************************************************************************************************************************/
    public void brightenButton(ImageButton imageButton) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        // White is the identity for multiply, so this removes the darkening applied by dimButton.
        imageButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);  // Make the button brighter
    }

    /**********************************************************************************************************************************
     ***********  Method to find the Language code by its English name
     *
     * @param query
     * @return
     *********************************************************************************************************************************/
    public String getLanguageCodeByName(String query) {
        // Compares English names without regard to case by upper-casing both sides, and returns
        // the first match. A null query throws.
        for (int i = 0; i < Utils.arrayLanguage2.size(); i++) {
            if (Utils.arrayLanguage2.get(i).getEnglishName().toUpperCase().equals(query.toUpperCase())) {
                return Utils.arrayLanguage2.get(i).getCode();
            }
        }
        // An empty string means no language matched the name.
        return "";
    }


}
