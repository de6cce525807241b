/*
 * Builds the playback screen's controls and wires them to the player, the episode drawer, cast or
 * remote devices, and the subtitle pipeline. setupControls, setupPlaylist and setupCastPanel each
 * look up or use views and attach listeners, so the view fields they touch must be set before they
 * run. Subtitle work starts in loadSubtitle, runs on a background thread, and ends in
 * showSubtitles or showSubtileError, which dismiss the shared progress dialog. Episode changes go
 * through the drawer's adapter and the episodeList2/currentEpisodeIndex pair, while casting state
 * is spread across several flags and the connected device.
 */
package com.movie.plus.View.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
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
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubTittleObject;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.ArrayEpisodeManager;
import com.movie.plus.Utils.DowloadUnzip;
import com.movie.plus.Utils.GetEpisodesForTrakt;
import com.movie.plus.Utils.TestResponseObject;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import unnamed.AppSettings;
import unnamed.CastStateListener;
import unnamed.EpisodeAdapter4;
import unnamed.EpisodeListener;
import unnamed.LanguageAdapter;
import unnamed.MovieRepository;
import unnamed.SubtitleAdapter;

public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {

    /**
     * Static, so one dialog is shared by every instance; loadSubtitle, showSubtitles and
     * showSubtileError all expect it to have been created already.
     */
    public static ProgressDialog progressDialog;
    /**
     * Static player view; the resize toggle and the cast disconnect handler both reach it through
     * the class.
     */
    public static PlayerView playerView;
    /**
     * Static list of streams, replaced with a new empty list each time setupPlaylist runs.
     */
    public static ArrayList<StreamModel> streamList;
    /**
     * Holds the subtitle delay as decimal text; the two delay buttons parse it, so it must always
     * contain a number.
     */
    public TextView delayText;
    public DowloadUnzip downloader;
    public BroadcastReceiver receiver;
    public FrameLayout castFrame;
    public MediaInfo castMediaInfo;
    public StreamModel currentStream;
    public StreamModel castStream;
    public DownloadDatabase downloadDatabase;
    public RecyclerView subtitleRecyclerView;
    public ImageButton closeButton;
    public ImageView coverView;
    public ImageButton castPlaylistButton;
    public ImageView backgroundView;
    public ImageButton backButton2;
    public EpisodeAdapter4 episodeAdapter;
    public ImageButton closeButton2;
    public ArrayList<Episode> episodeList2;
    public DrawerLayout drawerLayout;
    public SpinKitView loadingSpinner;
    public ActionBarDrawerToggle drawerToggle;
    public SeekBar seekBar;
    public LinearLayout controlsLayout;
    public ImageButton castButton2;
    public ImageButton castButton3;
    public TextView deviceNameText;
    public SpinKitView castSpinner;
    public TextView disconnectText;
    public TittleLanguageChildren selectedSubtitle;
    public ImageButton shareButton;
    public Handler handler;
    public ImageView castIcon;
    public ImageButton closeButton3;
    public SeekBar volumeSeekBar;
    public ImageButton menuButton;
    public ImageButton downloadButton2;
    public SubtitleAdapter subtitleAdapter;
    public TextView ccButton;
    public TextView castButton;
    public ImageButton resizeButton;
    public TextView castLabel;
    public SpinKitView progressSpinner;
    public WebView webView;
    public String selectedLanguage;
    public LaunchSession launchSession;
    public List<TittleLanguageParent> languageGroups;
    public TestResponseObject castResponse;
    public ImageView thumbnailView;
    public String contentId;
    public Map<String, List<TittleLanguageChildren>> languageMap;
    public RecyclerView languageListRecycler;
    public ExoPlayer exoPlayer;
    public LanguageAdapter languageAdapter;
    public DefaultTrackSelector trackSelector;
    public Timer controlsTimer;
    public ArrayList<String> languageNames;
    public Button applyButton;
    public boolean isPaused;
    public ArrayList<SubTittleObject> subtitles2;
    public Button actionButton;
    public ConnectableDevice connectedDevice;
    public Switch backgroundSwitch;
    public String contentType;
    /**
     * castActive2 decides whether the download button skips the m3u8 check.
     */
    public boolean castActive = false;
    /**
     * Despite its name, autoPlay is read and flipped only by the resize button: true goes with
     * resize mode 1 and the collapse icon, false with mode 2 and the expand icon.
     */
    public boolean autoPlay = true;
    public boolean castStarted = false;
    public boolean castActive2 = false;
    public String defaultTitle = "Title Video";
    public String displayTitle = "";
    public String currentLanguage = "";
    public String traktId = "";
    public int controlsHeight = 30;
    /**
     * castAvailable is kept in step with the episode drawer by drawerToggle: true after it opens,
     * false after it closes.
     */
    public boolean castConnected;
    public String subtitleFileName;
    public List<WebView> webViews;
    public String seasonNumber;
    public String currentSubtitle;
    public boolean isSortDescending;
    /**
     * Index into episodeList2 of the episode now playing; set on item clicks and from the
     * "positionInArrayCurrent" extra.
     */
    public int currentEpisodeIndex;
    public boolean castAvailable;
    /**
     * Stream index handed to requestStoragePermission when a download is asked for.
     */
    public int currentStreamIndex2;
    public boolean isCastActive;
    public MediaControl mediaControl;
    public View.OnClickListener clickListener;

    /**
     * Attaches the click handlers for subtitles, resize, download, subtitle delay, close and
     * web-browser sharing; every button field used here must already be bound.
     */
    public void setupControls() {
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.showSubtitleDialog();
            }
        });
        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is swapped to match the new mode, so the two branches always leave
                // autoPlay, mode and drawable consistent.
                if (!autoPlay) {
                    autoPlay = true;
                    getResizeButton(VideoPlayerActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse_32));

                    playerView.setResizeMode(1);
                } else {
                    autoPlay = false;
                    playerView.setResizeMode(2);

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
                            VideoPlayerActivity.showMessage(VideoPlayerActivity.this, "Unable to download this stream, however you can try another stream in stream list, press S icon above");

                        }else {
                            requestStoragePermission(currentStreamIndex2);
                        }
                    }else {
                        requestStoragePermission(currentStreamIndex2);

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
                VideoPlayerActivity.prepareExit(VideoPlayerActivity.this);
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
                    if (VideoPlayerActivity.isCasting(VideoPlayerActivity.this)) {
                        AppSettings.getInstance(VideoPlayerActivity.this).setExitApp(VideoPlayerActivity.this, false);
                    }
                    VideoPlayerActivity.this.finish();
                } else {
                    if (VideoPlayerActivity.isCasting(VideoPlayerActivity.this)) {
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
                if (VideoPlayerActivity.isOfflinePlayback(VideoPlayerActivity.this)) {

                    serveOfflineStream(currentStream.getStream());

                } else {
                    selectCastStream();
                }
                if (castStream != null && castStream.isCast()) {

                    Log.d("stream_castCurrent", castStream.toString());
                    if (isOnline()) {
                        // When checkStreamState is true, local playback pauses and the dialog
                        // shows the browser address, getLocalIpUrl() followed by "6969"; otherwise
                        // playback resumes only if cast is ready and not already casting.
                        if (VideoPlayerActivity.checkStreamState(VideoPlayerActivity.this)) {
                            if (exoPlayer != null) {
                                exoPlayer.setPlayWhenReady(false);
                            }
                            showDialog("Share streaming video via Web Browser", "- Enter the address in web browser \n\t\t\t\t\t"
                                    + VideoPlayerActivity.getLocalIpUrl() + "6969\n - All you devices need to connect to the same Wifi network"
                            );
                        } else {
                            if (VideoPlayerActivity.isCastReady(VideoPlayerActivity.this)
                                    && !VideoPlayerActivity.isCasting(VideoPlayerActivity.this)) {
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(true);
                                }
                            }
                        }
                    } else {
                        VideoPlayerActivity.showMessage(VideoPlayerActivity.this, "You're Offline. Please connect to Wi-Fi");
                    }
                } else {
                    VideoPlayerActivity.showMessage(VideoPlayerActivity.this, "It is not available now, please wait a few seconds to prepare the video stream to Web Browser, PC, Laptop via Wifi Network");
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
                // drawerToggle, picks between the drawer's e and L calls with the same arguments.
                if (castAvailable) {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).e(8388613, true);
                } else {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).L(8388613, true);
                }
            }
        });
        castPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (castAvailable) {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).e(8388613, true);
                } else {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).L(8388613, true);
                }
            }
        });

        castButton3 = (ImageButton) findViewById(R.id.btnClose_playlist);
        castButton3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (castAvailable) {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).e(8388613, true);
                } else {
                    VideoPlayerActivity.getDrawerLayout(VideoPlayerActivity.this).L(8388613, true);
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
        coverView = (ImageView) findViewById(R.id.btnNextEpisode);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeEpisode(true); // Move to the next episode
            }
        });
        backgroundView = (ImageView) findViewById(R.id.btnPreEpisode);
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
                        playEpisode(currentEpisode, position);



                    }
                } catch (Exception e) {
                }
            }
        });

        this.subtitleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.subtitleRecyclerView.setAdapter(this.episodeAdapter);
        new com.google.gson.b();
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
            updateEpisodeArrows();
        } catch (Exception e2) {
            this.closeButton.setVisibility(8);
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
                Toast.makeText(VideoPlayerActivity.this, "Subtitle Error !", 1).show();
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
        deviceNameText = (TextView) findViewById(R.id.txtName_deviceConnected);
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
                            VideoPlayerActivity.clearCastState(VideoPlayerActivity.this);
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
                    VideoPlayerActivity.clearCastState(VideoPlayerActivity.this);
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
            castButton.setText("CC");
            ccButton.setText("CC");
            deleteSubtitleFile(nameSubOffline);
            Toast.makeText(VideoPlayerActivity.this, "Format Sub Error", 1).show();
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
                VideoPlayerActivity.getSubtitleLabel(VideoPlayerActivity.this).setText("CC");
                VideoPlayerActivity.getCastSubtitleLabel(VideoPlayerActivity.this).setText("CC");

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

}
