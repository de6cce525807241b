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

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.connectsdk.core.SubtitleInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.discovery.CapabilityFilter;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FilmDatabaseHelper;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Database.SubtitleDao;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.LanguageModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.SubTittle;
import com.movie.plus.FetchData.Model.SubTittleObject;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Listener.NetworkStateReceiver;
import com.movie.plus.Utils.ArrayEpisodeManager;
import com.movie.plus.Utils.DowloadUnzip;
import com.movie.plus.Utils.GetEpisodesForTrakt;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TestResponseObject;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.Utils.XMLDomParser;
import com.movie.plus.WebServer.LocalServer;
import com.movie.plus.WebServer.LocalWebServer;
import com.safedk.android.utils.Logger;
import fi.iki.elonen.NanoHTTPD;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import unnamed.AppSettings;
import unnamed.CastDeviceAdapter;
import unnamed.CastStateListener;
import unnamed.ContextPermissions;
import unnamed.DeviceAdapter;
import unnamed.DialogAction;
import unnamed.DialogGravity;
import unnamed.DownloadItem;
import unnamed.EpisodeAdapter4;
import unnamed.EpisodeListener;
import unnamed.ErrorPageServer;
import unnamed.FormPostRequest;
import unnamed.HistoryListener;
import unnamed.HistoryManager;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.LanguageAdapter;
import unnamed.LanguageSubtitleAdapter;
import unnamed.LinkAdapter;
import unnamed.MaterialDialog;
import unnamed.MovieRepository;
import unnamed.PlaybackHelper;
import unnamed.PlaybackPrefs;
import unnamed.PlayerEventHelper;
import unnamed.PlayerOverlay;
import unnamed.ProxyHttpServer;
import com.android.volley.RequestQueue;
import unnamed.SpinnerDrawable;
import unnamed.StreamAdapter;
import unnamed.StreamProxy;
import unnamed.SubtitleAdapter;
import unnamed.SubtitleEntry;
import unnamed.SubtitleHelper;
import unnamed.SubtitleParser;
import unnamed.VolleyHelper;

/**
 * Acts as its own ExoPlayer event listener, cast session availability listener and
 * PlayerActivityCallback, so the player, the cast framework and the helper classes all report back
 * to this one object.
 *
 * Receives player events as Player.Listener, cast availability changes as
 * SessionAvailabilityListener and stream callbacks as StreamListener, so these callbacks arrive on
 * the same object that owns the views and cast state.
 *
 * Implementing Player.Listener, SessionAvailabilityListener and CastStateListener lets the
 * activity receive player events and cast session availability changes directly.
 *
 * Activity that is also the ExoPlayer listener, the CastPlayer session availability listener and a
 * cast state listener, so playback and cast events all arrive here.
 *
 * Implements player events, Cast session availability and Cast state itself, so the callbacks
 * below act directly on this activity's fields.
 *
 * Serves as player listener, Cast session availability listener and cast state listener at once,
 * so callbacks from all three arrive on this one instance and share its fields.
 *
 * Implements the ExoPlayer listener, the cast session-availability listener and CastStateListener,
 * so one instance can receive player, session and cast-state events.
 *
 * Also acts as the player listener, the cast session availability listener and a PlayerCallback,
 * so the same instance takes events from both players.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {
    /**
     * Static fields from here down hold one copy per loaded class, so whatever one instance writes
     * to them is seen by any later instance of the screen.
     *
     * Cues parsed by the most recent applySubtitleDelay call. A new list replaces it on every
     * call.
     *
     * Cues parsed by the latest shiftSubtitles call; the field is static, so every instance shares
     * the list.
     */
    public static List<SubTittleObject> subtitleObjects;
    /**
     * Static reference read by getLocalIpUrl to reach the Wi-Fi service, so it must be assigned
     * before that method runs.
     *
     * Static fields are shared by every instance of this screen; currentActivity is the context
     * the dialogs below are built on.
     *
     * Static so other code can reach the running screen and its Cast objects; onCreate reassigns
     * currentActivity, progressDialog, subtitleList and subtitleDao each time, replacing any
     * earlier instance's values.
     *
     * The static fields below are shared by every instance of the activity, so a new instance sees
     * whatever an earlier one left in them.
     */
    public static Activity currentActivity;
    /**
     * Shared cast media client; changeEpisode detaches progressListener from it inside a try, so a
     * null client (never cast) is tolerated.
     */
    public static RemoteMediaClient remoteMediaClient;
    /**
     * Static, so one dialog is shared by every instance; loadSubtitle, showSubtitles and
     * showSubtileError all expect it to have been created already.
     */
    public static ProgressDialog progressDialog;
    public static StreamProxy streamProxy;
    public static LocalServer localServer;
    public static String castVideoUrl;
    public static TextTrackStyle textTrackStyle;
    public static String castSubtitleUrl;
    public static CastContext castContext;
    /**
     * Static session that loadRemoteMedia and applyTextStyle read; when it is null, nothing is
     * sent to a receiver.
     */
    public static CastSession castSession;
    public static View rootView;
    public static RecyclerView.LayoutManager layoutManager;
    public static List<SubTittle> subtitleList;
    /**
     * Static factory that prepareStream replaces before every initializePlayer call, so it always
     * matches the current stream and bandwidth meter.
     *
     * Must be assigned before buildMediaSource runs, since every source factory there is built
     * on it.
     */
    public static DataSource.Factory dataSourceFactory;
    /**
     * Static, so the view is shared by every instance of the activity; switchActivePlayer turns
     * its controller on or off depending on which player is active.
     *
     * Static player view; the resize toggle and the cast disconnect handler both reach it through
     * the class.
     */
    public static PlayerView playerView;
    /**
     * Built by initializePlayer from streamUri and the chosen extension, then prepared on the
     * local player.
     */
    public static MediaSource mediaSource;
    public static ProgressBar progressBar;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static SubtitleDao subtitleDao;
    /**
     * Shared stream list. loadEpisode clears it, selectCastStream sorts it in place, and
     * playOnDevice scans it for an mp4 fallback.
     *
     * Static list indexed by markNotDownloadable; after entries change, streamAdapter is notified
     * so the list on screen refreshes.
     *
     * advanceCast matches entries here by getStream() and writes the updated stream back into the
     * same slot.
     *
     * Static list of streams, replaced with a new empty list each time setupPlaylist runs.
     */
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
    /**
     * Used as a request code in onActivityResult to resume startDownload with the pending stream.
     */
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
    // Cast device ids of the routes currently listed in castRoutes
    /**
     * A ConcurrentHashMap, so it can be read and written from different threads without outside
     * locking.
     */
    public ConcurrentHashMap<String, String> connectedDeviceIds;
    public DowloadUnzip downloadUnzip;
    /**
     * Last device position reported to positionListener, narrowed to an int.
     *
     * Both this and resumePosition are filled from the saved position in loadEpisode; this copy is
     * truncated to int.
     *
     * Millisecond offset that resumePlayback passes to seekTo on the local player.
     */
    public static int castPosition;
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
    /**
     * Stream chosen for local playback; its URL locates currentStreamIndex in streamList.
     */
    public StreamModel currentStream;
    public CardView controlsCard;
    public ImageButton castStopButton;
    public StreamModel selectedStream;
    public RecyclerView streamRecyclerView;
    public ImageButton castCloseButton;
    public ImageButton nextEpisodeButton;
    public ImageView posterImage;
    public ImageButton castRewindButton;
    public FilmDatabaseHelper databaseHelper;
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
    public EpisodeAdapter4 episodeAdapter;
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
    public androidx.appcompat.app.ActionBar appBar;
    public SeekBar castSeekBar;
    public SessionManagerListener<Session> sessionManagerListener;
    public LinearLayout castVolumeLayout;
    public ImageButton subtitleButton;
    public ImageButton closeDrawerButton;
    public TextView castDeviceNameText;
    public ImageButton settingsButton;
    public SpinKitView episodeLoadingView;
    public TextView castStatusText;
    public String selectedLanguage;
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
    /**
     * Entries of the selected language only, refilled by finishSubtitleLoad for the subtitle list
     * adapter.
     *
     * Subtitles of the selected language only; rebuilt by loadSubtitles before the adapter is
     * notified.
     */
    public ArrayList<TittleLanguageChildren> languageChildren;
    public TextView qualityText;
    /**
     * Parsed subtitle cues, cleared and refilled by loadSubtitles on its worker thread.
     */
    public List<SubLine> subLines;
    public ParseStreamManager parseStreamManager;
    public ImageButton episodeListButton;
    public ImageButton popupCloseButton;
    public LinearLayout subtitleLayout;
    public PopupWindow popupWindow;
    public TextView messageText;
    /**
     * Defaults to "0" until an id is given, and is part of every resume key and history alias.
     */
    public String movieId = "0";
    public SubtitleHelper subtitleHelper;
    public DeviceAdapter deviceListAdapter;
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
    /**
     * Maps a language display name such as "English" to its subtitle entries; each source merges
     * into it by removing a key and putting back the combined list.
     *
     * Maps the cursor's column 1 value to its subtitles, with no duplicate children in a list.
     */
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
    public SpinKitView subtitleSpinner;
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
    /**
     * URL the receiver fetches subtitles from; it is an empty string whenever nothing is being
     * served or the server failed to start.
     */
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
    /**
     * onDestroy passes each entry to removeWebView, so the list must be non-null by then.
     */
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
        BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(null).build();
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
        pollingInterval = (int) TimeUnit.SECONDS.toMillis(1L);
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
        castSeekListener = seekBarListener2 = new SeekBar.OnSeekBarChangeListener() {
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
                VideoPlayerActivity.refreshCastState(VideoPlayerActivity.this);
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
                        VideoPlayerActivity.this.castPauseButton.setVisibility(View.INVISIBLE);
                        VideoPlayerActivity.this.castPlayButton.setVisibility(View.VISIBLE);
                        break;
                    case Playing:
                        {
                            VideoPlayerActivity.this.castPauseButton.setVisibility(View.VISIBLE);
                            VideoPlayerActivity.this.castPlayButton.setVisibility(View.INVISIBLE);
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            // Position updates start only once the device reports Playing.
                            activity.startDevicePolling(activity.getConnectedDevice());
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
                        VideoPlayerActivity.this.castPauseButton.setVisibility(View.INVISIBLE);
                        VideoPlayerActivity.this.castPlayButton.setVisibility(View.VISIBLE);
                        VideoPlayerActivity.this.castPositionText.setText("--:--");
                        VideoPlayerActivity.this.castDurationText.setText("--:--");
                        VideoPlayerActivity.this.castSeekBar.setProgress(0);
                    default:
                        VideoPlayerActivity.refreshCastState(VideoPlayerActivity.this);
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
                activity.castPositionText.setText(VideoPlayerActivity.formatPosition(activity, position.intValue()));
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
                activity.castDurationText.setText(VideoPlayerActivity.formatPosition(activity, duration.intValue()));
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
        playListener = clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.castPlayButton.setVisibility(View.INVISIBLE);
                VideoPlayerActivity.this.castPauseButton.setVisibility(View.VISIBLE);
                if (VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this) != null) {
                    VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this).play(null);
                }
                // Records the action as a status object with code 200 and the label MediaPlayed.
                VideoPlayerActivity.this.testResponse = new TestResponseObject(true, 200, "MediaPlayed");
            }
        };
        // Mirror of playListener: shows the play button, asks the device to pause when media
        // control is known, and records MediaPaused.
        pauseListener = clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.castPlayButton.setVisibility(View.VISIBLE);
                VideoPlayerActivity.this.castPauseButton.setVisibility(View.INVISIBLE);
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
                    activity.disableControls();
                    VideoPlayerActivity.refreshCastState(VideoPlayerActivity.this);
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
                            VideoPlayerActivity.this.resetProgressUi();
                            VideoPlayerActivity.refreshCastState(VideoPlayerActivity.this);
                            VideoPlayerActivity.this.testResponse = new TestResponseObject(true, 200, "MediaStop");
                            VideoPlayerActivity.this.isCasting = false;
                        }
                    });
                }
            }
        };
        // Moves the cast seek bar back 1500 units, clamped at zero. For example, progress 1000
        // becomes 0 and progress 5000 becomes 3500. The device is then sought to the bar's value,
        // as castSeekListener does when a touch ends.
        rewindListener = muteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("rewindListener", "" + VideoPlayerActivity.this.castPosition);
                if (VideoPlayerActivity.this.castSeekBar.getProgress() < 1500) {
                    VideoPlayerActivity.this.castSeekBar.setProgress(0);
                } else {
                    SeekBar seekBar = VideoPlayerActivity.this.castSeekBar;
                    seekBar.setProgress(seekBar.getProgress() - 1500);
                }
                VideoPlayerActivity.this.seekTo(VideoPlayerActivity.this.castSeekBar.getProgress(), VideoPlayerActivity.this.getConnectedDevice());
            }
        };
        // Moves the cast seek bar forward 1500 units, clamped at the maximum, and seeks the device
        // there. For example, with max 100000, progress 99000 becomes 100000 and progress 50000
        // becomes 51500.
        forwardListener = castClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoPlayerActivity.this.castSeekBar.getProgress() + 1500 > VideoPlayerActivity.this.castSeekBar.getMax()) {
                    SeekBar seekBar = VideoPlayerActivity.this.castSeekBar;
                    seekBar.setProgress(seekBar.getMax());
                } else {
                    SeekBar seekBar = VideoPlayerActivity.this.castSeekBar;
                    seekBar.setProgress(seekBar.getProgress() + 1500);
                }
                VideoPlayerActivity.this.seekTo(VideoPlayerActivity.this.castSeekBar.getProgress(), VideoPlayerActivity.this.getConnectedDevice());
            }
        };
        // Opens the TV device picker, but only for a stream marked as castable; for any other
        // stream, or with none selected, a wait message is shown instead.
        tvClickListener = castButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device picker is built on first use, so the cast button works before any
                // device setup has run.
                if (!VideoPlayerActivity.isDevicePickerReady(VideoPlayerActivity.this)) {
                    VideoPlayerActivity.this.startDeviceDiscovery();
                }
                StreamModel model = VideoPlayerActivity.this.castStream;
                // A null castStream takes the message branch as well.
                if (model != null && model.isCast()) {
                    VideoPlayerActivity.getDevicePicker(VideoPlayerActivity.this)
                            .getPickerDialog("TV Devices", VideoPlayerActivity.getDeviceClickListener(VideoPlayerActivity.this)).show();
                } else {
                    VideoPlayerActivity.invokeShowError(VideoPlayerActivity.this,
                            "It is not available now, please wait a few seconds to prepare the video stream to TV via Wifi Network");
                }
            }
        };
        // Connects the device chosen in the picker dialog. The device listener decides, once the
        // connection is ready, whether the device can play media.
        deviceClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                VideoPlayerActivity.this.selectedDevice = VideoPlayerActivity.this.connectedDevice = (ConnectableDevice) parent.getItemAtPosition(position);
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
                                VideoPlayerActivity.progressBar.setVisibility(View.INVISIBLE);
                            }
                            VideoPlayerActivity.this.showCastControls();
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            activity.castTitleText.setText(VideoPlayerActivity.getTitleText(activity).getText());
                            // Hides the local player's controls so that only the cast panel is on
                            // screen while the device plays.
                            VideoPlayerActivity.playerView.hideController();
                            VideoPlayerActivity.invokeConnectDevice(VideoPlayerActivity.this, device);
                        } else {
                            // Duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(VideoPlayerActivity.this, "The Device is not support", Toast.LENGTH_SHORT).show();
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
     * Static bridges from here on let other classes reach instance members. Each getter returns
     * the field as it stands, each setter returns its argument so it can be used inline, and each
     * invoke or is method just forwards to the instance method it calls. This one only cancels the
     * timer through cancelTimer.
     */
    public static void refreshCastState(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.cancelTimer();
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

    /*
     * Plays a video stream on the device through ExoPlayer and can also send it to Cast receivers or
     * Connect SDK devices, while drawing an SRT subtitle overlay of its own. The spinner and two
     * switches change the shared TextTrackStyle, save each choice through AppSettings and re-apply the
     * style. refreshSubtitleText then redraws the overlay from the player position every 250 ms while
     * playback is requested. A subtitle delay change reads, shifts, saves and reloads the SRT file on
     * a worker thread. Cast state sits in static fields, and static bridge methods let other classes
     * read or set instance members and run instance methods.
     */
    /**
     * Dismissed without a null check in onCastReady, so it must exist before that callback fires.
     */
    public static ProgressDialog loadingDialog;
    /**
     * Path of the current custom subtitle. onCastReady only sends or serves subtitles while this
     * is non-null.
     */
    public static String currentSubtitlePath;
    /**
     * Shared subtitle style returned by getSubtitleStyle. The spinner and background-switch
     * listeners dereference it directly, so it must be assigned before either can fire.
     */
    public static TextTrackStyle subtitleStyle;
    /**
     * Subtitle id passed to loadRemoteMedia when a cast session becomes ready.
     */
    public static int selectedSubtitleId;
    public boolean castPending;
    /**
     * Holds the subtitle delay as decimal text; the two delay buttons parse it, so it must always
     * contain a number.
     */
    public TextView delayText;
    public DowloadUnzip downloader;
    /**
     * Not read or written by any method in this document.
     */
    public long lastSeekMs;
    public FrameLayout controlsContainer;
    public RemoteMediaClient.ProgressListener castProgressListener;
    public RemoteMediaClient.Listener castListener;
    public Uri streamUri;
    public ImageButton controlsToggleButton;
    public ProxyHttpServer castHelper;
    public CountDownTimer hideControlsTimer;
    public BroadcastReceiver receiver;
    public PlayerControlView castControlView;
    /**
     * Stream used for casting; device clicks and cast session callbacks do nothing while it is
     * null.
     *
     * castStream is what loadRemoteMedia sends to the receiver, and loading stops early while it
     * is null; currentStream is what gets served when isOffline is set.
     */
    public StreamModel castStream;
    public DownloadDatabase downloadDatabase;
    public ImageView backgroundView;
    public TextView ccButton;
    public RecyclerView deviceList;
    public ImageButton castDeviceButton;
    public ImageButton castDeviceButton2;
    public ImageView castStatusIcon;
    /**
     * Compared by identity in switchActivePlayer; it starts null, so the first call always applies
     * a layout.
     */
    public Player activePlayer;
    public MediaRouteButton castRouteButton;
    public TextView positionText;
    public TextView durationText;
    public ActionBarDrawerToggle drawerToggle;
    public SessionManagerListener<Session> castSessionListener;
    public LinearLayout bottomLayout;
    public ImageButton closeButton;
    public ImageButton downloadButton;
    /**
     * Subtitle kept as the user's choice for streamKey; in the auto-play path it may differ from
     * the one actually loaded.
     */
    public TittleLanguageChildren selectedSubtitle;
    public ImageView castIcon;
    /**
     * Holds the most recent subtitle polling runnable, because refreshSubtitleText replaces it on
     * every pass.
     */
    public Runnable hideRunnable;
    public ImageButton castPlaylistButton;
    public ImageButton castButton2;
    public TextView dialogText;
    public TextView subtitleOverlay;
    public TextView castLabel;
    /**
     * Key under which AppSettings stores whether subtitles are shown for this stream.
     *
     * After next or previous episode, built as saveResumePosition builds its key. It is used to
     * look up the saved position and to detect downloads already in progress.
     *
     * Key of this title's download record, also used to read the saved resume position before
     * casting.
     *
     * Key under which AppSettings stores and looks up the subtitle selection for this stream.
     *
     * Key for everything stored per title: idTMDB_0_0 for a movie, idTMDB_episodeId_episodeNumber
     * for tv, and the launch alias for local files.
     */
    public String streamKey;
    public LanguageSubtitleAdapter languageSubtitleAdapter;
    public DeviceAdapter castDialog;
    public ArrayList<ConnectableDevice> connectedDevices;
    public SpinKitView progressSpinner;
    public ImageView closeStreamButton;
    /**
     * Alias passed to the subtitle query, so only this content's subtitles are loaded.
     */
    public String contentId;
    public FrameLayout overlayFrame;
    public Button actionButton;
    public Button applyButton;
    public Spinner fontSizeSpinner;
    public Switch backgroundSwitch;
    /**
     * Ensures initCastPlayback loads the remote media at most once, even when the cast-ready
     * signal fires repeatedly.
     *
     * Set by whichever path first begins a remote load. onParseStreamFinished, onCastReady and
     * checkPermissionAndLoadStream all check it, so only the first of them loads media on the Cast
     * device.
     *
     * Set when onCreate's stop-parse block starts a remote load, so that block never calls
     * loadRemoteMedia a second time.
     */
    public boolean castStarted = false;
    /**
     * fixedWidthResize is read and flipped only by the resize button: true goes with
     * resize mode 1 and the collapse icon, false with mode 2 and the expand icon.
     */
    public boolean fixedWidthResize = true;
    public boolean castStopped = false;
    /**
     * Placeholder title kept until a real one is assigned.
     *
     * Fallback used by setupTitle when the intent carries no "titleVideo" extra.
     */
    public String defaultTitle = "Title Video";
    public String displayTitle = "";
    public String currentLanguage = "";
    public String traktId = "";
    /**
     * Starts at 30, the value the spinner gives for position 1, the medium size.
     *
     * 50 for the TV layout and 30 for the phone layout, chosen in onCreate along with the layout.
     *
     * setSubtitleSize sets this to 20, 30, 50 or 70 together with the subtitle font scale.
     */
    public int controlsHeight = 30;
    /**
     * Equals Color.argb(255, 0, 0, 0), the opaque black the background switch sets when it is on.
     */
    public int backgroundColor = -16777216;
    /**
     * When true, shareStream first calls serveOfflineStream before opening the chooser.
     *
     * loadEpisode resets this to false before parsing. Afterwards it chooses playOffline over
     * playOnline, and in playOnDevice it triggers serveOfflineStream first.
     *
     * Set true when a finished download was found; it then skips the download lookup and prepares
     * currentStream directly, and lets the Cast path load media without a separate cast stream.
     */
    public boolean castOnly;
    /**
     * castAvailable is kept in step with the episode drawer by drawerToggle: true after it opens,
     * false after it closes.
     *
     * When true, savePlaybackPosition reads from castPlayer instead of exoPlayer.
     */
    public boolean castConnected;
    public String castUrl;
    public String titleImdbId;
    public String episodeImdb;
    public int episodeSeasonNumber;
    public boolean isReturning = false;
    /**
     * Serves as the "Back pressed once" flag in handleBackPress: the first press sets it true and
     * a next press within the toast's two seconds exits; after them it is false again.
     *
     * castActive2 decides whether the download button skips the m3u8 check.
     */
    public boolean castActive = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public View.OnClickListener clickListener;
    public View.OnClickListener muteClickListener;
    public AdapterView.OnItemClickListener languageItemClickListener;
    /**
     * Although named for speed, applySubtitleOffset uses this as the shift in seconds it applies
     * to the subtitle file (typed delay minus subtitleDelay), not as a playback rate.
     */
    public double playbackSpeed;

    /**
     * Wires the subtitle size spinner and the background and visibility switches, then applies the
     * current style once, so the overlay matches the saved settings before any user input.
     */
    public final void setupListeners() {
        fontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 3 map to font scales 1.2, 1.7, 2.2 and 2.7 and to controlsHeight
                // 20, 30, 50 and 70, and the position itself is persisted as the resume size. For
                // example, position 2 gives scale 2.2, height 50 and saved index 2.
                float scale;
                switch (position) {
                    case 0:
                        scale = 1.2f;
                        controlsHeight = 20;  // Small size
                       AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(0);
                        break;
                    case 1:
                        scale = 1.7f;
                        controlsHeight = 30;
                       AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(1);// Medium size
                        break;
                    case 2:
                        scale = 2.2f;
                        controlsHeight = 50;
                       AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(2);// Large size
                        break;
                    case 3:
                        scale = 2.7f;
                        controlsHeight = 70;
                       AppSettings.getInstance(getApplicationContext()).setResumeSizeSub(3);// Extra large size

                        break;
                    default:
                        // Any other position only resets the scale to 1.7, leaving controlsHeight
                        // and the saved size index unchanged.
                        scale = 1.7f;

                }

                // The scale goes into the shared TextTrackStyle, and applyTextStyle pushes it to
                // the visible subtitles.
                getSubtitleStyle().setFontScale(scale);
                applyTextStyle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Off stores fully transparent black (alpha 0) and on stores opaque black (alpha
                // 255). The colour is kept in backgroundColor, set on the shared style and
                // persisted as a boolean.
                if (!isChecked) {
                    backgroundColor = Color.argb(0, 0, 0, 0);
                    getSubtitleStyle().setBackgroundColor(backgroundColor);
                    AppSettings.getInstance(getApplicationContext()).setBackgroundSub(false);
                } else {
                    backgroundColor = Color.argb(255, 0, 0, 0);
                    getSubtitleStyle().setBackgroundColor(backgroundColor);
                    AppSettings.getInstance(getApplicationContext()).setBackgroundSub(true);
                }
                applyTextStyle();
            }
        });
        subtitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the shown flag for this streamKey before changing the view, so the choice
                // belongs to this stream.
                AppSettings.getInstance(VideoPlayerActivity.this).setSubtitleShown(VideoPlayerActivity.this, streamKey, isChecked);
                if (!isChecked) {
                    // INVISIBLE hides the overlay but keeps its layout space, so the player layout
                    // does not shift when subtitles are toggled.
                    subtitleOverlay.setVisibility(View.INVISIBLE);
                    AppSettings.getInstance(VideoPlayerActivity.this).setAutoPlaySubtitles(VideoPlayerActivity.this, false);


                } else {
                    subtitleOverlay.setVisibility(View.VISIBLE);
                    AppSettings.getInstance(VideoPlayerActivity.this).setAutoPlaySubtitles(VideoPlayerActivity.this, true);
                }
            }
        });
        applyTextStyle();
    }

    /**
     * Redraws the subtitle overlay for the current player position and reschedules itself. It does
     * nothing when exoPlayer is null.
     */
    public void refreshSubtitleText() {
        if (exoPlayer == null) return;

        String text = getSubLineTextAt(exoPlayer.getCurrentPosition());
        Spanned htmlText;

        // From API 24 the compact HTML mode is used. Older releases fall back to the
        // single-argument fromHtml.
        htmlText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
                : Html.fromHtml(text);

        // Empty cue text clears the overlay instead of leaving the last line on screen.
        if (text.length() != 0) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(htmlText);
            // Bold and the background span cover the whole cue. The background is opaque black
            // when backgroundSwitch is checked and fully transparent otherwise, so it follows the
            // same switch as the cast style.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, htmlText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (backgroundSwitch.isChecked()) {
                spannable.setSpan(new BackgroundColorSpan(0xFF000000), 0, htmlText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new BackgroundColorSpan(0x00000000), 0, htmlText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            subtitleOverlay.setText(spannable);
        } else {
            subtitleOverlay.setText("");
        }

        // Keep looping while the player is set to play
        if (exoPlayer.getPlayWhenReady()) {
            // A new runnable is created on each pass and stored in hideRunnable, so that field
            // always names the pending callback. Polling stops by itself once playWhenReady turns
            // false.
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshSubtitleText();
                }
            };
            handler.postDelayed(hideRunnable, 250);
        }
    }
    /**
     * Opens the cast stream URL in an external app through a chooser. When there is no castStream,
     * or when any step throws, it shows the same unsupported-stream toast instead.
     */
    public void shareStream() {
        try {
            StreamModel stream = this.castStream;
            if (stream != null) {
                if (this.castOnly) {
                    // In cast-only mode the offline copy of currentStream is served first, and the
                    // chooser still opens with castStream's URL afterwards.
                    serveOfflineStream(this.currentStream.getStream());
                }
                Intent actionView = new Intent("android.intent.action.VIEW");
                // The intent always declares the video/mp4 type, whatever the stream's real
                // format.
                actionView.setDataAndType(Uri.parse(this.castStream.getStream()), MimeTypes.VIDEO_MP4);
                VideoPlayerActivity.safedkStartActivity(this,Intent.createChooser(actionView, "Choose media"));
                return;

            }
            showToast("Sorry, this feature can not be used because the stream is not supported for other devices");
        } catch (Exception e) {
            showToast("Sorry, this feature can not be used because the stream is not supported for other devices");
        }
    }

    /**
     * Shows the controls toggle button and container for 30 seconds, making the button blink in
     * the meantime.
     */
    public void showControls() {
        controlsToggleButton.setVisibility(View.VISIBLE);
        controlsToggleButton.requestFocus();
        // Posting to the button's message queue runs the container and timer setup after the
        // visibility and focus change has been handled.
        controlsToggleButton.post(() -> {
            controlsContainer.setVisibility(View.VISIBLE);
            // Ticks every 600 ms for 30000 ms, about 50 ticks. Each tick flips isReturning and
            // swaps the tint between light_primary_color and white, which makes the button blink.
            hideControlsTimer = new CountDownTimer(30000, 600) {
                public void onTick(long millisUntilFinished) {
                    if (!isReturning) {
                        controlsToggleButton.setColorFilter(getResources().getColor(R.color.light_primary_color));
                        isReturning = true;
                    } else {
                        controlsToggleButton.setColorFilter(Color.argb(255, 255, 255, 255));
                        isReturning = false;
                    }
                }

                // After the full 30 seconds both the toggle button and the container become
                // INVISIBLE again.
                public void onFinish() {
                    hideControlsTimer.cancel();
                    controlsToggleButton.setVisibility(View.INVISIBLE);
                    controlsContainer.setVisibility(View.INVISIBLE);
                }
            }.start();
        });
    }

    /**
     * Re-times the selected subtitle file when the delay entered in delayText differs from the
     * applied delay, subtitleDelay. The file is shifted by new minus old, and the typed delay is
     * stored as applied. For example, an applied 1.0 and a typed 2.5 move the file by 1.5. Text
     * that is not a number makes Double.parseDouble throw out of this method.
     */
    public void applySubtitleOffset() {
        if (!(subtitleDelay == Double.parseDouble(delayText.getText().toString()))) {
            playbackSpeed = Double.parseDouble(delayText.getText().toString()) - subtitleDelay;
            subtitleDelay = Double.parseDouble(delayText.getText().toString());

            // File reading and rewriting run on a separate thread to keep disk work off the UI
            // thread. Only the reload returns to the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    if (selectedSubtitle != null) {
                        try {

                            String strSub;
                            // The file name is built as languageCode_alias_idSubFile.srt under the
                            // app-name subtitle folder in external files, so the shifted copy is
                            // saved under the name it was read from.
                            final String fileName = getLanguageCodeByName(selectedLanguage) + "_" + selectedSubtitle.getAlias() + "_" + selectedSubtitle.idSubFile + ".srt";
                            String rootPath = getExternalFilesDir(null)
                                    .getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + "/subtitle/";
                            strSub = VideoPlayerActivity.readFileAsString(rootPath + fileName);

                            strSub = shiftSubtitles(strSub,playbackSpeed);

                            boolean isSaved = saveSubtitleFile(strSub, fileName);
                            // The reload only happens when saveSubtitleFile reports success. All
                            // failures are silently dropped, and the subtitles on screen stay as
                            // they were.
                            if (isSaved) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        loadSubtitles(fileName, true);
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Seeks the Connect SDK media session to the given time. It does nothing unless mediaControl
     * is set and the device reports the Seek capability.
     */
    public void seekOnDevice(long time, ConnectableDevice device) {
        if (this.mediaControl != null && device.hasCapability(MediaControl.Seek)) {
            this.mediaControl.seek(time, new ResponseListener<Object>() {
                // Failure and success are handled the same way: isCasting is cleared and device
                // polling restarts, so the position display resumes either way.
                public void onError(ServiceCommandError error) {
                    Log.w("Connect SDK", "Unable to seek: " + error.getCode());
                    isCasting = false;
                    resumeCastOnDevice(VideoPlayerActivity.this, device);
                }

                public void onSuccess(Object object) {
                    Log.d("LG", "Success on Seeking");
                    isCasting = false;
                    resumeCastOnDevice(VideoPlayerActivity.this, device);
                }
            });
        }
    }

    /**
     * Returns the process-wide MediaRouter for the given context.
     */
    public MediaRouter createMediaRouter(Context context) {
        return MediaRouter.getInstance(context);
    }

    /**
     * Runs once the cast route is ready. With a connected cast and a custom subtitle path, it
     * reloads remote media with the selected subtitle id when a CastSession exists, and it serves
     * the subtitles either way.
     */
    public void onCastReady() {
        if (castConnected && currentSubtitlePath != null) {
            if (castSession != null) {
                Log.d("isCastReady", "customSubtitle");
                loadRemoteMedia(selectedSubtitleId, true);
            }
            serveSubtitles();
        }
        // Dismissed on every call, even when no subtitle work was done.
        loadingDialog.dismiss();

        // Style errors are ignored here so that a failing style update cannot stop the ready path.
        try {
            applyTextStyle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes a subtitle file from the app-name subtitle folder in external files, trying three
     * ways in turn: a plain delete, a delete through the canonical path, and finally
     * Context.deleteFile with the bare name, which targets the app's private files directory.
     * Every failure is swallowed.
     */
    public void deleteSubtitleFile(String fileName) {
        try {
            String path = getExternalFilesDir(null)
                    .getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + "/subtitle";
            File file = new File(path + "/" + fileName);
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the whole file into one buffer and decodes it as ISO-8859-1, which maps each byte to
     * exactly one char. Any exception is printed and an empty string is returned.
     */
    public static String readFileAsString(String filePath) {
        String content = "";
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            content = new String(data, "iso8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Turns an SRT timestamp into milliseconds. Parsing in UTC makes the epoch value equal the
     * offset from midnight, so "00:01:02,500" gives 62500. A new formatter is built on each call,
     * so no formatter state is shared between calls.
     */
    public static long parseSrtTime(String timeString) {
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat srtFormat = new SimpleDateFormat("HH:mm:ss,SSS");
        srtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateFrom = null;
        try {
            dateFrom = srtFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFrom.getTime();
    }

    public static MediaControl.PositionListener getPositionListener(VideoPlayerActivity videoPlayerActivity) {
         return videoPlayerActivity.positionListener;
    }

    public static MediaControl.DurationListener getDurationListener(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.durationListener;
    }

    /**
     * Sets the static id that onCastReady later passes to loadRemoteMedia.
     */
    public static int setSelectedSubtitleId(int subtitleId) {
        selectedSubtitleId = subtitleId;
        return subtitleId;
    }

    /**
     * Starts device polling through startDevicePolling; both outcomes of seekOnDevice end here.
     */
    public static void resumeCastOnDevice(VideoPlayerActivity videoPlayerActivity, ConnectableDevice device) {
        videoPlayerActivity.startDevicePolling(device);
    }

    public static String formatPosition(VideoPlayerActivity videoPlayerActivity, long num) {
         return videoPlayerActivity.formatDuration(num);
    }

    public static AdapterView.OnItemClickListener getItemClickListener(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.languageItemClickListener;
    }

    public static DevicePicker getDevicePicker(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.devicePicker;
    }

    /**
     * Setting a non-null path here lets onCastReady send and serve subtitles.
     */
    public static String setCurrentSubtitlePath(String subtitlePath) {

        currentSubtitlePath = subtitlePath;
        return subtitlePath;
    }

    public static CastContext getCastContext() {
        return castContext;
    }

    public static CastContext setCastContext(CastContext castContext1) {
        castContext =castContext1;
        return castContext1;
    }

    public static void invokeLoadTitleLanguages(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.loadTitleLanguages();
    }

    public static SessionManagerListener getCastSessionListener(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.castSessionListener;
    }

    public static void invokeRefreshUi(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.setupSessionManagerListener();
    }

    public static CastSession getCastSession() {
        return castSession;
    }

    public static CastSession setCastSession(CastSession castSession1) {
        castSession =castSession1;
        return castSession1;
    }

    /**
     * Builds an http URL prefix from the Wi-Fi IPv4 address. The int keeps the first octet in its
     * lowest byte, so the bytes print lowest first. The result ends with a colon, so the caller
     * must append a port. It relies on currentActivity being set.
     */
    public static String getLocalIpUrl() {
        int ipAddress = ((WifiManager) currentActivity.getApplicationContext().getSystemService("wifi")).getConnectionInfo()
                .getIpAddress();
        return "http://" + String.format("%d.%d.%d.%d", Integer.valueOf(ipAddress & 0xff),
                Integer.valueOf(ipAddress >> 8 & 0xff), Integer.valueOf(ipAddress >> 16 & 0xff),
                Integer.valueOf(ipAddress >> 24 & 0xff)) + ":";
    }

    public static PlayerControlView getPlayerControls(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.castControlView;
    }

    public static PlayerControlView setPlayerControls(VideoPlayerActivity videoPlayerActivity, PlayerControlView castPlayerControls1) {
        videoPlayerActivity.castControlView =castPlayerControls1;
        return castPlayerControls1;
    }

    public static void invokeAttachPlayer(VideoPlayerActivity videoPlayerActivity, Player player) {
         videoPlayerActivity.switchActivePlayer(player);
    }

    public static MediaRouter getMediaRouter(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.mediaRouter;
    }

    public static void invokeOverlayClick(VideoPlayerActivity videoPlayerActivity, View it) {
        videoPlayerActivity.showCastPopup(it);
    }

    public static MediaRouteSelector getMediaRouteSelector(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.mediaRouteSelector;
    }

    public static void invokeResumePlayback(VideoPlayerActivity videoPlayerActivity) {
      videoPlayerActivity.resumePlayback();
    }

    public static void invokeCloseCast(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.stopCastSession();
    }

    /**
     * Creates a WebView on every call only to read its default user-agent string. WebView must be
     * created on the main thread, so this must be called from there.
     */
    public static String getUserAgent(Context context) {
        return new WebView(context).getSettings().getUserAgentString();
    }

    public static boolean isCastConnected(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.castConnected;
    }

    public static boolean setCastConnected(VideoPlayerActivity videoPlayerActivity, boolean bool) {
        videoPlayerActivity.castConnected =bool;
        return bool;
    }

    public static boolean isCastOnly(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.castOnly;
    }

    public static void invokeConnectDevice(VideoPlayerActivity videoPlayerActivity, ConnectableDevice device) {
        videoPlayerActivity.playOnDevice(device);
    }

    /**
     * Returns whatever shareSubtitles returns.
     */
    public static boolean invokeShareSubtitles(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.shareSubtitles();
    }

    public static DrawerLayout getDrawerLayout(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.drawerLayout;
    }

    /**
     * Returns castLabel.
     */
    public static TextView getCastLabel(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.castLabel;
    }

    /**
     * Returns dialogText.
     */
    public static  TextView getDialogText(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.dialogText;
    }

    /**
     * Returns resizeButton.
     */
    public static ImageButton getResizeButton(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.resizeButton;
    }

    public static void invokeShowError(VideoPlayerActivity videoPlayerActivity, String str) {
         videoPlayerActivity.showToast(str);
    }

    /**
     * Logs a fixed message through Logger, then starts the activity. A null intent is ignored
     * after the log line.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Forwards to savePlaybackPosition.
     */
    public static void invokeSavePlaybackPosition(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.savePlaybackPosition();
    }

    /**
     * Returns the result of stopServers, so calling it also runs stopServers.
     */
    public static boolean invokeStopServers(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.stopServers();
    }

    public static LanguageSubtitleAdapter getLanguageSubtitleAdapter(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.languageSubtitleAdapter;
    }

    public static LanguageSubtitleAdapter setLanguageSubtitleAdapter(VideoPlayerActivity videoPlayerActivity, LanguageSubtitleAdapter languageSubtitleAdapter1) {
        videoPlayerActivity.languageSubtitleAdapter = languageSubtitleAdapter1;
        return languageSubtitleAdapter1;
    }

    /**
     * Forwards the event to showControlsAfterLoad.
     */
    public static void invokeBindController(VideoPlayerActivity videoPlayerActivity, LanguageSubtitleAdapter event) {
        videoPlayerActivity.showControlsAfterLoad(event);
    }

    /**
     * Returns posterUrl.
     */
    public static String getPosterUrl(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.posterUrl;
    }

    /**
     * Returns the shared static style without creating one, so it is null until subtitleStyle has
     * been assigned.
     */
    public static TextTrackStyle getSubtitleStyle() {
        return subtitleStyle;
    }

    /*
     * Runs an episode player screen that gathers streams, plays them locally or on a cast device,
     * re-times subtitles and starts downloads. loadEpisode clears all per-episode state: subtitle
     * lists, stream list, resume position, the player and the cast choices. It then hands a hidden
     * WebView to a new ParseStreamManager, whose results fill streamList and reach onParseFinished.
     * For casting, selectCastStream picks a castable stream, showCastPopup lists routes, and
     * playOnDevice sends an mp4 MediaInfo through Connect SDK, keeping the launch session on success.
     * Several fields are static and shared by every instance, so one episode's stream list, cast
     * subtitle id and positions replace the previous ones.
     */
    public static String currentCastUrl;
    /**
     * Subtitle id given to SubtitleInfo.Builder when casting with subtitles. loadEpisode resets it
     * to null, so a new episode casts without subtitles until it is set again.
     */
    public static String castStreamId;
    /**
     * Playback position in milliseconds; saveResumePosition stores it only when positive, and the
     * cast session uses it as the start point.
     *
     * Playback position in milliseconds that initializePlayer seeks to; zero or less starts from
     * the beginning.
     *
     * Resume point loaded from AppSettings for streamKey during onCreate; being static, it is
     * shared by all instances.
     */
    public static long resumePosition;
    public String externalId;
    public int playbackMode;
    public String releaseYear;
    public HistoryManager playerHelper;
    public FrameLayout castFrame;
    public CardView infoCard;
    public ImageView previousEpisodeButton;
    public ArrayList<Episode> episodeList;
    public TextView secondaryTitleText;
    public SeekBar seekBar;
    public ImageButton sourceButton;
    public ImageView coverView;
    public ArrayList<TittleLanguageParent> parentLanguageList;
    /**
     * Stream and index saved so startDownload can be retried after the permission screen returns.
     */
    public StreamModel pendingStream;
    public ArrayList<String> itemNames;
	/**
	 * Together with pendingStream, holds the arguments that requestStoragePermission passes to
	 * startDownload once storage access is granted.
	 */
    public int pendingStreamIndex;
    public ParseStreamManager streamManager;
    public ImageButton castButtonLandscape;
    public TextView remainingTimeText;
    public String loadedLanguage;
    /**
     * Sorted language groups built by finishSubtitleLoad from languageMap; entries are only ever
     * appended there, never cleared.
     *
     * Sorted language groups built from languageMap; loadSubtitles appends to it without clearing
     * it first.
     *
     * Indexed by adapter row position in the language list's click handler, so its order must
     * match the rows the language adapter shows.
     */
    public List<TittleLanguageParent> languageGroups;
    /**
     * Set to a 200 "VideoLaunched" response when a device launch succeeds.
     */
    public TestResponseObject castResponse;
    public Spinner subtitleSizeSpinner;
    public CastDeviceAdapter routeAdapter;
    public String contentType;
    public String constPrefix = "0";
    public boolean castConnecting;
    public String imageUrl;
    public String overview;
    public boolean controlsVisible;
    /**
     * Counts automatic stream switches in onStreamUpdated; only the first should-play stream is
     * started while it is zero.
     */
    public int autoPlayCount;
    /**
     * Index into episodeList2 of the episode now playing; set on item clicks and from the
     * "positionInArrayCurrent" extra.
     *
     * Kept within the bounds of episodeList2 by changeEpisode.
     */
    public int currentEpisodeIndex;
    /**
     * Position of currentStream in streamList after sorting, mirrored in
     * streamAdapter.selectedIndex.
     *
     * Index in streamList of the stream whose URL matches currentStream, mirrored into the
     * adapter's selectedPosition.
     *
     * Position of the playing stream inside streamList after streamList has been sorted by sort
     * value.
     *
     * Passed to startDownload when request 124 is granted.
     */
    public int currentStreamIndex;
    /**
     * Cleared when remote media is stopped or closed; onCastDeviceReady reads it to choose between
     * subscribing to play state and polling the device.
     */
    public boolean isCastActive;
    public String castUrl3;
    public View.OnClickListener castClickListener;
    public View.OnClickListener episodeClickListener;
    public View.OnClickListener subtitleClickListener;

    /**
     * Builds a MediaInfo for deviceCast and asks its media player to play it. castStream must be
     * non-null here; showCastPopup opens the route list only after selectCastStream found one. On
     * success it stores the session and media control and marks casting active. On failure it
     * calls refreshPlayer.
     */
    public final void playOnDevice(ConnectableDevice deviceCast)  {
        if (castOnly) {

            serveOfflineStream(currentStream.getStream());
        }

        // Logs each capability the device reports, for diagnostics.
        for (String capability : deviceCast.getCapabilities()) {
            Log.d("CAPS", capability);
        }

        // Starts from castStream's URL. It is replaced below only if castStream is not mp4 and a
        // castable mp4 stream exists.
        String sourceUrl = castStream.getStream();

        // Devices are sent an mp4 stream when one is available
        try {
            // Matches the type exactly. The first castable mp4 in the current list order wins. For
            // example, with [m3u8, mp4 not castable, mp4 castable], the third becomes castStream.
            // Any exception, such as a null type, is swallowed and leaves the earlier URL in
            // place.
            boolean aux = castStream.getType().compareTo("mp4")==0;
            if (!aux) {
                for (int i = 0; i < streamList.size(); i++) {
                    if (streamList.get(i).getType().compareTo("mp4")==0 && streamList.get(i).isCast()) {
                        castStream = streamList.get(i);
                        sourceUrl = castStream.getStream();
                        break;
                    }
                }
            }
        }catch (Exception ex){

        }


        com.connectsdk.core.MediaInfo mediaInfo;
        // A WebVTT subtitle track is attached only when the switch is on, castStreamId is known
        // and the device reports WebVTT support. Its label and language are always English/en.
        // Every other path sends the same video-only MediaInfo, declared as "video/mp4" whatever
        // the stream type.
        if (subtitleSwitch.isChecked()) {
            if (castStreamId != null) {
                if (deviceCast.hasCapability(MediaPlayer.Subtitle_WebVTT)) {

                    SubtitleInfo.Builder subtitleBuilder = new SubtitleInfo.Builder(castStreamId);
                    subtitleBuilder.setLabel("English").setLanguage("en");

                    mediaInfo = new com.connectsdk.core.MediaInfo.Builder(sourceUrl, "video/mp4").setTitle(defaultTitle).setIcon(castUrl3).setSubtitleInfo(subtitleBuilder.build()).build();
                } else {
                    Log.d("startVideo", "inCast: "+sourceUrl);
                    mediaInfo = new com.connectsdk.core.MediaInfo.Builder(sourceUrl, "video/mp4").setTitle(defaultTitle).setIcon(castUrl3).build();
                }
            } else {
                Log.d("startVideo", "inCast: "+sourceUrl);
                mediaInfo = new com.connectsdk.core.MediaInfo.Builder(sourceUrl, "video/mp4").setTitle(defaultTitle).setIcon(castUrl3).build();
            }

        } else {
            Log.d("startVideo", "inCast: "+sourceUrl);
            mediaInfo = new com.connectsdk.core.MediaInfo.Builder(sourceUrl, "video/mp4").setTitle(defaultTitle).setIcon(castUrl3).build();
        }


        // The false argument is Connect SDK's shouldLoop flag, so the media is not looped.
        deviceCast.getMediaPlayer().playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
            @Override
            public void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {

                Log.e("playVideoDevices", "onSuccess");

                // The session and media control are kept for later commands, then cast state is
                // refreshed and onCastDeviceReady runs. Setting the seek bar from exoPlayer needs
                // the local player to still exist at this point.
                launchSession = mediaLaunchObject.launchSession;
                castResponse = new TestResponseObject(true, 200, "VideoLaunched");
                VideoPlayerActivity.setMediaControl(VideoPlayerActivity.this, mediaLaunchObject.mediaControl);
                VideoPlayerActivity.refreshCastState(VideoPlayerActivity.this);

                onCastDeviceReady(deviceCast);
                isCastActive = true;
                seekBar.setProgress((int) exoPlayer.getCurrentPosition());


            }

            @Override
            public void onError(ServiceCommandError error) {
                // isCastActive is left unchanged on failure.
                Log.e("playVideoDevices", "Error playing video" + error.getMessage());
                VideoPlayerActivity.invokeResumePlayback(VideoPlayerActivity.this);
            }
        });
    }

    /**
     * Detaches the WebView from the root container, then clears and blanks it before destroy().
     * destroy() must come last, because the view is unusable afterwards.
     */
    public void destroyWebView(WebView view) {
        ((ViewGroup) getWindow().getDecorView().findViewById(com.modyolo.appletv.R.id.rlv_main)).removeView(view);
        view.clearHistory();
        view.clearCache(true);
        view.loadUrl("about:blank");
        view.onPause();
        view.destroyDrawingCache();
        view.destroy();
    }

    /**
     * Resets every per-episode field before starting a new parse. This way results and subtitles
     * from the previous episode never mix with the new one, and the resume position matches the
     * new episode's key.
     */
    public void loadEpisode(Episode episode) {
        isReturning = false;
        String currentSeasonId = seasonId;
        // A missing, empty or literal "null" season id becomes "0".
        if (currentSeasonId == null || currentSeasonId.length() < 1 || seasonId.compareTo("null") == 0) {
            seasonId = "0";
        }
        // The key is built as saveResumePosition builds it: movieId "42", episode IMDb id "tt1" and
        // episode "3" give "42_tt1_3"; a missing, empty or "null" episode id becomes "0".
        if (episodeImdbId == null || episodeImdbId.length() < 1 || episodeImdbId.compareTo("null") == 0) {
            episodeImdbId = "0";
        }
        streamKey = movieId + "_" + episodeImdbId + "_" + episodeNumber;
        loadedLanguage = "";
        itemNames.clear();
        languageChildren.clear();
        parentLanguageList.clear();
        languageGroups.clear();
        languageNames.clear();
        languageAdapter.notifyDataSetChanged();
        subtitleAdapter.notifyDataSetChanged();
        // The new episode's subtitle languages are searched, from no results, and
        // finishSubtitleLoad counts its sources from zero again.
        subtitles.clear();
        lastPosition2 = 0;
        loadTitleLanguages();
        // Must run after streamKey is built, since the saved position is looked up by that key.
        castPosition = (int) (resumePosition = AppSettings.getInstance(getApplicationContext()).getSavedPosition(streamKey, this));
        // Clears cast choices so the new episode cannot reuse the previous one's subtitle, URL or
        // stream.
        castStreamId = null;
        currentCastUrl = null;
        subLines.clear();
        castStream = null;
        // A saved size index of zero or more is selected and applied. Otherwise the spinner
        // defaults to index 2 on TV and 1 elsewhere, without calling applySubtitleSize.
        if (AppSettings.getInstance(this).getSubtitleSize(this) > -1) {
            int sizeIndex = AppSettings.getInstance(getApplicationContext()).getSubtitleSize(this);
            subtitleSizeSpinner.setSelection(sizeIndex);
            setSubtitleSize(sizeIndex);
        } else if (Util.isTv(this)) {
            subtitleSizeSpinner.setSelection(2);
        } else {
            subtitleSizeSpinner.setSelection(1);
        }
        // Even if release throws, the field ends up null, so no released instance is kept.
        try {
            exoPlayer.release();
            exoPlayer = null;
        } catch (Exception e) {
            exoPlayer = null;
        }
        currentStream = null;
        // Auto-play attempts are counted again from zero for each episode.
        autoPlayCount = 0;
        // Shows an indeterminate bar with a maximum of 100 while streams load.
        ProgressBar progressBar = (ProgressBar) findViewById(com.modyolo.appletv.R.id.progress_bar_stream);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(true);
        String title = defaultTitle;
        // Falls back to defaultTitle when the extra is missing; the catch also covers a missing
        // extras bundle. For example, "Show", season "1" and episode "2" give "Show - S1E2".
        try {
            title = getIntent().getExtras().getString("titleVideo");
            title = title == null ? defaultTitle : title;
        } catch (Exception e) {}
        displayTitle = title + " - S" + seasonNumber + "E" + episodeNumber;
        titleText.setText(displayTitle);
        TextView secondaryTitle = secondaryTitleText;
        if (secondaryTitle != null) {
            secondaryTitle.setText(displayTitle);
        }
        // Keeps the first four characters of the air date, so "2019-05-12" becomes "2019". Null or
        // shorter dates are kept as they are.
        String airDate = episode.getAir_date();
        releaseYear = airDate;
        if (airDate != null) {
            try {
                if (airDate.length() > 4) {
                    releaseYear = releaseYear.substring(0, 4);
                }
            } catch (Exception e) {}
        }
        // Hidden WebView used by the stream parser
        WebView parserView = new WebView(this);
        // The parser WebView is made invisible and added to the root container, so it sits in the
        // window's view tree without being seen.
        parserView.setVisibility(View.INVISIBLE);
        ((ViewGroup) getWindow().getDecorView().findViewById(com.modyolo.appletv.R.id.rlv_main)).addView(parserView);
        (defaultTitle.replaceAll(" ", "") + "s" + seasonNumber + "e" + episode.getEpisode_number()).replaceAll("[^a-zA-Z0-9]", "")
                .toLowerCase();
        // Old streams are cleared from the list and adapter before the new parse starts.
        streamList.clear();
        streamAdapter.notifyDataSetChanged();
        // Any earlier manager is destroyed before being replaced, so streamManager holds only the
        // current one.
        ParseStreamManager previousManager = streamManager;
        if (previousManager != null) {
            previousManager.destroy();
        }
        // Reset before parsing; the branch below reads this flag.
        castOnly = false;
        (streamManager = ParseStreamManager.newInstace()).setStream_cast(null);
        streamManager.setStream_play(null);
        streamManager.setEvent(this);
        // Integer.parseInt on the season and episode numbers throws for non-numeric text, which
        // aborts loadEpisode before resetPlayerUi. The "title" and "imdb" extras are read without
        // a guard, so the extras bundle must exist here.
        streamManager.getStreaming(this, parserView, getIntent().getExtras().getString("title"), releaseYear, episodeId,
                Integer.parseInt(seasonNumber), episodeSeasonNumber, traktId, "tv", getIntent().getExtras().getString("imdb"),
                externalId, Integer.parseInt(episode.getEpisode_number()), getLanguageJson());
        resetPlayerUi();
        // castOnly was set to false above, so playOffline runs only if getStreaming or
        // resetPlayerUi sets it to true.
        if (castOnly) {
            playOffline();
        } else {
            playOnline();
        }
    }

    /**
     * Locks source, download and subtitle actions and greys the cast icons. enableControls
     * reverses all of this.
     */
    public void disableControls() {
        sourceButton.setEnabled(false);
        ImageButton landscapeCastButton = castButtonLandscape;
        if (landscapeCastButton != null) {
            landscapeCastButton.setColorFilter(Color.GRAY);
        }
        castButton.setColorFilter(Color.GRAY);
        downloadButton.setEnabled(false);
        subtitleButton.setEnabled(false);
    }

    // Shifts every cue by the delay shown in delayText and rebuilds the SRT text
    public String applySubtitleDelay(String content) {
        // Each call replaces the shared cue list.
        subtitleObjects = new ArrayList<>();
        String decoded = content;
        try {
            // Re-reads the text as ISO-8859-1 bytes decoded as UTF-8, for text that was earlier
            // decoded with the wrong charset. On failure the input is used unchanged.
            decoded = new String(content.getBytes("iso8859-1"), "UTF-8");
        } catch (Exception e) {}
        // Removes carriage returns so that the \n in the pattern also matches CRLF files.
        String normalized = decoded.replaceAll("(\r)", "");
        // Group 1 is the cue number, groups 2 and 3 are the timestamps around "-->", and group 4
        // lazily takes the text up to a blank line or the end. For example, "1\n00:00:01,000 -->
        // 00:00:02,500\nHi\n\n" yields the four groups "1", "00:00:01,000", "00:00:02,500" and
        // "Hi".
        Matcher matcher = Pattern.compile("(\\d+)\\n([\\d:,]+)\\s+-{2}\\>\\s+([\\d:,]+)\\n([\\s\\S]*?(?=\\n{2}|$))")
                .matcher(normalized);
        while (matcher.find()) {
            subtitleObjects.add(new SubTittleObject(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4)));
        }
        // Rebuilds SRT text, with each cue followed by a blank line.
        String result = "";
        for (int i = 0; i < subtitleObjects.size(); i++) {
            try {
                long start = parseSrtTime(subtitleObjects.get(i).getStart());
                long end = parseSrtTime(subtitleObjects.get(i).getEnd());
                // The delay is read in seconds for each cue. For example, "1.5" becomes 1500 ms,
                // and that is subtracted from both ends, so a start parsed as 5000 becomes 3500. A
                // cue that fails to parse is dropped silently; a non-numeric delay drops every cue
                // and returns "".
                int delayMs = (int) Math.round(Double.parseDouble(delayText.getText().toString()) * 1000.0);
                String startText = formatSubtitleTime(start - delayMs);
                String endText = formatSubtitleTime(end - delayMs);
                result = result + subtitleObjects.get(i).getPosition() + "\n" + startText + " --> " + endText + "\n"
                        + subtitleObjects.get(i).getContent() + "\n\n";
            } catch (Exception e) {}
        }
        delayText.getText().toString();
        return result;
    }

    /**
     * Parser completion is handed straight to handleParseFinished.
     */
    public void onParseFinished() {
        onParseStreamFinished();
    }

    /**
     * Keeps currentStream when it is castable. Otherwise it sorts streamList in place by
     * descending sort value, without notifying streamAdapter, and takes the first castable entry.
     * If none is castable, castStream is left unchanged, which after loadEpisode means null.
     */
    public void selectCastStream() {
        StreamModel stream = currentStream;
        if (stream == null || !stream.isCast()) {
            ArrayList<StreamModel> streams = streamList;
            // Highest sort value first
            Collections.sort(streams, new Comparator<StreamModel>() {
                @Override
                public int compare(StreamModel first, StreamModel second) {
                    // Returns the second value minus the first, for descending order. For example,
                    // values "3" and "10" put "10" first. Non-numeric sort values throw
                    // NumberFormatException.
                    int firstValue = Integer.parseInt(first.getSortValue());
                    return Integer.parseInt(second.getSortValue()) - firstValue;
                }
            });
            for (int i = 0; i < streams.size(); i++) {
                if (streams.get(i).isCast()) {
                    castStream = streams.get(i);
                    return;
                }
            }
            return;
        }
        castStream = currentStream;
    }

    /**
     * Opens the device list only when selectCastStream found a castable stream. Otherwise it asks
     * the user to wait.
     */
    public final void showCastPopup(View anchor) {
        selectCastStream();
        if (castStream != null) {
            popupWindow = new PopupWindow(this);
            View popupView = getLayoutInflater().inflate(com.modyolo.appletv.R.layout.popup_cast, null);
            popupWindow.setContentView(popupView);
            RecyclerView castList = (RecyclerView) popupView.findViewById(com.modyolo.appletv.R.id.rcvlistCast);
            castList.setAdapter(routeAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            castList.setLayoutManager(manager);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup is 600 px wide with wrapped height and is centered in the anchor's window.
            // Being focusable and outside-touchable lets a tap outside it dismiss it.
            popupWindow.setWidth(600);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            showToast("It is not available now, please wait a few seconds to prepare the video stream ");
        }
    }

    /**
     * Refuses to start when streamKey is already downloading. Otherwise it builds a DownloadItem,
     * registers it with addDownload and starts the download. Any exception, including a null
     * currentStream right after loadEpisode, is caught and logged.
     */
    public void downloadCurrentStream() {
        try {
            if (downloadDatabase.isDownloading(streamKey)) {
                Toast.makeText(this,
                        "This stream is in download progress. To re-download another stream, please delete it in 'DOWNLOADS Screen' and try again ",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, displayTitle + " downloading ...", Toast.LENGTH_LONG).show();
            DownloadItem item = new DownloadItem();
            item.setType(contentType);
            item.setYear(releaseYear);
            item.setImage(posterUrl);
            item.setTitle(displayTitle);
            item.setMovieId(idTMDB);
            item.setSeasonId(seasonId);
            item.setEpisodeId(episodeId);
            // Movies are always stored with season id and episode id "0", whatever the fields hold.
            if (contentType.equals("movie")) {
                item.setSeasonId("0");
                item.setEpisodeId("0");
            }
            item.setEpisode(episodeNumber);
            item.setSeason(seasonNumber);
            item.setDescription(overview);
            MovieRepository.init(getApplicationContext());
            MovieRepository.addDownload(this, item);
            // The current stream is passed on only when its type contains "mp4"; otherwise null is
            // passed with the full list.
            if (currentStream.getType().contains("mp4")) {
                MovieRepository.init(getApplicationContext());
                MovieRepository.startDownload(this, item, streamList, currentStream);
            } else {
                MovieRepository.init(getApplicationContext());
                MovieRepository.startDownload(this, item, streamList, null);
            }
        } catch (Exception e) {
            Log.e("Error Download Click", e.getMessage());
        }
    }

    // Highlights the subtitle that matches the selected one when the preferred language is loaded
    public void updateSelectedSubtitle() {
        // Clears the highlight first, and searches again only when the loaded language equals the
        // saved subtitle language.
        SubtitleAdapter adapter = subtitleAdapter;
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        if (loadedLanguage.equals(AppSettings.getInstance(this).getSubtitleLanguage(this))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread and reads languageChildren and selectedSubtitle
                    // there. Adapter notifications are posted back with runOnUiThread.
                    if (selectedSubtitle == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subtitleAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    for (int i = 0; i < languageChildren.size(); i++) {
                        // Strips the listed punctuation from each candidate's file id before the
                        // contains check, and requires the language types to match ignoring case.
                        // The loop does not break, so the last match wins.
                        if (languageChildren.get(i).getIdSubFile()
                                .replaceAll("[-\\\\[\\\\]^/,'*:.!><~@#$%+=?|\\\"\\\\\\\\()]+", "")
                                .contains(selectedSubtitle.getIdSubFile())
                                && languageChildren.get(i).getLanguagetype().toLowerCase()
                                .equals(selectedSubtitle.getLanguagetype().toLowerCase())) {
                            subtitleAdapter.selectedPosition = i;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subtitleAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Records the chosen stream and its index, then hands over to playSelectedStream.
     */
    public void onStreamSelected(StreamModel stream, int index) {
        pendingStream = stream;
        pendingStreamIndex = index;
        prepareStream();
    }

    /**
     * Writes UTF-8 content under the app's external files directory, in an app-name "subtitle"
     * folder. An existing file is deleted first, so its content is replaced, and missing folders
     * are created. Any exception, including an unavailable external files directory, returns
     * false.
     */
    public boolean saveSubtitleFile(String content, String fileName) {
        try {
            String folder = getExternalFilesDir(null).getAbsolutePath() + File.separator
                    + getResources().getString(com.modyolo.appletv.R.string.app_name) + "/subtitle";
            File file = new File(folder, fileName);
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes("UTF8"));
            outputStream.close();
            Log.d("saveFileSrt", fileName + " : done");
            return true;
        } catch (Exception e) {
            Log.d("saveFileSrt", e.getMessage());
            return false;
        }
    }

    /**
     * Uses the same duplicate guard as downloadCurrentStream, then runs StreamProbeTask on a
     * new thread with this activity, the model and its index.
     */
    public void onStreamDownload(StreamModel model, int index) {
        try {
            Log.d("DownloadAction", "ALIAS plAYER : " + streamKey);
            Log.d("DownloadAction", "ALIAS plAYER : " + model.toString());
            if (downloadDatabase.isDownloading(streamKey)) {
                Toast.makeText(this,
                        "This stream is in download progress. To re-download another stream, please delete it in 'DOWNLOADS Screen' and try again ",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(new StreamProbeTask(this, model, index)).start();
        } catch (Exception e) {
            Log.e("Error Download Click", e.getMessage());
        }
    }

    // Dims the previous/next buttons at the ends of the episode list
    public void updateEpisodeNavigation() {
        // Inner positions light both buttons. For a list of 5, index 0 dims previous and index 4
        // dims next, while a list of 1 dims both. At the ends, both are lit before one is dimmed.
        int index = currentEpisodeIndex;
        if (index != 0 && index != episodeList2.size() - 1) {
            nextEpisodeButton.setAlpha(1.0F);
            previousEpisodeButton.setAlpha(1.0F);
        } else {
            nextEpisodeButton.setAlpha(1.0F);
            previousEpisodeButton.setAlpha(1.0F);
            if (currentEpisodeIndex == 0) {
                previousEpisodeButton.setAlpha(0.3F);
            }
            if (currentEpisodeIndex == episodeList2.size() - 1) {
                nextEpisodeButton.setAlpha(0.3F);
            }
        }
    }

    /**
     * Reverses disableControls and also forces the download button visible.
     */
    public void enableControls() {
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(true);
        subtitleButton.setEnabled(true);
        sourceButton.setEnabled(true);
        castButton.setColorFilter(Color.WHITE);
        ImageButton landscapeCastButton = castButtonLandscape;
        if (landscapeCastButton != null) {
            landscapeCastButton.setColorFilter(Color.WHITE);
        }
    }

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
    public Switch switch_caption_custom;
    public TextView sub_name_cast;
    public ImageButton nextButton;
    public CardView card_info_cast;
    public ImageButton remoteDeviceButton;
    public RecyclerView recyclerView_episodes;
    public ImageView stream_lock_cast;
    public DownloadDatabase db;
    public ImageView sort_icon_favs_cast;
    public ImageButton remoteShareStreamButton;
    public ImageButton castToggleButton;
    public RecyclerView device_list_cast;
    public ImageButton favoriteButton;
    public ImageButton sort_device_cast;
    public ImageView mediaImage;
    public ImageButton remotePauseButton;
    public ImageView controlsColor;
    public ImageButton closeButton2;
    public ImageButton fullscreenButton;
    public MediaRouteButton castButton_cast2;
    public SpinKitView captionSearchProgressSpinner;
    public TextView castVideoTitleText;
    public LinearLayout controlsLayout;
    public ImageButton castDownloadButton;
    public ImageButton btn_stream_settings_cast;
    public SpinKitView subtitleProgressSpinner;
    public SeekBar secondSeekBar;
    public TextView dialog_caption;
    public LinearLayout lytStream;
    public TextView seek_max_duration_title_cast;
    public Button txtReload_stream;
    public ConnectableDevice connectedDevice;
    public String currentSubtitle = "";
    public boolean isCastOnly;
    public boolean isCastConnected;
    public List<WebView> webviewlist;
	/**
	 * Flipped on each tap of the sort icon and picks which comparator runs next.
	 */
    public boolean isSortDescending;
    /**
     * Request code passed to downloadStreamOrRequestPermission by both download buttons.
     *
     * Used as a request code in onActivityResult to resume downloadStream.
     *
     * Request code handed to requestStoragePermission when a download is asked for: 123, the code
     * onRequestPermissionsResult answers with downloadCurrentStream.
     */
    public int downloadPermissionRequestCode = 123;
    /**
     * These listener fields are passed to setOnClickListener or setOnSeekBarChangeListener inside
     * setupPlayerControls, which reads their values at that moment; one still null then leaves its
     * view with no listener.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener2;
    public View.OnClickListener clickListener2;

    /**********************************************************************************************************************************
     ***********  Method to set up the Cast screen controls
     *********************************************************************************************************************************/
    public final void setupCastControls() {
        // Every lookup needs the layout with these ids inflated first, otherwise findViewById
        // returns null and the calls below throw.
        subtitleProgressSpinner = (SpinKitView) findViewById(R.id.spin_kit_btnSubtitle_cast);
        castButton = (ImageButton) findViewById(R.id.btn_stream_cast);
        // In cast-only mode the stream button is tinted white, set to half alpha and given no
        // click listener, so it looks disabled and taps do nothing.
        if (isCastOnly) {
            castButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            // setImageTintList exists only from API 21, hence the version check; the color filter
            // set above applies on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                castButton.setImageTintList(getResources().getColorStateList(R.color.white));
            }
            castButton.setAlpha(0.5f);
        } else {
            castButton.setOnClickListener(view -> startStreamCast());
        }
        castVideoTitleText = (TextView) findViewById(R.id.title_video_cast);
        closeButton = (ImageButton) findViewById(R.id.btn_close_cast);
        dialogText = ccButton = dialog_caption = (TextView) findViewById(R.id.btn_subtitles_cast);
        castButton_cast2 = (MediaRouteButton) findViewById(R.id.media_route_button_cast);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton_cast2);
        btn_stream_settings_cast = (ImageButton) findViewById(R.id.btn_wifi_cast);
        castDownloadButton = (ImageButton) findViewById(R.id.btn_download_cast_top);
        ImageButton btn_share_stream_cast = (ImageButton) findViewById(R.id.btn_share_stream_cast);
        // All remaining wiring sits inside this check. If the layout has no share button, the
        // title, subtitle, download, close and stream-settings controls stay unwired.
        if (btn_share_stream_cast != null) {
            btn_share_stream_cast.setOnClickListener(v -> shareStream());
            if (castVideoTitleText != null) {
                castVideoTitleText.setText(defaultTitle);
            }
            // Tapping the subtitle label passes the adapter returned by
            // getLanguageSubtitleAdapter to invokeBindController.
            dialog_caption.setOnClickListener(view -> invokeBindController(VideoPlayerActivity.this, getLanguageSubtitleAdapter(VideoPlayerActivity.this)));
            // Cast-only mode dims the download button and gives it no listener.
            if (isCastOnly) {
                castDownloadButton.setAlpha(0.5f);
            } else {
                castDownloadButton.setOnClickListener(view -> {
                    // With no castStream chosen yet, the tap does nothing and shows no message.
                    if (castStream != null) {
                        invokeShowError(VideoPlayerActivity.this, displayTitle + " downloading ...");
                        downloadStreamOrRequestPermission(downloadPermissionRequestCode);
                    }
                });
            }
            // Calls saveResumePosition before finish so the playback position is stored while the
            // activity still exists; both branches then finish.
            closeButton.setOnClickListener(view -> {
                invokeSavePlaybackPosition(VideoPlayerActivity.this);
                saveResumePosition();
                // Only the API 23+ branch releases the player, with a null check first; the older
                // branch finishes without releasing it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (exoPlayer != null) {
                        exoPlayer.release();
                    }
                    // When a cast session exists, the exit-app setting is set to false before
                    // finishing.
                    if (isCastConnected(this)) {
                        AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                    }
                    finish();
                } else {
                    if (isCastConnected(this)) {
                        AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                    }
                    finish();
                }
            });
            // Picks a source first: offline mode serves the current downloaded stream, otherwise
            // selectCastStream runs. The Wi-Fi share then proceeds only if castStream is marked as
            // castable.
            btn_stream_settings_cast.setOnClickListener(v -> {
                if (isCastOnly(this)) {
                    serveOfflineStream(currentStream.getStream());
                } else {
                    selectCastStream();
                }
                Log.d("wifiSharingCast", "stream_cast: " + castStream);
                if (castStream != null && castStream.isCast()) {
                    // Sharing needs Wi-Fi. When invokeShareSubtitles is true, local playback pauses and
                    // a dialog shows the link built from getLocalIpUrl() followed by "6969". When
                    // only invokeStopServers is true, local playback resumes unless a cast
                    // session owns playback.
                    if (isWifiConnected()) {
                        if (invokeShareSubtitles(this)) {
                            try {
                                // Any exception here, for example from a null or released player,
                                // is ignored so the dialog still appears.
                                exoPlayer.setPlayWhenReady(false);
                            } catch (Exception e) {
                            }
                            showDialog("Wifi Direct Share", "Type the following link in receiver's web browser \n" + getLocalIpUrl() + "6969" + "\n * After selecting the subtitle please refresh the web browser");
                        } else if (invokeStopServers(this)) {
                            try {
                                if (!isCastConnected(this)) {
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

            invokeSavePlaybackPosition(VideoPlayerActivity.this);
            saveResumePosition();
            // Stop and release are wrapped in try because the player may already be released or
            // null; before API 23 the player is not released here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    exoPlayer.stop();
                    exoPlayer.release();
                } catch (Exception e) {
                }
                if (isCastConnected(this)) {
                    AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                }
                finish();
            } else {
                if (isCastConnected(this)) {
                    AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                }
                finish();
            }
        });
        // Cast, share and media-route buttons reuse the same actions as their counterparts in
        // setupCastControls.
        castButton.setOnClickListener(view -> startStreamCast());
        remoteShareStreamButton.setOnClickListener(v -> shareStream());
        fullscreenButton.setOnClickListener(view -> invokeBindController(VideoPlayerActivity.this, getLanguageSubtitleAdapter(VideoPlayerActivity.this)));
        downloadButton.setOnClickListener(view -> {
            if (castStream != null) {
                invokeShowError(VideoPlayerActivity.this, displayTitle + " downloading ...");
                downloadStreamOrRequestPermission(downloadPermissionRequestCode);
            }
        });
        // Unlike the stream-settings button, this handler does not return after serving an offline
        // stream: it always goes on to the Wi-Fi check. It also has no castStream check and no try
        // around setPlayWhenReady.
        castButton2.setOnClickListener(v -> {
            if (isCastOnly(this)) {
                serveOfflineStream(currentStream.getStream());
            }
            if (isWifiConnected()) {
                if (invokeShareSubtitles(this)) {
                    exoPlayer.setPlayWhenReady(false);
                    showDialog("Wifi Direct Share", "Type the following link in receiver's web browser \n" + getLocalIpUrl() + "6969" + "\n * After selecting the subtitle please refresh the web browser");
                } else if (invokeStopServers(this)) {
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
        // sets it true; a second press within two seconds stops and releases the player, clears
        // the exit-app setting if a cast is connected, and finishes.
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
            // Set back once the toast's two seconds are over, so a later press asks again.
            new Handler().postDelayed(() -> castActive = false, 2000);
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
                if (!isCastOnly(VideoPlayerActivity.this)) {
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
                            loadRemoteMedia(getCastPosition(), true);
                        }
                    }
                } else {
                    // Offline mode needs no prepared cast stream, so loading starts on the first
                    // call.
                    if (!castStarted) {
                        castStarted = true;
                        setSelectedSubtitleId((int) AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this));
                        loadRemoteMedia(getCastPosition(), true);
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
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing external_ids object or imdb_id key throws; the exception is logged
                    // and loadEpisode is not called, so episodeId keeps its old value.
                    JSONObject externalIds = response.getJSONObject("external_ids");
                    contentId = episodeId = episodeImdbId = externalIds.getString("imdb_id");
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

    /*
     * Plays a movie or TV episode locally through ExoPlayer and can move playback to a Google Cast
     * session or to a Connect SDK device picked from a list. Changing episode rebuilds the local
     * player and saves the outgoing resume point and history entry. It then plays directly when the
     * episode has an IMDb id, or fetches episode details first. Subtitles are parsed on a worker
     * thread into subLines and handed back to the UI thread, which reloads cast media as needed.
     * Streams from ParseStreamManager fill the shared static streamList, sorted by sort value, and the
     * chosen stream is tracked by index. For devices that need a web page, an HTML player page is
     * built and served by a local ProxyHttpServer.
     */
    public static ProgressBar loadingBar;
    /**
     * Page served by the local server; it holds a plain message until startLocalVideoServer
     * replaces it with a player page.
     */
    public static String playerHtml = "This movie can't use this feature";
    /**
     * Set to true after every start attempt in startLocalVideoServer, even when start threw an
     * IOException.
     *
     * Guards stopServers; with it false, the servers are left untouched.
     */
    public static boolean serverRunning = false;
    public Switch toggleSwitch;
    public TextView statusText;
    public HistoryManager historyManager;
    /**
     * Shared by all instances; stopped by stopServers only when castHelper is also set.
     */
    public static ErrorPageServer castServer;
    public FrameLayout controlContainer;
    public ImageView coverImage;
    public static SubtitleDao database;
    public ImageButton castFullscreenButton;
    public ImageButton rewindButton;
    public ImageButton forwardButton;
    public ImageButton castPlayPauseButton;
    public TextView remoteTitleView;
    public SpinKitView loadingSpinner;
    public ImageButton previousButton;
    public ImageButton tvButton;
    public PopupWindow devicePopup;
    /**
     * Key for the saved resume point: movieId_0_0 for movies, movieId_episodeImdbId_episodeNumber
     * for TV.
     */
    public String resumeKey;
    public DeviceAdapter deviceAdapter;
    public Timer controlsTimer;
    public FrameLayout castContainer;
    public boolean welcomeShown = false;
    public String subtitleInfo = "";
    public String historyLink;
    public String episodeImdbId;
    public String coverUrl;
    public int episodeNumberSeason;
    public String yearFirstSeason;
    public boolean deviceConnected;
    public View.OnClickListener tvClickListener;
    /**
     * Subtitle offset shown in delayText; reset to 0.0 whenever a subtitle entry is picked.
     */
    public double subtitleDelay;
    /**
     * Cleared on every episode change so the next cast load starts fresh.
     */
    public boolean castMediaLoaded;
    /**
     * While casting, decides whether the resume point is reset to zero on save.
     */
    public boolean castPlaybackEnded;

    /**
     * Switches playback to another episode of the current season. The outgoing episode's position
     * is saved before player state is reset, and a new ExoPlayer replaces the old one before the
     * new episode is requested.
     */
    public void changeEpisode(Episode episode, int index) {
        stopPlayback();
        saveResumePosition();
        resetPlayerState();
        castMediaLoaded = false;
        try {
            // Calling a method on a null client throws, and the empty catch absorbs it when no
            // cast client exists.
            remoteMediaClient.removeProgressListener(progressListener);
        } catch (Exception e) {}
        try {
            // The released player is rebuilt with the same trackSelector, so track selection
            // settings carry over, and it is attached to playerView with the spinner shown.
            exoPlayer.release();
            ExoPlayer player = exoPlayer = new ExoPlayer.Builder(this).setTrackSelector(trackSelector)
                    .setLoadControl(new DefaultLoadControl()).build();
            playerView.setPlayer(player);
            loadingSpinner.setVisibility(View.VISIBLE);
        } catch (Exception e) {}
        // Episode numbers must be numeric or parseInt throws; the value highlights the matching
        // row in the episode adapter.
        int selectedEpisode = Integer.parseInt(episode.getEpisode_number());
        EpisodeAdapter4 adapter = episodeAdapter;
        adapter.selectedEpisode = selectedEpisode;
        adapter.notifyDataSetChanged();
        updateEpisodeNavigation();
        getIntent().getExtras().getString("season");
        getIntent().getExtras().getString("title");
        episodeNumber = episode.getEpisode_number();
        // Season-wide episode number is the intent's minimum plus the 1-based index, e.g. minimum
        // 10 and index 2 give 13.
        episodeNumberSeason = getIntent().getExtras().getInt("episodeNumberSeasonMin") + index + 1;
        String imdb = episode.getImdb();
        episodeImdb = imdb;
        // An IMDb id longer than four characters is treated as usable and becomes contentId;
        // otherwise details are fetched with the 1-based number, e.g. "3" for index 2.
        if (imdb != null && imdb.length() > 4) {
            contentId = episodeId = episodeImdbId = episodeImdb;
            loadEpisode(episode);
        } else {
            fetchEpisodeDetails(episode, movieId, seasonNumber, "" + (index + 1));
        }
    }

    /**
     * Loads a subtitle file by name. The visible cue is blanked on the UI thread and the file is
     * parsed on a new thread. Afterwards the UI thread stores the converted text and reloads
     * media, while casting only when refreshPlayer is true.
     */
    public void loadSubtitles(String subFile, boolean refreshPlayer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                subtitleText.setText("");
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Files are read from the app's external files directory under the app-name
                    // folder and a subtitle subfolder; any failure here, including a missing
                    // directory or file, ends in the catch block's toast.
                    String downloadLocation = getExternalFilesDir(null).getAbsolutePath() + File.separator
                            + getResources().getString(com.modyolo.appletv.R.string.app_name)
                            + "/subtitle";
                    File myFile = new File(downloadLocation + "/" + subFile);
                    ArrayList<SubtitleEntry> subtitles = SubtitleParser.parse(myFile.getPath(), true);
                    // Each parsed entry becomes one SubLine with a single text line and its start
                    // and end times.
                    subLines.clear();
                    for (SubtitleEntry subtitle : subtitles) {
                        List<String> content = new ArrayList<>();
                        content.add(subtitle.text);
                        subLines.add(new SubLine(subtitle.startTime, subtitle.endTime, content));
                    }
                    // The raw file is read again and converted by parseSubtitles; that text, not
                    // subLines, is what setCurrentSubtitlePath receives.
                    String readTxt = readFileAsString(myFile.getAbsolutePath());
                    String finalReadTxt = applySubtitleDelay(readTxt);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty cue list only shows a toast; the path is still set and
                            // media is still reloaded.
                            if (subLines.size() == 0) {
                                Toast.makeText(VideoPlayerActivity.this, "Subtitle Error !", Toast.LENGTH_SHORT).show();
                            }
                            setCurrentSubtitlePath(finalReadTxt);
                            // While casting, only reload the cast media when asked to
                            if (isCastConnected(VideoPlayerActivity.this)) {
                                if (refreshPlayer) {
                                    Log.d("isCastReady", "getListSubLine");
                                    onCastReady();
                                }
                            } else {
                                onCastReady();
                            }
                        }
                    });
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoPlayerActivity.this, "Subtitle Error !", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Failures are logged after the toast is queued, so the user sees an error
                    // even though nothing was loaded.
                    Log.e("Subtitle Error", ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Saves the resume point and history for the current title. The resume position is written
     * first and reset to zero if playback finished. History is recorded only when the local player
     * reports a positive duration.
     */
    public void saveResumePosition() {
        if (resumePosition > 0L) {
            resumeKey = movieId + "_0_0";
            String type = contentType;
            // TV keys include the episode; e.g. movieId 42, no episode IMDb id and episodeNumber 3
            // give "42_0_3".
            if (type != null && type.contains("tv")) {
                String imdbId = episodeImdbId;
                // A missing, empty or literal "null" episode IMDb id is normalized to "0" so the
                // key stays well formed.
                if (imdbId == null || imdbId.length() < 1 || episodeImdbId.compareTo("null") == 0) {
                    episodeImdbId = "0";
                }
                resumeKey = movieId + "_" + episodeImdbId + "_" + episodeNumber;
            }
            AppSettings.getInstance(getApplicationContext()).setResumePosition(resumeKey, resumePosition);
        }
        try {
            // Finished playback overrides the saved position: while casting castPlaybackEnded
            // decides, otherwise the ExoPlayer ended state; a null player lands in the catch and
            // is only logged.
            if (castConnected) {
                if (castPlaybackEnded) {
                    AppSettings.getInstance(getApplicationContext()).setResumePosition(resumeKey, 0L);
                }
            } else if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                AppSettings.getInstance(getApplicationContext()).setResumePosition(resumeKey, 0L);
            }
        } catch (Exception e) {
            Log.d("setResumeWhenout", e.getMessage());
        }
        // Duration comes only from the local player, so without one, or with an unknown
        // non-positive duration, no history entry is written.
        long duration = 0L;
        Player player = exoPlayer;
        if (player != null) {
            duration = player.getDuration();
        }
        if (duration > 0L) {
            // Watched percentage rounded to an integer, e.g. 1,800,000 ms of 6,000,000 ms gives
            // 30.
            int percent = Math.round((float) resumePosition / duration * 100.0F);
            Player player2 = exoPlayer;
            if (player2 != null) {
                player2.getDuration();
            }
            historyManager = new HistoryManager(this);
            // History alias is traktId_movieId_contentId followed by _season_episode for TV or
            // _0_0 for movies.
            String alias = traktId + "_" + movieId + "_" + contentId;
            String aliasNew;
            if (contentType.contains("tv")) {
                aliasNew = alias + "_" + seasonNumber + "_" + episodeNumber;
            } else {
                aliasNew = alias + "_0_0";
            }
            Log.d("setResumeWhenout", "aliasNew : " + aliasNew);
            Log.d("setResumeWhenout", "titleNew : " + videoTitle);
            Log.d("setResumeWhenout", "cover : " + coverUrl);
            // Less than five minutes left counts as watched
            if (Math.abs(resumePosition - duration) < 300000L) {
                // E.g. position 5,800,000 ms of 6,000,000 ms leaves 200,000 ms, under the 300,000
                // ms limit, so the alias is only marked watched.
                historyManager.markWatched(aliasNew);
            } else {
                // Otherwise the full entry is stored with the percentage, so the title can be
                // resumed from history.
                historyManager.saveEntry(aliasNew, traktId, movieId, coverUrl, videoTitle, subtitleInfo, historyLink,
                        contentType, seasonNumber, episodeNumber, episodeImdbId, "" + episodeNumberSeason, castUrl,
                        yearFirstSeason, percent);
                Log.d("VideoPlayerIntent", "--------OnBack------\n");
                Log.d("VideoPlayerIntent", "trakt : " + traktId);
                Log.d("VideoPlayerIntent", "yearFirstSeason : " + yearFirstSeason);
                Log.d("VideoPlayerIntent", "episodeNumberSeason : " + episodeNumberSeason);
                Log.d("VideoPlayerIntent", "--------------\n");
            }
        }
    }

    /**
     * Builds an HTML video page for castStream, with an optional caption track at path, and serves
     * it from a fresh local server. The previous server is stopped first and the page is also kept
     * in playerHtml.
     */
    public void startLocalVideoServer(String path) {
        String noTrack = "";
        String streamUrl = "";
        String type = "";
        StreamModel model = castStream;
        // Without a cast stream the source URL stays empty; mp4 streams get an explicit video/mp4
        // type attribute, other types get none.
        if (model != null) {
            streamUrl = model.getStream();
            if (castStream.getType().contains("mp4")) {
                type = "type=\"video/mp4\"";
            }
        }
        try {
            // The first call has no server yet, so the call on null throws and the empty catch
            // absorbs it.
            castServer.stop();
        } catch (Exception e) {}
        Log.d("getSharingWifiNew", String.valueOf(castStream));
        Log.d("getSharingWifiNew", streamUrl);
        // A captions track element is added only for a non-empty path; otherwise the placeholder
        // is replaced by an empty string.
        String subtitleTrack = path != null && path.length() > 0
                ? "<track src=\"" + path + "\" kind=\"captions\" label=\"Caption On\" srclang=\"en\" default=\"\">" : noTrack;
        playerHtml = "<html>\n" +
                "<head>\n" +
                "    <meta name=\"viewport\" content=\"width=device-width\">\n" +
                "    <link href=\"https://cdnjs.cloudflare.com/ajax/libs/video.js/7.7.4/video-js.min.css\" rel=\"stylesheet\">\n" +
                "    \n" +
                "    <script src=\"https://cdnjs.cloudflare.com/ajax/libs/video.js/7.7.4/video.min.js\"></script>\n" +
                "    <!-- If you'd like to support IE8 -->\n" +
                "    <script src=\"https://vjs.zencdn.net/ie8/1.1.2/videojs-ie8.min.js\"></script>\n" +
                "    <script src=\"https://cdnjs.cloudflare.com/ajax/libs/videojs-contrib-hls/5.15.0/videojs-contrib-hls.min.js\"></script>\n" +
                "</head>\n" +
                "<body style=\"background-color: #000;\">\n" +
                "    <video id=\"video\" name=\"media\" class=\"video-js vjs-default-skin vjs-big-play-centered\" preload=\"auto\" autoplay allowfullscreen playsinline controls width=\"100%\" height=\"100%\" data-setup='{\"fluid\": true}'>\n" +
                "        <source src=\"::stream::\" <type> >\n" +
                "        <track>\n" +
                "        Your browser does not support the video tag.\n" +
                "    </video>\n" +
                "    <script>\n" +
                "        (function(window, videojs) {\n" +
                "            var player = window.player = videojs('video');\n" +
                "            player.play();\n" +
                "        }(window, window.videojs));\n" +
                "    </script>\n" +
                "</body>\n" +
                "</html>";
        // The three placeholders are replaced by the stream URL, the type attribute and the track
        // element, in that order.
        playerHtml = playerHtml.replace("::stream::", streamUrl)
                .replace("<type>", type)
                .replace("<track>", subtitleTrack);
        // A new server is created on every call with the finished page; a start failure is only
        // printed.
        ErrorPageServer server = castServer = new ProxyHttpServer(6969, playerHtml);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        serverRunning = true;
    }

    /**
     * Creates a fresh device list and adapter, starts discovery and wires the TV button. A tapped
     * device is connected only when castStream exists. Readiness, failure and disconnection are
     * then handled by a per-device listener.
     */
    public void setupCastDevices() {
        ArrayList<ConnectableDevice> list = devices = new ArrayList<>();
        (deviceAdapter = new DeviceAdapter(this, list)).setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoPlayerActivity activity = VideoPlayerActivity.this;
                if (activity.castStream != null) {
                    activity.setConnectedDevice(activity.devices.get(position));
                    // On failure or disconnect the listener is removed from both the callback's
                    // device and the stored device, and the stored device is cleared so a new one
                    // can be picked.
                    getConnectedDevice().addListener(new ConnectableDeviceListener() {
                        @Override
                        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {}

                        @Override
                        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
                            device.removeListener(this);
                            getConnectedDevice().removeListener(this);
                            setConnectedDevice(null);
                            Log.d("connectSDK",
                                    "onConnectionFailed: " + device.getFriendlyName() + "--" + error.getMessage());
                        }

                        @Override
                        public void onDeviceDisconnected(ConnectableDevice device) {
                            Log.d("connectSDK", "onDeviceDisconnected: " + device.getFriendlyName());
                            device.removeListener(this);
                            getConnectedDevice().removeListener(this);
                            setConnectedDevice(null);
                        }

                        @Override
                        public void onDeviceReady(ConnectableDevice device) {
                            Log.d("connectSDK", "onDeviceReady: " + device.getFriendlyName());
                            // A device with a media player pauses local playback and shows the
                            // remote controls with the current title before connectDevice runs.
                            if (device.getMediaPlayer() != null) {
                                Player player = exoPlayer;
                                if (player != null) {
                                    player.setPlayWhenReady(false);
                                    loadingBar.setVisibility(View.INVISIBLE);
                                }
                                initRemoteViews();
                                remoteTitleView.setText(getTitleText(VideoPlayerActivity.this).getText());
                                playerView.hideController();
                                invokeConnectDevice(VideoPlayerActivity.this, device);
                            } else {
                                // A device without a media player is detached, cleared and
                                // disconnected after a toast.
                                Toast.makeText(VideoPlayerActivity.this, "The Device is not support", Toast.LENGTH_SHORT).show();
                                device.removeListener(this);
                                getConnectedDevice().removeListener(this);
                                setConnectedDevice(null);
                                device.disconnect();
                            }
                        }

                        @Override
                        public void onPairingRequired(ConnectableDevice device, DeviceService service,
                                DeviceService.PairingType pairingType) {}
                    });
                    // The listener is attached before connect() so the ready and failed callbacks
                    // reach it; the picker popup closes right away.
                    getConnectedDevice().connect();
                    devicePopup.dismiss();
                }
            }
        });
        // tvClickListener is read at this point, so it must be assigned before this method runs.
        startDeviceDiscovery();
        (tvButton = (ImageButton) findViewById(com.modyolo.appletv.R.id.imageTV)).setOnClickListener(tvClickListener);
    }

    /**
     * Rebuilds the shared streamList from streamManager, sorts it and prepares the chosen stream.
     * A null manager leaves the list empty, and then nothing past the adapter refresh runs.
     */
    public void refreshStreamList() {
        streamList.clear();
        ParseStreamManager manager = streamManager;
        if (manager != null) {
            streamList.addAll(manager.getArrDataStream());
        }
        streamAdapter.notifyDataSetChanged();
        if (streamList.size() != 0) {
            currentStream = streamManager.getStream_play();
            // castStream is taken from the singleton only while still null, and controls are
            // enabled the first time one is found.
            if (castStream == null && (castStream = ParseStreamManager.getInstance().getStream_cast()) != null) {
                enableControls();
            }
            if (currentStream != null) {
                // Streams are matched by URL; if several share the URL, the last match becomes the
                // selection.
                for (int i = 0; i < streamList.size(); i++) {
                    if (streamList.get(i).getStream().equals(currentStream.getStream())) {
                        currentStreamIndex = i;
                        StreamAdapter adapter = streamAdapter;
                        adapter.selectedPosition = i;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Highest sort value first
            Collections.sort(streamList, new Comparator<StreamModel>() {
                @Override
                public int compare(StreamModel o1, StreamModel o2) {
                    int sort1 = Integer.parseInt(o1.getSortValue());
                    return Integer.parseInt(o2.getSortValue()) - sort1;
                }
            });
            // The search repeats after sorting so currentStreamIndex and the adapter selection
            // follow the sorted order.
            if (currentStream != null) {
                for (int i = 0; i < streamList.size(); i++) {
                    if (streamList.get(i).getStream().equals(currentStream.getStream())) {
                        currentStreamIndex = i;
                        StreamAdapter adapter = streamAdapter;
                        adapter.selectedPosition = i;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Runs only when the list is non-empty, after the selection index is final.
            prepareStream();
        }
    }

    /**
     * Binds the volume seek bar to a connected device. The bar is enabled only when the device can
     * set volume. Both a one-time read and a subscription, when supported, report through
     * volumeListener.
     */
    public void setupVolumeControl(ConnectableDevice mTv) {
        volumeSeekBar.setEnabled(mTv.hasCapability("VolumeControl.Set"));
        volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);
        if (mTv.hasCapability("VolumeControl.Get")) {
            mTv.getVolumeControl().getVolume(volumeListener);
        }
        if (mTv.hasCapability("VolumeControl.Subscribe")) {
            mTv.getVolumeControl().subscribeVolume(volumeListener);
        }
    }

    /**
     * Sends an XML-RPC POST to the subtitle search service; method code 1 is Volley's POST.
     * Responses go to OpenSubtitleResponseListener with the query. Errors reset the stored
     * subtitle session and call onSubtitleSearchFailed.
     */
    public void searchOpenSubtitles(String query) {
        VolleyHelper.getInstance(this)
                .addToRequestQueue(new FormPostRequest(Request.Method.POST, "https://api.opensubtitles.org/xml-rpc",
                new OpenSubtitleResponseListener(this, query),
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("OpenSubtitle", "Response error: " + error.getMessage());
                AppSettings.getInstance(VideoPlayerActivity.this).resetSubtitleSession();
                finishSubtitleLoad();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The request body is read from AppSettings when sent; a null body, or an encoding
                // the runtime does not support, sends no body.
                String body = AppSettings.getInstance(VideoPlayerActivity.this).getSubtitleRequestBody();
                byte[] bytes = null;
                if (body != null) {
                    try {
                        bytes = body.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        return null;
                    }
                }
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                // Declares XML content in the same encoding used to build the body bytes.
                return "application/xml; charset=" + getParamsEncoding();
            }

            @Override
            @TargetApi(19)
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from a new map for each request.
                return new HashMap<>();
            }
        });
    }

    /**
     * Creates the cast session listener. Started and resumed sessions both go through
     * onApplicationConnected, and an ended session goes to onCastSessionEnded; other events are
     * ignored.
     */
    public final void setupSessionManagerListener() {
        sessionManagerListener = new SessionManagerListener<Session>() {
            public final void onApplicationConnected(Session session) {
                // Nothing happens unless a cast stream was chosen, so connecting without one
                // leaves local playback untouched.
                if (castStream != null) {
                    setCastSession(getCastContext().getSessionManager().getCurrentCastSession());
                    prepareForCast(VideoPlayerActivity.this);
                    // Start point is the in-memory resumePosition when positive, else the stored
                    // "resumePosition" preference defaulting to 0, narrowed to int milliseconds.
                    long position = resumePosition;
                    if (position > 0L) {
                        setCastPosition((int) position);
                    } else {
                        setCastPosition((int) preferences.getLong("resumePosition", 0L));
                    }
                    Log.d("isCastReady", "onApplicationConnected");
                    setCastConnected(VideoPlayerActivity.this, true);
                    // Remote media is loaded before the local player is paused, so local sound
                    // stops only once loading has started.
                    loadRemoteMedia(getCastPosition(), true);
                    invalidateOptionsMenu();
                    Player player = exoPlayer;
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    if (getCastSession() == null) {
                        Log.d("isCastReady", "onApplicationConnected mCastSession null");
                    } else {
                        Log.d("isCastReady", "onApplicationConnected mCastSession not null");
                        if (getCastContext() != null) {
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            // The CastPlayer is created once and bound to the cast control view;
                            // later sessions reuse it and its listeners.
                            if (activity.castPlayer == null) {
                                setPlayerControls(activity,
                                        (PlayerControlView) activity.findViewById(com.modyolo.appletv.R.id.cast_control_view));
                                castPlayer = new CastPlayer(getCastContext());
                                castPlayer.addListener(VideoPlayerActivity.this);
                                castPlayer.setSessionAvailabilityListener(VideoPlayerActivity.this);
                                getPlayerControls(VideoPlayerActivity.this).setPlayer(castPlayer);
                            }
                        }
                        // The active player follows session availability, falling back to the
                        // local ExoPlayer when no cast session is available.
                        invokeAttachPlayer(VideoPlayerActivity.this,
                                castPlayer.isCastSessionAvailable() ? castPlayer : exoPlayer);
                    }
                }
            }

            @Override
            public void onSessionEnded(Session session, int error) {
                // Ending a session hands cleanup to onCastSessionEnded; suspension and failures
                // are ignored here.
                invokeResumePlayback(VideoPlayerActivity.this);
            }

            @Override
            public void onSessionEnding(Session session) {}

            @Override
            public void onSessionResumeFailed(Session session, int error) {}

            @Override
            public void onSessionResumed(Session session, boolean wasSuspended) {
                Log.d("isCastReady", "onSessionResumed");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResuming(Session session, String sessionId) {}

            @Override
            public void onSessionStartFailed(Session session, int error) {}

            @Override
            public void onSessionStarted(Session session, String sessionId) {
                Log.d("isCastReady", "onSessionStarted");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStarting(Session session) {}

            @Override
            public void onSessionSuspended(Session session, int reason) {}
        };
    }

    /*
     * Drives a video player screen that picks a stream, plays it with ExoPlayer or sends it to a Cast
     * device, and shows subtitle text. Stream discovery runs through a ParseStreamManager whose
     * callbacks (onStreamUpdated, onParseStreamFinished, onCastReady, onStatusChanged) post to the UI
     * thread and refresh streamList, the adapter selection and castStream. Before any network lookup,
     * loadSavedStream and checkPermissionAndLoadStream probe the download database under three keys;
     * on a hit they play the finished local file and destroy the manager. initializePlayer rebuilds
     * the local player around currentStream and streamUri, and hands playback to a CastPlayer when a
     * session is available. The castStarted flag is shared by every Cast path, so the remote load
     * starts only once.
     */
    public static View controlsView;
    public ImageView sortIcon;
    public ImageButton refreshButton;
    public ImageButton menuButton;
    public TextView deviceNameText;
    public SpinKitView castSpinner;
    public TextView disconnectText;
    public RecyclerView mainRecycler;
    public ImageButton closeOverlayButton;
    public RecyclerView languageListRecycler;
    public boolean castReady = false;
    public boolean controlsLocked = false;
    /**
     * Prefix for the fallback download keys; with prefix "0" and episode "5" the keys tried are
     * "0_0_5" and then "0__5".
     */
    public String defaultStreamPrefix = "0";
    public final int maxRetries = 3;
    public View.OnClickListener controlsClickListener;
    public View.OnClickListener overlayClickListener;
    public int languagePosition;

    /**
     * Returns the subtitle text shown at time, or "" when there are no lines, no line's inclusive
     * start..end range contains time, or the lookup throws.
     */
    public String getSubLineTextAt(long time) {
        // Null and empty lists both return "" before any search is done.
        if (subLines == null) {
            return "";
        }
        if (subLines.size() == 0) {
            return "";
        }
        try {

            SubLine subLine = Iterables.tryFind(subLines, new Predicate<SubLine>() {
                @Override
                public boolean apply(SubLine subLine) {
                    if (time >= subLine.getTimeStart() &&
                            time <= subLine.getTimeEnd()) {
                        return true;
                    }
                    return false;
                }
            }).orNull();
            if (subLine == null) {
                return "";
            }
            String text = "";

            // Each text line is prefixed with a newline, so lines "Hi" and "there" give
            // "\nHi\nthere", and the result always begins with a newline.
            for (String content : subLine.getTextLines()) {
                text = text + "\n" + content;
            }

            return text;

        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Built on the static currentActivity, so that field must be set first; shown when Cast is
     * connected but the manager has no castable stream.
     */
    public void showCastNotSupportedDialog() {
        new MaterialDialog.Builder(currentActivity)
                .backgroundColorRes(com.modyolo.appletv.R.color.colorBackground)
                .title(defaultTitle)
                .titleGravity(DialogGravity.CENTER)
                .content("This stream not support casting, \n please disconnect and continue watching")
                .positiveText("OK")
                .show();
    }

    /**
     * Does the same as showControlsOverlay, but first dismisses loadingDialog; any exception is
     * logged instead of propagated.
     */
    public final void showControlsAfterLoad(LanguageSubtitleAdapter adapter) {
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            refreshSubtitleList();
            controlsView.setVisibility(View.VISIBLE);
            closeOverlayButton.requestFocus();
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }


    }

    /**
     * Runs when stream parsing ends; all work is posted to the UI thread because it touches views.
     * It stops the spinner and fills the progress bar. It then either syncs the sorted list and
     * selection or, with no streams, shows an error dialog that finishes the screen.
     */
    @Override
    public void onParseStreamFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loadingSpinner.setVisibility(View.GONE);

                Log.d("parseStreamManager", "parseStreamManager: STOP");
                // Switching to determinate with max 100 and progress 100 shows a full bar in place
                // of the indeterminate animation.
                ProgressBar progressBar = (ProgressBar) findViewById(com.modyolo.appletv.R.id.progress_bar_stream);
                progressBar.setMax(100);
                progressBar.setProgress(100);
                progressBar.setIndeterminate(false);

                if (currentStream == null) {
                    refreshStreamList();

                }
                int getSizeStream = streamManager.getArrDataStream().size();
                if (getSizeStream >= 1) {
                    Log.e("StreamSize", streamList.size() + "");
                    // Controls are shown if any stream ranks above the current one by numeric sort
                    // value; the loop stops at the first such stream.
                    for (StreamModel stream : streamList) {
                        if (Integer.parseInt(stream.getSortValue()) > Integer.parseInt(currentStream.getSortValue())) {
                            showControls();
                            break;
                        }

                    }
                    // The list is then sorted with the highest sort value first, and the sort flag
                    // and icon are reset.
                    isSortDescending = false;
                    sortIcon.setImageDrawable(getResources().getDrawable(com.modyolo.appletv.R.drawable.ic_sort));

                    Collections.sort(streamList, new Comparator<StreamModel>() {
                        @Override
                        public int compare(StreamModel s1, StreamModel s2) {
                            int Age1 = Integer.parseInt(s1.getSortValue());
                            int Age2 = Integer.parseInt(s2.getSortValue());
                            // Subtracting the first value from the second orders descending:
                            // values 3, 10 and 7 become 10, 7, 3. Sort values must parse as
                            // integers or parseInt throws.
                            return Age2 - Age1;
                        }
                    });
                    // Sorting moves the current stream, so its index is found again by URL; with
                    // duplicate URLs the last match wins because the loop never breaks.
                    for (int i = 0; i < streamList.size(); i++) {
                        if (streamList.get(i).getStream().equals(currentStream.getStream())) {
                            currentStreamIndex = i;
                            streamAdapter.selectedPosition = i;
                            streamAdapter.notifyDataSetChanged();

                        }
                    }


                } else {
                    try {
                        Log.e("getSomeString", streamManager.getArrDataStream().size() + "");
                        showErrorDialogAndFinish(AppSettings.dialogTitle, "There's something wrong with the video. Please report in Example Media's Official Website. Thank you");
                    } catch (Exception e) {

                    }
                }

                // Picks up the cast stream lazily from the shared manager and enables controls
                // once one exists.
                if (castStream == null) {
                    castStream = ParseStreamManager.getInstance().getStream_cast();
                    if (castStream != null) {
                        enableControls();
                    }
                }
                // This already runs on the UI thread, so runOnUiThread executes the block
                // immediately rather than queueing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network stream needs a cast-capable stream from the manager, otherwise
                        // the not-supported dialog appears. A local file (castOnly) is sent as it
                        // is. castStarted keeps either path from loading twice.
                        if (isCastConnected(VideoPlayerActivity.this)) {
                            if (!isCastOnly(VideoPlayerActivity.this)) {
                                if (streamManager.getStream_cast() != null) {
                                    castStream = streamManager.getStream_cast();
                                    if (!castStarted) {
                                        Log.d("isCastReady", "Stop getStream : " + castStream.toString());
                                        castStarted = true;
                                        loadRemoteMedia(getCastPosition(), true);
                                    }
                                } else {
                                    if (!castStarted) {
                                        showCastNotSupportedDialog();
                                    }
                                }
                            } else {
                                if (!castStarted) {
                                    castStarted = true;
                                    loadRemoteMedia(getCastPosition(), true);
                                }
                            }

                        }

                    }
                });
            }
        });

    }

    /**
     * Registers for Wi-Fi enable/disable and network state broadcasts. The receiver is kept in a
     * field, and calling this again overwrites the reference to the earlier receiver.
     */
    public final void registerWifiStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        super.registerReceiver(receiver, filter);
    }

    /**
     * Offers to open this app's system settings page so the user can grant storage access;
     * requestCode is returned with the activity result.
     */
    public void showStoragePermissionDialog(final int requestCode) {
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // Logs the call before starting the activity; a null intent is ignored.
                    private void startActivityForResultLogged(ComponentActivity activity, Intent intent, int code) {
                        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
                        if (intent == null) {
                            return;
                        }
                        activity.startActivityForResult(intent, code);
                    }

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A "package:" URI holding this package name tells the app-details
                        // settings screen which app to open.
                        Uri uri = new Uri.Builder()
                                .scheme("package")
                                .opaquePart(getPackageName())
                                .build();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                uri);
                        startActivityForResultLogged(VideoPlayerActivity.this, intent, requestCode);
                    }
                })
                .title("App was unable to access")
                .content("You can enable access in your device's settings. Your downloads will need to be imported in case the app is reinstalled. Look for the toggle labeled 'Storage' App Permissions. ")
                .positiveText("OK")
                .negativeText("Cancel")
                .show();
    }


    /**
     * Rebuilds the local ExoPlayer from scratch for currentStream and streamUri. Any failure is
     * only printed, leaving setup wherever it stopped.
     */
    public final void initializePlayer() {
        Log.e("Player", resumePosition + "- Resume Position");
        try {
            // The old player is stopped and released first, so only one instance holds decoders
            // and listeners; errors here are ignored so setup still runs.
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }
        } catch (Exception ignored) {

        }

        try {


            loadingSpinner.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            /*-----------------------------
             * Play by ExoPlayer
             *------------------------------*/
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // AdaptiveTrackSelection chooses among adaptive variants by the measured bandwidth.
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);

            player = exoPlayer = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(new DefaultLoadControl())
                    .build();
            exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            playerView.setPlayer(exoPlayer);


            exoPlayer.addListener(this);

            // The extension defaults to "mp4" and becomes "m3u8" only if the stream type contains
            // that text; it is passed with streamUri to createMediaSource.
            String extension = "mp4";
            if (currentStream.getType().contains("m3u8"))
                extension = "m3u8";


            // The CastPlayer is created once and reused. Playback moves to it only when a Cast
            // session is already available; otherwise it stays on ExoPlayer.
            if (castConnected) {

                if (castPlayer == null) {
                    castControlView = findViewById(com.modyolo.appletv.R.id.cast_control_view);

                    castPlayer = new CastPlayer(castContext);
                    castPlayer.addListener(this);
                    castPlayer.setSessionAvailabilityListener(this);

                    castControlView.setPlayer(castPlayer);
                }

                switchActivePlayer(
                        castPlayer.isCastSessionAvailable() ? castPlayer : exoPlayer);
            }
            mediaSource = buildMediaSource(streamUri, extension);
            // Both flags are false, so the player keeps its position and state, and the seek below
            // still applies.
            exoPlayer.prepare(mediaSource, false, false);

            /*-----------------------------------
             * Resume video position
             *------------------------------------*/

            if (resumePosition > 0) {
                // Only a positive saved position is applied; 90000 resumes at 1:30.
                exoPlayer.seekTo(resumePosition);
            }
            // Playback starts as soon as enough is buffered.
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the subtitle choices, shows the controls view and moves focus to its close button,
     * so key navigation starts there.
     */
    public void showControlsOverlay() {
        try {

            refreshSubtitleList();
            controlsView.setVisibility(View.VISIBLE);
            closeOverlayButton.requestFocus();
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Status messages are posted to the UI thread before views are touched; any status containing
     * "Download" enables the controls.
     */
    @Override
    public void onStatusChanged(final String status) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status.contains("Download"))
                    enableControls();
            }
        });
    }


    /**
     * True only when an active network exists, is available and connected, Wi-Fi is switched on,
     * and the active network's type name is "WIFI". A mobile connection with Wi-Fi enabled returns
     * false.
     */
    public boolean isWifiConnected() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null && // connected to the internet
                activeNetwork.isAvailable() && activeNetwork.isConnected() && wifiManager.isWifiEnabled()) {

            if (activeNetwork.getTypeName().equals("WIFI")) {
                return true;
            } else
                return false;
        } else {
            return false;
        }

    }

    /**
     * Dismisses any loading dialog first, then shows a long toast centred on screen.
     */
    public final void showToast(final String msg) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Both clickable and enabled are cleared so the buttons ignore clicks, and dimButton shows
     * them as inactive.
     */
    public void disableNavigationButtons() {
        backButton.setClickable(false);
        backButton.setEnabled(false);
        dimButton(backButton);

        downloadButton.setEnabled(false);
        downloadButton.setClickable(false);
        dimButton(downloadButton);
    }

    /**
     * Shows the language overlay with one capitalised name per language group, titled with the
     * given text.
     */
    public void showLanguageList(String title) {
        overlayFrame.setVisibility(View.VISIBLE);
        castStatusIcon.requestFocus();

        ArrayList<String> data = new ArrayList<>();

        for (TittleLanguageParent language : languageGroups) {
            data.add(Utils.capitalize(language.language));
        }

        languageAdapter.title = title;
        // languageNames is cleared and refilled in place rather than replaced, so every holder of
        // this list object sees the new names.
        languageNames.clear();
        languageNames.addAll(data);
        languageAdapter.notifyDataSetChanged();
        languageListRecycler.scrollToPosition(languageAdapter.selectedPosition);
    }


    /**
     * Called for each stream update from the parser; the work is posted to the UI thread.
     */
    @Override
    public void onStreamUpdated(final StreamModel stream) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingSpinner.setVisibility(View.GONE);
                // With no current stream, the list is rebuilt and nothing else is done for this
                // update.
                if (currentStream == null) {
                    refreshStreamList();
                    return;
                }
                if (castStream == null) {
                    castStream = ParseStreamManager.getInstance().getStream_cast();
                    if (castStream != null) {

                        enableControls();
                    }

                }

                if (streamList == null) {
                    streamList = new ArrayList<>();
                }

                // streamList is refilled in full from the manager every time, so it mirrors the
                // parser's current list.
                streamList.clear();
                streamList.addAll(streamManager.getArrDataStream());
                Log.d("parseStreamManager", "parseStreamManager: arrDataStream " + streamList.size());

                // An automatic switch happens only for a stream flagged to play that is a
                // different object from the current one. It also requires that no switch has
                // happened yet; incrementing autoPlayCount blocks later ones.
                if (stream.isShouldPlay() && stream != currentStream && autoPlayCount == 0) {
                    currentStream = stream;
                    for (int i = 0; i < streamList.size(); i++) {
                        if (streamList.get(i).getStream().equals(currentStream.getStream())) {
                            currentStreamIndex = i;
                            streamAdapter.selectedPosition = i;
                            streamAdapter.notifyDataSetChanged();
                        }
                    }

                    autoPlayCount += 1;
                    prepareStream();

                }
                // Re-syncs the selection after the refill, since the current stream's position may
                // have moved.
                if (currentStream != null) {
                    for (int i = 0; i < streamList.size(); i++) {
                        if (streamList.get(i).getStream().equals(currentStream.getStream())) {
                            currentStreamIndex = i;
                            streamAdapter.selectedPosition = i;
                            streamAdapter.notifyDataSetChanged();

                        }
                    }
                }
            }


        });

    }

    /**
     * Plays a finished download if one exists for this title; otherwise it loads streams from the
     * network.
     */
    public void loadSavedStream() {
        initStreamList();
        // castOnly already set means a local stream was chosen earlier, so it is prepared
        // directly.
        if (!castOnly) {
            // The download lookup only runs when the permission check passes; without it the
            // network list is used.
            if (Utils.checkStatePermisstion(this)) {
                String encodedStreamKey = defaultStreamPrefix + "_0_" + episodeNumber;
                // Keys are tried in order: streamKey, then prefix_0_episode, then prefix__episode;
                // the first completed download wins.
                if (downloadDatabase.isCompleted(streamKey)) {
                    // Index 4 of the download record holds the file location, which is then played
                    // as an mp4.
                    String streamLocation = downloadDatabase.getDownloadById(streamKey).getString(4);
                    castOnly = true;
                    currentStream = new StreamModel();
                    currentStream.setStream(streamLocation);
                    currentStream.setType("mp4");
                    currentStream.setCast(true);
                    castStream = currentStream;
                    enableControls();
                    // The manager is destroyed before preparing, because the local file replaces
                    // any network stream.
                    if (streamManager != null)
                        streamManager.destroy();
                    prepareStream();
                } else if (downloadDatabase.isCompleted(encodedStreamKey)) {
                    String streamLocation = downloadDatabase.getDownloadById(encodedStreamKey).getString(4);
                    castOnly = true;
                    currentStream = new StreamModel();
                    currentStream.setStream(streamLocation);
                    currentStream.setType("mp4");
                    currentStream.setCast(true);
                    castStream = currentStream;
                    enableControls();
                    if (streamManager != null)
                        streamManager.destroy();
                    prepareStream();
                } else if (downloadDatabase.isCompleted(defaultStreamPrefix + "__" + episodeNumber)) {
                    String streamLocation = downloadDatabase.getDownloadById(defaultStreamPrefix + "__" + episodeNumber).getString(4);
                    castOnly = true;
                    currentStream = new StreamModel();
                    currentStream.setStream(streamLocation);
                    currentStream.setType("mp4");
                    currentStream.setCast(true);
                    castStream = currentStream;
                    enableControls();
                    if (streamManager != null)
                        streamManager.destroy();
                    prepareStream();
                } else {
                    refreshStreamList();
                }

            } else {
                refreshStreamList();
            }
        } else {
            prepareStream();
        }
    }

    /**
     * Informational dialog; its OK button and dismissal do nothing beyond closing it.
     */
    public void showDialog(String title, final String msg) {
        new MaterialDialog.Builder(currentActivity)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
            }
        })
                .backgroundColorRes(com.modyolo.appletv.R.color.colorBackground)
                .title(title)
                .titleGravity(DialogGravity.CENTER)
                .content(msg)
                .positiveText("OK")
                .show();
    }

    /**
     * Works like loadSavedStream, but first resets the language position, loads title languages
     * and builds the stream list. It uses a different permission check, hides the spinner on a
     * hit, and may start casting.
     */
    public void checkPermissionAndLoadStream() {
        languagePosition = 0;
        loadTitleLanguages();
        initStreamList();

        if (!castOnly) {

            if (Utils.showPhoneStatePermission(this)) {
                String encodedStreamKey = defaultStreamPrefix + "_0_" + episodeNumber;
                if (downloadDatabase.isCompleted(streamKey)) {
                    String streamLocation = downloadDatabase.getDownloadById(streamKey).getString(4);
                    castOnly = true;
                    currentStream = new StreamModel();
                    currentStream.setStream(streamLocation);
                    currentStream.setType("mp4");
                    currentStream.setCast(true);
                    castStream = currentStream;
                    loadingSpinner.setVisibility(View.GONE);
                    enableControls();
                    if (streamManager != null)
                        streamManager.destroy();
                    prepareStream();
                    // With a Cast device connected and nothing sent yet, the local file is loaded
                    // remotely at the saved resume position. That position is read under streamKey
                    // in all three branches and narrowed to int.
                    if (castConnected && !castStarted) {
                        castStarted = true;
                        castPosition = (int) AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this);
                        loadRemoteMedia(castPosition, true);
                    }

                } else if (downloadDatabase.isCompleted(encodedStreamKey)) {
                    String streamLocation = downloadDatabase.getDownloadById(encodedStreamKey).getString(4);
                    castOnly = true;
                    currentStream = new StreamModel();
                    currentStream.setStream(streamLocation);
                    currentStream.setType("mp4");
                    currentStream.setCast(true);
                    castStream = currentStream;
                    loadingSpinner.setVisibility(View.GONE);
                    enableControls();
                    if (streamManager != null)
                        streamManager.destroy();
                    prepareStream();
                    if (castConnected && !castStarted) {
                        castStarted = true;
                        castPosition = (int) AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this);
                        loadRemoteMedia(castPosition, true);
                    }
                } else if (downloadDatabase.isCompleted(defaultStreamPrefix + "__" + episodeNumber)) {
                    String streamLocation = downloadDatabase.getDownloadById(defaultStreamPrefix + "__" + episodeNumber).getString(4);
                    castOnly = true;
                    currentStream = new StreamModel();
                    currentStream.setStream(streamLocation);
                    currentStream.setType("mp4");
                    currentStream.setCast(true);
                    castStream = currentStream;
                    loadingSpinner.setVisibility(View.GONE);
                    enableControls();
                    if (streamManager != null)
                        streamManager.destroy();
                    prepareStream();
                    if (castConnected && !castStarted) {
                        castStarted = true;
                        castPosition = (int) AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this);
                        loadRemoteMedia(castPosition, true);
                    }
                } else {
                    refreshStreamList();
                }

            } else {
                refreshStreamList();
            }
        } else {
            prepareStream();
        }
    }

    /**
     * OK closes the screen through finish(); dismissing the dialog any other way leaves the screen
     * open.
     */
    public void showErrorDialogAndFinish(String title, final String msg) {
        new MaterialDialog.Builder(currentActivity)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
            }
        })
                .backgroundColorRes(com.modyolo.appletv.R.color.colorBackground)
                .title(title)
                .titleGravity(DialogGravity.CENTER)
                .content(msg)
                .positiveText("OK")
                .show();
    }

    /**
     * Stores the cast-capable stream. If Cast is connected and no remote load has started, it
     * sends the stream at the position saved under streamKey. Exceptions are swallowed, so a Cast
     * failure does not end the screen.
     */
    @Override
    public void onCastReady(final StreamModel stream) {
        Log.d("isCastReady", "event isCastReady");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                castStream = stream;
                try {
                    if (isCastConnected(VideoPlayerActivity.this)) {
                        if (!castStarted) {
                            castStarted = true;
                             /*
                             * Cast video using timestamp saved
                             * */
                            int timeStampFromCast = (int) AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this);
                            loadRemoteMedia(timeStampFromCast, true);
                        } else {
                            Log.d("isCastReady", "event castedFirst  true");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /*
     * Plays a movie or episode locally with ExoPlayer and hands it off to a Cast receiver or a Connect
     * SDK device, serving subtitles to the receiver from a small HTTP server on the phone.
     * initCastRouting registers a MediaRouter callback and a device list; tapping a device either
     * loads media into an already connected CastSession through loadRemoteMedia or selects the route.
     * Subtitle text is kept in static fields: serveSubtitles turns it into WebVTT and serves it, and
     * shiftSubtitles moves its cue times. updateLanguage picks the subtitle language from saved
     * settings, and startDevicePolling asks a remote device for its position on a Timer.
     */


    public Player currentPlayer;


    public ImageButton btnSubtitle, btnBack, btnLock, btnSettings, btnNextEpisode, btnAspectRatio, btnForward, btnRewind;

    public RecyclerView recyclerView;
    public ImageButton btnSpeed;
    public ImageView imgCastDevice;
    public MediaRouter mMediaRouter;

    public MediaRouter.Callback mMediaRouterCallback;

    public TextView castDeviceText;

    public String seriesId;
    public ConcurrentHashMap<String, String> castDeviceMap;

    public TextView subtitleView;
    public TextView currentLanguageText;
    /**
     * Set to true only after shareSubtitles has served the subtitles and started the local server
     * without throwing.
     */
    public static boolean subtitleShared = false;
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    public RemoteMediaClient.Listener remoteMediaListener;
    /**
     * Raw SRT subtitle text; null or empty means no subtitles, so the subtitle server is stopped
     * and subtitleUrl is set to "".
     */
    public static String subtitleContent;

    public boolean isOffline;

    public String subtitleName;

    /**
     * Only one subtitle server exists at a time, because serveSubtitles stops the old one before
     * binding the same port again.
     */
    public static ErrorPageServer subtitleServer;

    public PopupWindow castDevicePopup;

    /**
     * At most one polling timer runs, because startDevicePolling cancels the previous one before
     * it schedules a new one.
     */
    public Timer pollingTimer;

    public boolean firstLoad = true;
    public int seasonIndex, episodeIndex;

    /**
     * Backing list for routeAdapter, in the order devices were first seen; a device keeps its
     * position when its route is replaced.
     */
    public ArrayList<MediaRouter.RouteInfo> castRoutes;

    public MediaRouteSelector mMediaRouteSelector;
    public boolean remoteLoadComplete;

    /**
     * Last known playback position, used first when resuming on a Cast device; if it is 0 or less,
     * the saved "resumePosition" preference is used.
     */
    public static long currentPosition;

    public CastDeviceAdapter castDeviceAdapter;
    public String description;
    public String episodeName;
    /**
     * Stays at 0 or below until the duration is known, and while it does the polling task keeps
     * asking the device for it.
     */
    public long remoteDuration;
    /**
     * Period of the polling timer, passed straight to Timer.schedule.
     */
    public final int pollingInterval;

    public boolean isReady = false;
    public boolean isPaused = false;
    public String movieTitle = "";
    public String streamQuality = "";
    /**
     * Subtitle size, which applyTextStyle applies in pixels.
     */
    public int subtitleTextSize = 30;


    @SuppressLint("ServiceCast")
    public void initCastRouting() {
        // Builds the device list that the popup shows and registers for route discovery, so call
        // this once the views are inflated.
        imgCastDevice = (ImageView) findViewById(com.modyolo.appletv.R.id.imgCastDevice);
        castRoutes = new ArrayList<>();
        routeAdapter = castDeviceAdapter = new CastDeviceAdapter(this, castRoutes);
        castDeviceAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The CastDevice read from the route extras is not stored; the chosen route is
                // later taken from castRoutes by position.
                CastDevice.getFromBundle(castRoutes.get(position).getExtras());
                Log.d("isCastReady", "castDeviceAdapter " + position);
                setCastContext(CastContext.getSharedInstance());
                // Creates the session listener and session lazily, so a tap made before any
                // session exists still finds them, or leaves the session null and takes the
                // selectRoute branch.
                if (sessionManagerListener == null) {
                    setupSessionManagerListener();
                }
                if (getCastSession() == null) {
                    setCastSession(CastContext.getSharedInstance(VideoPlayerActivity.this).getSessionManager()
                            .getCurrentCastSession());
                }
                // An already connected session lets media load at once; otherwise the route is
                // selected first and the load has to come later.
                if (getCastSession() != null && getCastSession().isConnected()) {
                    Log.d("isCastReady", "castDeviceAdapter :  loadRemoteMedia");
                    // Removing the listener before adding it again keeps it registered only once,
                    // even after several taps; a failed removal is only logged.
                    try {
                        getCastContext().getSessionManager()
                                .removeSessionManagerListener(sessionManagerListener);
                    } catch (Exception e) {
                        Log.d("isCastReady", "castDeviceAdapter : selectRoute " + e.getMessage());
                    }
                    getCastContext().getSessionManager()
                            .addSessionManagerListener(sessionManagerListener, Session.class);
                    if (getCastContext() != null) {
                        // The CastPlayer is created only once and bound to the cast control view,
                        // so later taps reuse it.
                        if (castPlayer == null) {
                            setPlayerControls(VideoPlayerActivity.this,
                                    (PlayerControlView) findViewById(com.modyolo.appletv.R.id.cast_control_view));
                            castPlayer = new CastPlayer(getCastContext());
                            castPlayer.addListener(VideoPlayerActivity.this);
                            castPlayer.setSessionAvailabilityListener(VideoPlayerActivity.this);
                            getPlayerControls(VideoPlayerActivity.this).setPlayer(castPlayer);
                        }
                    }
                    // Pauses local playback so the phone and the receiver do not both play.
                    if (exoPlayer != null) {
                        exoPlayer.setPlayWhenReady(false);
                    }
                    prepareForCast(VideoPlayerActivity.this);
                    // The long position is cast to int before loadRemoteMedia receives it as the
                    // start position.
                    if (currentPosition > 0) {
                        setCastPosition((int) currentPosition);
                    } else {
                        setCastPosition((int) preferences.getLong("resumePosition", 0L));
                    }
                    invokeAttachPlayer(VideoPlayerActivity.this, castPlayer);
                    loadRemoteMedia(getCastPosition(), true);
                } else {
                    Log.d("isCastReady", "castDeviceAdapter :  selectRoute");
                    try {
                        getCastContext().getSessionManager()
                                .removeSessionManagerListener(sessionManagerListener);
                    } catch (Exception e) {
                        Log.d("isCastReady", "castDeviceAdapter : selectRoute " + e.getMessage());
                    }
                    getCastContext().getSessionManager()
                            .addSessionManagerListener(sessionManagerListener, Session.class);
                    // Selecting the route starts the connection; this branch loads no media
                    // itself.
                    getMediaRouter(VideoPlayerActivity.this).selectRoute(castRoutes.get(position));
                }
                // Errors from dismissing the popup, for example when it was never shown, are
                // ignored.
                try {
                    castDevicePopup.dismiss();
                } catch (Exception e) {
                }
            }
        });
        imgCastDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeOverlayClick(VideoPlayerActivity.this, view);
            }
        });
        castDeviceMap = new ConcurrentHashMap<>();
        mediaRouter = mMediaRouter = createMediaRouter(getApplicationContext());
        mMediaRouterCallback = new CastRouteCallback();
        // The selector is built once; if the Cast application ID is rejected, the method returns
        // before any route callback is registered, so no devices are discovered.
        if (mMediaRouteSelector == null) {
            try {
                mediaRouteSelector = mMediaRouteSelector = new MediaRouteSelector.Builder()
                        .addControlCategory(CastMediaControlIntent.categoryForCast(CastService.getApplicationID()))
                        .build();
            } catch (IllegalArgumentException e) {
                Log.w(com.connectsdk.core.Util.T, "Invalid application ID: " + CastService.getApplicationID());
                return;
            }
        }
        // The router callback is added on the UI thread.
        com.connectsdk.core.Util.runOnUI(new Runnable() {
            @Override
            public void run() {
                getMediaRouter(VideoPlayerActivity.this)
                        .addCallback(getMediaRouteSelector(VideoPlayerActivity.this), mMediaRouterCallback, 4);
            }
        });
    }

    /**
     * Returns false when any step throws; the exception is logged, and subtitleShared is then left
     * unchanged.
     */
    public final boolean shareSubtitles() {
        try {

            // Empty subtitles stop any running server and clear the URL, so startLocalVideoServer
            // receives "".
            if (null == subtitleContent || subtitleContent.length() == 0) {
                if (subtitleServer != null) {
                    subtitleServer.stop();
                }
                subtitleUrl = "";
            } else {
                serveSubtitles();


            }
            startLocalVideoServer(subtitleUrl);
            subtitleShared = true;
            return true;
        } catch (Exception e) {
            Log.e("Error Sharing", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The style is sent to the receiver only while casting and while a RemoteMediaClient exists;
     * the on-screen subtitle size is always updated, in pixels (unit 0 is
     * TypedValue.COMPLEX_UNIT_PX).
     */
    public void applyTextStyle() {
        if (isCasting) {
            if (castSession != null && castSession.getRemoteMediaClient() != null) {
                castSession.getRemoteMediaClient().setTextTrackStyle(textTrackStyle);
            }
        }
        subtitleView.setTextSize(0, subtitleTextSize);


    }

    /**
     * Load selected media into RemoteMediaClient
     *
     */
    public void loadRemoteMedia(int position, boolean autoPlay) {
        // Order matters here: offline content is served first, then the method returns if
        // castStream or castSession is missing, and only after that are subtitles prepared and the
        // load request sent.
        try {
            if (isOffline) {
                serveOfflineStream(currentStream.getStream());
            }
            if (castStream == null) {
                Log.d("isCastReady", "loadRemoteMediastream_cast null");
                return;
            }
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, movieTitle);
            // A missing or malformed image URL only drops the poster image; the load still goes
            // ahead.
            try {
                movieMetadata.addImage(new WebImage(Uri.parse(posterUrl)));
            } catch (Exception e) {
                Log.d("isCastReady", "movieMetadata addImage: " + e.getMessage());
            }


            if (castSession == null) {
                Log.d("isCastReady", "loadRemoteMedia mCastSession null");
                return;
            }
            remoteMediaClient = castSession.getRemoteMediaClient();
            // The listener is removed before load and added back at the end, so repeated loads
            // never register it twice.
            remoteMediaClient.removeListener(remoteMediaListener);
            if (null == subtitleContent || subtitleContent.length() == 0) {
                if (subtitleServer != null) {
                    subtitleServer.stop();
                }
                subtitleUrl = "";
            } else {
                serveSubtitles();

            }
            String showSubtitle = preferences.getString("displaysub", "yes");
            // A subtitle track is attached only when a subtitle URL exists and the "displaysub"
            // preference, which defaults to "yes", contains "yes".
            if (subtitleUrl != null && subtitleUrl.length() > 0 && showSubtitle.contains("yes")) {
                // The track ID is random in the range 1 to 50, because nextInt(50) gives 0 to 49
                // and 1 is added; the same ID is passed as the active track, so the subtitle is on
                // from the start.
                long mediaTrackId = 1 + new Random().nextInt(50);
                MediaTrack englishSubtitle = new MediaTrack.Builder(mediaTrackId, MediaTrack.TYPE_TEXT)
                        .setName("Subtitle_" + mediaTrackId)
                        .setContentId(subtitleUrl)
                        .setContentType("text/vtt")
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setLanguage("en-US")
                        .build();
                List<MediaTrack> mediaTracks = new ArrayList<>();
                mediaTracks.add(englishSubtitle);
                // The type "m3u8" maps to the HLS MIME type "application/x-mpegURL"; every other
                // type is sent as "video/mp4".
                mediaInfo = new MediaInfo.Builder(castStream.getStream())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType(castStream.getType().equals("m3u8") ? "application/x-mpegURL" : "video/mp4")
                        .setMetadata(movieMetadata)
                        .setMediaTracks(mediaTracks)
                        .setStreamDuration(10 * 1000)
                        .setTextTrackStyle(textTrackStyle)
                        .build();
                remoteMediaClient.load(mediaInfo, autoPlay, position, new long[]{mediaTrackId}, null)
                        .setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onSuccess(RemoteMediaClient.MediaChannelResult result) {
                                Log.d("isCastReady", "SUCCESS");
                                setCastConnected(VideoPlayerActivity.this, true);
                            }

                            @Override
                            public void onFailure(Status status) {
                                Log.d("isCastReady", "FAILURE " + status.getStatusCode());
                                Log.d("isCastReady", "FAILURE " + status.getStatusMessage());
                                // A failed load moves on through advanceCast instead of reporting
                                // an error.
                                advanceCast();
                            }
                        });
            } else {
                // This request carries no tracks, because either subtitles are disabled or no
                // subtitle URL is available.
                mediaInfo = new MediaInfo.Builder(Uri.parse(castStream.getStream()).toString())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType(castStream.getType().equals("m3u8") ? "application/x-mpegURL" : "video/mp4")
                        .setMetadata(movieMetadata)
                        .setStreamDuration(10 * 1000)
                        .setTextTrackStyle(textTrackStyle)
                        .build();
                remoteMediaClient.load(mediaInfo, autoPlay, position)
                        .setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onSuccess(RemoteMediaClient.MediaChannelResult result) {
                                Log.d("isCastReady", "SUCCESS");
                                setCastConnected(VideoPlayerActivity.this, true);
                            }

                            @Override
                            public void onFailure(Status status) {
                                Log.d("isCastReady", "FAILURE " + status.getStatusCode());
                                Log.d("isCastReady", "FAILURE " + status.getStatusMessage());
                                advanceCast();
                            }
                        });
            }
            // Reset once the load request is issued, so the listeners can mark when the new media
            // is ready.
            remoteLoadComplete = false;
            remoteMediaClient.addListener(remoteMediaListener);
            // Asks the RemoteMediaClient for progress updates every 100 ms.
            remoteMediaClient.addProgressListener(progressListener, 100);


        } catch (Exception e) {
            Log.e("isCastReady", "loadRemoteMedia catch: " + e.getMessage());
        }
    }

    /**
     * Converts the SRT subtitles to WebVTT and serves them over a local HTTP server
     * so the cast receiver can fetch them.
     */
    public void serveSubtitles() {
        // Does nothing unless the auto-play subtitles setting is on; in that case subtitleUrl
        // keeps its previous value.
        if (AppSettings.getInstance(this).isAutoPlaySubtitles(this)) {
            if (subtitleServer != null) {
                subtitleServer.stop();
            }
            // Turns SRT timestamps into WebVTT ones by changing the comma before the milliseconds
            // to a dot, so 00:01:02,500 becomes 00:01:02.500, and adds the required WEBVTT header
            // and a blank line.
            String vttContent = "WEBVTT\n" + "\n" + subtitleContent.replaceAll("(\\d+:\\d+:\\d+)(,)(\\d+)", "$1.$3");
            subtitleServer = null;
            // The port used to build the server is the same one written into subtitleUrl below, so
            // the two must change together.
            subtitleServer = new ErrorPageServer(1234, vttContent);
            try {
                subtitleServer.start();
                subtitleUrl = getLocalIpUrl() + 1234 + "/" + "subtitle.vtt";
            } catch (IOException e) {
                // If the server fails to start, the URL is cleared, so loadRemoteMedia sends no
                // subtitle track.
                subtitleUrl = "";
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once when no languages are available.
     */
    public void updateLanguage() {
        if (0 == languageParents.size()) {
            return;
        }
        // If the saved language is not offered, English is used when available and the first
        // offered language otherwise.
        selectedLanguage = AppSettings.getInstance(this).getLanguageName(this);
        if (!hasLanguage(selectedLanguage)) {
            selectedLanguage = "English";
            if (hasLanguage("English")) {
                selectedLanguage = "English";
            } else {
                selectedLanguage = languageParents.get(0).getLanguage();
            }
        }
        // Clears the adapter's checked row; languageChanged is true only when the language shown
        // is a fallback and not the saved one.
        subtitleAdapter.selectedPosition = -1;
        languageChildren.clear();
        if (selectedLanguage.equals(AppSettings.getInstance(this).getLanguageName(this))){
            subtitleAdapter.languageChanged = false;

        } else {
            subtitleAdapter.languageChanged = true;
        }

        // Copies the subtitle options of the first parent whose language matches; the search stops
        // at that match.
        for (int i = 0; i < languageParents.size(); i++) {
            if (selectedLanguage.equals(languageParents.get(i).getLanguage())) {
                languageChildren.addAll(languageParents.get(i).getItems());
                break;
            }
        }
        subtitleSwitch.setChecked(true);
        currentLanguageText.setText(selectedLanguage);
        // The badge shows the first two letters of the language in upper case, so "English" shows
        // "EN".
        castLabel.setText(selectedLanguage.substring(0, 2).toUpperCase());
        dialogText.setText(selectedLanguage.substring(0, 2).toUpperCase());
        subtitleAdapter.notifyDataSetChanged();
        // For the saved language, the subtitle remembered for streamKey (where a pick stores it) is
        // used if it is still listed, and the first option otherwise; that one is saved and loaded.
        if (AppSettings.getInstance(this).getLanguageName(this).equals(selectedLanguage)) {
            if (languageChildren.size() != 0) {
                selectedSubtitle = AppSettings.getInstance(this).getTitleLanguageChildren(this, streamKey);
                if (!containsLanguageChild(languageChildren, selectedSubtitle)) {
                    selectedSubtitle = new TittleLanguageChildren(languageChildren.get(0));
                }
                refreshSubtitleList();
                AppSettings.getInstance(getApplicationContext()).setResumeLanguage(this, selectedLanguage);
                AppSettings.getInstance(getApplicationContext()).saveSubtitleSelection(this, streamKey, selectedSubtitle, selectedLanguage, subtitleSwitch.isChecked(), "yes");
                PlaybackPrefs.languageType = selectedSubtitle.languagetype;
                loadSubtitle(selectedSubtitle, false, false);//for movie
                controlsView.setVisibility(View.INVISIBLE);
                AppSettings.getInstance(this).saveSubtitleChildren(this, streamKey, selectedSubtitle, selectedLanguage);
            }

        } else if (hasLanguageCode(selectedLanguage)) {

            TittleLanguageChildren languageChildren1 = languageChildren.get(0);
            selectedSubtitle = new TittleLanguageChildren(languageChildren1);
            refreshSubtitleList();
            loadSubtitle(languageChildren1, true, false);
            controlsView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Queues the request on the shared Volley queue; a success goes to StreamResponseListener with
     * the requested quality and auto-play flag.
     */
    public void fetchSubtitle(String url, String quality, boolean autoPlay) {
        RequestQueue queue = VolleyHelper.getQueue(this);

        FormPostRequest jsonRequest = new FormPostRequest(Request.Method.GET, url,
                new StreamResponseListener(this, quality, autoPlay), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are handled on the UI thread, where the progress dialog is dismissed and
                // a toast is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }


                        Toast.makeText(VideoPlayerActivity.this, "Subtitle Error !", Toast.LENGTH_LONG).show();
                    }
                });
            }

        });

        queue.add(jsonRequest);
    }


    /**
     * Pauses local playback and starts one polling Timer that runs at once and then every
     * pollingInterval milliseconds, on the timer's own thread.
     */
    public final void startDevicePolling(final ConnectableDevice device) {

        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }

        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }

        pollingTimer = new Timer();

        pollingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("LG", "Updating information");

                // Asks for the position only when a MediaControl exists and the device reports it
                // can give positions.
                if (getMediaControl(VideoPlayerActivity.this) != null && device != null && device.hasCapability("MediaControl.Position")) {
                    getMediaControl(VideoPlayerActivity.this).getPosition(getPositionListener(VideoPlayerActivity.this));
                }

                // Asks for the duration only when the device cannot push play-state updates and no
                // duration has been received yet, so the request stops once remoteDuration is
                // positive.
                if (getMediaControl(VideoPlayerActivity.this) != null && device != null && device.hasCapability("MediaControl.Duration") && !device.hasCapability("MediaControl.PlayState.Subscribe")) {
                    if (remoteDuration <= 0) {
                        getMediaControl(VideoPlayerActivity.this).getDuration(getDurationListener(VideoPlayerActivity.this));
                    }
                }
            }
        }, 0, pollingInterval);
    }


    /**
     * Shifts every SRT cue back by the given number of seconds and returns the rebuilt SRT text.
     */
    public String shiftSubtitles(String fileContent, double shiftSeconds) {
        try {
            // Reads the text as ISO-8859-1 bytes and decodes them again as UTF-8, which repairs
            // UTF-8 text that was read with the wrong charset; if that fails, the text is left as
            // it was.
            fileContent = new String(fileContent.getBytes("iso8859-1"), "UTF-8");
        } catch (Exception ex) {
        }


        String updatedSub = "";
        // Carriage returns are removed so that the pattern's \n separators match files with
        // Windows line endings.
        fileContent = fileContent.replaceAll("(\r)", "");

        // Each match holds the cue number, the start time, the "-->" arrow with the end time, and
        // the text, taken lazily up to the next blank line or the end of the input.
        String patternStr = "(\\d+)\\n([\\d:,]+)\\s+-{2}\\>\\s+([\\d:,]+)\\n([\\s\\S]*?(?=\\n{2}|$))";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(fileContent);

        subtitleObjects = new ArrayList<SubTittleObject>();

        while (matcher.find()) {
            try {
                String position = matcher.group(1);
                String start = matcher.group(2);
                String end = matcher.group(3);
                String content = matcher.group(4);

                // A cue that fails to build is skipped, and the rest are still collected.
                subtitleObjects.add(new SubTittleObject(position, start, end, content));
            } catch (Exception e) {
            }

        }

        for (int i = 0; i < subtitleObjects.size(); i++) {
            try {

                long start = parseSrtTime(subtitleObjects.get(i).getStart());
                long end = parseSrtTime(subtitleObjects.get(i).getEnd());
                long shiftMilis;
                // Seconds are rounded to whole milliseconds and subtracted from both ends, so a
                // shift of 1.5 makes 1500 and moves each cue 1.5 s earlier, while a negative value
                // moves cues later.
                Double shiftValue = 1000.0 * shiftSeconds;
                int shiftRounded = (int) Math.round(Double.valueOf(shiftValue));
                shiftMilis = Long.parseLong(String.valueOf(shiftRounded));
                String startNew = formatSubtitleTime(start - shiftMilis);
                String endNew = formatSubtitleTime(end - shiftMilis);

                // Each cue is rebuilt in SRT form with its original number and text; a cue whose
                // times cannot be parsed is left out of the result.
                updatedSub = updatedSub + "" + subtitleObjects.get(i).getPosition() + "\n" + startNew + " --> " + endNew + "\n" + subtitleObjects.get(i).getContent() + "" + "\n\n";

            } catch (Exception e) {

            }
        }


        return updatedSub;
    }

    /**
     * Combines this context, no transfer listener and the HTTP factory from buildHttpFactory.
     */
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeterA) {
        return new DefaultDataSourceFactory(this, null, buildHttpFactory());
    }

    /*
     * Collects subtitle choices for the playing video from three sources: locally saved subtitles read
     * through a cursor, a JSON reply fetched by the movie repository, and an XML-RPC subtitle search.
     * All three are merged into languageMap, keyed by English language name. finishSubtitleLoad acts
     * as a join: each source calls it when it is done, and only the second call turns the map into the
     * sorted languageGroups and picks a language for the pickers. The activity also builds the HTTP
     * source factory from the stream's header JSON, starts playback once a stream URL exists, and can
     * relay a stream through a local web server on port 2222 so a cast receiver can fetch it.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = BANDWIDTH_METER;
    /**
     * Holds the download link of the last struct element that searchSubtitles parsed, even when
     * that link was too short to be kept.
     */
    public static String subtitleDownloadLink;
    /**
     * searchSubtitles reuses this for the list of the language group it is currently building, so
     * afterwards it holds the last group in sorted order.
     */
    public static List<SubTittle> matchingSubtitles;
    /**
     * There is a single static server shared by all instances; serveOfflineStream replaces it each
     * time.
     */
    public static LocalWebServer webServer;
    public RelativeLayout noDataLayout;
    public boolean castAvailable;
    /**
     * Count of finished subtitle sources; finishSubtitleLoad acts only at the exact value 2.
     */
    public int lastPosition2;

    public void finishSubtitleLoad() {
        // The language list is built on the second call only
        lastPosition2++;
        // Because the check is equality, the third and later calls do nothing, so a source that
        // reports more than once can advance the count without rebuilding the list twice.
        if (lastPosition2 == 2) {
            loadingLayout.setVisibility(View.GONE);
            // The cursor read and the grouping run on a worker thread, and every view change is
            // posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Cursor columns used: 1 language, 2 title, 3 rating, 5 subtitle id, 6 url, 7
                    // file id.
                    Cursor readCursor = database.querySubtitlesByAlias(contentId);
                    while (readCursor.moveToNext()) {
                        String language = readCursor.getString(1);
                        String title = readCursor.getString(2);
                        String rating = readCursor.getString(3);
                        String url = readCursor.getString(6);
                        String subtitleId = readCursor.getString(5);
                        String idSubFile = readCursor.getString(7);

                        // Keeps only the part after the first underscore, for example "abc_123_x"
                        // becomes "123"; ids without an underscore are used as they are.
                        if (idSubFile.contains("_"))
                            idSubFile = idSubFile.split("_")[1];


                        TittleLanguageChildren tt = new TittleLanguageChildren(title, rating, url, subtitleId, idSubFile);

                        // The first entry of a language creates its list; later entries are
                        // appended unless containsLanguageChild reports an equal one, so duplicate
                        // rows collapse.
                        if (languageMap.get(language) == null) {
                            ArrayList<TittleLanguageChildren> languageSubtitles = new ArrayList<>();
                            languageSubtitles.add(tt);
                            try {
                                languageMap.put(language, languageSubtitles);
                            } catch (Exception e) {
                                Log.d("map_subtitle", "map_subtitle Error 5853" + e.getMessage().toString());
                            }
                        } else {
                            if (!containsLanguageChild(languageMap.get(language), tt)) {
                                languageMap.get(language).add(tt);
                            }
                        }


                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty map means no source produced anything, so the no-data panel
                            // replaces the spinner.
                            if (languageMap.size() < 1) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    });


                    // Keys are sorted so the groups appear in alphabetical language order;
                    // languages whose list is empty get no group.
                    Object[] languageKeys = languageMap.keySet().toArray();
                    Arrays.sort(languageKeys);

                    for (Object languageKey : languageKeys) {
                        String languageName = languageKey.toString();
                        List<TittleLanguageChildren> subtitlesForLanguage = languageMap.get(languageKey);
                        if (subtitlesForLanguage.size() != 0) {
                            languageGroups.add(new TittleLanguageParent(languageName, subtitlesForLanguage));
                        }

                    }

                    // With subtitle auto-play off, a language is chosen here: the current
                    // selection if hasLanguage accepts it, otherwise English if present, otherwise
                    // the first group. With no groups at all it stays "English" and matches
                    // nothing.
                    if (!AppSettings.getInstance(VideoPlayerActivity.this).isAutoPlaySubtitles(VideoPlayerActivity.this)) {
                        if (!hasLanguage(selectedLanguage)) {
                            selectedLanguage = "English";

                            if (hasLanguage("English")) {
                                selectedLanguage = "English";
                            } else if (languageGroups.size() > 0) {
                                selectedLanguage = languageGroups.get(0).getLanguage();
                            }
                        }


                        // Only the first group whose name equals selectedLanguage is copied, which
                        // leaves the list empty when no group matches.
                        languageChildren.clear();
                        for (int i = 0; i < languageGroups.size(); i++) {
                            if (selectedLanguage.equals(languageGroups.get(i).getLanguage())) {
                                languageChildren.addAll(languageGroups.get(i).getItems());
                                break;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // -1 clears any highlighted row. languageChanged becomes true
                                // when the chosen language differs from the name stored in
                                // AppSettings.
                                subtitleAdapter.selectedPosition = -1;
                                if (selectedLanguage.equals(AppSettings.getInstance(VideoPlayerActivity.this).getLanguageName(VideoPlayerActivity.this))) {
                                    subtitleAdapter.languageChanged = false;
                                } else {
                                    subtitleAdapter.languageChanged = true;
                                }

                                currentLanguageText.setText(selectedLanguage);

                                subtitleAdapter.notifyDataSetChanged();
                                // While subtitles are switched off, both text views get the "CC"
                                // label.
                                if (!subtitleSwitch.isChecked()) {
                                    String subtitleText = "CC";
                                    getCastLabel(VideoPlayerActivity.this).setText(subtitleText);
                                    getDialogText(VideoPlayerActivity.this).setText(subtitleText);
                                }
                            }
                        });


                    } else {

                        // With subtitle auto-play on, choosing the language is left to
                        // updateLanguage, run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateLanguage();
                            }
                        });
                    }


                }
            }).start();


        }
    }

    /**
     * A null URL is ignored, and so is one that already points at "video.mp4", which keeps an
     * already relayed URL from being wrapped a second time.
     */
    public void serveOfflineStream(String url) {
        if (url == null || url.contains("video.mp4")) return;
        if (webServer != null) {
            webServer.stop();
        }
        // The new server on port 2222 is given the source URL; whatever server existed before has
        // B() called on it first.
        webServer = new LocalWebServer(2222, url);

        try {
            webServer.start();

            // The cast stream URL is replaced only after start succeeds; on IOException it keeps
            // its earlier value.
            castStream.setStream(getLocalIpUrl() + "2222/video.mp4");
            Log.d("streamOffline", castStream.getStream());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or one-character search text shows the no-data panel and returns without starting
     * any request and without calling finishSubtitleLoad.
     */
    public void loadSubtitles(String searchText_) {
        if (searchText_ == null || searchText_.length() < 2) {
            noDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            return;
        }

        MovieRepository movieRepository = MovieRepository.getInstance(this);

        // The repository is queried with titleImdbId, season and episode rather than with
        // searchText_; the text is used only by requestSubtitleSearch.
        movieRepository.getSubtitles(titleImdbId, seasonNumber, episodeNumber, new HistoryListener() {
            @Override
            public void onResponse(String string) {
                try {
                    // The reply must hold a "subs" object whose keys are language codes; Locale
                    // turns each code into an English display name, for example "fr" becomes
                    // "French".
                    JSONObject subsObj = new JSONObject(string).getJSONObject("subs");
                    Iterator<String> keys = subsObj.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        Locale locale = new Locale(key);
                        String languageName = locale.getDisplayLanguage(Locale.ENGLISH);

                        // Parse subtitle entries
                        Object subsJsonValue = subsObj.get(key);
                        // Entries already stored under that name are moved into this new list, so
                        // the put below replaces the key with the merged list.
                        List<TittleLanguageChildren> existingSubtitles = new ArrayList<>();

                        // Preserve existing subtitles
                        if (languageMap.get(languageName) != null) {
                            existingSubtitles.addAll(languageMap.get(languageName));
                            languageMap.remove(languageName);
                        }

                        if (subsJsonValue instanceof JSONArray) {
                            JSONArray subsArray = (JSONArray) subsJsonValue;
                            for (int i = 0; i < subsArray.length(); i++) {
                                // Only entries whose "format" is exactly "srt" are kept.
                                if (subsArray.getJSONObject(i).getString("format").compareTo("srt") == 0) {
                                    String downloadLink = subsArray.getJSONObject(i).getString("url");
                                    String idSubFile = subsArray.getJSONObject(i).getString("id");
                                    String title = getTitleText(VideoPlayerActivity.this).getText().toString();
                                    // The display title comes from the title view, with spaces and
                                    // parentheses turned into dots and the file id appended, then
                                    // one pass that folds ".." into ".". For example "Film (Part
                                    // 2)" with id 42 becomes "Film..Part.2..42" and then
                                    // "Film.Part.2.42".
                                    String displayTitle = title.replaceAll(" ", ".").replace("(", ".").replace(")", ".") + "." + idSubFile;
                                    displayTitle = displayTitle.replace("..", ".");
                                    String rating = subsArray.getJSONObject(i).getString("rating");

                                    TittleLanguageChildren tt = new TittleLanguageChildren(displayTitle, rating, downloadLink, contentId, idSubFile, key);

                                    if (!containsLanguageChild(existingSubtitles, tt)) {
                                        existingSubtitles.add(tt);
                                    }
                                }
                            }
                        }

                        try {
                            languageMap.put(languageName, existingSubtitles);
                        } catch (Exception e) {
                            Log.d("map_subtitle", "map_subtitle Error 5730" + e.getMessage().toString());
                        }
                    }

                    // A malformed reply still counts as finished through the catch below, so the
                    // join is not left waiting.
                    finishSubtitleLoad();

                } catch (Exception e) {
                    Log.e("Load Subtitle", e.getMessage());
                    finishSubtitleLoad();
                }
            }

            @Override
            public void onFinish(boolean value) {
                // onFinish also counts as one call, and it is posted to the UI thread.
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishSubtitleLoad();
                    }
                });
            }
        });

        // The second source is started at once without waiting for the repository reply, so the
        // two results can reach languageMap in either order.
        searchOpenSubtitles(searchText_);
    }

    /**
     * Builds HTTP data source factory using DefaultHttpDataSource.
     */
    public HttpDataSource.Factory buildHttpFactory() {
        // The headers come from the stream's header JSON, which must contain "User-Agent". Every
        // key in it, User-Agent included, is sent as a default request property, with 3-second
        // connect and read timeouts.
        HttpDataSource.Factory factory;
        try {
            JSONObject headerObject = new JSONObject(currentStream.getHeader());
            String agent = headerObject.getString("User-Agent");
            factory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(agent)
                    .setReadTimeoutMs(3000)
                    .setConnectTimeoutMs(3000)
                    .setAllowCrossProtocolRedirects(true);

            Iterator<String> iterator = headerObject.keys();
            Map<String, String> headers = new HashMap<>();

            while (iterator.hasNext()) {
                String next = iterator.next();
                headers.put(next, headerObject.getString(next));
            }
            ((DefaultHttpDataSource.Factory) factory).setDefaultRequestProperties(headers);
        } catch (Exception e) {
            // Any failure, such as no header JSON, bad JSON or a missing User-Agent, falls back to
            // the app-wide user agent with default timeouts and no extra headers.
            factory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(getUserAgent(getApplicationContext()))
                    .setAllowCrossProtocolRedirects(true);
            Log.e("Header Error", e.getMessage());
        }
        return factory;
    }

    public final void loadTitleLanguages() {
        Log.d("loadTitleLanguage", "loadTitleLanguage");
        // The map is cleared before the new searches start, so merging begins from nothing on
        // every load.
        languageMap.clear();
        loadingLayout.setVisibility(View.VISIBLE);

        String[] columns = new String[]{"language", "title", "rating", "subtitleId"};
        // An empty cursor with the four subtitle columns lets the adapter be built before any
        // result has arrived.
        MatrixCursor emptyCursor = new MatrixCursor(columns);

        if (languageSubtitleAdapter == null) {
            languageSubtitleAdapter = new LanguageSubtitleAdapter(languageGroups, emptyCursor, this);
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        } else {
            languageSubtitleAdapter.notifyDataSetChanged();
        }

        // TV content, meaning any contentType containing "tv", searches by episode id; everything
        // else searches by titleImdbId.
        if (contentType != null && contentType.contains("tv")) {
            loadSubtitles(episodeId);
        } else {
            loadSubtitles(titleImdbId);
        }
    }

    public void prepareStream() {
        // Nothing happens until a stream URL exists. The data source factory is rebuilt first so
        // it is already in place when initializePlayer runs.
        if (currentStream != null && currentStream.getStream() != null) {
            streamUri = Uri.parse(currentStream.getStream());
            dataSourceFactory = createDataSourceFactory(bandwidthMeter);
            initializePlayer();
        }
    }

    public void searchSubtitles(String text, String imdbId) {
        try {
            String url = "https://api.opensubtitles.org/xml-rpc";
            // Method 1 is Volley's POST. The body below is an XML-RPC SearchSubtitles call with
            // the search text, a struct holding sublanguageid "all" and the given imdb id, and a
            // limit of 500.
            VolleyHelper.getInstance(this).addToRequestQueue(new FormPostRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loadingLayout.setVisibility(View.GONE);

                    XMLDomParser parser = new XMLDomParser();
                    Document document = parser.getDocument(response);
                    // An unparsable reply returns here without calling finishSubtitleLoad, so this
                    // source does not advance the counter.
                    if (document == null) return;
                    NodeList members = document.getElementsByTagName("struct");
                    String[] s = new String[]{"language", "title", "rating", "subtitleId", "idSubFile"};
                    MatrixCursor cursor = new MatrixCursor(s);
                    // Each struct element is one result. Its member children are matched by a
                    // substring of their name, and fields that are never found keep "" or "0".
                    for (int i = 0; i < members.getLength(); i++) {
                        NodeList nodeStruct = members.item(i).getChildNodes();
                        String subtitleUrl = "";
                        String subtitleName = "";
                        String subtitleId = "0";
                        String rating = "0";
                        String language = "";
                        String subLanguageID = "";

                        for (int j = 0; j < nodeStruct.getLength(); j++) {
                            Element nodeMember = (Element) nodeStruct.item(j);
                            String strName = parser.getValue(nodeMember, "name");
                            if (strName.contains("SubDownloadLink")) {
                                // The link is rewritten to ask for UTF-8 text, with "/download/"
                                // becoming "/download/subencoding-utf8/" and ".gz" becoming
                                // ".srt".
                                subtitleUrl = parser.getValue(nodeMember, "string").replace("/download/", "/download/subencoding-utf8/").replace(".gz", ".srt");
                            }

                            if (strName.contains("SubFileName")) {
                                subtitleName = parser.getValue(nodeMember, "string").replace(".srt", "");
                            }

                            if (strName.contains("SubRating")) {
                                rating = parser.getValue(nodeMember, "string");
                            }

                            if (strName.contains("IDSubtitleFile")) {
                                subtitleId = parser.getValue(nodeMember, "string");
                            }
                            if (strName.contains("LanguageName")) {
                                language = parser.getValue(nodeMember, "string");
                            }
                            if (strName.contains("ISO639")) {
                                subLanguageID = parser.getValue(nodeMember, "string");
                            }
                        }
                        subtitleDownloadLink = subtitleUrl;
                        // Only links longer than 10 characters are kept, and each is inserted at
                        // the front, so later structs come first in the list.
                        if (subtitleUrl != null && subtitleUrl.length() > 10) {
                            subtitles.add(0, new SubTittle(language, subtitleName, rating, subtitleUrl, subtitleId, subLanguageID));
                        }

                    }
                    // Results are grouped by their language name, and the keys are sorted below so
                    // that languages are processed in alphabetical order.
                    HashMap<String, List<SubTittle>> countryHashmap = new HashMap<>();
                    for (SubTittle item : subtitles) {
                        String country = item.getLanguage();
                        if (countryHashmap.get(country) == null) {
                            countryHashmap.put(country, new ArrayList<SubTittle>());
                        }
                        countryHashmap.get(country).add(item);
                    }

                    Object[] x = countryHashmap.keySet().toArray();
                    Arrays.sort(x);

                    for (Object y : x) {
                        List<TittleLanguageChildren> languageChildren = new ArrayList<>();
                        matchingSubtitles = countryHashmap.get(y);
                        for (int ii = 0; ii < matchingSubtitles.size(); ii++) {

                            TittleLanguageChildren tt = new TittleLanguageChildren(matchingSubtitles.get(ii).getTitle()
                                    , matchingSubtitles.get(ii).getRating()
                                    , matchingSubtitles.get(ii).getSubtitleId(), contentId, matchingSubtitles.get(ii).getIdSubFile(),matchingSubtitles.get(ii).subLanguageID);
                            // Duplicates within one language's search results are skipped, but
                            // every result still gets a cursor row below.
                            if (!containsLanguageChild(languageChildren, tt)) {
                                languageChildren.add(tt);
                            }

                            cursor.addRow(new Object[]{y.toString(), matchingSubtitles.get(ii).getTitle()
                                    , matchingSubtitles.get(ii).getRating()
                                    , matchingSubtitles.get(ii).getSubtitleId()
                                    , matchingSubtitles.get(ii).getIdSubFile()});
                        }

                        // Entries already in the map for this language are appended after the
                        // search results without a duplicate check, and the key is replaced by the
                        // combined list.
                        if (languageMap.get(y.toString()) != null) {
                            languageChildren.addAll(languageMap.get(y.toString()));
                            languageMap.remove(y.toString());
                        }
                        try {
                            languageMap.put(y.toString(), languageChildren);
                        } catch (Exception e){

                            Log.d("map_subtitle","map_subtitle Error 3209"+e.getMessage().toString());
                        }

                    }

                    // The join call is posted to the UI thread and runs after this handler
                    // returns, so the adapter swap below happens first.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishSubtitleLoad();
                        }
                    });

                    // The adapter is rebuilt with the cursor of all results, and the shared
                    // progress dialog is dismissed if one exists.
                    setLanguageSubtitleAdapter(VideoPlayerActivity.this, new LanguageSubtitleAdapter(languageGroups, cursor, VideoPlayerActivity.this));

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    layoutManager = new LinearLayoutManager(VideoPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                    getLanguageSubtitleAdapter(VideoPlayerActivity.this).notifyDataSetChanged();
                    isPaused = true;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed search still counts as finished, which keeps the join from waiting
                    // on it forever.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishSubtitleLoad();
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {

                    String xmlData = "<methodCall>\\n" +
                            "\\t<methodName>SearchSubtitles</methodName>\\n" +
                            "\\t<params>\\n" +
                            "\\t\\t<param>\\n" +
                            "\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t<string>" + text + "</string>\\n" +
                            "\\t\\t\\t</value>\\n" +
                            "\\t\\t</param>\\n" +
                            "\\t\\t<param>\\n" +
                            "\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t<array>\\n" +
                            "\\t\\t\\t\\t\\t<data>\\n" +
                            "\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t<struct>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t<member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<name>sublanguageid</name>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t<string>all</string>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t</member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t<member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<name>imdbid</name>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t<string>" + imdbId + "</string>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t\\t</member>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t</struct>\\n" +
                            "\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t</data>\\n" +
                            "\\t\\t\\t\\t</array>\\n" +
                            "\\t\\t\\t</value>\\n" +
                            "\\t\\t</param>\\n" +
                            "\\t\\t<param>\\n" +
                            "\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t<struct>\\n" +
                            "\\t\\t\\t\\t\\t<member>\\n" +
                            "\\t\\t\\t\\t\\t\\t<name>limit</name>\\n" +
                            "\\t\\t\\t\\t\\t\\t<value>\\n" +
                            "\\t\\t\\t\\t\\t\\t\\t<string>500</string>\\n" +
                            "\\t\\t\\t\\t\\t\\t</value>\\n" +
                            "\\t\\t\\t\\t\\t</member>\\n" +
                            "\\t\\t\\t\\t</struct>\\n" +
                            "\\t\\t\\t</value>\\n" +
                            "\\t\\t</param>\\n" +
                            "\\t</params>\\n" +
                            "</methodCall>";
                    try {
                        // The body is encoded with Volley's params encoding; if that charset is
                        // unsupported, a null body is sent.
                        return xmlData == null ? null : xmlData.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    // The declared charset is the same one used to encode the body.
                    return "application/xml; charset=" + getParamsEncoding();
                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // No extra headers are added; the map is returned empty.
                    Map<String, String> params = new HashMap<>();

                    return params;
                }
            });


        } catch (Exception e) {
            // Catches exceptions raised while building or queueing the request; errors from the
            // request itself go to the error listener above.
            Log.e("Subtitle Error", e.getMessage());
        }
    }

    /*
     * Plays a video stream in an activity with an ExoPlayer, building the matching media source from
     * the stream's URI, and hands playback to a CastPlayer while a cast session is available.
     * Subtitles for the current content are read from the subtitle database, grouped and sorted by
     * language, and one language is chosen either from the saved settings (auto-play) or from the
     * current selection, then shown through the subtitle adapter. The back key closes visible layers
     * one at a time before falling through to the activity's own back handling. Download requests that
     * needed the storage permission are resumed when the permission screen returns. Views, the data
     * source factory, the database and the cast servers are static, so every instance of the activity
     * shares them.
     */
    public ImageButton downloadButton2;
    public ArrayList<ConnectableDevice> castDevices;
    public String subtitleFileName;

    /**
     * Picks the source factory from the content type inferred from the URI, with extensionHint as
     * an extension hint. Type 0 gives DASH, 1 SmoothStreaming, 2 HLS and 4 progressive; type 3 and
     * any other value throw IllegalStateException, so callers must be ready for it.
     */
    public final MediaSource buildMediaSource(Uri uri, String extensionHint) {
        int inferContentType = Util.inferContentType(uri, extensionHint);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        defaultExtractorsFactory.setTsExtractorFlags(1);
        defaultExtractorsFactory.setTsExtractorFlags(8);
        defaultExtractorsFactory.setMp4ExtractorFlags(1);
        if (inferContentType == C.CONTENT_TYPE_DASH) {
            return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        } else if (inferContentType == C.CONTENT_TYPE_SS) {
            return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        } else {
            if (inferContentType == C.CONTENT_TYPE_HLS) {
                Log.e("ExoPlayer", "HLS" + uri.toString());
                // Chunkless preparation lets HLS prepare from the playlist alone instead of first
                // loading media chunks.
                return new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(MediaItem.fromUri(uri));
            } else if (inferContentType == C.CONTENT_TYPE_RTSP) {
                throw new IllegalStateException("Unsupported type: " + inferContentType);
            } else if (inferContentType == C.CONTENT_TYPE_OTHER) {
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            } else {
                throw new IllegalStateException("Unsupported type: " + inferContentType);
            }
        }
    }

    // Groups the stored subtitles by language and picks the language to show.
    public final void loadSubtitles() {

        // Only the map is cleared here; languageGroups keeps whatever an earlier call added.
        languageMap.clear();
        TittleLanguageChildren tittleLanguageChildren;
        Cursor subtitlesList = database.querySubtitlesByAlias(contentId);

        while (subtitlesList.moveToNext()) {
            String language = subtitlesList.getString(1);
            String subtitleName = subtitlesList.getString(2);
            String rating = subtitlesList.getString(3);
            String fileName = subtitlesList.getString(6);
            String subtitleAlias = subtitlesList.getString(5);
            String storedIdSubFile = subtitlesList.getString(7);
            // Keeps the part after the first underscore, so "ab_cd" becomes "cd" and "a_b_c"
            // becomes "b"; values without an underscore pass through unchanged.
            String idSubFile = storedIdSubFile.contains("_") ? storedIdSubFile.split("_")[1] : storedIdSubFile;

            tittleLanguageChildren = new TittleLanguageChildren(subtitleName, rating, fileName, subtitleAlias, idSubFile);

            // The first subtitle for a language starts a new list; later ones are added only if
            // containsLanguageChild does not find an equal entry already there.
            if (languageMap.get(language) == null) {
                ArrayList<TittleLanguageChildren> languageSubtitles = new ArrayList<>();
                languageSubtitles.add(tittleLanguageChildren);
                try {
                    languageMap.put(language, languageSubtitles);
                } catch (Exception e) {
                    Log.d("map_subtitle", "map_subtitle Error 5853" + e.getMessage().toString());
                }
            } else if (!containsLanguageChild(languageMap.get(language), tittleLanguageChildren)) {
                languageMap.get(language).add(tittleLanguageChildren);
            }
        }
        // View changes are posted to the UI thread so this method can be called from a worker
        // thread; an empty map shows the no-data layout, and the loading layout is hidden in both
        // cases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (languageMap.size() < 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
        // Sorting the keys gives alphabetical language groups, e.g. "English" before "French".
        Object[] languageKeys = languageMap.keySet().toArray();
        Arrays.sort(languageKeys);
        for (Object obj : languageKeys) {
            String languageName = obj.toString();
            List<TittleLanguageChildren> subtitlesForLanguage = languageMap.get(obj);
            if (subtitlesForLanguage.size() != 0) {
                languageGroups.add(new TittleLanguageParent(languageName, subtitlesForLanguage));
            }
        }
        // Without auto-play the current selection is kept if it exists, otherwise "English",
        // otherwise the first group; with no groups at all it stays "English".
        if (!AppSettings.getInstance(this).isAutoPlaySubtitles(this)) {

            if (!hasLanguage(selectedLanguage)) {
                selectedLanguage = "English";
                if (hasLanguage("English")) {
                    selectedLanguage = "English";
                } else if (languageGroups.size() > 0) {
                    selectedLanguage = languageGroups.get(0).getLanguage();
                }
            }

            languageChildren.clear();

            // Copies only the first group whose name equals the selected language.
            for (int i = 0; i < languageGroups.size(); i++) {
                String languageName = languageGroups.get(i).getLanguage();
                if (selectedLanguage.equals(languageName)) {
                    languageChildren.addAll(languageGroups.get(i).getItems());
                    break;
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the adapter's position means no row is marked selected after the
                    // list changes.
                    subtitleAdapter.selectedPosition = -1;

                    // languageChanged is true whenever the shown language differs from the one
                    // saved in settings.
                    if (selectedLanguage.equals(AppSettings.getInstance(VideoPlayerActivity.this).getLanguageName(VideoPlayerActivity.this))) {
                        subtitleAdapter.languageChanged = false;
                    } else {
                        subtitleAdapter.languageChanged = true;
                    }

                    currentLanguageText.setText(selectedLanguage);
                    subtitleAdapter.notifyDataSetChanged();

                    // With the switch off, both control labels show "CC" instead of a language
                    // code.
                    if (!subtitleSwitch.isChecked()) {
                        getCastLabel(VideoPlayerActivity.this).setText("CC");
                        getDialogText(VideoPlayerActivity.this).setText("CC");
                    }
                }
            });
        } else {
            // In auto-play mode all choice and loading happens on the UI thread; nothing is done
            // when no language groups exist.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (languageGroups.size() == 0) {
                        return;
                    }
                    // Starts from the saved language and falls back to "English", then to the
                    // first sorted group.
                    selectedLanguage = AppSettings.getInstance(VideoPlayerActivity.this).getLanguageName(VideoPlayerActivity.this);

                    if (!hasLanguage(selectedLanguage)) {
                        selectedLanguage = "English";
                        if (hasLanguage("English")) {
                            selectedLanguage = "English";
                        } else {
                            selectedLanguage = languageGroups.get(0).getLanguage();
                        }
                    }

                    subtitleAdapter.selectedPosition = -1;
                    languageChildren.clear();

                    if (selectedLanguage.equals(AppSettings.getInstance(VideoPlayerActivity.this).getLanguageName(VideoPlayerActivity.this))) {
                        subtitleAdapter.languageChanged = false;
                    } else {
                        subtitleAdapter.languageChanged = true;
                    }

                    for (int i = 0; i < languageGroups.size(); i++) {
                        String groupLanguage = languageGroups.get(i).getLanguage();

                        if (selectedLanguage.equals(groupLanguage)) {
                            languageChildren.addAll(languageGroups.get(i).getItems());
                            break;
                        }
                    }
                    // Auto-play turns subtitles on and labels the controls with the first two
                    // letters, e.g. "English" becomes "EN".
                    subtitleSwitch.setChecked(true);
                    currentLanguageText.setText(selectedLanguage);
                    getCastLabel(VideoPlayerActivity.this).setText(selectedLanguage.substring(0, 2).toUpperCase());
                    getDialogText(VideoPlayerActivity.this).setText(selectedLanguage.substring(0, 2).toUpperCase());

                    subtitleAdapter.notifyDataSetChanged();
                    // When the saved language was found, the first subtitle of the list is loaded
                    // and saved; the remembered choice for streamKey is kept only if it is still
                    // in the list, else replaced by a copy of the first subtitle.
                    if (AppSettings.getInstance(VideoPlayerActivity.this).getLanguageName(VideoPlayerActivity.this).equals(selectedLanguage)) {

                        if (languageChildren.size() != 0) {
                            TittleLanguageChildren childPlayVideo = languageChildren.get(0);

                            selectedSubtitle = AppSettings.getInstance(VideoPlayerActivity.this).getTitleLanguageChildren(VideoPlayerActivity.this, streamKey);
                            if (!containsLanguageChild(languageChildren, selectedSubtitle)) {
                                selectedSubtitle = new TittleLanguageChildren(languageChildren.get(0));
                            }
                            refreshSubtitleList();
                            AppSettings.getInstance(getApplicationContext()).setResumeLanguage(VideoPlayerActivity.this, selectedLanguage);
                            AppSettings.getInstance(getApplicationContext()).saveSubtitleSelection(VideoPlayerActivity.this, streamKey, childPlayVideo, selectedLanguage, subtitleSwitch.isChecked(), "yes");

                            // The loaded subtitle's type is stored in PlaybackPrefs before
                            // loadSubtitle runs.
                            PlaybackPrefs.languageType = childPlayVideo.languagetype;
                            loadSubtitle(childPlayVideo, false, false);
                            controlsView.setVisibility(View.INVISIBLE);
                            AppSettings.getInstance(VideoPlayerActivity.this).saveSubtitleChildren(VideoPlayerActivity.this, streamKey, selectedSubtitle, selectedLanguage);

                        }
                    } else {
                        // When falling back to another language, the first subtitle is loaded only
                        // if hasLanguageCode accepts that language, and nothing is saved to
                        // settings.
                        if (hasLanguageCode(selectedLanguage)) {
                            TittleLanguageChildren childPlayVideo = languageChildren.get(0);
                            selectedSubtitle = new TittleLanguageChildren(childPlayVideo);
                            refreshSubtitleList();
                            loadSubtitle(childPlayVideo, false, false);
                            controlsView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns true only when the server flag is set and castHelper exists; castServer is handled
     * as well only if present.
     */
    public final boolean stopServers() {

        if (serverRunning && castHelper != null) {
            castHelper.stop();
            if (castServer != null) {
                castServer.stop();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "requestCode : " + requestCode + "- resultCode : " + resultCode);

        // Only the two request codes kept in downloadPermissionRequestCode and lastPosition are handled; a
        // check result of PERMISSION_GRANTED resumes the matching download, and any other result shows the
        // permission dialog again with the same code.
        if (requestCode == downloadPermissionRequestCode || requestCode == lastPosition) {
            if (ContextPermissions.checkPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == downloadPermissionRequestCode) {
                    downloadCurrentStream();
                } else {
                    startDownload(pendingStream, pendingStreamIndex);
                }
            } else {
                showStoragePermissionDialog(requestCode);
            }
        }

    }

    /**
     * The player listener callbacks here all hand their event to PlayerEventHelper together with
     * this activity.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

        PlayerEventHelper.handleAudioAttributes(this, audioAttributes);
    }


    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        PlayerEventHelper.handleAudioSessionId(this, audioSessionId);
    }


    @Override
    public void onAvailableCommandsChanged(Player.Commands player) {
        PlayerEventHelper.handleAvailableCommands(this, player);
    }


    /**
     * Closes one layer per press in a fixed order: the overlay frame (0 is VISIBLE, 8 is GONE),
     * the drawer when cast is available, the visible controls, a hidden player controller, the
     * info card, and only then handleBackPress. Any exception is swallowed, so a failed step
     * leaves the press with no effect.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        try {
            if (overlayFrame.getVisibility() == 0) {
                this.overlayFrame.setVisibility(View.GONE);
            } else if (castAvailable) {
                drawerLayout.closeDrawer(8388613, true);
            } else if (controlsView.getVisibility() == 0) {
                controlsView.setVisibility(View.INVISIBLE);
                // Hiding the controls is followed by applySubtitleOffset so subtitles follow the
                // layout change.
                applySubtitleOffset();
            } else if (!playerView.getUseController()) {
                playerView.showController();
            } else if (infoCard.getVisibility() == View.VISIBLE) {
                infoCard.setVisibility(View.INVISIBLE);
            } else {
                handleBackPress();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCastSessionAvailable() {
        Log.d("isCastReady", "onCastSessionAvailable");
        // Playback moves to the cast player as soon as a session appears.
        switchActivePlayer(castPlayer);

    }

    @Override
    public void onCastSessionUnavailable() {
        Log.d("isCastReady", "onCastSessionUnavailable");
        // Back on the local player, playback is resumed with resumePlayback after the switch.
        switchActivePlayer(exoPlayer);
        resumePlayback();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Adds nothing to the default configuration handling.
        super.onConfigurationChanged(configuration);
    }

    /*
     * Sets up a full-screen player that plays either a stream found by parsing or a downloaded file
     * from storage, and can hand playback to a Cast receiver. onCreate reads the launch extras into
     * identifiers such as the TMDB id, IMDb ids, season and episode, and derives streamKey from them.
     * streamKey then keys the per-title preferences, the resume position and the saved subtitle
     * choices. After views and listeners are wired, the screen either registers with
     * ParseStreamManager for later parse results or, if parsing has already stopped, fills and sorts
     * the stream list itself and may start casting. Many fields are static, so each new instance
     * overwrites the values that other code reads through the class.
     */
    public int sdkVersion;
    public String year;
    public ArrayList<SubTittle> subtitleArray;
    public TextView titleView;
    public TextView languageText;
    public ImageButton unlockButton;
    public ImageButton backwardButton;
    public TextView subtitleTextView;
    public ImageButton pauseButton;
    public long castResumeTime;
    /**
     * Holds the last reported network state, so repeated availability callbacks run cast setup
     * only after a change from unavailable.
     */
    public boolean isNetworkAvailable = false;
    public boolean backPressedOnce = false;
    public boolean isTvScreen = false;
    public String idTMDB = "0";
    public String originalTitle = "";
    public boolean isLocal;
    public String showImdb;
    public int selectedIndex;
    public int seekPosition;
    public boolean isBound;
    /**
     * Set to 1 by the cast status listener once the receiver reports playing or buffering. A
     * finished idle status counts only when this is 1, so an idle state before playback began does
     * not advance.
     */
    public int castPlaybackStarted;
    /**
     * Set before changeEpisode is called, so later finished updates from the receiver don't call
     * it again.
     */
    public boolean finishHandled;
    /**
     * True after the cast item finished; cleared when the receiver reports playing or buffering
     * again.
     */
    public boolean playbackFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        sdkVersion = Build.VERSION.SDK_INT;

        historyManager = new HistoryManager(this);
        downloadDatabase = new DownloadDatabase(this);
        webViews = new ArrayList<WebView>();
        // Chosen screen type; when it selects the TV layout, cast device discovery is skipped
        // below.
        isTvScreen = AppSettings.getInstance(getApplicationContext()).isChooseTypeScreen(this);

        // The flags are applied only on API 19 and above. The listener reapplies the same flags
        // whenever the reported visibility lacks bit 4, so the window keeps returning to the
        // flagged state.
        if (sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }

                }
            });
        }

        // Keeps the display awake for the whole life of the window, not only while the video
        // plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Same setting as isTvScreen: the TV layout uses the taller controls and skips
        // setupCastDevices, and the next check skips initCastDevices too.
        if (AppSettings.getInstance(this).isChooseTypeScreen(this)) {
            this.controlsHeight = 50;
            setContentView(R.layout.tv_activity_video);
        } else {
            this.controlsHeight = 30;

            setContentView(R.layout.activity_video);
            setupCastDevices();
        }

        if (!isTvScreen) {
            initCastRouting();
        }

        loadingSpinner = findViewById(R.id.spin_kit_loading);

        loadingSpinner.setVisibility(View.GONE);

        languageMap = new ConcurrentHashMap<>();

        // Without extras every identifier keeps its default and streamKey stays null for the
        // preference lookup below.
        if (getIntent().getExtras() != null) {

            // The local flag picks between a file played from storage and a stream found by
            // parsing.
            isLocal = getIntent().getExtras().getBoolean("local", false);

            if (!isLocal) {

                posterUrl = getIntent().getExtras().getString("poster", "");

                // A poster value that already holds an http address is used as is; any other value
                // is treated as a relative image path and prefixed with a fixed base address.
                if (posterUrl != null && posterUrl.toLowerCase().contains("http")) {

                    posterUrl = getIntent().getExtras().getString("poster");

                } else {

                    posterUrl = "https://image.tmdb.org/t/p/w500/" + getIntent().getExtras().getString("poster");
                }

                coverUrl = posterUrl;
                movieId = idTMDB = getIntent().getExtras().getString("idTMDB");

                videoTitle = displayTitle = getIntent().getExtras().getString("title");

                originalTitle = getIntent().getExtras().getString("originalTitle");

                // The display title stands in when no original title was passed.
                if (originalTitle == null) {
                    originalTitle = displayTitle;
                }

                titleImdbId = historyLink = contentId = getIntent().getExtras().getString("imdb");

                contentType = getIntent().getExtras().getString("show");

                seasonNumber = getIntent().getExtras().getString("season");

                episodeNumber = getIntent().getExtras().getString("episodenumber");

                episodeImdb = getIntent().getExtras().getString("episodeimdb");

                episodeNumberSeason = getIntent().getExtras().getInt("episodeNumberSeason");

                yearFirstSeason = getIntent().getExtras().getString("yearFirstSeason");

                year = getIntent().getExtras().getString("year");


                // An episode IMDb id longer than four characters replaces contentId, so lookups
                // use the episode while showImdb keeps the show id. Otherwise contentId keeps the
                // show value and episodeId takes the short or null episode value.
                if (episodeImdb != null && episodeImdb.length() > 4) {


                    showImdb = contentId;
                    contentId = episodeId = episodeImdbId = episodeImdb;

                } else {
                    showImdb = contentId;
                    episodeId = episodeImdb;

                }

                // Movie form of the key: an idTMDB of "123" gives "123_0_0".
                this.streamKey = this.idTMDB + "_" + "0" + "_" + "0";


                // For tv content the key carries the episode: idTMDB "123", episodeId "ep9" and
                // episodeNumber "2" give "123_ep9_2". A missing, empty or literal "null" episodeId
                // becomes "0" first.
                if (contentType != null && contentType.contains("tv")) {

                    if (episodeId == null || episodeId.length() < 1 || episodeId.compareTo("null") == 0) {
                        episodeId = "0";
                    }

                    this.streamKey = this.idTMDB + "_" + episodeId + "_" + episodeNumber;
                }

                traktId = getIntent().getExtras().getString("trakt");

                Log.d("VideoPlayerIntent", "idTMDB : " + idTMDB);
                Log.d("VideoPlayerIntent", "trakt : " + traktId);
                Log.d("VideoPlayerIntent", "imdb : " + contentId);
                Log.d("VideoPlayerIntent", "episodeNumberSeason : " + episodeNumberSeason);
                Log.d("VideoPlayerIntent", "yearFirstSeason : " + yearFirstSeason);

                // Registers for parse events only while parsing is still running; if it has
                // already stopped, the block near the end of onCreate reads the finished results
                // directly.
                this.streamManager = this.parseStreamManager = ParseStreamManager.getInstance();
                if (!parseStreamManager.checkStopParse()) {
                    parseStreamManager.setEvent(this);
                }

            }
            else {


                // Local playback takes its key from the alias extra instead of deriving it from
                // the ids.
                this.streamKey = getIntent().getExtras().getString("alias");

                showImdb = this.contentId = getIntent().getExtras().getString("imdb");

                String localUrl = getIntent().getExtras().getString("streaming");

                String cast_stream = getIntent().getExtras().getString("stream_info");


                // With no saved stream description, a new StreamModel is built around the file
                // path and marked as a castable mp4.
                if (cast_stream == null || cast_stream.length() == 0) {


                    this.currentStream = new StreamModel();
                    this.currentStream.setStream(localUrl);
                    this.currentStream.setCast(true);
                    this.currentStream.setType("mp4");
                    castStream = this.currentStream;


                    try {

                        // Downloaded files are named <prefix>_<idTMDB>_<episodeId>_<episode>_<imdb>.mp4
                        Pattern p = Pattern.compile(AppSettings.appName + "\\/(.*)_(.*)_(.*)_(.*)_(.*).mp4");
                        // The greedy first group absorbs extra underscores, so
                        // "Name_x_123_ep9_2_id5.mp4" after the app folder gives idTMDB "123",
                        // episodeId "ep9", episodeNumber "2" and showImdb "id5". A non-matching
                        // path leaves these fields unchanged, and the last match wins.
                        Matcher m = p.matcher(localUrl);
                        while (m.find()) {
                            this.idTMDB = m.group(2);
                            this.episodeId = m.group(3);
                            this.episodeNumber = m.group(4);
                            this.showImdb = m.group(5);
                        }

                    } catch (Exception e) {

                    }

                }
                else {

                    // A saved description whose stream does not contain the app folder name is
                    // pointed at the local file instead, so casting uses the download rather than
                    // the saved address.
                    this.currentStream = new Gson().fromJson(cast_stream, StreamModel.class);
                    this.castStream = this.currentStream;

                    if (this.castStream != null && !this.castStream.getStream().contains(AppSettings.appName)) {

                        this.currentStream.setStream(localUrl);
                        this.currentStream.setCast(true);
                        this.castStream = this.currentStream;
                    }

                }

                // Both branches leave castStream and currentStream as the same object, so this
                // flag is set on currentStream as well.
                this.castStream.setCast(true);

                this.displayTitle = getIntent().getExtras().getString("title");

                // Local items default to movie; the movieInfo data below can switch them to tv.
                this.contentType = "movie";

                try {

                    String s = getIntent().getExtras().getString("movieInfo");

                    DownloadItem data = new Gson().fromJson(s, DownloadItem.class);

                    // DownloadItem fields are read under other names: score holds the season,
                    // poster the TMDB id and votes the episode number, and for episodes overview
                    // and rating hold the show and episode ids. A season above 0 marks the item as
                    // tv. Any failure, such as missing movieInfo or a non-numeric season, drops to
                    // the title parsing below, and values assigned before the failure stay set.
                    this.seasonNumber  = data.getScore();

                    this.idTMDB  = data.getPoster();

                    this.episodeNumber     = data.getVotes();

                    if (Integer.parseInt(this.seasonNumber) > 0) {

                        this.showImdb       = data.getOverview();
                        this.contentId      = this.episodeId         = data.getRating();
                        this.contentType    = "tv";

                    }


                } catch (Exception e) {

                    // Fall back to reading season and episode from a title like "Name - S1E2"
                    if (this.displayTitle.contains("-") && this.displayTitle.contains("E") && this.displayTitle.contains("S")) {
                        this.contentType = "tv";

                        try {
                            // For example, "Show - S1E2" splits on "-" into "Show " and " S1E2";
                            // splitting " S1E2" on "E" gives " S1" and "2", so the season becomes
                            // "1" and the episode "2". A title with too few parts throws and is
                            // ignored, but contentType stays tv.
                            String[] str = this.displayTitle.split("-");
                            String[] str2 = str[1].split("E");


                            this.seasonNumber = str2[0].replace("S", "").trim();
                            this.episodeNumber = str2[1].trim();

                        } catch (Exception l) {

                        }

                    }


                }




            }
        }

        try {
            // The preferences file is named after streamKey, so each title or episode gets its own
            // store. A failure is only logged, and the static field keeps whatever it held before.
            preferences = getSharedPreferences(this.streamKey, Context.MODE_PRIVATE);
            editor = preferences.edit();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        database = subtitleDao = new SubtitleDao(this);
        subtitles = subtitleArray = new ArrayList<>();
        subtitleList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        // Must be set before the Play Services check further down, which passes currentActivity.
        currentActivity = this;

        Utils.isGooglePlayServicesAvailable(this);

        setupCastControls();


        subtitleStyle = new TextTrackStyle();
        // Text style for cast subtitles, scaled to 1.7 times the default font size.
        subtitleStyle.setFontScale(1.7f);

        Utils.readWidth(this);
        initLanguageList();
        itemNames = new ArrayList<>();
        languageChildren = new ArrayList<>();
        parentLanguageList = new ArrayList<>();
        languageGroups = languageParents = new ArrayList<>();
        subtitleView = subtitleTextView = subtitleOverlay = subtitleText = findViewById(R.id.txtSubtitle);
        subLines = new ArrayList<>();
        playerView = findViewById(R.id.player_view);
        // Read with the final streamKey, so it has to come after all the key derivation above.
        resumePosition = AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, this);
        castStreamId = null;
        currentCastUrl = null;

        // The settings code below uses fontSizeSpinner, backgroundSwitch, subtitleSwitch and
        // loadingBar, none of which is assigned earlier in onCreate.
        initViews();
        setupTitle();

        this.selectedLanguage = AppSettings.getInstance(this).getLanguageName(this);

        // A saved size index of 0 or more is restored and applied. Otherwise only the spinner is
        // set, to index 2 on a TV device and 1 elsewhere, and setSubtitleSize is not called.
        if(AppSettings.getInstance(this).getResumeSizeSub(this) > -1){
            int pos = AppSettings.getInstance(getApplicationContext()).getResumeSizeSub(this);
            fontSizeSpinner.setSelection(pos);
            setSubtitleSize(pos);
        }else{
            if (Util.isTv(this)){
                fontSizeSpinner.setSelection(2);
            }
            else{
                fontSizeSpinner.setSelection(1);
            }
        }

        if(AppSettings.getInstance(getApplicationContext()).isBackgroundSub(this)){
            backgroundSwitch.setChecked(true);
        }else{
            backgroundSwitch.setChecked(false);
        }

        boolean isCheckedSubSwitch = AppSettings.getInstance(this).isSubtitleShown(this, streamKey);

        subtitleSwitch.setChecked(isCheckedSubSwitch);


        // The switch ends up following the global auto-play subtitles setting.
        if (AppSettings.getInstance(this).isAutoPlaySubtitles(this)) {
            subtitleSwitch.setChecked(true);
        }
        else {
            subtitleSwitch.setChecked(false);
        }

        loadingBar.setVisibility(View.VISIBLE);


        playerView.showController();

        // Picking a subtitle first posts a UI update that turns subtitles on, resets the delay to
        // 0.0 and hides the controls. It then stores the choice as the resumed language and under
        // streamKey, and loads it. Failures such as a bad position are swallowed, so the UI change
        // can happen while nothing loads.
        this.subtitleAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {

            @Override
            public void onItemClick(int position) {
                try {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            subtitleSwitch.setChecked(true);

                            delayText.setText("0.0");

                            subtitleDelay = 0.0;

                            controlsView.setVisibility(View.INVISIBLE);
                        }
                    });

                    TittleLanguageChildren languageChildrenItem = languageChildren.get(position);
                    selectedSubtitle = new TittleLanguageChildren(languageChildrenItem);
                    AppSettings.getInstance(getApplicationContext()).setResumeLanguage(VideoPlayerActivity.this, selectedLanguage);
                    AppSettings.getInstance(getApplicationContext()).saveSubtitleSelection(VideoPlayerActivity.this, streamKey, languageChildrenItem, selectedLanguage, subtitleSwitch.isChecked(), "yes");
                    PlaybackPrefs.languageType = languageChildrenItem.languagetype;
                    AppSettings.getInstance(VideoPlayerActivity.this).saveSubtitleChildren(VideoPlayerActivity.this, streamKey, selectedSubtitle, selectedLanguage);
                    loadSubtitle(languageChildrenItem, false, true);
                } catch (Exception e) {

                }
            }
        });

        // The translate action differs from a plain pick: it may show a notice, clears the
        // highlighted row, shows both spinners, puts "CC" in the duration and position labels, and
        // calls loadSubtitle with the two flags reversed.
        this.subtitleAdapter.setOnTranslateClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                subtitleSwitch.setChecked(true);
                // The notice flag is saved before the dialog appears, so the notice is shown once
                // however it is dismissed.
                if(!AppSettings.getInstance(VideoPlayerActivity.this).isShowNotifyTranslate(VideoPlayerActivity.this)){
                    AppSettings.getInstance(VideoPlayerActivity.this).setShowNotifyTranslateFlag(VideoPlayerActivity.this, true);
                    final Dialog dialog = new Dialog(VideoPlayerActivity.this);

                    Rect displayRectangle = new Rect();
                    Window window = getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                    LayoutInflater inflater = (LayoutInflater)VideoPlayerActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.dialog_notify_translatesub, null);
                    TextView goItButton = layout.findViewById(R.id.txt_goit);
                    goItButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(layout);
                    dialog.show();
                }
                TittleLanguageChildren bestChild = languageChildren.get(position);
                selectedSubtitle = new TittleLanguageChildren(languageChildren.get(position));
                // A background scan runs only when the current language equals the stored resume
                // language.
                if (selectedLanguage.equals(AppSettings.getInstance(VideoPlayerActivity.this).getResumeLanguage(VideoPlayerActivity.this))) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 0;
                            while (i < languageChildren.size()) {
                                // Each candidate id is stripped of punctuation before the
                                // containment test, and language types are compared in lower case;
                                // when several entries match, the last one becomes
                                // selectedPosition, and the list is redrawn on the UI thread.
                                if (languageChildren.get(i).getIdSubFile().replaceAll("[-\\\\[\\\\]^/,'*:.!><~@#$%+=?|\\\"\\\\\\\\()]+", "").contains(selectedSubtitle.getIdSubFile()) && languageChildren.get(i).getLanguagetype().toLowerCase().equals(selectedSubtitle.getLanguagetype().toLowerCase())) {
                                    subtitleAdapter.selectedPosition = i;
                                }
                                i++;
                            }

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    subtitleAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                }
                // Right after the scan is started, the row highlight is cleared and only the
                // chosen language type is marked.
                PlaybackPrefs.languageType = bestChild.languagetype;
                subtitleAdapter.selectedPosition = -1;
                subtitleAdapter.selectedLanguageType = selectedSubtitle.getLanguagetype();
                subtitleAdapter.notifyDataSetChanged();
                progressSpinner.setVisibility(View.VISIBLE);
                castSpinner.setVisibility(View.VISIBLE);
                getCastLabel(VideoPlayerActivity.this).setText("CC");
                getDialogText(VideoPlayerActivity.this).setText("CC");
                loadSubtitle(bestChild, true, false);
            }
        });
        new Handler();

        playerView.requestFocus();
        loadingDialog = progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("It's loading....");

        delayText.getText().toString();

        // Each progress tick stores the receiver position, narrowed from milliseconds to int,
        // through setCastPosition.
        this.castProgressListener = new RemoteMediaClient.ProgressListener() {
            @Override
            public void onProgressUpdated(long progressMs, long durationMs) {
                VideoPlayerActivity.setCastPosition((int) progressMs);
            }
        };


        this.castListener = new RemoteMediaClient.Listener() {

            @Override
            public void onStatusUpdated() {

                if (VideoPlayerActivity.remoteMediaClient != null ){

                    MediaStatus mediaStatus = VideoPlayerActivity.remoteMediaClient.getMediaStatus();


                    if (mediaStatus != null) {

                        // Playing and buffering both mark that playback has really started.
                        int playerStatus = mediaStatus.getPlayerState();

                        if (playerStatus == MediaStatus.PLAYER_STATE_PLAYING) {
                            playbackFinished = false;

                            castPlaybackStarted = 1;

                            Log.e("onStatusUpdated", "playerStatus PLAYING");

                        } else if (playerStatus == MediaStatus.PLAYER_STATE_BUFFERING) {

                            playbackFinished = false;

                            castPlaybackStarted = 1;

                            Log.e("onStatusUpdated", "playerStatus BUFFERING");

                        } else if (playerStatus == MediaStatus.PLAYER_STATE_IDLE) {

                            // In the idle state the idle reason decides. A finished idle reason
                            // after playback had started triggers the end-of-item handling on
                            // the UI thread.
                            final int statusCode = mediaStatus.getIdleReason();

                            if (statusCode == MediaStatus.IDLE_REASON_FINISHED && castPlaybackStarted == 1) {

                                playbackFinished = true;


                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        if (!finishHandled) {

                                            finishHandled = true;

                                            Log.e("onStatusUpdated", "statusCode FINISHED");

                                            // The resume point is set to 0 before changeEpisode,
                                            // so this title starts from the beginning next time.
                                            AppSettings.getInstance(getApplicationContext()).setResumePosition(streamKey, 0L);

                                            changeEpisode(true);

                                        }

                                    }
                                });
                            }
                        }

                    }


                }


            }

            @Override
            public void onMetadataUpdated() {

            }

            @Override
            public void onQueueStatusUpdated() {

            }

            @Override
            public void onPreloadStatusUpdated() {

            }

            @Override
            public void onSendingRemoteMediaRequest() {

            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        };


        // Cast is wired only when Play Services are present and the app is not flagged as exiting.
        // In the exiting case castConnected is set false; without Play Services it keeps its
        // default.
        if (Utils.isGooglePlayServicesAvailable(VideoPlayerActivity.currentActivity)) {

            try {

                if (!AppSettings.getInstance(VideoPlayerActivity.this).isExitApp(VideoPlayerActivity.this)) {

                    castContext = CastContext.getSharedInstance();

                    setupSessionManagerListener();

                    Log.d("getExitApp", "" + AppSettings.getInstance(VideoPlayerActivity.this).isExitApp(VideoPlayerActivity.this));


                    // castSession is static, so a session held from an earlier instance is reused
                    // instead of asking the session manager again.
                    if (castSession == null) {
                        castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
                    }

                    if (castSession != null && castSession.isConnected()) {

                        this.castConnected = true;
                    }

                    castContext.getSessionManager().addSessionManagerListener(castSessionListener, Session.class);

                } else {

                    this.castConnected = false;
                }

            }

            catch (Exception e) {
                Log.e("Error", e.getMessage());
            }

        }

        setupListeners();

        initStreamList();
        refreshStreamList();

        setupControls();

        ImageButton btnAddimdb = (ImageButton) findViewById(R.id.btn_share_stream);

        // Sharing errors are swallowed, so the button does nothing visible when shareStream fails.
        btnAddimdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    shareStream();

                } catch (Exception e) {

                }

            }
        });

        setupPlaylist();

        registerWifiStateReceiver();

        loadSavedStream();

        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver(this);

        networkStateReceiver.enable();

        networkStateReceiver.addListener(new NetworkStateReceiver.NetworkStateReceiverListener() {


            @Override
            public void networkAvailable() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A repeated availability report while already marked available does
                        // nothing.
                        if (!isNetworkAvailable) {
                            isNetworkAvailable = true;
                            invokeLoadTitleLanguages(VideoPlayerActivity.this);
                        }
                    }
                });


            }

            @Override
            public void networkUnavailable() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Losing the network always closes cast, even if the state was already
                        // unavailable.
                        isNetworkAvailable = false;
                        invokeCloseCast(VideoPlayerActivity.this);
                    }
                });


            }

        });

        // The receiver is registered for the connectivity broadcast only below API 21; on newer
        // versions only enable() above is called.
        if (Build.VERSION.SDK_INT < 21) {

            registerReceiver(networkStateReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        if (isLocal) {
            disableNavigationButtons();
        }

        // The downloader works in the app folder at the root of external storage.
        this.downloader = new DowloadUnzip(Environment.getExternalStorageDirectory().toString() + File.separator + AppSettings.appName);

        playerView.setVisibility(View.VISIBLE);

        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {


            }
        });

        initCastPlayback();

        // When parsing finished before this screen opened, this instance was never registered for
        // parse events, so the results are taken from ParseStreamManager here.
        if (parseStreamManager != null && parseStreamManager.checkStopParse()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("parseStreamManager", "parseStreamManager: STOP");

                    // The stream progress bar is shown as complete.
                    ProgressBar progressBarStream = findViewById(R.id.progress_bar_stream);

                    progressBarStream.setMax(100);

                    progressBarStream.setProgress(100);

                    progressBarStream.setIndeterminate(false);

                    // refreshPlayer runs first when there is no current stream; the code below
                    // reads currentStream's sort value and stream, so currentStream must be set by
                    // then.
                    if (currentStream == null) {

                        refreshStreamList();
                    }


                    // An empty result list takes the error dialog path instead of filling the
                    // stream list.
                    if (parseStreamManager.getArrDataStream().size() >= 1) {



                        Log.e("Stream", "" + streamList.size());

                        streamList.clear();

                        streamList.addAll(parseStreamManager.getArrDataStream());

                        streamAdapter.notifyDataSetChanged();


                        // Controls are shown if any stream has a higher sort value than the
                        // current one. Sort values must be numeric strings, or parseInt throws.
                        for (StreamModel arr : streamList) {

                            if (Integer.parseInt(arr.getSortValue()) > Integer.parseInt(currentStream.getSortValue())) {
                                showControls();
                                break;

                            }

                        }


                        // The flag is set false and the sort icon reset along with the re-sort
                        // below.
                        isSortDescending = false;

                        sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort));

                        // Highest sort value first
                        Collections.sort(streamList, new Comparator<StreamModel>() {
                            @Override
                            public int compare(StreamModel lhs, StreamModel rhs) {

                                // The comparison is numeric, so the values "3", "10" and "7" order
                                // as 10, 7, 3, unlike a string sort, which would put "7" first.
                                int a = Integer.parseInt(lhs.getSortValue());
                                int b = Integer.parseInt(rhs.getSortValue());
                                return b - a;

                            }
                        });


                        // Finds the playing stream by its stream string after sorting. If several
                        // match, the last one is selected; with no match, currentStreamIndex keeps
                        // its old value.
                        for (int i = 0; i < streamList.size(); i++) {


                            if (streamList.get(i).getStream().equals(currentStream.getStream())) {

                                currentStreamIndex = i;
                                streamAdapter.selectedPosition = i;

                                streamAdapter.notifyDataSetChanged();
                            }
                        }


                    } else {

                        try {

                            Log.e("getSomeString", "" + parseStreamManager.getArrDataStream().size());

                            showErrorDialogAndFinish(AppSettings.appName, "There's something wrong with the video. Please report in The Social's Official Website. Thank you");

                        } catch (Exception ex) {

                        }
                    }

                    // When the intent gave no cast stream, the parser's cast stream is used, and
                    // controls are enabled only if it exists.
                    if (castStream == null) {

                        castStream = ParseStreamManager.getInstance().getStream_cast();
                        if (castStream != null) {
                            enableControls();
                        }
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // With a device connected, a setup that is not cast-only needs the
                            // parser's cast stream or shows the not-supported dialog, while a
                            // cast-only setup loads castStream directly. In both paths castStarted
                            // stops this block from loading twice.
                            if (isCastConnected(VideoPlayerActivity.this)) {


                                if (!isCastOnly(VideoPlayerActivity.this)) {

                                    if (parseStreamManager.getStream_cast() != null) {

                                        castStream = parseStreamManager.getStream_cast();

                                        if (!castStarted) {
                                            castStarted = true;
                                            Log.d("isCast", "onCreate Stop");

                                            // The saved long resume point is narrowed to int and
                                            // passed through setCastPosition, so loadRemoteMedia
                                            // starts from the position stored for streamKey.
                                            int resumePosition = (int) AppSettings.getInstance(VideoPlayerActivity.this.getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this);

                                            setCastPosition(resumePosition);

                                            loadRemoteMedia(getCastPosition(), true);
                                        }


                                    } else {


                                        if (!castStarted) {


                                            showCastNotSupportedDialog();


                                        }


                                    }


                                } else {

                                    if (!castStarted) {

                                        castStarted = true;

                                        int resumePosition = (int) AppSettings.getInstance(VideoPlayerActivity.this.getApplicationContext()).getResumePosition(streamKey, VideoPlayerActivity.this);

                                        setCastPosition(resumePosition);


                                        loadRemoteMedia(getCastPosition(), true);


                                    }

                                }


                            }


                        }
                    });

                }
            });
        }
        // Hidden once more for local playback after all setup steps have run.
        if (isLocal) {
            loadingSpinner.setVisibility(View.GONE);
        }
    }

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
    public HistoryManager helper;
    public CardView cardView;
    public StreamModel stream;
    public ImageButton shareButton;
    public ImageButton closeButton3;
    public StreamModel pendingDownloadStream;
    public TextView castTextView;
    public CardView startPointLyt;
    public ImageView castImageView;
    /**
     * resetProgressUi sets this to -1 when the progress display is cleared.
     */
    public long startTimeMs;
    public ConnectableDevice currentDevice;
    /**
     * advanceCast clears this whenever no next cast stream is available.
     */
    public boolean isCastReady = false;
    /**
     * When true, the local player is paused on reaching ready, and onDestroy detaches this
     * activity from castPlayer.
     */
    public boolean castConnect;
    public String castStreamUrl;
    public String streamName;
    /**
     * Incremented every time the player enters STATE_READY.
     */
    public int adCount;
    public int currentPage;
    public String intentTitle;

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
                castHelper.stop();
            if (castServer != null)
                castServer.stop();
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
            // for downloadPermissionRequestCode. Only the first result is read, so each request is expected
            // to carry one permission.
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadCurrentStream();
                } else {
                    showStoragePermissionDialog(downloadPermissionRequestCode);
                }
                break;
            // Request 124 downloads pendingDownloadStream on grant; a denial reopens the dialog
            // for lastPosition.
            case 124:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload(pendingDownloadStream, currentStreamIndex);
                } else {
                    showStoragePermissionDialog((int) lastPosition);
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
        fontSizeSpinner = subtitleSizeSpinner = findViewById(R.id.spn_SubTitleSize);
        subtitleSwitch = findViewById(R.id.ckb_subtitle);
        titleText = findViewById(R.id.title_video);
        castLabel = castTextView = findViewById(R.id.btn_subtitles);
        resizeButton = findViewById(R.id.btn_zoom);
        downloadButton = downloadButton2 = findViewById(R.id.btn_download1);
        // The download button starts disabled.
        downloadButton2.setEnabled(false);
        shareButton = findViewById(R.id.btn_share_wifi);
        closeButton3 = findViewById(R.id.btn_close);
        progressBar = loadingBar = findViewById(R.id.exo_player_progress_bar);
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
        cardView = infoCard = findViewById(R.id.viewStream);
        cardView.setVisibility(View.GONE);
        sourceButton = backButton = findViewById(R.id.imageBtnstream);
        subtitleButton = findViewById(R.id.btnSubtitles_remote);

        // castOnly chooses between enableControls and disableCastControls.
        if(castOnly){
            enableControls();
        }else {
            disableControls();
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
                                // The next cast stream is loaded with getCastPosition() as its
                                // first argument.
                                loadRemoteMedia(getCastPosition(), true);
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
        // languageChanged is true whenever the chosen language differs from the language name
        // stored in AppSettings.
        if (language.equals(AppSettings.getInstance(this).getLanguageName(this))) {
            subtitleAdapter.languageChanged = false;
        } else {
            subtitleAdapter.languageChanged = true;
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
                    showStreamList();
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

    /*
     * Builds the playback screen's controls and wires them to the player, the episode drawer, cast or
     * remote devices, and the subtitle pipeline. setupControls, setupPlaylist and setupCastPanel each
     * look up or use views and attach listeners, so the view fields they touch must be set before they
     * run. Subtitle work starts in loadSubtitle, runs on a background thread, and ends in
     * showSubtitles or showSubtileError, which dismiss the shared progress dialog. Episode changes go
     * through the drawer's adapter and the episodeList2/currentEpisodeIndex pair, while casting state
     * is spread across several flags and the connected device.
     */
    public MediaInfo castMediaInfo;
    public RecyclerView subtitleRecyclerView;
    public ImageButton backButton2;
    public ArrayList<Episode> episodeList2;
    public ImageButton castButton3;
    public ImageView thumbnailView;
    public ArrayList<SubTittleObject> subtitles2;
    public boolean castActive2 = false;

    /**
     * Attaches the click handlers for subtitles, resize, download, subtitle delay, close and
     * web-browser sharing; every button field used here must already be bound.
     */
    public void setupControls() {
        castTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.showControlsOverlay();
            }
        });
        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is swapped to match the new mode, so the two branches always leave
                // fixedWidthResize, mode and drawable consistent.
                if (!fixedWidthResize) {
                    fixedWidthResize = true;
                    getResizeButton(VideoPlayerActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse_32));

                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                } else {
                    fixedWidthResize = false;
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);

                    getResizeButton(VideoPlayerActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_32));
                }
            }
        });
        downloadButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current stream the tap does nothing; m3u8 streams are refused only while
                // castActive2 is false.
                if (currentStream != null) {
                    if (!castActive2){
                        if (currentStream.getType().equals("m3u8")){
                            VideoPlayerActivity.invokeShowError(VideoPlayerActivity.this, "Unable to download this stream, however you can try another stream in stream list, press S icon above");

                        }else {
                            requestStoragePermission(downloadPermissionRequestCode);
                        }
                    }else {
                        requestStoragePermission(downloadPermissionRequestCode);

                    }
                }
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the delay up by half a second: "1.0" becomes 1.5 and is written back as
                // "1.5"; non-numeric text makes parseDouble throw NumberFormatException.
                Double currentDelay = Double.parseDouble(delayText.getText().toString());
                currentDelay += 0.5;
                delayText.setText(currentDelay.toString());
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the step above, going down: "1.0" becomes "0.5", and "0.0" becomes
                // "-0.5", since there is no lower bound.
                Double currentDelay = Double.parseDouble(delayText.getText().toString());
                currentDelay -= 0.5;
                delayText.setText(currentDelay.toString());
            }
        });
        closeButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit work runs before the player is touched so the resume position is saved
                // while the player still holds it.
                VideoPlayerActivity.invokeStopServers(VideoPlayerActivity.this);
                saveResumePosition();
                // Only on API 23 and above is the player stopped and released here; failures are
                // swallowed so the activity still finishes.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        exoPlayer.stop();
                        exoPlayer.release();
                    } catch (Exception e) {

                    }
                    // While casting, the app-exit flag is cleared before finishing, in both API
                    // branches.
                    if (VideoPlayerActivity.isCastConnected(VideoPlayerActivity.this)) {
                        AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                    }
                    VideoPlayerActivity.this.finish();
                } else {
                    if (VideoPlayerActivity.isCastConnected(VideoPlayerActivity.this)) {
                        AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                    }
                    VideoPlayerActivity.this.finish();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the source to serve: a local file stream for offline playback, otherwise
                // selectCastStream chooses one, which must leave castStream set and marked cast
                // for sharing to continue.
                if (VideoPlayerActivity.isCastOnly(VideoPlayerActivity.this)) {

                    serveOfflineStream(currentStream.getStream());

                } else {
                    selectCastStream();
                }
                if (castStream != null && castStream.isCast()) {

                    Log.d("stream_castCurrent", castStream.toString());
                    if (isWifiConnected()) {
                        // When checkStreamState is true, local playback pauses and the dialog
                        // shows the browser address, getLocalIpUrl() followed by "6969"; otherwise
                        // playback resumes only if cast is ready and not already casting.
                        if (VideoPlayerActivity.invokeShareSubtitles(VideoPlayerActivity.this)) {
                            if (exoPlayer != null) {
                                exoPlayer.setPlayWhenReady(false);
                            }
                            showDialog("Share streaming video via Web Browser", "- Enter the address in web browser \n\t\t\t\t\t"
                                    + VideoPlayerActivity.getLocalIpUrl() + "6969\n - All you devices need to connect to the same Wifi network"
                            );
                        } else {
                            if (VideoPlayerActivity.isCastReady(VideoPlayerActivity.this)
                                    && !VideoPlayerActivity.isCastConnected(VideoPlayerActivity.this)) {
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(true);
                                }
                            }
                        }
                    } else {
                        VideoPlayerActivity.invokeShowError(VideoPlayerActivity.this, "You're Offline. Please connect to Wi-Fi");
                    }
                } else {
                    VideoPlayerActivity.invokeShowError(VideoPlayerActivity.this, "It is not available now, please wait a few seconds to prepare the video stream to Web Browser, PC, Laptop via Wifi Network");
                }

            }
        });
    }

    /**
     * Timer.cancel is final, so once this runs controlsTimer cannot schedule more tasks and a new
     * Timer has to be made.
     */
    public final void cancelTimer() {
        if (controlsTimer == null) return;
        controlsTimer.cancel();
    }

    /**
     * Builds the offline subtitle file name, then hands the loading to a background thread; only
     * user-initiated loads (fromSelect) show the progress dialog.
     */
    public void loadSubtitle(TittleLanguageChildren subtitle, boolean useTranslate, boolean fromSelect) {
        if(fromSelect) {
            progressDialog.setMessage("Loading Subtitle...");
            progressDialog.show();
        }
        // Name is language code, alias and file id joined by underscores, so code "en", alias
        // "abc" and id 42 give "en_abc_42.srt"; it is stored before the thread starts, so the new
        // thread sees it.
        subtitleFileName = getLanguageCodeByName(selectedLanguage) +"_"+ subtitle.alias+"_"+subtitle.idSubFile+  ".srt";
        Log.d("nameSubOffline", "nameSubOffline " + subtitleFileName);

        // Start the subtitle loading process in a background thread
        new Thread(new SubtitleLoadTask(this, subtitle, useTranslate)).start();
    }



    /**
     * Binds the episode drawer and its buttons, fills the episode list from ArrayEpisodeManager
     * and the launching intent's extras, and records the episode as played.
     */
    public void setupPlaylist() {
        closeButton = (ImageButton) findViewById(R.id.btn_playlist);
        castPlaylistButton = (ImageButton) findViewById(R.id.btn_playlist_cast);
        // Movies have no episode list, so both playlist buttons are hidden; the listeners below
        // are still attached.
        if (contentType != null && contentType.equals("movie")) {
            closeButton.setVisibility(View.GONE);
            castPlaylistButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // All three drawer buttons behave the same: castAvailable, tracked by
                // drawerToggle, picks between the drawer's closeDrawer and openDrawer calls with the same arguments.
                if (castAvailable) {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).closeDrawer(8388613, true);
                } else {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).openDrawer(8388613, true);
                }
            }
        });
        castPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (castAvailable) {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).closeDrawer(8388613, true);
                } else {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).openDrawer(8388613, true);
                }
            }
        });

        castButton3 = (ImageButton) findViewById(R.id.btnClose_playlist);
        castButton3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (castAvailable) {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).closeDrawer(8388613, true);
                } else {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).openDrawer(8388613, true);
                }

            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout); // Initialize the DrawerLayout


        // Besides the default toggle work, opening and closing flip castAvailable and turn the
        // close arrow to -90 or 90 degrees, so the next button tap takes the other branch.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                castAvailable = true;
                castButton3.setRotation(-90f);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                castAvailable = false;
                castButton3.setRotation(90f);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        subtitleRecyclerView = (RecyclerView) findViewById(R.id.rcvPlaylist);
        coverView = nextEpisodeButton = (ImageButton) findViewById(R.id.btnNextEpisode);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeEpisode(true); // Move to the next episode
            }
        });
        backgroundView = previousEpisodeButton = (ImageView) findViewById(R.id.btnPreEpisode);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                changeEpisode(false); // Move to the previous episode
            }
        });
        // Both lists start empty on each call, so episodes added earlier are dropped before the
        // manager's list is copied in.
        episodeList2 = new ArrayList<>();
        streamList = new ArrayList<>();
        String CurrentEpisodeName = "";
        try {
            // Key prefix for the adapter, with spaces removed, "s", season and "e", then anything
            // not alphanumeric stripped and lowercased: "Title Video" with season "2" gives
            // "titlevideos2e".
            String metadata = this.defaultTitle.replaceAll(" ", "") + "s" + this.seasonNumber + "e";

            CurrentEpisodeName = metadata.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
        } catch (Exception e) {
        }
        if (Utils.isTV(this)) {
            this.episodeAdapter = new EpisodeAdapter4(this, this.episodeList2, CurrentEpisodeName, true);
        } else {
            this.episodeAdapter = new EpisodeAdapter4(this, this.episodeList2, CurrentEpisodeName);
        }
        this.episodeAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Taps are ignored when the list holds exactly one episode; any exception
                    // while switching episodes is swallowed.
                    if (VideoPlayerActivity.this.episodeList2.size() != 1) {
                        VideoPlayerActivity.this.currentEpisodeIndex = position;

                        Episode currentEpisode = VideoPlayerActivity.this.episodeList2.get(position);
                        changeEpisode(currentEpisode, position);



                    }
                } catch (Exception e) {
                }
            }
        });

        this.subtitleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.subtitleRecyclerView.setAdapter(this.episodeAdapter);
        new Gson();
        try {
            for (Episode episode : ArrayEpisodeManager.getInstance().getEpisodeArrayList()) {
                this.episodeList2.add(episode);
            }
            // Missing extras or a non-numeric "episodenumber" throw here and land in the catch
            // below, which hides the playlist button.
            int currentIndex = Integer.parseInt(getIntent().getExtras().getString("episodenumber"));
            this.episodeAdapter.selectedEpisode = currentIndex;
            this.episodeAdapter.notifyDataSetChanged();
            String selectSeason = getIntent().getExtras().getString("season");
            String titleTvShow = getIntent().getExtras().getString("title");
            // Same key scheme as above but with the episode number appended, so "The Office!",
            // season "3", episode 5 gives "theoffices3e5" for the played list.
            String metadata = titleTvShow.replaceAll(" ", "") + "s" + selectSeason + "e" + currentIndex;

            metadata = metadata.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
            AppSettings.getInstance(this).addPlayedTvShow(this, metadata);
            String idTMDB = getIntent().getExtras().getString("idTMDB");
            // Extra episodes are fetched only for a Trakt id that is non-null, not the text "null"
            // and longer than one character.
            if ( traktId != null &&  !traktId.equals("null") &&  traktId.length() >1) {
                GetEpisodesForTrakt mGetEpisodesForTrakt = GetEpisodesForTrakt.getInstance(idTMDB + "s" + selectSeason);
                // If the shared loader for this show and season has finished, its data is added
                // now; otherwise the listener adds it when loading completes.
                if (mGetEpisodesForTrakt.isFinish()) {
                    addEpisodes(mGetEpisodesForTrakt.getArrEpisodeData());
                } else {
                    mGetEpisodesForTrakt.setEvent(new EpisodeListener() {
                        @Override
                        public void onEpisodesLoaded(ArrayList<Episode> arrayList) {
                            VideoPlayerActivity.this.addEpisodes(arrayList);
                        }
                    });
                }
            }
            this.currentEpisodeIndex = getIntent().getExtras().getInt("positionInArrayCurrent");
            updateEpisodeNavigation();
        } catch (Exception e2) {
            this.closeButton.setVisibility(View.GONE);
            Log.d("Exception", e2.getMessage());
        }
    }

    /**
     * Can be called from any thread because all UI work is posted to the main thread; message2 is
     * used as the name of the subtitle file to delete.
     */
    public void showSubtileError(final String message2) {
        VideoPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerActivity.progressDialog != null) {
                    VideoPlayerActivity.progressDialog.dismiss();
                }
                Toast.makeText(VideoPlayerActivity.this, "Subtitle Error !", Toast.LENGTH_LONG).show();
                VideoPlayerActivity.this.deleteSubtitleFile(message2);
            }
        });
    }

    /**
     * Linear scan by exact string match on episode number; stops at the first match, and an empty
     * list gives false.
     */
    public final boolean hasEpisode(String episode_number) {
        for (int i = 0; i < this.episodeList2.size(); i++) {
            if (this.episodeList2.get(i).getEpisode_number().equals(episode_number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the connected-device panel, hidden until a device connects; its close icon only hides
     * it and leaves the connection open.
     */
    public void setupCastPanel() {
        controlsLayout = (LinearLayout) findViewById(R.id.viewConnected);
        controlsLayout.setVisibility(View.INVISIBLE);
        connectedDevice_friendlyname = deviceNameText = (TextView) findViewById(R.id.txtName_deviceConnected);
        disconnectText = (TextView) findViewById(R.id.txtDisconnect);
        castIcon = (ImageView) findViewById(R.id.btnClose_viewConnected);
        volumeSeekBar = (SeekBar) findViewById(R.id.mVolumeBar);
        castIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Playback moves back to the local player: the seek bar's progress, if above zero, becomes
        // the local seek position in milliseconds.
        disconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerView.showController();
                if (seekBar.getProgress() > 0) {
                    exoPlayer.seekTo(seekBar.getProgress());
                }

                controlsLayout.setVisibility(View.INVISIBLE);
                castFrame.setVisibility(View.INVISIBLE);
                // Remote stop is asynchronous; only on success is cast state cleared and a
                // MediaStop response recorded, and errors are ignored.
                if (VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this) != null) {
                    VideoPlayerActivity.getMediaControl(VideoPlayerActivity.this).stop(new ResponseListener<Object>() {
                        @Override
                        public void onError(ServiceCommandError error) {
                        }

                        @Override
                        public void onSuccess(Object object) {
                            resetProgressUi();
                            VideoPlayerActivity.refreshCastState(VideoPlayerActivity.this);
                            castResponse = new TestResponseObject(true, 200, "MediaStop");
                            isCastActive = false;
                        }
                    });
                }
                // If the device exposes a media player, the launch session is closed and nulled
                // and cast state cleared right away, recording MediaClosed.
                if (getConnectedDevice().getMediaPlayer() != null) {
                    if (launchSession != null) {
                        launchSession.close(null);
                    }
                    launchSession = null;
                    stopPlayback();
                    VideoPlayerActivity.refreshCastState(VideoPlayerActivity.this);
                    isCastActive = false;
                    castResponse = new TestResponseObject(true, 200, "MediaClosed");
                }

                // The disconnect runs last, after the stop commands above have been sent.
                getConnectedDevice().disconnect();
            }
        });
    }



    /**
     * Called once a subtitle file should be on disk; an absent file resets the subtitle UI and
     * returns early, otherwise the page is translated in a hidden WebView.
     */
    public void showSubtitles(String video_html, String nameSubOffline) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // On failure the selection is cleared, spinners hidden, both labels reset to "CC" and the
        // leftover file deleted, so a retry starts fresh.
        if (!hasSubtitleFile2(nameSubOffline)) {
            subtitleAdapter.selectedLanguageType = "";
            subtitleAdapter.notifyDataSetChanged();

            progressSpinner.setVisibility(View.GONE);
            castSpinner.setVisibility(View.GONE);
            castTextView.setText("CC");
            ccButton.setText("CC");
            deleteSubtitleFile(nameSubOffline);
            Toast.makeText(VideoPlayerActivity.this, "Format Sub Error", Toast.LENGTH_LONG).show();
            return;
        }
        // WebView is reconfigured on every call: caches cleared, JavaScript and DOM storage
        // enabled, file-URL access off, and kept invisible because it is only used for
        // translation.
        webView = (WebView) findViewById(R.id.webviewTrans);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setVisibility(View.INVISIBLE);
        // subtitles2 starts empty on each call.
        subtitles2 = new ArrayList<>();
        // Target language comes from app settings, not from selectedLanguage, and its code is
        // passed to the translate page.
        String mLanguageSubtile = AppSettings.getInstance(this).getLanguageName(this);
        String languageCode = getLanguageCodeByName(mLanguageSubtile);
        VideoPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads selectedSubtitle, so it must be set before this method runs; spinners stay
                // visible while the translation loads.
                subtitleAdapter.selectedLanguageType = selectedSubtitle.getLanguagetype();
                subtitleAdapter.notifyDataSetChanged();

                progressSpinner.setVisibility(View.VISIBLE);
                castSpinner.setVisibility(View.VISIBLE);
                VideoPlayerActivity.getCastLabel(VideoPlayerActivity.this).setText("CC");
                VideoPlayerActivity.getDialogText(VideoPlayerActivity.this).setText("CC");

            }
        });

        // The translation result comes back through SubtitleJsonCallback, which is given the same
        // language code and name.
        MovieRepository.getInstance(this).loadTranslatePage(
                webView,
                this,
                video_html,
                languageCode,
                new SubtitleJsonCallback(this, languageCode, mLanguageSubtile)

        );
    }

    /**
     * Scans every group without stopping early and returns true if any language equals the
     * argument exactly; a null languageGroups throws.
     */
    public boolean hasLanguage(String language) {
        boolean tmp = false;
        for (int i = 0; i < languageGroups.size(); i++) {
            if (languageGroups.get(i).getLanguage().equals(language)) {
                tmp = true;
            }
        }
        return tmp;
    }

    /*
     * Runs a video player screen that plays a chosen stream locally through ExoPlayer or sends it to a
     * cast device, and keeps lists of streams, episodes and subtitle languages beside it. Tapping a
     * stream row makes it current and calls prepareStream; when playback fails, handlePlaybackError
     * marks that stream unplayable and asks the ParseStreamManager singleton for the next one. The
     * castConnected flag decides whether savePlaybackPosition reads the cast player or the local one.
     * resumePlayback clears that flag first and then seeks the local player to castPosition. Several
     * static fields (streams, loadingBar, castServer, resume position) are shared by every instance of
     * the screen.
     */
	/**
	 * Static list that initStreamList replaces with a fresh list. The stream adapter, the sort
	 * handler and handlePlaybackError all read and change this one instance.
	 */
	public static ArrayList<StreamModel> streams;
	/**
	 * resumeWindowIndex and resumePosition are written only by savePlaybackPosition. The position
	 * is either a non-negative millisecond value or the unset marker used for windows that cannot
	 * be seeked.
	 */
	public static int resumeWindowIndex;
	public FrameLayout remoteRl;
	public ImageButton remoteCloseButton;
	public ImageButton remoteCastActiveButton;
	public ImageButton remoteChooserButton;
	public ImageButton remoteDownloadButton;
	public ImageButton remoteShareToggle;
	public StreamAdapter adapter;
	public ImageButton remoteMiniPlayerButton;
	public ImageButton remoteR15PlaybackButton;
	public ImageButton remotePlayButton;
	public ImageButton remoteF15PlaybackButton;
	public EpisodeAdapter4 adapter3;
	public ImageButton remoteModeToggle;
	public TextView remoteTitleTextView;
	public TextView remotePositionTextView;
	public TextView remoteDurationTextView;
	public SeekBar remoteProgressSeekBar;
	public ImageButton controlButton;
	public TextView connectedDevice_friendlyname;
	public ImageButton optionButton;
	public CardView languageCard;
	public ImageView closeLanguageButton;
	public LanguageAdapter adapter2;
	public ArrayList<String> languages;
	public RelativeLayout playerLayout;
	public long startTime;
	public boolean loaded;
	public String videoUrl;
	public boolean castVisible = false;
	public boolean paused;
	public int downloadRequestCode = 123;
	/**
	 * downloadRequestCode and this field are compared against the request code given to
	 * requestStoragePermission to choose which download starts once permission is already held.
	 */
	public int streamDownloadRequestCode = 124;
	public final int requestCode = 125;
	public String deviceName;
	public AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Binds the remote-control panel and shows it. The helper calls run only after every lookup,
	 * so the fields they may read are already assigned.
	 */
	public void initRemoteViews() {

		castFrame = remoteRl = (FrameLayout) findViewById(com.modyolo.appletv.R.id.frame_remote);
		remoteRl.setVisibility(View.VISIBLE);

		nextButton = remoteCloseButton = findViewById(com.modyolo.appletv.R.id.btnClose_remote);
		remoteDeviceButton = remoteCastActiveButton = findViewById(com.modyolo.appletv.R.id.btnDevice_remote);
		remoteChooserButton = findViewById(com.modyolo.appletv.R.id.btnStream_remote);
		remoteDownloadButton = findViewById(com.modyolo.appletv.R.id.btnDownload_remote);
		ImageButton remoteChromeButton = findViewById(com.modyolo.appletv.R.id.btnChromeCast_remote);
		castButton2 = remoteShareToggle = findViewById(com.modyolo.appletv.R.id.btShareWifi_remote);
		remoteShareStreamButton = remoteMiniPlayerButton = findViewById(com.modyolo.appletv.R.id.btnShareStream_remote);
		closeButton2 = remoteR15PlaybackButton = findViewById(com.modyolo.appletv.R.id.btnRewind15_remote);

		castPlayButton = castToggleButton = remotePlayButton = findViewById(com.modyolo.appletv.R.id.btnPlay_remote);
		// The play button starts hidden and the pause button shows, so the panel opens in the
		// playing state.
		remotePlayButton.setVisibility(View.INVISIBLE);
		castPauseButton = remotePauseButton = findViewById(com.modyolo.appletv.R.id.btnPause_remote);
		favoriteButton = remoteF15PlaybackButton = findViewById(com.modyolo.appletv.R.id.btnFoward15_remote);
		fullscreenButton = remoteModeToggle = findViewById(com.modyolo.appletv.R.id.btnSubtitles_remote);
		castTitleText = remoteTitleView = remoteTitleTextView = findViewById(com.modyolo.appletv.R.id.title_video_remote);

		castPositionText = positionText = remotePositionTextView = findViewById(com.modyolo.appletv.R.id.position_remote);
		castDurationText = durationText = remoteDurationTextView = findViewById(com.modyolo.appletv.R.id.duration_remote);
		castSeekBar = seekBar = remoteProgressSeekBar = findViewById(com.modyolo.appletv.R.id.progress_remote);
		setupPlayerControls();
		new Handler();
		setupCastPanel();

		setupVolumeControl(getConnectedDevice());
		// Dereferences getConnectedDevice() directly, so this method needs a connected device or
		// it throws.
		connectedDevice_friendlyname.setText(getConnectedDevice().getFriendlyName());
	}

	/**
	 * Appends only episodes whose number hasEpisode does not already report, and refreshes the
	 * adapter only when at least one was added. An empty input does nothing.
	 */
	public void addEpisodes(ArrayList<Episode> tvSeasonPlayerList) {
		if (tvSeasonPlayerList.size() != 0) {
			ArrayList<Episode> list = new ArrayList<Episode>();

			for(Episode item :tvSeasonPlayerList){
				if (!hasEpisode(item.getEpisode_number())) {
					list.add(item);
				}
			}

			if (list.size() > 0) {
				episodeList2.addAll(list);
				adapter3.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reports a match when any list entry has the same subtitle link or the same language type.
	 * Either field alone is enough, so two different files in one language count as duplicates.
	 */
	public boolean containsLanguageChild(List<TittleLanguageChildren> list, TittleLanguageChildren item) {
		for (TittleLanguageChildren i : list) {
			if (i.getSubTittleLink().equals(item.getSubTittleLink())) {
				return true;
			}

			if (i.languagetype.equals(item.languagetype)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Wires the subtitle-language overlay. Tapping the dim overlay, the close icon or choosing a
	 * row all hide it. progressSpinner must already be bound, because it is dereferenced here
	 * without a lookup.
	 */
	public void initLanguageList() {

		overlayFrame = (FrameLayout) findViewById(com.modyolo.appletv.R.id.frame_listLanguage);
		overlayFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlayFrame.setVisibility(View.GONE);
			}
		});

		this.currentLanguageText = findViewById(com.modyolo.appletv.R.id.txt_languageCurrent);
		bottomLayout = findViewById(com.modyolo.appletv.R.id.lnLanguage);
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLanguageList(selectedLanguage);
			}
		});

		progressSpinner = subtitleSpinner = (SpinKitView) findViewById(com.modyolo.appletv.R.id.spin_kit_btnSubtitle);
		subtitleSpinner.setVisibility(View.INVISIBLE);
		progressSpinner.setVisibility(View.INVISIBLE);

		this.languageCard = (CardView) findViewById(com.modyolo.appletv.R.id.viewListLanguage);
		castStatusIcon = closeLanguageButton = (ImageView) findViewById(com.modyolo.appletv.R.id.closeViewListLanguage);

		languageListRecycler = this.languageRecyclerView = (RecyclerView) findViewById(com.modyolo.appletv.R.id.rcvListLanguage);
		languageNames = this.languages = new ArrayList<>();

		// The adapter displays languages, but clicks resolve through languageGroups by position.
		languageAdapter = adapter2 = new LanguageAdapter(this, languages);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		languageRecyclerView.setLayoutManager(layoutManager);
		this.languageRecyclerView.setAdapter(adapter2);
		overlayFrame.setVisibility(View.GONE);

		this.adapter2.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
			@Override
			public void onItemClick(int pos) {

				// Stores the chosen language before applying it, so the next open of the list
				// starts from this choice. Focus then moves back to the language button, which
				// matters for D-pad navigation on TV.
				selectedLanguage = languageGroups.get(pos).getLanguage();
				setSubtitleLanguage(selectedLanguage);
				overlayFrame.setVisibility(View.GONE);
				languageCard.clearFocus();
				bottomLayout.requestFocus();
			}
		});

		this.closeLanguageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				overlayFrame.setVisibility(View.GONE);

			}
		});

		// On a return visit the close icon is hidden, so the overlay can only be dismissed by
		// tapping outside it or picking a language.
		if (isReturning) {
			closeLanguageButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Captures the active player's window index and position for a later resume. castConnected
	 * picks the source player. Negative positions are clamped to 0, and any exception is only
	 * logged, so callers never see a failure.
	 */
	public final void savePlaybackPosition() {
		try {
			long timeUnset = -9223372036854775807L;
			if (castConnected) {
				if (castPlayer != null) {
					// The update happens only when this comparison holds. Otherwise the values
					// saved earlier stay in place.
					if (resumeWindowIndex < castPlayer.getCurrentPosition()) {
						resumeWindowIndex = castPlayer.getCurrentWindowIndex();
						resumePosition = castPlayer.isCurrentWindowSeekable() ? Math.max(0L, castPlayer.getCurrentPosition()) : timeUnset;
					}
				}
			} else  {
				if (exoPlayer != null) {
					if (resumeWindowIndex < exoPlayer.getCurrentPosition()) {
						resumeWindowIndex = exoPlayer.getCurrentWindowIndex();
						resumePosition = exoPlayer.isCurrentWindowSeekable() ? Math.max(0L, exoPlayer.getCurrentPosition()) : timeUnset;
					}
				}
			}
		} catch (Exception e) {
			Log.e("Player", "Position Resume Error");
		}
	}

	/**
	 * Builds the path from the app's external files folder, then the app name, then "subtitle",
	 * then the file name, and returns true only when the parser yields at least one entry. A
	 * missing folder, an unreadable file or a null external directory all end in the catch and
	 * give false.
	 */
	public boolean hasSubtitleFile2(String subtitleFileName) {
		try {
			String rootPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + getResources().getString(com.modyolo.appletv.R.string.app_name);
			String subtitlePath = rootPath + "/subtitle";

			String filePath = new File(subtitlePath + "/" + subtitleFileName).getPath();
			ArrayList<SubtitleEntry> entries = SubtitleParser.parse(filePath, true);

			if (entries != null && entries.size() != 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.d("checkFormatSubFile", "false");
			return false;
		}

	}

	/**
	 * Creates the shared stream list and its adapter, which uses a TV layout when Utils.isTV is
	 * true, and wires the row, option, sort and close handlers.
	 */
	public void initStreamList() {
		streamList = streams = new ArrayList<>();

		if (Utils.isTV(this)) {
			streamAdapter = adapter = new StreamAdapter(this, streams, true);
		} else {
			streamAdapter = adapter = new StreamAdapter(this, streams);
		}

		adapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
			@Override
			public void onItemClick(int position) {
				// Exceptions anywhere in this handler are swallowed, so a failure partway through
				// can leave the selection updated without playback starting.
				try {
					infoCard.setVisibility(View.GONE);
					currentStream = streams.get(position);
					currentStreamIndex = position;
					adapter.selectedPosition = position;
					adapter.notifyDataSetChanged();

					// A cast-capable stream is also remembered as castStream. An active cast
					// reconnects to the device; otherwise an open cast session loads the remote
					// media directly.
					if (currentStream.isCast()) {
						castStream = currentStream;
						if (castActive) {
							invokeConnectDevice(VideoPlayerActivity.this, getConnectedDevice());
						} else if (isCastConnected(VideoPlayerActivity.this)) {
							loadRemoteMedia(getCastPosition(), true);
						}

						if (isWifiConnected()) {
							invokeShareSubtitles(VideoPlayerActivity.this);
						}
					}

					// Runs for every stream, cast-capable or not, after the selection state is
					// updated.
					prepareStream();
				} catch (Exception e) {
				}
			}
		});

		this.adapter.setOnOptionClickListener(new ViewHolderUtil.SetOnClickListener() {
			@Override
			public void onItemClick(int position) {
				// The option icon only sets the current stream through setCurrentStream. Unlike a
				// row tap, it neither hides the card nor calls prepareStream.
				StreamModel stream = streams.get(position);
				setCurrentStream(stream, position);
			}
		});

		streamRecyclerView = (RecyclerView) findViewById(com.modyolo.appletv.R.id.rcvStream);
		streamRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		streamRecyclerView.setAdapter(adapter);

		this.sortIcon = findViewById(com.modyolo.appletv.R.id.imageSortStream);
		this.sortIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The first tap sorts by ascending numeric sort value, for example "3","1","2"
					// becomes 1,2,3, and the next tap reverses the order. A non-numeric sort value
					// makes parseInt throw, and the catch below logs it.
					if (!isSortDescending) {
						isSortDescending = true;
						sortIcon.setImageDrawable(getResources().getDrawable(com.modyolo.appletv.R.drawable.ic_sort2));
						Collections.sort(streams, new Comparator<StreamModel>() {
							@Override
							public int compare(StreamModel o1, StreamModel o2) {
								return Integer.parseInt(o1.getSortValue()) - (Integer.parseInt(o2.getSortValue()));
							}
						});
					} else {
						isSortDescending = false;
						sortIcon.setImageDrawable(getResources().getDrawable(com.modyolo.appletv.R.drawable.ic_sort));

						Collections.sort(streams, new Comparator<StreamModel>() {
							@Override
							public int compare(StreamModel o1, StreamModel o2) {
								return (Integer.parseInt(o2.getSortValue()) - Integer.parseInt(o1.getSortValue()));
							}
						});
					}

					// keep the selection on the stream that is currently playing
					for (int i = 0; i < streams.size(); i++) {
						if (streams.get(i).getStream().equals(currentStream.getStream())) {
							currentStreamIndex = i;
						}
						adapter.selectedPosition = currentStreamIndex;
						adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					Log.e("Error", "Array Data Stream Is Null");
				}
			}
		});

		this.closeStreamButton = findViewById(com.modyolo.appletv.R.id.imageCloseStream);
		this.closeStreamButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				infoCard.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Searches every language's code list for a code that contains stringCode or is contained by
	 * it, so "en" and "en-US" match either way round.
	 */
	public boolean hasLanguageCode(String stringCode) {
		for (LanguageModel item : Utils.arrayLanguage2) {
			if (item.getScode().size() != 0) {
				for (String code : item.getScode()) {
					if (code.contains(stringCode) || stringCode.contains(code)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Steps one episode forward or back and stops at either end without wrapping. For example,
	 * with 5 episodes and index 4, asking for the next one returns at once. The index changes
	 * before playEpisode runs, and any exception from it is ignored, so the index can move even
	 * when playback does not start.
	 */
	public void changeEpisode(boolean next) {
		if (episodeList2.size()==0){
			return;
		}

		if(next){
			if(currentEpisodeIndex==(episodeList2.size()-1)){
				return;
			}
			currentEpisodeIndex++;

		}else{
			if (currentEpisodeIndex==0){
				return;
			}
			currentEpisodeIndex--;
		}

		try {
			changeEpisode(episodeList2.get(currentEpisodeIndex),currentEpisodeIndex);

		}catch (Exception e){

		}
	}

	/**
	 * The index doubles as the permission request code. If permission is missing, a prompt asks
	 * for it and the result arrives elsewhere. If it is already granted, the download matching the
	 * code starts at once, and both checks run independently.
	 */
	@SuppressLint("NewApi")
	@TargetApi(23)
	public void requestStoragePermission(final int index) {
		if (ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			String title = "\"" + getResources().getString(com.modyolo.appletv.R.string.app_name) + "\" Would Like to Access Your Photos";
			new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction action) {
					VideoPlayerActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, index);
				}
			}).title(title).content("Please allow this to access Videos and Files to enable the download feature for your favorite videos and app updates new version").positiveText("OK").negativeText("Cancel").show();
		} else {
			if (index == downloadRequestCode) {
				downloadCurrentStream();
			}

			if (index == streamDownloadRequestCode) {
				startDownload(pendingStream, pendingStreamIndex);
			}
		}
	}

	/**
	 * Stops local playback and shows the loader, then either ends the screen with an error dialog
	 * in cast-only mode or moves on to another stream. With a null or empty stream list the loader
	 * stays up and nothing else happens.
	 */
	public void handlePlaybackError() {
		try {
			exoPlayer.stop();
		} catch (Exception e) {
		}

		loadingBar.setVisibility(View.VISIBLE);

		if (castOnly) {
			showErrorDialogAndFinish(AppSettings.appName, "There's something wrong with the video. Please report in Sample Studio's Official Website. Thank you");
		} else {
			if (streams != null && streams.size() > 0) {
				// mark the failed stream as unplayable and move on to the next one
				for (int i = 0; i < streams.size(); i++) {
					if (currentStream != null) {
						if (streams.get(i).getStream().equals(currentStream.getStream())) {
							streams.get(i).setPlayable(false);
						}
					}
				}

				currentStream = ParseStreamManager.getInstance().nextStreamPlay();
				// The adapter refresh and prepareStream are posted to the UI thread, since this
				// method may be called from a player callback thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						prepareStream();
					}
				});
			}
		}

	}

	/**
	 * Opens the stream list and hides the player controls. The auto-hide timer is cancelled so it
	 * cannot fire later against controls that are already hidden.
	 */
	public void showStreamList() {
		infoCard.setVisibility(View.VISIBLE);

		if (controlsToggleButton.getVisibility() == View.VISIBLE) {
			this.controlsToggleButton.setVisibility(View.GONE);
			controlsContainer.setVisibility(View.GONE);
			if (hideControlsTimer != null) {
				hideControlsTimer.cancel();
			}
		}
	}

	public final void resumePlayback() {
		// Cleared before savePlaybackPosition so the position is read from the local player rather
		// than the cast player.
		castConnected = false;

		if (castServer != null) {
			castServer.stop();
		}

		savePlaybackPosition();

		saveResumePosition();

		try {
			// Seeks the local player and resumes it. Exceptions, such as a player that was never
			// created, are ignored, and the options menu is rebuilt either way.
			exoPlayer.seekTo(castPosition);
			exoPlayer.setPlayWhenReady(true);
		} catch (Exception e) {
		}

		invalidateOptionsMenu();
	}

    /*
     * Keeps a list of available Cast routes for the player screen, with at most one entry per Cast
     * device id, and keeps it current from MediaRouter callbacks. The nested callback updates two
     * shared collections together: connectedDeviceIds answers "is this device already listed?" and
     * castRoutes holds the RouteInfo objects that routeAdapter displays. Added and changed routes are
     * inserted or replace the existing entry. Removed and unselected routes are dropped from both
     * collections. Every update ends by asking routeAdapter on the UI thread to redraw.
     */

    /**
     * Turns router events into edits of castRoutes and connectedDeviceIds, reading each route's
     * device id from its extras bundle through CastDevice.getFromBundle.
     */
    public class CastRouteCallback extends MediaRouter.Callback {
        public CastRouteCallback() {
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            super.onRouteAdded(router, routeInfo);
            Log.d("MediaRouterCallback", "onRouteAdded: " + routeInfo.getName().toString());
            // A route for a known device replaces the listed one instead of being added again
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            // A map lookup decides between append and replace, so the list is not scanned for new
            // devices.
            boolean inList = connectedDeviceIds.get(key) != null;
            if (!inList) {
                connectedDeviceIds.put(key, key);
                castRoutes.add(routeInfo);
            } else {
                // Scans for the listed route with the same device id, and a later match overrides
                // an earlier one; for example, with devices [A, B] and a new route for B, K ends
                // at 1 and slot 1 is replaced while the size stays 2.
                int K = 0;
                for (int i = 0; i < castRoutes.size(); i++) {
                    String keyK = CastDevice.getFromBundle(castRoutes.get(i).getExtras())
                            .getDeviceId();
                    if (keyK.equals(key)) {
                        K = i;
                    }
                }
                castRoutes.set(K, routeInfo);
            }
            // runOnUiThread runs the refresh at once when already on the main thread and otherwise
            // posts it there, because the adapter drives views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            super.onRouteChanged(router, routeInfo);
            Log.d("MediaRouterCallback", "onRouteChanged: " + routeInfo.getName().toString());
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            boolean inList = connectedDeviceIds.get(key) != null;
            if (!inList) {
                connectedDeviceIds.put(key, key);
                castRoutes.add(routeInfo);
            } else {
                int K = 0;
                for (int i = 0; i < castRoutes.size(); i++) {
                    String keyK = CastDevice.getFromBundle(castRoutes.get(i).getExtras())
                            .getDeviceId();
                    if (keyK.equals(key)) {
                        K = i;
                    }
                }
                castRoutes.set(K, routeInfo);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            super.onRoutePresentationDisplayChanged(router, routeInfo);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            Log.d("MediaRouterCallback", "onRouteRemoved: " + routeInfo.getName().toString());
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            // The id is dropped from the map before the list scan, so a later add for this device
            // is treated as new.
            connectedDeviceIds.remove(key);
            // -1 marks "not listed", so a removal for a device that was never added leaves
            // castRoutes untouched and only triggers a refresh.
            int K = -1;
            for (int i = 0; i < castRoutes.size(); i++) {
                String keyK = CastDevice.getFromBundle(castRoutes.get(i).getExtras())
                        .getDeviceId();
                if (keyK.equals(key)) {
                    K = i;
                }
            }
            if (K != -1) {
                castRoutes.remove(K);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
            // The base class is notified only after the list and map have been updated.
            super.onRouteRemoved(router, routeInfo);
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo routeInfo, int reason) {
            super.onRouteSelected(router, routeInfo, reason);
            Log.d("MediaRouterCallback", "onRouteSelected: " + routeInfo.getName().toString());
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo routeInfo, int reason) {
            super.onRouteUnselected(router, routeInfo, reason);
            Log.d("MediaRouterCallback", "onRouteUnselected: " + routeInfo.getName().toString() + " - reason: " + reason);
            Log.d("MediaRouterCallback", "onRouteRemoved: " + routeInfo.getName().toString());
            String key = CastDevice.getFromBundle(routeInfo.getExtras()).getDeviceId();
            connectedDeviceIds.remove(key);
            int K = -1;
            for (int j = 0; j < castRoutes.size(); j++) {
                String keyK = CastDevice.getFromBundle(castRoutes.get(j).getExtras())
                        .getDeviceId();
                if (keyK.equals(key)) {
                    K = j;
                }
            }
            if (K != -1) {
                castRoutes.remove(K);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            Log.d(com.connectsdk.core.Util.T, "onRouteVolumeChanged: [" + routeInfo.getName() + "] [" + routeInfo.getVolume() + "]");
            super.onRouteVolumeChanged(router, routeInfo);
        }
    }

    public static int getCastPosition() {
        return castPosition;
    }

    public static void setCastPosition(int position) {
        castPosition = position;
    }

    public static boolean isCastReady(VideoPlayerActivity activity) {
        return activity.castReady;
    }

    public static boolean isDevicePickerReady(VideoPlayerActivity activity) {
        return activity.devicePicker != null;
    }

    // Redraws the chosen language's subtitle list; setSubtitleLanguage may run off the UI thread.
    public void refreshSubtitleList() {
        runOnUiThread(() -> subtitleAdapter.notifyDataSetChanged());
    }

    public void setCurrentStream(StreamModel stream, int index) {
        currentStream = stream;
        currentStreamIndex = index;
    }

    // Probes the stream off the UI thread and queues its download when it is a video.
    public void startDownload(StreamModel stream, int index) {
        new Thread(new StreamProbeTask(this, stream, index)).start();
    }

    // Downloads the current stream once storage may be written; otherwise asks for it with this
    // request code.
    public void downloadStreamOrRequestPermission(int requestCode) {
        if (ContextPermissions.checkPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadCurrentStream();
        } else {
            showStoragePermissionDialog(requestCode);
        }
    }

    public void startStreamCast() {
        showCastPopup(castButton);
    }

    // Playback moved to a device: the local player pauses and positions come from the cast side.
    public static void prepareForCast(VideoPlayerActivity activity) {
        activity.castConnected = true;
        if (activity.exoPlayer != null) {
            activity.exoPlayer.setPlayWhenReady(false);
        }
    }

    // Binds and shows the remote panel, as setupCastDevices' device listener does at the same point.
    public void showCastControls() {
        initRemoteViews();
    }

    // Stops what plays; the player keeps its position, so it can still be saved.
    public void stopPlayback() {
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
    }

    // Releases the player of the episode that is left; initializePlayer builds the next one.
    public void resetPlayerState() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        isPrepared = false;
        isError = false;
    }

    // While the new episode's streams are searched, the loading spinner shows.
    public void resetPlayerUi() {
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    // A downloaded episode plays at once from its file.
    public void playOffline() {
        prepareStream();
    }

    // Streams arrive through the CastStateListener callbacks; the list shows them as they come.
    public void playOnline() {
        showStreamList();
    }

    public void removeWebView(WebView view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
    }

    public static AdapterView.OnItemClickListener getDeviceClickListener(VideoPlayerActivity activity) {
        return activity.deviceClickListener;
    }

    // Seeks the device, when it can seek, to a position in the units it reports.
    public void seekTo(long position, ConnectableDevice device) {
        if (getMediaControl(this) != null && device != null && device.hasCapability("MediaControl.Seek")) {
            getMediaControl(this).seek(position, null);
        }
    }

    // A fetched subtitle is saved under its file name and goes on only when it could be written,
    // as the zip path does with saveSubtitleFile.
    public boolean needsUpdate(String subtitles, String fileName) {
        return saveSubtitleFile(subtitles, fileName);
    }

    // The saved file is loaded, as the zip and file paths do with loadSubtitles.
    public void applyLanguage(String fileName, boolean autoPlay) {
        loadSubtitles(fileName, autoPlay);
    }
}
