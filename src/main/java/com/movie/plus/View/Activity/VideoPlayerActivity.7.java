/*
 * Plays a movie or episode locally with ExoPlayer and hands it off to a Cast receiver or a Connect
 * SDK device, serving subtitles to the receiver from a small HTTP server on the phone.
 * initCastRouting registers a MediaRouter callback and a device list; tapping a device either
 * loads media into an already connected CastSession through loadRemoteMedia or selects the route.
 * Subtitle text is kept in static fields: serveSubtitles turns it into WebVTT and serves it, and
 * shiftSubtitles moves its cue times. updateLanguage picks the subtitle language from saved
 * settings, and startDevicePolling asks a remote device for its position on a Timer.
 */
package com.movie.plus.View.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.service.CastService;
import com.connectsdk.service.capability.MediaControl;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.SubTittleObject;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.ViewHolderUtil;

import fi.iki.elonen.NanoHTTPD;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.AppSettings;
import unnamed.CastDeviceAdapter;
import unnamed.CastStateListener;
import unnamed.ErrorPageServer;
import unnamed.FormPostRequest;
import unnamed.PlaybackHelper;
import unnamed.RequestQueue;
import unnamed.SubtitleAdapter;
import unnamed.SubtitleState;
import unnamed.VolleyHelper;

public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {

    public SpinKitView loadingView;

    public SubtitleAdapter subtitleAdapter;

    /**
     * castStream is what loadRemoteMedia sends to the receiver, and loading stops early while it
     * is null; currentStream is what gets served when isOffline is set.
     */
    public StreamModel castStream, currentStream;

    public DownloadDatabase database;


    public Player currentPlayer;
    public PlaybackHelper playbackHelper;


    public ImageButton btnSubtitle, btnBack, btnLock, btnSettings, btnNextEpisode, btnAspectRatio, btnForward, btnRewind;

    public TextView castLabel, dialogText;

    public RecyclerView recyclerView;

    public CastPlayer castPlayer;
    public Switch subtitleSwitch;
    public TextView castStatusText;
    public ImageButton btnSpeed;

    public static View controlsView;
    public ImageView imgCastDevice;
    public MediaRouter mMediaRouter;

    public Button actionButton;

    public MediaRouter.Callback mMediaRouterCallback;

    public MediaRouteButton mediaRouteButton;
    public LinearLayout subtitleLayout;

    public TextView castDeviceText;
    /**
     * Cues parsed by the latest shiftSubtitles call; the field is static, so every instance shares
     * the list.
     */
    public static List<SubTittleObject> subtitleObjects;

    public String movieId, seriesId;
    public ConcurrentHashMap<String, String> castDeviceMap;
    public List<TittleLanguageParent> languageParents;
    public ArrayList<Episode> episodes;
    public ArrayList<TittleLanguageChildren> languageChildren;

    public TextView subtitleView;
    public TextView currentLanguageText;

    /**
     * Static session that loadRemoteMedia and applyTextStyle read; when it is null, nothing is
     * sent to a receiver.
     */
    public static CastSession castSession;
    public TittleLanguageChildren selectedSubtitle;
    public DevicePicker devicePicker;
    public int currentIndex;
    public static SharedPreferences preferences;

    public DefaultTrackSelector trackSelector;
    /**
     * Set to true only after shareSubtitles has served the subtitles and started the local server
     * without throwing.
     */
    public static boolean subtitleShared = false;
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    public RemoteMediaClient.ProgressListener progressListener;
    public RemoteMediaClient.Listener remoteMediaListener;
    /**
     * Raw SRT subtitle text; null or empty means no subtitles, so the subtitle server is stopped
     * and subtitleUrl is set to "".
     */
    public static String subtitleContent;

    public boolean isOffline;
    public boolean isCasting;
    public static RemoteMediaClient remoteMediaClient;
    public MediaInfo mediaInfo;
    public String subtitlePath;

    public String subtitleName;

    public Map<String, List<TittleLanguageChildren>> languageMap;
    public MediaControl.PlayStateListener playStateListener;
    public List<SubLine> subLines;

    /**
     * Only one subtitle server exists at a time, because serveSubtitles stops the old one before
     * binding the same port again.
     */
    public static ErrorPageServer subtitleServer;
    /**
     * URL the receiver fetches subtitles from; it is an empty string whenever nothing is being
     * served or the server failed to start.
     */
    public static String subtitleUrl;


    public static ProgressDialog progressDialog;

    public PopupWindow castDevicePopup;
    public ArrayList<String> languageNames;
    public static TextTrackStyle textTrackStyle;

    /**
     * At most one polling timer runs, because startDevicePolling cancels the previous one before
     * it schedules a new one.
     */
    public Timer pollingTimer;

    public boolean firstLoad = true;
    public int seasonIndex, episodeIndex;

    public ArrayList<MediaRouter.RouteInfo> castRoutes;

    public MediaRouteSelector mMediaRouteSelector;

    public RelativeLayout rootLayout;
    public boolean remoteLoadComplete;

    /**
     * Last known playback position, used first when resuming on a Cast device; if it is 0 or less,
     * the saved "resumePosition" preference is used.
     */
    public static long currentPosition;

    public CastDeviceAdapter castDeviceAdapter;

    public String imageUrl;
    public String description;

    public String selectedLanguage;
    public String episodeName;

    public View.OnClickListener clickListener;

    public ExoPlayer exoPlayer;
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
    public boolean isLocked = false;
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
        castDeviceAdapter = new CastDeviceAdapter(this, castRoutes);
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
                if (getSessionListener(VideoPlayerActivity.this) == null) {
                    setupSessionListener(VideoPlayerActivity.this);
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
                                .removeSessionManagerListener(getSessionListener(VideoPlayerActivity.this));
                    } catch (Exception e) {
                        Log.d("isCastReady", "castDeviceAdapter : selectRoute " + e.getMessage());
                    }
                    getCastContext().getSessionManager()
                            .addSessionManagerListener(getSessionListener(VideoPlayerActivity.this), Session.class);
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
                        setResumePosition((int) currentPosition);
                    } else {
                        setResumePosition((int) preferences.getLong("resumePosition", 0L));
                    }
                    invokeAttachPlayer(VideoPlayerActivity.this, castPlayer);
                    loadRemoteMedia(getResumePosition(), true);
                } else {
                    Log.d("isCastReady", "castDeviceAdapter :  selectRoute");
                    try {
                        getCastContext().getSessionManager()
                                .removeSessionManagerListener(getSessionListener(VideoPlayerActivity.this));
                    } catch (Exception e) {
                        Log.d("isCastReady", "castDeviceAdapter : selectRoute " + e.getMessage());
                    }
                    getCastContext().getSessionManager()
                            .addSessionManagerListener(getSessionListener(VideoPlayerActivity.this), Session.class);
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
        mMediaRouter = createMediaRouter(getApplicationContext());
        mMediaRouterCallback = new MediaRouterCallback();
        // The selector is built once; if the Cast application ID is rejected, the method returns
        // before any route callback is registered, so no devices are discovered.
        if (mMediaRouteSelector == null) {
            try {
                mMediaRouteSelector = new MediaRouteSelector.Builder()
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
     * Re-enables the subtitle and settings buttons and brightens them to show they can be used
     * again.
     */
    public void enableControls() {
        btnSubtitle.setClickable(true);
        btnSubtitle.setEnabled(true);
        brightenButton(btnSubtitle);
        btnSettings.setEnabled(true);
        btnSettings.setClickable(true);
        brightenButton(btnSettings);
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
                movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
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
        // Clears the adapter's checked row; cb_last_default is true only when the language shown
        // is a fallback and not the saved one.
        subtitleAdapter.cb_last_selected = -1;
        languageChildren.clear();
        if (selectedLanguage.equals(AppSettings.getInstance(this).getLanguageName(this))){
            subtitleAdapter.cb_last_default = false;

        } else {
            subtitleAdapter.cb_last_default = true;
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
        // For the saved language, the remembered subtitle is used if it is still listed, and the
        // first option otherwise; the first option is also the one saved and loaded.
        if (AppSettings.getInstance(this).getLanguageName(this).equals(selectedLanguage)) {
            if (languageChildren.size() != 0) {
                TittleLanguageChildren f1 = languageChildren.get(0);
                selectedSubtitle = AppSettings.getInstance(this).getTitleLanguageChildren(this, movieId);
                if (!containsLanguageChild(languageChildren, selectedSubtitle)) {
                    selectedSubtitle = new TittleLanguageChildren(languageChildren.get(0));
                }
                refreshSubtitleList();
                AppSettings.getInstance(getApplicationContext()).setResumeLanguage(this, selectedLanguage);
                AppSettings.getInstance(getApplicationContext()).saveSubtitleSelection(this, movieId, f1, selectedLanguage, subtitleSwitch.isChecked(), "yes");
                SubtitleState.lastLanguageType = f1.languagetype;
                loadSubtitle(f1, false, false);//for movie
                controlsView.setVisibility(View.INVISIBLE);
                AppSettings.getInstance(this).saveSubtitleChildren(this, movieId, selectedSubtitle, selectedLanguage);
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

        FormPostRequest jsonRequest = new FormPostRequest(0, url,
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
                String startNew = formatTimestamp(start - shiftMilis);
                String endNew = formatTimestamp(end - shiftMilis);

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

}
