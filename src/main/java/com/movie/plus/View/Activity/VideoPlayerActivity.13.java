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
package com.movie.plus.View.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.movie.plus.FetchData.Database.DatabaseHelper;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.LanguageModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

import unnamed.SubtitleParser;
import unnamed.EpisodeAdapter4;
import unnamed.PromptDialog;
import unnamed.ContextPermissions;
import unnamed.AppSettings;
import unnamed.StreamAdapter;
import unnamed.SubtitleEntry;
import unnamed.ErrorPageServer;
import unnamed.LanguageAdapter;
import unnamed.PlayerCallback;
import unnamed.DialogButtonType;

/**
 * Also acts as the player listener, the cast session availability listener and a PlayerCallback,
 * so the same instance takes events from both players.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Player.Listener, SessionAvailabilityListener, PlayerCallback {

	public static ErrorPageServer castServer;
	public static ProgressBar loadingBar;
	/**
	 * Static list that initStreamList replaces with a fresh list. The stream adapter, the sort
	 * handler and handlePlaybackError all read and change this one instance.
	 */
	public static ArrayList<StreamModel> streams;
	/**
	 * Millisecond offset that resumePlayback passes to seekTo on the local player.
	 */
	public static int castPosition;
	/**
	 * resumeWindowIndex and resumePosition are written only by savePlaybackPosition. The position
	 * is either a non-negative millisecond value or the unset marker used for windows that cannot
	 * be seeked.
	 */
	public static int resumeWindowIndex;
	public static long resumePosition;
	public CastPlayer castPlayer;
	public Switch toggleSwitch;
	public androidx.mediarouter.media.f mediaRouteSelector;
	public FrameLayout controlsContainer;
	public ImageButton controlsToggleButton;
	public CountDownTimer hideControlsTimer;
	public FrameLayout remoteRl;
	public ImageButton remoteCloseButton;
	public StreamModel currentStream;
	public CardView infoCard;
	public ImageButton remoteCastActiveButton;
	public StreamModel castStream;
	public RecyclerView streamRecyclerView;
	public ImageButton remoteChooserButton;
	public ImageView sortIcon;
	public ImageButton remoteDownloadButton;
	public DatabaseHelper database;
	public ImageView closeStreamButton;
	public ImageButton remoteShareToggle;
	public StreamAdapter adapter;
	public ImageButton remoteMiniPlayerButton;
	public ImageButton remoteR15PlaybackButton;
	public ImageButton remotePlayButton;
	public ImageButton remotePauseButton;
	public ImageButton remoteF15PlaybackButton;
	public EpisodeAdapter4 adapter3;
	public ImageButton remoteModeToggle;
	public ArrayList<Episode> episodeList2;
	public TextView remoteTitleTextView;
	public TextView remotePositionTextView;
	public TextView remoteDurationTextView;
	public SpinKitView loadingSpinner;
	public SeekBar remoteProgressSeekBar;
	public ImageButton controlButton;
	public TextView connectedDevice_friendlyname;
	public SpinKitView progressSpinner;
	public Handler handler;
	public ImageButton optionButton;
	public RecyclerView recyclerView;
	public ImageButton actionButton;
	public StreamModel pendingStream;
	/**
	 * Together with pendingStream, holds the arguments that requestStoragePermission passes to
	 * startDownload once storage access is granted.
	 */
	public int pendingStreamIndex;
	public ArrayList<TittleLanguageChildren> subtitleList;
	public ParseStreamManager parseStreamManager;
	public LinearLayout bottomLayout;
	public TextView currentLanguageText;
	public String movieTitle;
	public SpinKitView subtitleSpinner;
	public String selectedLanguage;
	public CardView languageCard;
	/**
	 * Indexed by adapter row position in the language list's click handler, so its order must
	 * match the rows the language adapter shows.
	 */
	public List<TittleLanguageParent> languageGroups;
	public ImageView closeLanguageButton;
	public RecyclerView languageRecyclerView;
	public ExoPlayer exoPlayer;
	public LanguageAdapter adapter2;
	public Timer timer;
	public ArrayList<String> languages;
	public RelativeLayout playerLayout;
	public long startTime;
	public FrameLayout overlayFrame;
	public boolean loaded;
	public ConnectableDevice connectedDevice;
	public String videoUrl;
	public boolean deviceConnected;
	public boolean castStarted = false;
	public boolean castReady = false;
	public boolean autoPlay = true;
	public boolean castVisible = false;
	public boolean isReturning = false;
	public boolean castOnly;
	/**
	 * When true, savePlaybackPosition reads from castPlayer instead of exoPlayer.
	 */
	public boolean castConnected;
	public String subtitleFileName;
	public List<WebView> webViews;
	public boolean paused;
	public int retryCount;
	public int currentStreamIndex;
	/**
	 * Flipped on each tap of the sort icon and picks which comparator runs next.
	 */
	public boolean isSortDescending;
	/**
	 * Kept within the bounds of episodeList2 by changeEpisode.
	 */
	public int currentEpisodeIndex;
	public int downloadRequestCode;
	/**
	 * downloadRequestCode and this field are compared against the request code given to
	 * requestStoragePermission to choose which download starts once permission is already held.
	 */
	public int streamDownloadRequestCode;
	public boolean castActive;
	public MediaControl mediaControl;
	public final int requestCode;
	public String deviceName;
	public View.OnClickListener clickListener;
	public AdapterView.OnItemClickListener itemClickListener;
	public double subtitleOffset;

	/**
	 * Binds the remote-control panel and shows it. The helper calls run only after every lookup,
	 * so the fields they may read are already assigned.
	 */
	public void initRemoteViews() {

		remoteRl = (FrameLayout) findViewById(com.modyolo.appletv.R.id.frame_remote);
		remoteRl.setVisibility(View.VISIBLE);

		remoteCloseButton = findViewById(com.modyolo.appletv.R.id.btnClose_remote);
		remoteCastActiveButton = findViewById(com.modyolo.appletv.R.id.btnDevice_remote);
		remoteChooserButton = findViewById(com.modyolo.appletv.R.id.btnStream_remote);
		remoteDownloadButton = findViewById(com.modyolo.appletv.R.id.btnDownload_remote);
		ImageButton remoteChromeButton = findViewById(com.modyolo.appletv.R.id.btnChromeCast_remote);
		remoteShareToggle = findViewById(com.modyolo.appletv.R.id.btShareWifi_remote);
		remoteMiniPlayerButton = findViewById(com.modyolo.appletv.R.id.btnShareStream_remote);
		remoteR15PlaybackButton = findViewById(com.modyolo.appletv.R.id.btnRewind15_remote);

		remotePlayButton = findViewById(com.modyolo.appletv.R.id.btnPlay_remote);
		// The play button starts hidden and the pause button shows, so the panel opens in the
		// playing state.
		remotePlayButton.setVisibility(View.INVISIBLE);
		remotePauseButton = findViewById(com.modyolo.appletv.R.id.btnPause_remote);
		remoteF15PlaybackButton = findViewById(com.modyolo.appletv.R.id.btnFoward15_remote);
		remoteModeToggle = findViewById(com.modyolo.appletv.R.id.btnSubtitles_remote);
		remoteTitleTextView = findViewById(com.modyolo.appletv.R.id.title_video_remote);

		remotePositionTextView = findViewById(com.modyolo.appletv.R.id.position_remote);
		remoteDurationTextView = findViewById(com.modyolo.appletv.R.id.duration_remote);
		remoteProgressSeekBar = findViewById(com.modyolo.appletv.R.id.progress_remote);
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

		subtitleSpinner = (SpinKitView) findViewById(com.modyolo.appletv.R.id.spin_kit_btnSubtitle);
		subtitleSpinner.setVisibility(View.INVISIBLE);
		progressSpinner.setVisibility(View.INVISIBLE);

		this.languageCard = (CardView) findViewById(com.modyolo.appletv.R.id.viewListLanguage);
		closeLanguageButton = (ImageView) findViewById(com.modyolo.appletv.R.id.closeViewListLanguage);

		this.languageRecyclerView = (RecyclerView) findViewById(com.modyolo.appletv.R.id.rcvListLanguage);
		this.languages = new ArrayList<>();

		// The adapter displays languages, but clicks resolve through languageGroups by position.
		adapter2 = new LanguageAdapter(this, languages);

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
		streams = new ArrayList<>();

		if (Utils.isTV(this)) {
			adapter = new StreamAdapter(this, streams, true);
		} else {
			adapter = new StreamAdapter(this, streams);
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
							loadRemoteMedia(getPendingCount(), true);
						}

						if (isWifiConnected()) {
							isCastingActive(VideoPlayerActivity.this);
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
			playEpisode(episodeList2.get(currentEpisodeIndex),currentEpisodeIndex);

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
			new PromptDialog.Builder(this).onPositive(new PromptDialog.ButtonCallback() {
				@Override
				public void onClick(PromptDialog dialog, DialogButtonType action) {
					VideoPlayerActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, index);
				}
			}).title(title).content("Please allow this to access Videos and Files to enable the download feature for your favorite videos and app updates new version").positiveText("OK").negativeText("Cancel").show();
		} else {
			if (index == downloadRequestCode) {
				downloadStream();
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
			castServer.B();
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
}
