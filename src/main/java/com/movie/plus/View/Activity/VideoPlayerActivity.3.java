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
package com.movie.plus.View.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.core.SubtitleInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.util.Util;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.SubLine;
import com.movie.plus.FetchData.Model.SubTittle;
import com.movie.plus.FetchData.Model.SubTittleObject;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TestResponseObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.CastStateListener;
import unnamed.AppSettings;
import unnamed.DownloadItem;
import unnamed.HistoryManager;
import unnamed.LanguageAdapter;
import unnamed.MovieRepository;
import unnamed.RouteAdapter;
import unnamed.StreamAdapter;
import unnamed.SubtitleAdapter;

public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {
    /**
     * Cues parsed by the most recent applySubtitleDelay call. A new list replaces it on every
     * call.
     */
    public static List<SubTittleObject> subtitleObjects;
    public static String currentCastUrl;
    /**
     * Shared stream list. loadEpisode clears it, selectCastStream sorts it in place, and
     * playOnDevice scans it for an mp4 fallback.
     */
    public static ArrayList<StreamModel> streamList;
    /**
     * Subtitle id given to SubtitleInfo.Builder when casting with subtitles. loadEpisode resets it
     * to null, so a new episode casts without subtitles until it is set again.
     */
    public static String castStreamId;
    /**
     * Both this and resumePosition are filled from the saved position in loadEpisode; this copy is
     * truncated to int.
     */
    public static int castPosition;
    public static long resumePosition;
    public String externalId;
    public int playbackMode;
    public String releaseYear;
    public Switch subtitleSwitch;
    public TextView delayText;
    public ArrayList<SubTittle> subtitles;
    public long lastSeekMs;
    public FrameLayout controlsContainer;
    public HistoryManager playerHelper;
    public ImageButton castDeviceButton;
    public CountDownTimer hideControlsTimer;
    public FrameLayout castFrame;
    public StreamModel currentStream;
    public CardView infoCard;
    public StreamModel castStream;
    public DownloadDatabase downloadDatabase;
    public StreamAdapter streamAdapter;
    public ImageView nextEpisodeButton;
    public ImageView previousEpisodeButton;
    public ArrayList<Episode> episodeList;
    public TextView titleText;
    public TextView secondaryTitleText;
    public SeekBar seekBar;
    public ImageButton subtitleButton;
    public ImageButton sourceButton;
    public TittleLanguageChildren selectedSubtitle;
    public ImageButton castButton;
    public ImageView coverView;
    public ArrayList<TittleLanguageParent> parentLanguageList;
    public StreamModel pendingStream;
    public ArrayList<String> itemNames;
    public ImageButton downloadButton;
    public int pendingStreamIndex;
    public SubtitleAdapter subtitleAdapter;
    public ArrayList<TittleLanguageChildren> languageChildren;
    public List<SubLine> subLines;
    public ParseStreamManager streamManager;
    public ImageButton castButtonLandscape;
    public PopupWindow popupWindow;
    public TextView remainingTimeText;
    /**
     * Key built as constPrefix, seasonId and episodeNumber joined by underscores. It is used to
     * look up the saved position and to detect downloads already in progress.
     */
    public String streamKey;
    public WebView webView;
    public String loadedLanguage;
    public LaunchSession launchSession;
    public List<TittleLanguageParent> languageGroups;
    /**
     * Set to a 200 "VideoLaunched" response when a device launch succeeds.
     */
    public TestResponseObject castResponse;
    public ExoPlayer exoPlayer;
    public LanguageAdapter languageAdapter;
    public ArrayList<String> languageNames;
    public Spinner subtitleSizeSpinner;
    public RouteAdapter routeAdapter;
    public String contentType;
    public boolean isReturning = false;
    public boolean autoPlay = true;
    public boolean castActive = false;
    public String constPrefix = "0";
    public String defaultTitle = "Title Video";
    public String traktId = "";
    public String displayTitle = "";
    public String currentLanguage = "";
    /**
     * loadEpisode resets this to false before parsing. Afterwards it chooses playOffline over
     * playOnline, and in playOnDevice it triggers serveOfflineStream first.
     */
    public boolean castOnly;
    public boolean castConnecting;
    public String imageUrl;
    public String seasonId;
    public String overview;
    public List<WebView> webViews;
    public String seasonNumber;
    public String episodeNumber;
    public int episodeSeasonNumber;
    public String episodeId;
    public boolean controlsVisible;
    public int autoPlayCount;
    public int retryCount;
    public int currentEpisodeIndex;
    public int lastPosition;
    public int currentStreamIndex;
    public boolean isCastActive;
    public String castUrl3;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public MediaControl.PlayStateListener playStateListener;
    public MediaControl.PositionListener positionListener;
    public MediaControl.DurationListener durationListener;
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
                VideoPlayerActivity.refreshPlayer(VideoPlayerActivity.this);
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
        // A missing, empty or literal "null" season id becomes "0". For example, prefix "0",
        // season "0" and episode "3" give the key "0_0_3".
        if (currentSeasonId == null || currentSeasonId.length() < 1 || seasonId.compareTo("null") == 0) {
            seasonId = "0";
        }
        streamKey = constPrefix + "_" + seasonId + "_" + episodeNumber;
        loadedLanguage = "";
        itemNames.clear();
        languageChildren.clear();
        parentLanguageList.clear();
        languageGroups.clear();
        languageNames.clear();
        languageAdapter.notifyDataSetChanged();
        subtitleAdapter.notifyDataSetChanged();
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
            applySubtitleSize(sizeIndex);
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
                externalId, Integer.parseInt(episode.getEpisode_number()), getServerName());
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
                long start = parseTimestamp(subtitleObjects.get(i).getStart());
                long end = parseTimestamp(subtitleObjects.get(i).getEnd());
                // The delay is read in seconds for each cue. For example, "1.5" becomes 1500 ms,
                // and that is subtracted from both ends, so a start parsed as 5000 becomes 3500. A
                // cue that fails to parse is dropped silently; a non-numeric delay drops every cue
                // and returns "".
                int delayMs = (int) Math.round(Double.parseDouble(delayText.getText().toString()) * 1000.0);
                String startText = formatTimestamp(start - delayMs);
                String endText = formatTimestamp(end - delayMs);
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
        handleParseFinished();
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
            showMessage("It is not available now, please wait a few seconds to prepare the video stream ");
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
            item.setImage(imageUrl);
            item.setTitle(displayTitle);
            item.setMovieId(constPrefix);
            item.setSeasonId(seasonId);
            // Movies are always stored with season id "0", whatever seasonId holds.
            if (contentType.equals("movie")) {
                item.setSeasonId("0");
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
        playSelectedStream(currentStreamIndex);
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
     * Uses the same duplicate guard as downloadCurrentStream, then runs DownloadStreamTask on a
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
            new Thread(new DownloadStreamTask(this, model, index)).start();
        } catch (Exception e) {
            Log.e("Error Download Click", e.getMessage());
        }
    }

    // Dims the previous/next buttons at the ends of the episode list
    public void updateEpisodeNavigation() {
        // Inner positions light both buttons. For a list of 5, index 0 dims previous and index 4
        // dims next, while a list of 1 dims both. At the ends, the other button's alpha is not
        // reset here.
        int index = currentEpisodeIndex;
        if (index != 0 && index != episodeList.size() - 1) {
            nextEpisodeButton.setAlpha(1.0F);
            previousEpisodeButton.setAlpha(1.0F);
        } else {
            if (currentEpisodeIndex == 0) {
                previousEpisodeButton.setAlpha(0.3F);
            }
            if (currentEpisodeIndex == episodeList.size() - 1) {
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
}
