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
package com.movie.plus.View.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.device.ConnectableDevice;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.movie.plus.FetchData.Database.SubtitleDao;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import unnamed.AppSettings;
import unnamed.CastStateListener;
import unnamed.ContextPermissions;
import unnamed.ErrorPageServer;
import unnamed.PlaybackPrefs;
import unnamed.PlayerEventHelper;
import unnamed.ProxyHttpServer;
import unnamed.SubtitleAdapter;

public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, CastStateListener {
    /**
     * Shared by all instances; stopped by stopServers only when castHelper is also set.
     */
    public static ErrorPageServer castServer;
    public static View controlsView;
    /**
     * Must be assigned before createMediaSource2 runs, since every source factory there is built
     * on it.
     */
    public static DataSource.Factory dataSourceFactory;
    public static PlayerView playerView;
    public static SubtitleDao database;
    /**
     * Guards stopServers; with it false, the servers are left untouched.
     */
    public static boolean serverRunning = false;
    public CastPlayer castPlayer;
    public Switch subtitleSwitch;
    public ProxyHttpServer castHelper;
    public CountDownTimer hideControlsTimer;
    public CardView infoCard;
    public RecyclerView episodeList;
    public ImageButton castButton2;
    public DrawerLayout drawerLayout;
    public SpinKitView loadingSpinner;
    public TextView subtitleText;
    public TextView deviceNameText;
    /**
     * Subtitle kept as the user's choice for streamKey; in the auto-play path it may differ from
     * the one actually loaded.
     */
    public TittleLanguageChildren selectedSubtitle;
    /**
     * Stream and index saved so startDownload can be retried after the permission screen returns.
     */
    public StreamModel pendingStream;
    public ImageButton downloadButton2;
    public int pendingStreamIndex;
    public SubtitleAdapter subtitleAdapter;
    /**
     * Subtitles of the selected language only; rebuilt by loadSubtitles before the adapter is
     * notified.
     */
    public ArrayList<TittleLanguageChildren> languageChildren;
    public TextView currentLanguageText;
    /**
     * Key under which AppSettings stores and looks up the subtitle selection for this stream.
     */
    public String streamKey;
    public RelativeLayout loadingLayout;
    public ArrayList<ConnectableDevice> castDevices;
    public SpinKitView progressSpinner;
    public String selectedLanguage;
    /**
     * Sorted language groups built from languageMap; loadSubtitles appends to it without clearing
     * it first.
     */
    public List<TittleLanguageParent> languageGroups;
    /**
     * Alias passed to the subtitle query, so only this content's subtitles are loaded.
     */
    public String contentId;
    /**
     * Maps the cursor's column 1 value to its subtitles, with no duplicate children in a list.
     */
    public Map<String, List<TittleLanguageChildren>> languageMap;
    public ExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    public RelativeLayout noDataLayout;
    public FrameLayout overlayFrame;
    public boolean isCasting;
    public boolean castReady = false;
    public boolean castActive = false;
    public boolean autoPlay = true;
    public String defaultTitle = "Title Video";
    public String currentLanguage = "";
    public int controlsHeight = 30;
    public String posterUrl;
    public String subtitleFileName;
    public String seasonNumber;
    public int autoPlayCount;
    public boolean castAvailable;
    /**
     * Used as a request code in onActivityResult to resume downloadStream.
     */
    public int currentStreamIndex2;
    /**
     * Used as a request code in onActivityResult to resume startDownload with the pending stream.
     */
    public int lastPosition;
    public View.OnClickListener clickListener2;

    /**
     * Picks the source factory from the content type inferred from the URI, with str as an
     * extension hint. Type 0 gives DASH, 1 SmoothStreaming, 2 HLS and 4 progressive; type 3 and
     * any other value throw IllegalStateException, so callers must be ready for it.
     */
    public final MediaSource createMediaSource2(Uri uri, String str) {
        int inferContentType = Util.inferContentType(uri, str);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        defaultExtractorsFactory.setTsExtractorFlags(1);
        defaultExtractorsFactory.setTsExtractorFlags(8);
        defaultExtractorsFactory.setMp4ExtractorFlags(1);
        if (inferContentType == 0) {
            return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        } else if (inferContentType == 1) {
            return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        } else {
            if (inferContentType == 2) {
                Log.e("ExoPlayer", "HLS" + uri.toString());
                // Chunkless preparation lets HLS prepare from the playlist alone instead of first
                // loading media chunks.
                return new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(MediaItem.fromUri(uri));
            } else if (inferContentType == 3) {
                throw new IllegalStateException("Unsupported type: " + inferContentType);
            } else if (inferContentType == 4) {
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
            String str = subtitlesList.getString(1);
            String str2 = subtitlesList.getString(2);
            String str3 = subtitlesList.getString(3);
            String str4 = subtitlesList.getString(6);
            String str5 = subtitlesList.getString(5);
            String str6 = subtitlesList.getString(7);
            // Keeps the part after the first underscore, so "ab_cd" becomes "cd" and "a_b_c"
            // becomes "b"; values without an underscore pass through unchanged.
            String str7 = str6.contains("_") ? str6.split("_")[1] : str6;

            tittleLanguageChildren = new TittleLanguageChildren(str2, str3, str4, str5, str7);

            // The first subtitle for a language starts a new list; later ones are added only if
            // containsLanguageChild does not find an equal entry already there.
            if (languageMap.get(str) == null) {
                ArrayList<TittleLanguageChildren> demandsArray = new ArrayList<>();
                demandsArray.add(tittleLanguageChildren);
                try {
                    languageMap.put(str, demandsArray);
                } catch (Exception e) {
                    Log.d("map_subtitle", "map_subtitle Error 5853" + e.getMessage().toString());
                }
            } else if (!containsLanguageChild(languageMap.get(str), tittleLanguageChildren)) {
                languageMap.get(str).add(tittleLanguageChildren);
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
        Object[] operand = languageMap.keySet().toArray();
        Arrays.sort(operand);
        for (Object obj : operand) {
            String languageName = obj.toString();
            List<TittleLanguageChildren> int_share = languageMap.get(obj);
            if (int_share.size() != 0) {
                languageGroups.add(new TittleLanguageParent(languageName, int_share));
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
                        getDurationText(VideoPlayerActivity.this).setText("CC");
                        getPositionText(VideoPlayerActivity.this).setText("CC");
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
                        String lungo = languageGroups.get(i).getLanguage();

                        if (selectedLanguage.equals(lungo)) {
                            languageChildren.addAll(languageGroups.get(i).getItems());
                            break;
                        }
                    }
                    // Auto-play turns subtitles on and labels the controls with the first two
                    // letters, e.g. "English" becomes "EN".
                    subtitleSwitch.setChecked(true);
                    currentLanguageText.setText(selectedLanguage);
                    getDurationText(VideoPlayerActivity.this).setText(selectedLanguage.substring(0, 2).toUpperCase());
                    getPositionText(VideoPlayerActivity.this).setText(selectedLanguage.substring(0, 2).toUpperCase());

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
            castHelper.B();
            if (castServer != null) {
                castServer.B();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "requestCode : " + requestCode + "- resultCode : " + resultCode);

        // Only the two request codes kept in currentStreamIndex2 and lastPosition are handled; a
        // check result of 0 resumes the matching download, and any other result shows the
        // permission dialog again with the same code.
        if (requestCode == currentStreamIndex2 || requestCode == lastPosition) {
            if (ContextPermissions.checkPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                if (requestCode == currentStreamIndex2) {
                    downloadStream();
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
                this.overlayFrame.setVisibility(8);
            } else if (castAvailable) {
                drawerLayout.e(8388613, true);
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


}
