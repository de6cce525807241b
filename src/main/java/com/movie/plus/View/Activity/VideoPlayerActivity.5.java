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
package com.movie.plus.View.Activity;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.ViewHolderUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import unnamed.AppSettings;
import unnamed.CastStateListener;
import unnamed.DeviceAdapter;
import unnamed.EpisodeAdapter4;
import unnamed.FormPostRequest;
import unnamed.HeaderMap;
import unnamed.HistoryManager;
import unnamed.ProxyHttpServer;
import unnamed.StreamAdapter;
import unnamed.SubtitleEntry;
import unnamed.SubtitleParser;
import unnamed.VolleyHelper;

/**
 * Activity that is also the ExoPlayer listener, the CastPlayer session availability listener and a
 * cast state listener, so playback and cast events all arrive here.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {
    /**
     * Shared cast media client; changeEpisode detaches progressListener from it inside a try, so a
     * null client (never cast) is tolerated.
     */
    public static RemoteMediaClient remoteMediaClient;
    public static PlayerView playerView;
    public static ProgressBar loadingBar;
    public static SharedPreferences preferences;
    public static ArrayList<StreamModel> streamList;
    /**
     * Page served by the local server; it holds a plain message until startLocalVideoServer
     * replaces it with a player page.
     */
    public static String playerHtml = "This movie can't use this feature";
    /**
     * Set to true after every start attempt in startLocalVideoServer, even when start threw an
     * IOException.
     */
    public static boolean serverRunning = false;
    /**
     * Playback position in milliseconds; saveResumePosition stores it only when positive, and the
     * cast session uses it as the start point.
     */
    public static long resumePosition;
    public CastPlayer castPlayer;
    public String episodeImdb;
    public String castUrl;
    public Switch toggleSwitch;
    public TextView statusText;
    public RemoteMediaClient.ProgressListener progressListener;
    public HistoryManager historyManager;
    public ProxyHttpServer castServer;
    public FrameLayout controlContainer;
    public MediaInfo mediaInfo;
    /**
     * Stream chosen for local playback; its URL locates currentStreamIndex in streamList.
     */
    public StreamModel currentStream;
    /**
     * Stream used for casting; device clicks and cast session callbacks do nothing while it is
     * null.
     */
    public StreamModel castStream;
    public ImageView coverImage;
    public DownloadDatabase database;
    public StreamAdapter streamAdapter;
    public ImageButton castFullscreenButton;
    public DevicePicker devicePicker;
    public ImageButton rewindButton;
    public ImageButton forwardButton;
    public ImageButton castPlayPauseButton;
    public EpisodeAdapter4 episodeAdapter;
    public ImageButton castStopButton;
    public ArrayList<Episode> episodes;
    public TextView remoteTitleView;
    public TextView castPositionText;
    public DrawerLayout drawerLayout;
    public TextView castDurationText;
    public SpinKitView loadingSpinner;
    public TextView episodeTitleText;
    public SessionManagerListener<Session> sessionManagerListener;
    public LinearLayout castControlLayout;
    public ImageButton previousButton;
    public ImageButton nextButton;
    public TittleLanguageChildren subtitleLanguage;
    public ImageButton subtitleButton;
    public SeekBar volumeSeekBar;
    public TextView subtitleText;
    /**
     * Parsed subtitle cues, cleared and refilled by loadSubtitles on its worker thread.
     */
    public List<SubLine> subLines;
    public ParseStreamManager streamManager;
    public ImageButton tvButton;
    public PopupWindow devicePopup;
    /**
     * Key for the saved resume point: movieId_0_0 for movies, movieId_episodeImdbId_episodeNumber
     * for TV.
     */
    public String resumeKey;
    public DeviceAdapter deviceAdapter;
    public ArrayList<ConnectableDevice> devices;
    public String contentId;
    public ExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    public Timer controlsTimer;
    public FrameLayout castContainer;
    public String contentType;
    public boolean welcomeShown = false;
    public boolean autoPlay = true;
    public boolean castStarted = false;
    /**
     * Defaults to "0" until an id is given, and is part of every resume key and history alias.
     */
    public String movieId = "0";
    public String videoTitle = "Title Video";
    public String subtitleInfo = "";
    public String traktId = "";
    public boolean controlsVisible;
    public boolean castConnected;
    public String historyLink;
    public String episodeImdbId;
    public String coverUrl;
    public String seasonNumber;
    public String episodeNumber;
    public int episodeNumberSeason;
    public String yearFirstSeason;
    /**
     * Position of currentStream in streamList after sorting, mirrored in
     * streamAdapter.selectedIndex.
     */
    public int currentStreamIndex;
    public boolean deviceConnected;
    public int currentEpisodeIndex;
    public int selectedSubtitleIndex;
    public SeekBar.OnSeekBarChangeListener volumeSeekListener;
    public VolumeControl.VolumeListener volumeListener;
    public MediaControl.PositionListener positionListener;
    public MediaControl.DurationListener durationListener;
    public View.OnClickListener castClickListener;
    public View.OnClickListener tvClickListener;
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
            contentId = episodeImdbId = episodeImdb;
            playEpisode(episode);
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
                    String finalReadTxt = parseSubtitles(readTxt);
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
        ProxyHttpServer server = castServer = new ProxyHttpServer(6969, playerHtml);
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
                                remoteTitleView.setText(getTitleView(VideoPlayerActivity.this).getText());
                                playerView.hideController();
                                connectDevice(VideoPlayerActivity.this, device);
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
                        adapter.selectedIndex = i;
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
                        adapter.selectedIndex = i;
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
                .addToRequestQueue(new FormPostRequest(1, "https://api.opensubtitles.org/xml-rpc",
                new OpenSubtitleResponseListener(this, query),
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("OpenSubtitle", "Response error: " + error.getMessage());
                AppSettings.getInstance(VideoPlayerActivity.this).resetSubtitleSession();
                onSubtitleSearchFailed();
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
                // Headers come from a new HeaderMap for each request.
                return new HeaderMap<>();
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
                    onCastSessionConnected(VideoPlayerActivity.this);
                    // Start point is the in-memory resumePosition when positive, else the stored
                    // "resumePosition" preference defaulting to 0, narrowed to int milliseconds.
                    long position = resumePosition;
                    if (position > 0L) {
                        setCastStartPosition((int) position);
                    } else {
                        setCastStartPosition((int) preferences.getLong("resumePosition", 0L));
                    }
                    Log.d("isCastReady", "onApplicationConnected");
                    setCastConnected(VideoPlayerActivity.this, true);
                    // Remote media is loaded before the local player is paused, so local sound
                    // stops only once loading has started.
                    loadRemoteMedia(getCastStartPosition(), true);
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
                                setCastControlView(activity,
                                        (PlayerControlView) activity.findViewById(com.modyolo.appletv.R.id.cast_control_view));
                                castPlayer = new CastPlayer(getCastContext());
                                castPlayer.addListener(VideoPlayerActivity.this);
                                castPlayer.setSessionAvailabilityListener(VideoPlayerActivity.this);
                                getCastControlView(VideoPlayerActivity.this).setPlayer(castPlayer);
                            }
                        }
                        // The active player follows session availability, falling back to the
                        // local ExoPlayer when no cast session is available.
                        setCurrentPlayer(VideoPlayerActivity.this,
                                castPlayer.isCastSessionAvailable() ? castPlayer : exoPlayer);
                    }
                }
            }

            @Override
            public void onSessionEnded(Session session, int error) {
                // Ending a session hands cleanup to onCastSessionEnded; suspension and failures
                // are ignored here.
                onCastSessionEnded(VideoPlayerActivity.this);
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
}
