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
package com.movie.plus.View.Activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastContext;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.Utils;
import com.safedk.android.utils.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import unnamed.CollectionUtils;
import unnamed.MaterialDialog;
import unnamed.LanguageSubtitleAdapter;
import unnamed.DialogGravity;
import unnamed.AppSettings;
import unnamed.StreamAdapter;
import unnamed.Predicate;
import unnamed.LanguageAdapter;
import unnamed.DeviceAdapter;
import unnamed.CastStateListener;
import unnamed.DialogAction;

/**
 * Implements player events, Cast session availability and Cast state itself, so the callbacks
 * below act directly on this activity's fields.
 */
public class VideoPlayerActivity extends AppCompatActivity implements
        Player.Listener, SessionAvailabilityListener, CastStateListener {

    /**
     * Static fields are shared by every instance of this screen; currentActivity is the context
     * the dialogs below are built on.
     */
    public static Activity currentActivity;
    public static ProgressDialog loadingDialog;
    public static CastContext castContext;
    public static View controlsView;
    public static PlayerView playerView;
    /**
     * Built by initializePlayer from streamUri and the chosen extension, then prepared on the
     * local player.
     */
    public static MediaSource mediaSource;
    public static ProgressBar loadingBar;
    public static ArrayList<StreamModel> streamList;
    public static int castPosition;
    /**
     * Playback position in milliseconds that initializePlayer seeks to; zero or less starts from
     * the beginning.
     */
    public static long resumePosition;
    public CastPlayer castPlayer;
    public Switch subtitleSwitch;
    public Uri streamUri;
    public BroadcastReceiver receiver;
    public PlayerControlView castControlView;
    public StreamModel currentStream;
    public StreamModel castStream;
    public ImageButton backButton;
    public ImageView sortIcon;
    public DownloadDatabase downloadDatabase;
    public ImageButton castToggleButton;
    public StreamAdapter streamAdapter;
    public ImageButton refreshButton;
    public SpinKitView loadingSpinner;
    public androidx.appcompat.app.a drawerToggle;
    public SeekBar seekBar;
    public LinearLayout controlsLayout;
    public ImageButton settingsButton;
    public ImageButton menuButton;
    public TextView deviceNameText;
    public SpinKitView castSpinner;
    public TextView disconnectText;
    public TittleLanguageChildren selectedSubtitle;
    public Handler handler;
    public ImageView castIcon;
    public Runnable hideRunnable;
    public SeekBar volumeSeekBar;
    public RecyclerView mainRecycler;
    public StreamModel pendingStream;
    public ArrayList<String> itemNames;
    public ImageButton downloadButton;
    public int lastPosition;
    public ArrayList<TittleLanguageChildren> languageChildren;
    public List<SubLine> subLines;
    public ParseStreamManager streamManager;
    /**
     * Key of this title's download record, also used to read the saved resume position before
     * casting.
     */
    public String streamKey;
    public DeviceAdapter deviceAdapter;
    public RelativeLayout loadingLayout;
    public ImageButton closeOverlayButton;
    public List<TittleLanguageParent> languageGroups;
    public ImageView castStatusIcon;
    public RecyclerView languageListRecycler;
    public ExoPlayer exoPlayer;
    public LanguageAdapter languageAdapter;
    public DefaultTrackSelector trackSelector;
    public ArrayList<String> languageNames;
    public FrameLayout overlayFrame;
    public Button actionButton;
    /**
     * Set by whichever path first begins a remote load. onParseStreamFinished, onCastReady and
     * checkPermissionAndLoadStream all check it, so only the first of them loads media on the Cast
     * device.
     */
    public boolean castStarted = false;
    public boolean castReady = false;
    public boolean autoPlay = true;
    public boolean castActive = false;
    public boolean controlsLocked = false;
    /**
     * Prefix for the fallback download keys; with prefix "0" and episode "5" the keys tried are
     * "0_0_5" and then "0__5".
     */
    public String defaultStreamPrefix = "0";
    public String defaultTitle = "Title Video";
    public String currentLanguage = "";
    /**
     * Set true when a finished download was found; it then skips the download lookup and prepares
     * currentStream directly, and lets the Cast path load media without a separate cast stream.
     */
    public boolean castOnly;
    public boolean castConnected;
    public String episodeNumber;
    /**
     * Counts automatic stream switches in onStreamUpdated; only the first should-play stream is
     * started while it is zero.
     */
    public int autoPlayCount;
    /**
     * Index in streamList of the stream whose URL matches currentStream, mirrored into the
     * adapter's selectedPosition.
     */
    public int currentStreamIndex;
    public boolean isSortDescending;
    public int pendingStreamIndex;
    public int currentEpisodeIndex;
    public final int maxRetries;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public View.OnClickListener controlsClickListener;
    public View.OnClickListener overlayClickListener;
    public AdapterView.OnItemClickListener languageItemClickListener;
    public double playbackSpeed;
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

            SubLine subLine = CollectionUtils.findFirst(subLines, new Predicate<SubLine>() {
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
                                        loadRemoteMedia(getPendingCount(), true);
                                    }
                                } else {
                                    if (!castStarted) {
                                        showCastNotSupportedDialog();
                                    }
                                }
                            } else {
                                if (!castStarted) {
                                    castStarted = true;
                                    loadRemoteMedia(getPendingCount(), true);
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
                .onPositive(new MaterialDialog.ButtonListener() {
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
            RandomTrackSelection.Factory videoTrackSelectionFactory = new RandomTrackSelection.Factory();
            // RandomTrackSelection picks a random track among adaptive variants instead of
            // choosing by bandwidth.
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);

            exoPlayer = new ExoPlayer.Builder(this)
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
            mediaSource = createMediaSource(streamUri, extension);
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
        languageListRecycler.g1(languageAdapter.selectedPosition);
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
                .onPositive(new MaterialDialog.ButtonListener() {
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
                .onPositive(new MaterialDialog.ButtonListener() {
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


}
