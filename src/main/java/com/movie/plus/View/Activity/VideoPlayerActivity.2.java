/*
 * Plays a video stream on the device through ExoPlayer and can also send it to Cast receivers or
 * Connect SDK devices, while drawing an SRT subtitle overlay of its own. The spinner and two
 * switches change the shared TextTrackStyle, save each choice through AppSettings and re-apply the
 * style. refreshSubtitleText then redraws the overlay from the player position every 250 ms while
 * playback is requested. A subtitle delay change reads, shifts, saves and reloads the SRT file on
 * a worker thread. Cast state sits in static fields, and static bridge methods let other classes
 * read or set instance members and run instance methods.
 */
package com.movie.plus.View.Activity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.Utils.DowloadUnzip;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import unnamed.EpisodeAdapter4;
import unnamed.ProxyHttpServer;
import unnamed.StreamEvent;
import unnamed.AppSettings;
import unnamed.AdManager;
import unnamed.StreamListener;

/**
 * Receives player events as Player.Listener, cast availability changes as
 * SessionAvailabilityListener and stream callbacks as StreamListener, so these callbacks arrive on
 * the same object that owns the views and cast state.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, StreamListener {

    /**
     * Static reference read by getLocalIpUrl to reach the Wi-Fi service, so it must be assigned
     * before that method runs.
     */
    public static Activity currentActivity;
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
    public static CastContext castContext;
    public static CastSession castSession;
    /**
     * Subtitle id passed to loadRemoteMedia when a cast session becomes ready.
     */
    public static int selectedSubtitleId;
    public String episodeId;
    public boolean castPending;
    public String seasonNumber;
    public MediaRouter mediaRouter;
    public Switch subtitleSwitch;
    public androidx.mediarouter.media.f mediaRouteSelector;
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
    public MediaInfo mediaInfo;
    public StreamModel currentStream;
    public StreamModel castStream;
    public ImageButton backButton;
    public DownloadDatabase downloadDatabase;
    public ImageView backgroundView;
    public ImageButton ccButton;
    public DevicePicker devicePicker;
    public RecyclerView deviceList;
    public ImageButton castDeviceButton;
    public ImageButton castDeviceButton2;
    public ImageView castStatusIcon;
    public EpisodeAdapter4 episodeAdapter;
    public Player activePlayer;
    public MediaRouteButton castRouteButton;
    public TextView positionText;
    public DrawerLayout drawerLayout;
    public TextView durationText;
    public TextView titleText;
    public androidx.appcompat.app.a drawerToggle;
    public SessionManagerListener<Session> castSessionListener;
    public LinearLayout bottomLayout;
    public ImageButton closeButton;
    public ImageButton downloadButton;
    public TittleLanguageChildren selectedSubtitle;
    public Handler handler;
    public ImageView castIcon;
    public ImageButton castButton;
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
    public List<SubLine> subLines;
    public ImageButton resizeButton;
    public LinearLayout subtitleLayout;
    public TextView subtitleText;
    /**
     * Key under which AppSettings stores whether subtitles are shown for this stream.
     */
    public String streamKey;
    public StreamEvent mediaRouteController;
    public AdManager castDialog;
    public ArrayList<ConnectableDevice> connectedDevices;
    public SpinKitView progressSpinner;
    public String selectedLanguage;
    public ImageView closeStreamButton;
    public String contentId;
    public ExoPlayer exoPlayer;
    public FrameLayout overlayFrame;
    public Button actionButton;
    public Button applyButton;
    public Spinner fontSizeSpinner;
    public Switch backgroundSwitch;
    public boolean isCasting;
    public boolean castStarted = false;
    public boolean autoPlay = true;
    public boolean castStopped = false;
    /**
     * Placeholder title kept until a real one is assigned.
     */
    public String defaultTitle = "Title Video";
    public String displayTitle = "";
    public String currentLanguage = "";
    public String traktId = "";
    /**
     * Starts at 30, the value the spinner gives for position 1, the medium size.
     */
    public int controlsHeight = 30;
    /**
     * Equals Color.argb(255, 0, 0, 0), the opaque black the background switch sets when it is on.
     */
    public int backgroundColor = -16777216;
    /**
     * When true, shareStream first calls serveOfflineStream before opening the chooser.
     */
    public boolean castOnly;
    public boolean castConnected;
    public String castUrl;
    public String castUrl2;
    public String posterUrl;
    public String episodeNumber;
    public String episodeImdb;
    public int episodeSeasonNumber;
    public boolean isReturning;
    public boolean castActive;
    public int lastPosition;
    public MediaControl mediaControl;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public VolumeControl.VolumeListener volumeListener;
    public MediaControl.PlayStateListener playStateListener;
    public MediaControl.PositionListener positionListener;
    public MediaControl.DurationListener durationListener;
    public View.OnClickListener clickListener;
    public View.OnClickListener muteClickListener;
    public AdapterView.OnItemClickListener languageItemClickListener;
    /**
     * Although named for speed, applySubtitleOffset uses this as the subtitle shift in seconds
     * parsed from delayText, not as a playback rate.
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
     * stored shift. The stored value becomes new minus old, and the file is shifted by that
     * amount. For example, a stored 0 and a typed 2.5 give 2.5, and the file moves by 2.5. Text
     * that is not a number makes Double.parseDouble throw out of this method.
     */
    public void applySubtitleOffset() {
        if (!(playbackSpeed == Double.parseDouble(delayText.getText().toString()))) {
            playbackSpeed = Double.parseDouble(delayText.getText().toString()) - playbackSpeed;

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

    /**
     * Static bridges from here on let other classes reach instance members. Each getter returns
     * the field as it stands, each setter returns its argument so it can be used inline, and each
     * invoke or is method just forwards to the instance method it calls. This one only cancels the
     * timer through cancelTimer.
     */
    public static void refreshCastState(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.cancelTimer();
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

    public static void invokeCastSetup(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.loadTitleLanguages();
    }

    public static SessionManagerListener getCastSessionListener(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.castSessionListener;
    }

    public static void invokeRefreshUi(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.initCastListener();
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

    public static androidx.mediarouter.media.f getMediaRouteSelector(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.mediaRouteSelector;
    }

    public static void invokeResumePlayback(VideoPlayerActivity videoPlayerActivity) {
      videoPlayerActivity.resumePlayback();
    }

    public static void invokeCloseCast(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.closeCast();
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
     * Despite the name, it returns whatever shareSubtitles returns.
     */
    public static boolean isCastingActive(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.shareSubtitles();
    }

    public static DrawerLayout getDrawerLayout(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.drawerLayout;
    }

    /**
     * Returns castLabel, not durationText, under this accessor name.
     */
    public static TextView getDurationText(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.castLabel;
    }

    /**
     * Returns dialogText, not positionText.
     */
    public static  TextView getPositionText(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.dialogText;
    }

    /**
     * Returns resizeButton.
     */
    public static ImageButton getVolumeButton(VideoPlayerActivity videoPlayerActivity) {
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
    public static void invokeToggleControls(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.savePlaybackPosition();
    }

    /**
     * Returns the result of stopServers, so calling it also runs stopServers.
     */
    public static boolean isCastReadyInternal(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.stopServers();
    }

    public static StreamEvent getMediaRouteController(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.mediaRouteController;
    }

    public static StreamEvent setMediaRouteController(VideoPlayerActivity videoPlayerActivity, StreamEvent mediaRouteController1) {
        videoPlayerActivity.mediaRouteController = mediaRouteController1;
        return mediaRouteController1;
    }

    /**
     * Forwards the event to showControlsAfterLoad.
     */
    public static void invokeBindController(VideoPlayerActivity videoPlayerActivity, StreamEvent event) {
        videoPlayerActivity.showControlsAfterLoad(event);
    }

    /**
     * Returns posterUrl, not a title string.
     */
    public static String getStreamTitle(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.posterUrl;
    }

    /**
     * Returns the shared static style without creating one, so it is null until subtitleStyle has
     * been assigned.
     */
    public static TextTrackStyle getSubtitleStyle() {
        return subtitleStyle;
    }

}
