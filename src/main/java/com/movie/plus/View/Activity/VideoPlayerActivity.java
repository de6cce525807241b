/*
 * Holds the state of a video player screen that plays streams locally through ExoPlayer and can
 * hand playback to a TV through ConnectSDK devices or Google Cast. The constructor builds the
 * listeners for the device-control panel: picking a device connects it, onDeviceReady pauses local
 * playback and starts it on the device, and the play-state, position and duration callbacks keep
 * the cast seek bar, time labels and play/pause buttons in step. Many fields are static, so the
 * player view, progress bar, cast session and stream list are shared by every instance of the
 * class rather than owned by one. Static accessors give the anonymous listeners a path to instance
 * state, and formatSubtitleTime turns millisecond offsets into SRT timestamps.
 */
package com.movie.plus.View.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.movie.plus.FetchData.Database.DatabaseHelper;
import com.movie.plus.FetchData.Database.SubtitleDao;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.SubTittle;
import com.movie.plus.FetchData.Model.SubTittleObject;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.DowloadUnzip;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TestResponseObject;
import com.movie.plus.WebServer.LocalServer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import unnamed.DeviceListAdapter;
import unnamed.EpisodeAdapter;
import unnamed.LanguageAdapter;
import unnamed.LinkAdapter;
import unnamed.PlaybackHelper;
import unnamed.PlayerActivityCallback;
import unnamed.PlayerOverlay;
import unnamed.StreamAdapter;
import unnamed.StreamProxy;
import unnamed.SubtitleAdapter;
import unnamed.SubtitleHelper;

/**
 * Acts as its own ExoPlayer event listener, cast session availability listener and
 * PlayerActivityCallback, so the player, the cast framework and the helper classes all report back
 * to this one object.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, PlayerActivityCallback {
    /**
     * Static fields from here down hold one copy per loaded class, so whatever one instance writes
     * to them is seen by any later instance of the screen.
     */
    public static List<SubTittleObject> subtitleObjects;
    public static Activity currentActivity;
    public static RemoteMediaClient remoteMediaClient;
    public static ProgressDialog progressDialog;
    public static StreamProxy streamProxy;
    public static LocalServer localServer;
    public static String castVideoUrl;
    public static TextTrackStyle textTrackStyle;
    public static String castSubtitleUrl;
    public static CastContext castContext;
    public static CastSession castSession;
    public static View rootView;
    public static RecyclerView.LayoutManager layoutManager;
    public static List<SubTittle> subtitleList;
    public static DataSource.Factory dataSourceFactory;
    public static PlayerView playerView;
    public static MediaSource mediaSource;
    public static ProgressBar progressBar;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static SubtitleDao subtitleDao;
    public static ArrayList<StreamModel> streamList;
    /**
     * Shared text for features the current movie cannot offer; it is a plain static field, not a
     * constant, so it can be reassigned.
     */
    public static String unsupportedMessage = "This movie can't use this feature";
    public static boolean isRemotePlaying = false;
    public static String lastPlayedUrl;
    /**
     * Read from outside through getCurrentIndex; starts at 0 from the static initializer.
     */
    public static int currentIndex;
    /**
     * Final and static, so a single bandwidth meter is built when the class loads and is shared by
     * every instance.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER;
    public static int playCount;
    public static long lastPosition;
    public CastPlayer castPlayer;
    public String movieName;
    /**
     * Set true by castSeekListener while the user drags the cast seek bar and false when the drag
     * ends.
     */
    public boolean isSeeking;
    public ImageView castBackgroundImage;
    public int currentWindow;
    public String movieYear;
    public MediaRouter mediaRouter;
    public Switch subtitleSwitch;
    public MediaRouteSelector mediaRouteSelector;
    public TextView subtitleText;
    public MediaRouter.Callback mediaRouterCallback;
    public ArrayList<SubTittle> subtitles;
    /**
     * A ConcurrentHashMap, so it can be read and written from different threads without outside
     * locking.
     */
    public ConcurrentHashMap<String, String> connectedDeviceIds;
    public DowloadUnzip downloadUnzip;
    /**
     * Last device position reported to positionListener, narrowed to an int.
     */
    public long castPosition;
    public FrameLayout playerContainer;
    public RemoteMediaClient.ProgressListener progressListener;
    public PlayerOverlay playerOverlay;
    public RemoteMediaClient.Listener remoteClientListener;
    public Uri videoUri;
    public ImageButton backButton;
    public PlaybackHelper playbackHelper;
    public CountDownTimer countDownTimer;
    public BroadcastReceiver broadcastReceiver;
    public PlayerControlView playerControlView;
    public FrameLayout castControlLayout;
    public MediaInfo mediaInfo;
    public ImageButton castBackButton;
    public StreamModel currentStream;
    public CardView controlsCard;
    public ImageButton castStopButton;
    public StreamModel selectedStream;
    public RecyclerView streamRecyclerView;
    public ImageButton castCloseButton;
    public ImageButton nextEpisodeButton;
    public ImageView posterImage;
    public ImageButton castRewindButton;
    public DatabaseHelper databaseHelper;
    public ImageView backdropImage;
    public ImageButton castForwardButton;
    public StreamAdapter streamAdapter;
    public ImageButton castVolumeButton;
    public ImageButton castMuteButton;
    public DevicePicker devicePicker;
    public RecyclerView episodeRecyclerView;
    public ImageButton castPlayButton;
    public ImageButton prevEpisodeButton;
    public ImageView lockImage;
    public ImageButton castPauseButton;
    public ImageButton lockButton;
    public ImageView episodeThumbImage;
    public ImageButton castSubtitleButton;
    public EpisodeAdapter episodeAdapter;
    public ImageButton castDisconnectButton;
    public Player player;
    public ArrayList<Episode> episodes;
    public TextView castTitleText;
    public MediaRouteButton mediaRouteButton;
    public TextView castPositionText;
    public TextView titleText;
    public DrawerLayout drawerLayout;
    public TextView castDurationText;
    public SpinKitView loadingView;
    public TextView episodeTitleText;
    public androidx.appcompat.app.a appBar;
    public SeekBar castSeekBar;
    public SessionManagerListener<Session> sessionManagerListener;
    public LinearLayout castVolumeLayout;
    public ImageButton subtitleButton;
    public ImageButton closeDrawerButton;
    public TextView castDeviceNameText;
    public ImageButton settingsButton;
    public SpinKitView episodeLoadingView;
    public TextView castStatusText;
    public TittleLanguageChildren selectedLanguage;
    public ImageButton speedButton;
    public Handler handler;
    public ImageView castPosterImage;
    public ArrayList<TittleLanguageParent> languageParents;
    public ImageButton resizeButton;
    public Runnable runnable;
    public SeekBar volumeSeekBar;
    public RecyclerView languageRecyclerView;
    public ImageButton audioButton;
    public StreamModel defaultStream;
    public ArrayList<String> languageNames;
    public ImageButton serverButton;
    public int selectedStreamIndex;
    public LanguageAdapter languageAdapter;
    public TextView serverNameText;
    public TextView subtitleInfoText;
    public ArrayList<TittleLanguageChildren> languageChildren;
    public TextView qualityText;
    public List<SubLine> subLines;
    public ParseStreamManager parseStreamManager;
    public ImageButton episodeListButton;
    public ImageButton popupCloseButton;
    public LinearLayout subtitleLayout;
    public PopupWindow popupWindow;
    public TextView messageText;
    public String movieId;
    public SubtitleHelper subtitleHelper;
    public DeviceListAdapter deviceListAdapter;
    public RelativeLayout rootLayout;
    public ArrayList<ConnectableDevice> devices;
    public SpinKitView subtitleLoadingView;
    public ImageButton castButton;
    public DiscoveryManager discoveryManager;
    public WebView webView;
    public String streamUrl;
    public LaunchSession launchSession;
    public CardView subtitleCard;
    public List<TittleLanguageParent> languageParentList;
    /**
     * Replaced by the play and pause button listeners with a status object of success flag, code
     * 200 and a short label naming the action.
     */
    public TestResponseObject testResponse;
    public ImageView subtitleIcon;
    public String posterUrl;
    public Map<String, List<TittleLanguageChildren>> languageMap;
    public RecyclerView linkRecyclerView;
    public ExoPlayer exoPlayer;
    public LinkAdapter linkAdapter;
    public DefaultTrackSelector trackSelector;
    public Timer timer;
    public ArrayList<String> linkList;
    public RelativeLayout loadingLayout;
    /**
     * Duration in the device's units as reported to durationListener; it also becomes the cast
     * seek bar's maximum.
     */
    public long castDuration;
    public FrameLayout webContainer;
    public Button retryButton;
    public boolean isCastMode;
    public ArrayList<SubTittleObject> subtitleObjectList;
    public Button cancelButton;
    /**
     * The device most recently chosen in the picker dialog; deviceClickListener assigns it and
     * then connects it.
     */
    public ConnectableDevice selectedDevice;
    public Spinner subtitleSpinner;
    public SubtitleAdapter subtitleAdapter;
    public Switch autoPlaySwitch;
    public String refererUrl;
    public boolean isUpdating;
    public ArrayList<MediaRouter.RouteInfo> routes;
    public boolean isFullScreen = false;
    public boolean isLocked = false;
    public boolean showSubtitles = true;
    public boolean isMuted = false;
    public boolean isLoaded = false;
    public String movieType = "0";
    public String videoTitle = "Title Video";
    public String subtitleUrl = "";
    public String subtitlePath = "";
    public String subtitleLanguage = "";
    public int subtitleSize = 30;
    public int subtitleColor = -16777216;
    public boolean isPrepared;
    public boolean isError;
    public String seasonNumber;
    public String episodeNumber;
    public String userAgent;
    public String currentUrl;
    public List<WebView> webViews;
    public String seasonId;
    public String episodeId;
    public int retryCount;
    public String cookie;
    public boolean isTimerRunning;
    public int selectedServerIndex;
    public int selectedSubtitleIndex;
    public boolean isDrawerOpen;
    public int selectedEpisodeIndex;
    public boolean isPopupShown;
    public int permissionRequestCode;
    public int pickFileRequestCode;
    public boolean isCasting;
    /**
     * Read and written through the static getMediaControl and setMediaControl; every listener that
     * uses it checks for null first, so a null value simply makes play, pause and duration
     * requests do nothing.
     */
    public MediaControl mediaControl;
    /**
     * Final, set once in the constructor to one second expressed in milliseconds, which is 1000.
     */
    public final int updateInterval;
    public String castImageUrl;
    public SeekBar.OnSeekBarChangeListener volumeSeekListener;
    public VolumeControl.VolumeListener volumeListener;
    public SeekBar.OnSeekBarChangeListener castSeekListener;
    public MediaControl.PlayStateListener playStateListener;
    public MediaControl.PositionListener positionListener;
    public MediaControl.DurationListener durationListener;
    public View.OnClickListener playListener;
    public View.OnClickListener pauseListener;
    public View.OnClickListener rewindListener;
    public View.OnClickListener forwardListener;
    public View.OnClickListener castButtonListener;
    public AdapterView.OnItemClickListener deviceClickListener;
    public double subtitleOffset;
    public int seekCount;
    public int loadAttempts;
    public boolean hasSubtitle;
    public boolean isSubtitleLoaded;

    static {
        Boolean.valueOf(false);
        // Static defaults: no last played URL, index 0, zero play count and zero saved position.
        lastPlayedUrl = "";
        currentIndex = 0;
        BANDWIDTH_METER = new DefaultBandwidthMeter();
        playCount = 0;
        lastPosition = 0L;
    }

    /**
     * Sets every instance default and builds all listener objects. The listeners reach the
     * buttons, text views and seek bars through VideoPlayerActivity.this, and the constructor
     * leaves those view fields null, so the listeners depend on the views being assigned before
     * any callback fires.
     */
    public VideoPlayerActivity() {
        Typeface typeface = Typeface.DEFAULT;
        isPrepared = false;
        isError = false;
        Boolean.valueOf(false);
        seasonNumber = "0";
        episodeNumber = "0";
        userAgent = "";
        currentUrl = "";
        webViews = new ArrayList<>();
        seasonId = "0";
        episodeId = "0";
        retryCount = 0;
        cookie = "";
        isTimerRunning = false;
        selectedServerIndex = 0;
        // The subtitle and episode selections start at -1, which no list position can equal, while
        // the server index starts at 0.
        selectedSubtitleIndex = -1;
        isDrawerOpen = false;
        selectedEpisodeIndex = -1;
        isPopupShown = false;
        permissionRequestCode = 123;
        pickFileRequestCode = 124;
        isCasting = false;
        mediaControl = null;
        // TimeUnit converts one second to 1000 ms, and the result is narrowed to int for the final
        // field.
        updateInterval = (int) TimeUnit.SECONDS.toMillis(1L);
        castImageUrl = "http://www.connectsdk.com/files/9613/9656/8539/test_image.jpg";
        // Sends the seek bar value to the connected device as a volume between 0 and 1. For
        // example, progress 40 becomes 40 / 100.0F = 0.4.
        volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user are sent. volumeListener sets the bar's progress itself,
                // and that call arrives here with fromUser false, so a volume read from the device
                // is never written back to it in a loop.
                if (fromUser) {
                    // Assumes a connected device with volume control is present whenever the user
                    // can drag this bar.
                    VideoPlayerActivity.this.getConnectedDevice().getVolumeControl()
                            .setVolume(VideoPlayerActivity.this.volumeSeekBar.getProgress() / 100.0F, null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        };
        // Turns a device volume from 0 to 1 into a bar position from 0 to 100. For example, 0.4F *
        // 100 = 40, and the cast to int truncates any fraction.
        volumeListener = new VolumeControl.VolumeListener() {
            @Override
            public void onSuccess(Float volume) {
                VideoPlayerActivity.this.volumeSeekBar.setProgress((int) (volume.floatValue() * 100.0F));
            }

            @Override
            public void onError(ServiceCommandError error) {
                Log.d("LG", "Error getting Volume: " + error);
            }
        };
        // Drives device seeking from the cast seek bar. Nothing is sent while the thumb moves; the
        // device seek goes out once, when the touch is released.
        castSeekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                VideoPlayerActivity activity = VideoPlayerActivity.this;
                activity.isSeeking = true;
                // The secondary progress marks where the drag began, so that point stays visible
                // while the thumb moves.
                activity.castSeekBar.setSecondaryProgress(bar.getProgress());
                // Position polling stops during the drag so incoming device positions do not move
                // the thumb out from under the user's finger.
                VideoPlayerActivity.stopUpdating(VideoPlayerActivity.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                VideoPlayerActivity activity = VideoPlayerActivity.this;
                int shift = 0 << 0;
                activity.isSeeking = false;
                // Clearing the secondary progress removes the drag-start marker before the seek is
                // sent.
                activity.castSeekBar.setSecondaryProgress(0);
                // Seeks the connected device to the bar value, which shares units with the
                // positions and duration the device reports.
                VideoPlayerActivity.this.seekTo(bar.getProgress(), VideoPlayerActivity.this.getConnectedDevice());
            }
        };
        // Reflects the device's play state in the cast panel. Visibility 4 is INVISIBLE and 0 is
        // VISIBLE.
        playStateListener = new MediaControl.PlayStateListener() {
            @Override
            public void onSuccess(MediaControl.PlayStateStatus status) {
                Log.d("DevicesPlayStateStatus", status.name());
                switch (status) {
                    // Paused only swaps the buttons and breaks, so any running position updates
                    // keep going.
                    case Paused:
                        VideoPlayerActivity.this.castPauseButton.setVisibility(4);
                        VideoPlayerActivity.this.castPlayButton.setVisibility(0);
                        break;
                    case Playing:
                        {
                            VideoPlayerActivity.this.castPauseButton.setVisibility(0);
                            VideoPlayerActivity.this.castPlayButton.setVisibility(4);
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            // Position updates start only once the device reports Playing.
                            VideoPlayerActivity.startUpdating(activity, activity.getConnectedDevice());
                            // The duration is requested only when media control is known and the
                            // device advertises the duration capability; durationListener then
                            // sizes the seek bar.
                            if (VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this) != null
                                    && VideoPlayerActivity.this.getConnectedDevice().hasCapability("MediaControl.Duration")) {
                                VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this)
                                        .getDuration(VideoPlayerActivity.getDurationListener(VideoPlayerActivity.this));
                            }
                            break;
                        }
                    // Finished resets the buttons, the time labels and the bar, then falls through
                    // into default so updates stop. Every state other than Paused and Playing also
                    // stops updates.
                    case Finished:
                        VideoPlayerActivity.this.castPauseButton.setVisibility(4);
                        VideoPlayerActivity.this.castPlayButton.setVisibility(0);
                        VideoPlayerActivity.this.castPositionText.setText("--:--");
                        VideoPlayerActivity.this.castDurationText.setText("--:--");
                        VideoPlayerActivity.this.castSeekBar.setProgress(0);
                    default:
                        VideoPlayerActivity.stopUpdating(VideoPlayerActivity.this);
                        break;
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                Log.d("LG", "Playstate Listener error = " + error);
            }
        };
        // Mirrors each position the device reports into castPosition, the position label and the
        // seek bar.
        positionListener = new MediaControl.PositionListener() {
            @Override
            public void onSuccess(Long position) {
                Player localPlayer = VideoPlayerActivity.this.exoPlayer;
                if (localPlayer != null) {
                    // Keeps local ExoPlayer paused whenever the device reports a position, so the
                    // two never play sound at once.
                    localPlayer.setPlayWhenReady(false);
                }
                // The position is narrowed to an int to match the seek bar's int progress range.
                VideoPlayerActivity.this.castPosition = position.intValue();
                VideoPlayerActivity activity = VideoPlayerActivity.this;
                activity.castPositionText.setText(VideoPlayerActivity.formatTime(activity, position.intValue()));
                VideoPlayerActivity.this.castSeekBar.setProgress(position.intValue());
            }

            @Override
            public void onError(ServiceCommandError error) {}
        };
        // Stores the device duration, sizes the seek bar and label to it, and pauses local
        // playback.
        durationListener = new MediaControl.DurationListener() {
            @Override
            public void onSuccess(Long duration) {
                VideoPlayerActivity.this.castDuration = duration;
                // The bar's maximum equals the duration, so a bar value and a device position are
                // the same number. forwardListener clamps to this maximum.
                VideoPlayerActivity.this.castSeekBar.setMax(duration.intValue());
                VideoPlayerActivity activity = VideoPlayerActivity.this;
                activity.castDurationText.setText(VideoPlayerActivity.formatTime(activity, duration.intValue()));
                Player localPlayer = VideoPlayerActivity.this.exoPlayer;
                if (localPlayer != null) {
                    localPlayer.setPlayWhenReady(false);
                }
                Player currentPlayer = VideoPlayerActivity.this.exoPlayer;
                // Continue on the device from where local playback stopped
                if (currentPlayer != null && currentPlayer.getCurrentPosition() != 0L) {
                    VideoPlayerActivity seekActivity = VideoPlayerActivity.this;
                    // For example, if local playback stopped at 90000 ms, the device is told to
                    // seek to 90000.
                    seekActivity.seekTo(seekActivity.exoPlayer.getContentPosition(), VideoPlayerActivity.this.getConnectedDevice());
                }
            }

            @Override
            public void onError(ServiceCommandError error) {}
        };
        // Plays on the device. The buttons are switched before the command is sent and play passes
        // no response listener, so the panel shows playing even if the device rejects the command.
        playListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.castPlayButton.setVisibility(4);
                VideoPlayerActivity.this.castPauseButton.setVisibility(0);
                if (VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this) != null) {
                    VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this).play(null);
                }
                // Records the action as a status object with code 200 and the label MediaPlayed.
                VideoPlayerActivity.this.testResponse = new TestResponseObject(true, 200, "MediaPlayed");
            }
        };
        // Mirror of playListener: shows the play button, asks the device to pause when media
        // control is known, and records MediaPaused.
        pauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.castPlayButton.setVisibility(0);
                VideoPlayerActivity.this.castPauseButton.setVisibility(4);
                if (VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this) != null) {
                    VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this).pause(null);
                }
                VideoPlayerActivity.this.testResponse = new TestResponseObject(true, 200, "MediaPaused");
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoPlayerActivity.this.getConnectedDevice().getMediaPlayer() != null) {
                    LaunchSession session = VideoPlayerActivity.this.launchSession;
                    if (session != null) {
                        session.close(null);
                    }
                    VideoPlayerActivity activity = VideoPlayerActivity.this;
                    activity.launchSession = null;
                    activity.disableCastControls();
                    VideoPlayerActivity.stopUpdating(VideoPlayerActivity.this);
                    VideoPlayerActivity closedActivity = VideoPlayerActivity.this;
                    closedActivity.isCasting = false;
                    closedActivity.testResponse = new TestResponseObject(true, 200, "MediaClosed");
                }
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this) != null) {
                    VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this).stop(new ResponseListener<Object>() {
                        @Override
                        public void onError(ServiceCommandError error) {}

                        @Override
                        public void onSuccess(Object result) {
                            VideoPlayerActivity.this.resetCastPlayback();
                            VideoPlayerActivity.stopUpdating(VideoPlayerActivity.this);
                            VideoPlayerActivity.this.testResponse = new TestResponseObject(true, 200, "MediaStop");
                            VideoPlayerActivity.this.isCasting = false;
                        }
                    });
                }
            }
        };
        // Moves the cast seek bar back 1500 units, clamped at zero. For example, progress 1000
        // becomes 0 and progress 5000 becomes 3500. Only the bar's value changes here:
        // castSeekListener ignores progress changes and sends its seek only when a touch ends.
        rewindListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("rewindListener", "" + VideoPlayerActivity.this.castPosition);
                if (VideoPlayerActivity.this.castSeekBar.getProgress() < 1500) {
                    VideoPlayerActivity.this.castSeekBar.setProgress(0);
                } else {
                    SeekBar seekBar = VideoPlayerActivity.this.castSeekBar;
                    seekBar.setProgress(seekBar.getProgress() - 1500);
                }
            }
        };
        // Moves the cast seek bar forward 1500 units, clamped at the maximum. For example, with
        // max 100000, progress 99000 becomes 100000 and progress 50000 becomes 51500.
        forwardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoPlayerActivity.this.castSeekBar.getProgress() + 1500 > VideoPlayerActivity.this.castSeekBar.getMax()) {
                    SeekBar seekBar = VideoPlayerActivity.this.castSeekBar;
                    seekBar.setProgress(seekBar.getMax());
                } else {
                    SeekBar seekBar = VideoPlayerActivity.this.castSeekBar;
                    seekBar.setProgress(seekBar.getProgress() + 1500);
                }
            }
        };
        // Opens the TV device picker, but only for a stream marked as castable; for any other
        // stream, or with none selected, a wait message is shown instead.
        castButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device picker is built on first use, so the cast button works before any
                // device setup has run.
                if (!VideoPlayerActivity.isDevicePickerReady(VideoPlayerActivity.this)) {
                    VideoPlayerActivity.this.setupDevicePicker();
                }
                StreamModel model = VideoPlayerActivity.this.selectedStream;
                // A null selectedStream takes the message branch as well.
                if (model != null && model.isCast()) {
                    VideoPlayerActivity.getDevicePicker(VideoPlayerActivity.this)
                            .getPickerDialog("TV Devices", VideoPlayerActivity.getDeviceClickListener(VideoPlayerActivity.this)).show();
                } else {
                    VideoPlayerActivity.showMessage(VideoPlayerActivity.this,
                            "It is not available now, please wait a few seconds to prepare the video stream to TV via Wifi Network");
                }
            }
        };
        // Connects the device chosen in the picker dialog. The device listener decides, once the
        // connection is ready, whether the device can play media.
        deviceClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                VideoPlayerActivity.this.selectedDevice = (ConnectableDevice) parent.getItemAtPosition(position);
                // The listener is attached before connect() so the ready callback cannot fire
                // before anything is listening.
                VideoPlayerActivity.this.selectedDevice.addListener(new ConnectableDeviceListener() {
                    @Override
                    public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {}

                    @Override
                    public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {}

                    @Override
                    public void onDeviceDisconnected(ConnectableDevice device) {}

                    @Override
                    public void onDeviceReady(ConnectableDevice device) {
                        Log.d("connectSDK", "onDeviceReady: " + device.getFriendlyName());
                        // A device without a media player capability cannot take the stream, so it
                        // gets the teardown branch below.
                        if (device.getMediaPlayer() != null) {
                            Player localPlayer = VideoPlayerActivity.this.exoPlayer;
                            if (localPlayer != null) {
                                localPlayer.setPlayWhenReady(false);
                                // The static progress bar is hidden only when a local player
                                // exists to pause.
                                VideoPlayerActivity.progressBar.setVisibility(4);
                            }
                            VideoPlayerActivity.this.showCastControls();
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            activity.castTitleText.setText(VideoPlayerActivity.getTitleText(activity).getText());
                            // Hides the local player's controls so that only the cast panel is on
                            // screen while the device plays.
                            VideoPlayerActivity.playerView.hideController();
                            VideoPlayerActivity.playOnDevice(VideoPlayerActivity.this, device);
                        } else {
                            // Duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(VideoPlayerActivity.this, "The Device is not support", 0).show();
                            // The listener comes off both the picked device and the currently
                            // connected device. The connected device is then cleared and the
                            // picked one disconnected, leaving no half-open session.
                            device.removeListener(this);
                            VideoPlayerActivity.this.getConnectedDevice().removeListener(this);
                            VideoPlayerActivity.this.setConnectedDevice(null);
                            device.disconnect();
                        }
                    }

                    @Override
                    public void onPairingRequired(ConnectableDevice device, DeviceService service,
                            DeviceService.PairingType type) {}
                });
                // Starts the asynchronous connection; the outcome arrives through the listener
                // added above.
                VideoPlayerActivity.this.selectedDevice.connect();
            }
        };
        // Subtitle offset, seek and load counters, and both subtitle flags start at zero or false.
        subtitleOffset = 0.0;
        seekCount = 0;
        loadAttempts = 0;
        hasSubtitle = false;
        isSubtitleLoaded = false;
    }

    /**
     * Static accessors like this one let the anonymous listeners read instance fields through a
     * VideoPlayerActivity argument.
     */
    public static TextView getTitleText(VideoPlayerActivity activity) {
        return activity.titleText;
    }

    /**
     * Delegates to the instance's updateCastState.
     */
    public static void refreshCastState(VideoPlayerActivity activity) {
        activity.updateCastState();
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Paired with setMediaControl; the listeners always null-check the result before sending
     * commands.
     */
    public static MediaControl getMediaControl(VideoPlayerActivity activity) {
        return activity.mediaControl;
    }

    // Formats a time in milliseconds as an SRT timestamp
    public static String formatSubtitleTime(long millis) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not safe to share across threads.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss,SSS");
        // UTC makes the millisecond count read as elapsed time with no local zone offset added to
        // the hours. For example, 3723004 ms formats as 01:02:03,004. HH wraps after 24 hours, so
        // 90000000 ms also shows 01:00:00,000.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Returns the value it stores, so a caller can assign the media control and use it in one
     * expression.
     */
    public static MediaControl setMediaControl(VideoPlayerActivity activity, MediaControl control) {
        activity.mediaControl = control;
        return control;
    }
}
