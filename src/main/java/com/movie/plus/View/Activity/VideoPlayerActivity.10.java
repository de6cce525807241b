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
package com.movie.plus.View.Activity;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.sessions.LaunchSession;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Database.SubtitleDao;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.SubTittle;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Listener.NetworkStateReceiver;
import com.movie.plus.Utils.DowloadUnzip;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TestResponseObject;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.DownloadItem;
import unnamed.PlaybackPrefs;
import unnamed.AppSettings;
import unnamed.StreamAdapter;
import unnamed.HistoryManager;
import unnamed.SubtitleAdapter;
import unnamed.CastStateListener;

/**
 * Serves as player listener, Cast session availability listener and cast state listener at once,
 * so callbacks from all three arrive on this one instance and share its fields.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {

    /**
     * Static so other code can reach the running screen and its Cast objects; onCreate reassigns
     * currentActivity, progressDialog, subtitleList and subtitleDao each time, replacing any
     * earlier instance's values.
     */
    public static Activity currentActivity;
    public static RemoteMediaClient remoteMediaClient;
    public static ProgressDialog progressDialog;
    public static String currentCastUrl;
    public static TextTrackStyle subtitleStyle;
    public static CastContext castContext;
    public static CastSession castSession;
    public static View controlsView;
    public static List<SubTittle> subtitleList;
    public static PlayerView playerView;
    public static ProgressBar loadingBar;
    public static SharedPreferences preferences;
    public static SubtitleDao subtitleDao;
    public static ArrayList<StreamModel> streamList;
    public static String castStreamId;
    /**
     * Resume point loaded from AppSettings for streamKey during onCreate; being static, it is
     * shared by all instances.
     */
    public static long resumePosition;
    public String episodeImdb;
    public int sdkVersion;
    public String year;
    public Switch subtitleSwitch;
    public TextView delayText;
    public ArrayList<SubTittle> subtitleArray;
    public DowloadUnzip downloader;
    public RemoteMediaClient.ProgressListener castProgressListener;
    public HistoryManager historyManager;
    public RemoteMediaClient.Listener castListener;
    public ImageButton nextButton;
    public StreamModel currentStream;
    public StreamModel castStream;
    public ImageButton previousButton;
    public ImageButton lockButton;
    public ImageView sortIcon;
    public DownloadDatabase downloadDatabase;
    public StreamAdapter streamAdapter;
    public TextView titleView;
    public TextView dialogText;
    public SpinKitView loadingSpinner;
    public TextView languageText;
    public SeekBar seekBar;
    public SessionManagerListener<Session> castSessionListener;
    public ImageButton unlockButton;
    public ImageButton forwardButton;
    public SpinKitView castSpinner;
    public TittleLanguageChildren selectedSubtitle;
    public ArrayList<TittleLanguageParent> parentLanguageList;
    public ImageButton backwardButton;
    public Runnable hideRunnable;
    public ArrayList<String> itemNames;
    public ImageButton settingsButton;
    public int lastPosition;
    public SubtitleAdapter subtitleAdapter;
    public TextView statusText;
    public TextView subtitleTextView;
    public ArrayList<TittleLanguageChildren> languageChildren;
    public List<SubLine> subLines;
    public ParseStreamManager parseStreamManager;
    public ImageButton pauseButton;
    /**
     * Key for everything stored per title: idTMDB_0_0 for a movie, idTMDB_episodeId_episodeNumber
     * for tv, and the launch alias for local files.
     */
    public String streamKey;
    public SpinKitView progressSpinner;
    public DiscoveryManager discoveryManager;
    public String selectedLanguage;
    public LaunchSession launchSession;
    public List<TittleLanguageParent> languageGroups;
    public TestResponseObject castResponse;
    public String contentId;
    public Map<String, List<TittleLanguageChildren>> languageMap;
    public long castResumeTime;
    public Button actionButton;
    public ConnectableDevice connectedDevice;
    public Spinner fontSizeSpinner;
    public Switch backgroundSwitch;
    public String contentType;
    /**
     * Set when onCreate's stop-parse block starts a remote load, so that block never calls
     * loadRemoteMedia a second time.
     */
    public boolean castStarted = false;
    /**
     * Holds the last reported network state, so repeated availability callbacks run cast setup
     * only after a change from unavailable.
     */
    public boolean isNetworkAvailable = false;
    public boolean autoPlay = true;
    public boolean backPressedOnce = false;
    public boolean isTvScreen = false;
    public String idTMDB = "0";
    public String titleText = "Title Video";
    public String originalTitle = "";
    public String traktId = "";
    /**
     * 50 for the TV layout and 30 for the phone layout, chosen in onCreate along with the layout.
     */
    public int controlsHeight = 30;
    public boolean isLocal;
    public boolean castConnected;
    public String showImdb;
    public String episodeId;
    public String posterUrl;
    public List<WebView> webViews;
    public String seasonNumber;
    public String episodeNumber;
    public int episodeNumberSeason;
    public String yearFirstSeason;
    /**
     * Position of the playing stream inside streamList after streamList has been sorted by sort
     * value.
     */
    public int currentStreamIndex;
    public boolean isSortDescending;
    public int selectedIndex;
    public int seekPosition;
    public boolean isBound;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public View.OnClickListener clickListener;
    /**
     * Subtitle offset shown in delayText; reset to 0.0 whenever a subtitle entry is picked.
     */
    public double subtitleDelay;
    /**
     * Set to 1 by the cast status listener once the receiver reports playing or buffering. A
     * finished idle status counts only when this is 1, so an idle state before playback began does
     * not advance.
     */
    public int playerState;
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
            initCastDevices();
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

                idTMDB = getIntent().getExtras().getString("idTMDB");

                titleText = getIntent().getExtras().getString("title");

                originalTitle = getIntent().getExtras().getString("originalTitle");

                // The display title stands in when no original title was passed.
                if (originalTitle == null) {
                    originalTitle = titleText;
                }

                contentId = getIntent().getExtras().getString("imdb");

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
                    contentId = episodeId = episodeImdb;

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
                this.parseStreamManager = ParseStreamManager.getInstance();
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

                this.titleText = getIntent().getExtras().getString("title");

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
                    if (this.titleText.contains("-") && this.titleText.contains("E") && this.titleText.contains("S")) {
                        this.contentType = "tv";

                        try {
                            // For example, "Show - S1E2" splits on "-" into "Show " and " S1E2";
                            // splitting " S1E2" on "E" gives " S1" and "2", so the season becomes
                            // "1" and the episode "2". A title with too few parts throws and is
                            // ignored, but contentType stays tv.
                            String[] str = this.titleText.split("-");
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
            preferences = getSharedPreferences(this.streamKey, 0);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        subtitleDao = new SubtitleDao(this);
        subtitleArray = new ArrayList<>();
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
        languageGroups = new ArrayList<>();
        subtitleTextView = findViewById(R.id.txtSubtitle);
        subLines = new ArrayList<>();
        playerView = findViewById(R.id.player_view);
        // Read with the final streamKey, so it has to come after all the key derivation above.
        resumePosition = AppSettings.getInstance(getApplicationContext()).getResumePosition(streamKey, this);
        castStreamId = null;
        currentCastUrl = null;

        // The settings code below uses fontSizeSpinner, backgroundSwitch, subtitleSwitch and
        // loadingBar, none of which is assigned earlier in onCreate.
        initViews();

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
                getDurationText(VideoPlayerActivity.this).setText("CC");
                getPositionText(VideoPlayerActivity.this).setText("CC");
                loadSubtitle(bestChild, true, false);
            }
        });
        new Handler();

        playerView.requestFocus();
        progressDialog = new ProgressDialog(this);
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

                        // Going by the logged names, 2 is playing and 4 is buffering; both mark
                        // that playback has really started.
                        int playerStatus = mediaStatus.getPlayerState();

                        if (playerStatus == 2) {
                            playbackFinished = false;

                            playerState = 1;

                            Log.e("onStatusUpdated", "playerStatus PLAYING");

                        } else if (playerStatus == 4) {

                            playbackFinished = false;

                            playerState = 1;

                            Log.e("onStatusUpdated", "playerStatus BUFFERING");

                        } else if (playerStatus == 1) {

                            // In the idle state the idle reason decides. Reason 1, logged as
                            // finished, after playback had started triggers the end-of-item
                            // handling on the UI thread.
                            final int statusCode = mediaStatus.getIdleReason();

                            if (statusCode == 1 && playerState == 1) {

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

                    initCastListener();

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
                            invokeCastSetup(VideoPlayerActivity.this);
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

                        refreshPlayer();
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
}
