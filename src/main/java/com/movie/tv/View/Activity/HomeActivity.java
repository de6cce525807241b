/*
 * Drives a TV-style home screen of movie and show rows. initViews builds each RecyclerView with an
 * adapter that keeps a field list. loadAppConfig then fetches a remote configuration, and its
 * onFinish starts the row loaders, which append the first three or four repository results to
 * those same lists. The configuration also fills shared state in Utils, FetchInfoModel and
 * AppSettings (blocked ids, languages, ad ids, interstitials), refills the companies and
 * collections rows, and may raise an update or announcement dialog. Playing an episode looks up
 * Trakt seasons to get an absolute episode number, starts a hidden WebView stream lookup, opens
 * VideoPlayerActivity and records the entry in local and Trakt history. Storage permission results
 * either scan the download folder into the download database or download an update APK.
 */
package com.movie.tv.View.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.Companies;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.FetchInfoModel;
import com.movie.plus.FetchData.Model.LanguageModel;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.FetchData.Model.Recent;
import com.movie.plus.FetchData.Model.Seasons;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.ArrayEpisodeManager;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utility;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.VideoPlayerActivity;
import com.movie.plus.View.Activity.DetailCollectionActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CollectionAdapter;
import unnamed.MaterialDialog;
import unnamed.VideoAdapter;
import unnamed.ContextPermissions;
import unnamed.FilmEntry;
import unnamed.CoverCallback;
import unnamed.AppSettings;
import unnamed.FormPostRequest;
import unnamed.TvShowAdapter;
import unnamed.EpisodeAdapter;
import unnamed.HistoryManager;
import com.android.volley.RequestQueue;
import unnamed.RecentAdapter;
import unnamed.ListCallback;
import unnamed.VolleyHelper;
import unnamed.ActorAdapter;
import unnamed.UpdateDialogListener;
import unnamed.CompaniesAdapter;
import unnamed.MenuUtil;
import unnamed.DialogAction;
import unnamed.HistoryListener;
import unnamed.MovieRepository;

/**
 * Keeps every row's list, adapter and RecyclerView in fields so that repository callbacks and
 * click listeners can still reach them after onCreate has returned.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Each row list is created empty in initViews before its adapter, and the adapter is given
     * this same instance. Loaders therefore add into it and call notifyDataSetChanged; assigning a
     * new list to the field later would leave the adapter showing the old one.
     */
    public ArrayList<VideoModel> trendingMoviesList;
    public ArrayList<VideoModel> popularTvList;
    public ArrayList<VideoModel> trendingTvList;
    public ArrayList<PeopleModel> actorList;
    public ArrayList<Episode> episodeList;
    /**
     * Filled by loadRecentlyAdded with at most three items; its adapter is built in
     * setupRecentlyAdded.
     */
    public ArrayList<VideoModel> recentlyAddedList;
    /**
     * Rebuilt from HistoryManager by loadRecentHistory each time the screen resumes and after the
     * config load, with at most four entries.
     */
    public ArrayList<Recent> recentList;
    /**
     * Created in setupRecentList, so setupRecentList must run before any call to
     * loadRecentHistory.
     */
    public HistoryManager recentDatabase;
    /**
     * Shared by update and announcement messages. showMessageDialog builds a new dialog only when
     * this one is null or not showing, so a second message that arrives while one is open is not
     * shown.
     */
    public MaterialDialog messageDialog;
    public RecyclerView watchSoonRecycler;
    public RecyclerView trendingMoviesRecycler;
    public RecyclerView popularTvRecycler;
    public RecyclerView trendingTvRecycler;
    public RecyclerView companiesRecycler;
    public RecyclerView actorRecycler;
    public RecyclerView recentRecycler;
    public RecyclerView recentlyAddedRecycler;
    public RecyclerView collectionRecycler;

    public CollectionAdapter collectionAdapter;
    public EpisodeAdapter watchSoonAdapter;
    public TvShowAdapter popularTvAdapter;
    public TvShowAdapter trendingTvAdapter;
    public VideoAdapter trendingMoviesAdapter;
    public ActorAdapter actorAdapter;
    public RecentAdapter recentAdapter;
    public VideoAdapter recentlyAddedAdapter;
    public CompaniesAdapter companiesAdapter;
    /**
     * Set by exitApp on a back press when no download is pending. Once it is true, the next back
     * press ends the process.
     */
    public boolean backPressedOnce = false;

    /**
     * Static reference to the most recently created instance. getAppContext reads it, so it must
     * be assigned before any setup method that asks for the application context.
     */
    public static Activity currentActivity;
    public DownloadDatabase database;
    public static boolean isTvDevice = false;
    public MaterialDialog permissionDialog;
    /**
     * Must stay equal to the literal 123 case in onRequestPermissionsResult, which routes a grant
     * to scanDownloadedFiles; changing one without the other sends the result to the default
     * branch.
     */
    public int storagePermissionRequestCode = 123;
    /**
     * True until OK is pressed on a dialog without a YESNO button. The dismiss listener in
     * showMessageDialog reopens that dialog while this is true.
     */
    public Boolean dialogRetry = true;
    public int itemSpacing = 0;
    public LinearLayout watchSoonLayout, recentlyAddedLayout, trendTvLayout, trendMovieLayout, popularTvLayout, actorLayout, recentLayout;
    /**
     * Built by Utils.CallBackBroadCast in onCreate and registered by downloadUpdate for the
     * download-complete broadcast, so onCreate has to run before any update download starts.
     */
    public static BroadcastReceiver downloadReceiver;
    /**
     * Copied in handleApkUpdate so that the permission result for codes 125 and 126 can resume the
     * download or show the update dialog again after the system prompt returns.
     */
    public String pendingUrl = "", pendingTitle, pendingMessage, pendingButton;
    /**
     * These values must match the literal 125 and 126 cases in onRequestPermissionsResult. 125 is
     * used for an optional (YESNO) update and 126 for a mandatory one.
     */
    public int downloadRequestCode = 125, installRequestCode = 126;
    public DownloadDatabase fileDatabase;
    /**
     * The entry being played. playEpisode and the recent row's play button set it, and
     * saveCurrentRecent and the cover callbacks read it to write history.
     */
    public FilmEntry currentRecent;
    public RelativeLayout noConnectLayout;
    /**
     * Initialised here rather than in initViews because setupCompaniesList and setupCollectionList
     * hand these lists to their adapters, and loadAppConfig clears and refills the same instances.
     */
    public ArrayList<Companies> companiesList = new ArrayList<>();
    public ArrayList<VideoModel> collectionList = new ArrayList<>();

    /**
     * Rebuilds the recent row from the history cursor in the cursor's order, keeping at most four
     * entries. It then notifies the adapter and shows or hides the whole row. It is called both
     * after the config load and from onResume, so it must work on a list that already holds
     * entries.
     */
    public void loadRecentHistory()
    {
        Cursor cursor = recentDatabase.getRecent();

        // Clearing first keeps repeated calls (one per onResume) from stacking duplicate entries.
        recentList.clear();

        // On an empty cursor moveToFirst returns false, so the list stays empty and the row is
        // hidden below.
        if (cursor.moveToFirst()) {

            do {
                // The check runs before each add. After the fourth entry the size is 4, so 4 > 3
                // breaks the loop and any further rows are never read.
                if (recentList.size() > 3){
                    break;
                }
                String idTMDB_episode,idTMDB_film;
                String title_movie,alias,isMovie;
                String yearFirstSeason, year, season, episodenumber, episodeimdb, episodeNumberSeason;
                String trakt,cover,imdb,percentPosition;
                // Columns are looked up by name, so the column order of the history table does not
                // matter, but every named column has to exist.
                alias= cursor.getString(cursor.getColumnIndex("alias"));
                title_movie = cursor.getString(cursor.getColumnIndex("title"));
                isMovie = cursor.getString(cursor.getColumnIndex("show"));
                percentPosition = cursor.getString(cursor.getColumnIndex("percentPosition"));
                trakt = cursor.getString(cursor.getColumnIndex("trakt_id"));
                imdb = cursor.getString(cursor.getColumnIndex("imdb"));
                cover = cursor.getString(cursor.getColumnIndex("poster"));
                idTMDB_film = cursor.getString(cursor.getColumnIndex("idTMDB_film"));
                idTMDB_episode = cursor.getString(cursor.getColumnIndex("idTMDB_episode"));
                season = cursor.getString(cursor.getColumnIndex("season"));
                episodenumber = cursor.getString(cursor.getColumnIndex("episodenumber"));
                episodeNumberSeason = cursor.getString(cursor.getColumnIndex("episodeNumberSeason"));
                episodeimdb = cursor.getString(cursor.getColumnIndex("episodeimdb"));
                year = cursor.getString(cursor.getColumnIndex("year"));
                yearFirstSeason = cursor.getString(cursor.getColumnIndex("yearFirstSeason"));
                // The Recent constructor takes its values in this positional order (position,
                // imdb, alias, type, title, trakt, cover, TMDB ids, season, episode numbers,
                // episode imdb, years). Swapping two string arguments would still compile but
                // would store them in the wrong fields.
                Recent film = new Recent(percentPosition,  imdb, alias,  isMovie, title_movie, trakt, cover, idTMDB_film, idTMDB_episode, season, episodenumber, episodeNumberSeason, episodeimdb, year, yearFirstSeason);
                recentList.add(film);
            } while (cursor.moveToNext());
        }

        // The cursor is closed before the adapter is notified, because every value has already
        // been copied into Recent objects.
        cursor.close();

        recentAdapter.notifyDataSetChanged();

        // The header layout and the recycler are hidden or shown together, so an empty history
        // leaves no empty title on screen.
        if (recentList.size() == 0){
            recentLayout.setVisibility(View.GONE);
            recentRecycler.setVisibility(View.GONE);
        }else{
            recentLayout.setVisibility(View.VISIBLE);
            recentRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters here. setContentView comes before any findViewById. initViews creates the
     * lists and adapters before loadAllData starts requests whose callbacks fill them.
     * downloadReceiver is created before any update download can register it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Decodes a fixed Base64 text into bytes and shows them as a long toast, using the
        // platform default charset, before the rest of start-up.
        byte[] messageBytes = Base64.decode("8J2ZvPCdmpjwnZqN8J2aiPCdmpjwnZqV8J2amC7wnZmy8J2amPCdmpYg8J+Yhw==", Base64.DEFAULT);
        Toast.makeText(this, new String(messageBytes), Toast.LENGTH_LONG).show();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_home);

        // Must come before initViews: the setup methods call getAppContext, which reads this
        // static field and returns null while it is unset.
        currentActivity = this;
        // Used by exitApp to check for downloads still in progress.
        database = new DownloadDatabase(this);
        getResources().getString(R.string.app_version_b);
        Utils.getUrlDecrypt(this);
        isTvDevice = Utils.isTV(this);

        new Utils.SpaceItemDecoration(itemSpacing);
        RelativeLayout rltLoadingLayout = (RelativeLayout) findViewById(R.id.rltLoading);
        // Kept in a field because the refresh button and the refresh menu item show or hide it
        // according to network state.
        noConnectLayout = (RelativeLayout) findViewById(R.id.rltNoConnect);

        Log.e("onCreate", "call");

        initViews();
        // Shows the explanation dialog only when storage permission is missing. A grant returns
        // with code 123 and triggers the one-time scan of downloaded files.
        requestStoragePermission(storagePermissionRequestCode, null);

        // The placement listener only logs a failure and content readiness. Success, show,
        // dismiss, purchase, reward and click events are ignored.
        TJPlacement interstitial_android = Tapjoy.getPlacement("Interstitial_Android", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {

            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError tjError) {
                Log.e("TapjoyPlacement", "Tapjoy SDK must finish connecting before requesting content.");
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.e("TapjoyPlacement", "onContentReady");
            }

            @Override
            public void onContentShow(TJPlacement placement) {

            }

            @Override
            public void onContentDismiss(TJPlacement placement) {

            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {

            }

            @Override
            public void onClick(TJPlacement placement) {
            }
        });

        // Content is requested only if the ad SDK is already connected. Otherwise the placement is
        // created but nothing in this method requests it later.
        if (Tapjoy.isConnected()){
            interstitial_android.requestContent();
        }
        else {
            Log.e("TapjoyPlacement", "Tapjoy SDK must finish connecting before requesting content.");
        }

        downloadReceiver = Utils.CallBackBroadCast(this);
        setupLayoutClicks();
        // Only starts the config request; the rows fill later, when its onFinish callback runs the
        // section loaders.
        loadAllData();

        // A tapped "newmovie" message names its film by TMDB id (alias): open its detail.
        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").contains("newmovie")) {
            Intent detail = new Intent(HomeActivity.this, DetailActivity.class);
            detail.putExtra("id", getIntent().getStringExtra("alias"));
            detail.putExtra("type", "movie");
            startActivity(detail);
        }
    }

    /**
     * Looks up the row header layouts and makes each one open the full screen for that section.
     */
    public void setupLayoutClicks() {
        watchSoonLayout = (LinearLayout) findViewById(R.id.ln_WatchSoonHome);
        recentlyAddedLayout = (LinearLayout) findViewById(R.id.ln_RecentlyAdded);
        trendTvLayout = (LinearLayout) findViewById(R.id.ln_trendTVShow);
        trendMovieLayout = (LinearLayout) findViewById(R.id.ln_trendMovie);
        popularTvLayout = (LinearLayout) findViewById(R.id.ln_popularTVShow);
        actorLayout = (LinearLayout) findViewById(R.id.ln_actor);

        trendTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openCategory passes type, screen title, category key and starting page "1" to
                // the category screen.
                openCategory("tv", "TRENDING TVSHOWS", "trending", "1");
            }
        });
        trendMovieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCategory("movie", "MOST TREAMED MOVIES NOW", "trending", "1");
            }
        });
        popularTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, TVPopularTVShowTraktActivity.class);
                startActivity(intent);
            }
        });
        actorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ListActorActivity.class);
                Gson gson = new Gson();
                // The actor list is serialised when the header is clicked, so the extra carries
                // only the actors loaded so far: up to four, or none if loadActors has not
                // returned.
                intent.putExtra("obj", gson.toJson(actorList));
                intent.putExtra("title", "TOP ACTORS AND ACTRESSES");
                startActivity(intent);
            }
        });

        watchSoonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, TVWatchSoonHomeActivity.class);
                startActivity(intent);
            }
        });

        recentlyAddedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HomeActivity.this, RecentlyAddedActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Data loading starts from the app config; the individual row loaders run from its onFinish
     * callback.
     */
    public void loadAllData(){
        loadAppConfig();
    }

    /**
     * Appends up to four episodes from the watch-soon source to episodeList. The list is not
     * cleared here, so it relies on starting empty from initViews.
     */
    public void loadWatchSoon(){
        MovieRepository.getInstance(getAppContext()).getWatchSoonHome(new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (data.size() > 0) {

                    // Both branches cap the row at four. For 10 results the first branch copies
                    // indices 0 to 3. For 3 results the second branch copies all three.
                    if (data.size() > 4){
                        for (int index = 0; index <= 3; index++){
                            // The repository has to deliver Episode objects here; any other item
                            // type fails the cast.
                            Episode dataItem = (Episode) data.get(index);
                            episodeList.add(dataItem);
                        }
                    }else{
                        for (int index = 0; index < data.size(); index++){
                            Episode dataItem = (Episode) data.get(index);
                            episodeList.add(dataItem);
                        }
                    }
                    watchSoonAdapter.notifyDataSetChanged();
                }
            }

            // Errors are ignored, so the row simply stays empty.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Two-row horizontal grid. The play button opens the show's detail page, and the item itself
     * starts playback of that episode.
     */
    public void setupWatchSoon() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 2, GridLayoutManager.HORIZONTAL, false) {
        };

        watchSoonAdapter = new EpisodeAdapter(this, episodeList);
        watchSoonAdapter.setPlayClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
                // The detail screen receives the show's TMDB id and Trakt id, not the episode's
                // ids.
                intent.putExtra("id", episodeList.get(position).getShowTrakt().getTmdb());
                intent.putExtra("type", "tv");
                intent.putExtra("trakt", episodeList.get(position).getShowTrakt().getTraktId());
                startActivity(intent);
            }
        });
        watchSoonAdapter.setItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {

                // Empties the episode list shared through ArrayEpisodeManager before playback is
                // set up for this episode.
                ArrayEpisodeManager.getInstance().setEpisodeArrayList(new ArrayList<Episode>());
                Episode episode = episodeList.get(position);
                fetchEpisodeSeasons(episode, episode.getShowTrakt().getTraktId());
            }
        });
        watchSoonRecycler.setAdapter(watchSoonAdapter);
        watchSoonRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Requests all seasons of a show from Trakt, works out the episode's absolute number across
     * seasons, and passes it to playEpisode. Each call builds its own request queue, and playback
     * happens only if this request succeeds and parses.
     */
    public final void fetchEpisodeSeasons(final Episode episode, String trakt){
        RequestQueue queue = VolleyHelper.newRequestQueue(this);
        // extended=full is requested because the parser below reads episode_count and first_aired,
        // and both are required keys.
        String url = "https://api.trakt.tv/shows/" + trakt + "/seasons?extended=full";
        Log.d("traktFull", "getSeasonByTrakt " + url);
        FormPostRequest stringRequest = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<Seasons> seasonsList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject obj = jsonArray.getJSONObject(index);
                        int number = obj.getInt("number");
                        JSONObject ids = obj.getJSONObject("ids");
                        String tmdb = ids.getString("tmdb");
                        String traktId = ids.getString("trakt");
                        int episodeCount = obj.getInt("episode_count");
                        String air_date = obj.getString("first_aired");
                        // Seasons numbered 0 or lower are dropped. They neither count toward the
                        // absolute number nor supply the first-season year.
                        if (number > 0) {
                            Seasons season = new Seasons(tmdb, traktId, number + "");
                            season.setEpisodeCount(episodeCount);
                            season.setAir_date(air_date);
                            seasonsList.add(season);
                        }
                    }
                    // The year comes from the first kept season in response order. With no kept
                    // seasons it is the empty string, which the length check below leaves
                    // unchanged.
                    String first_year = seasonsList.isEmpty() ? "" : seasonsList.get(0).getAir_date();
                    // A full timestamp is cut to its first four characters, which is the year part
                    // of an ISO-style date; a value of four characters or fewer passes through as
                    // is.
                    if (first_year.length() > 4){
                        first_year = first_year.substring(0, 4);
                    }
                    // Absolute episode number: episodes of all earlier seasons plus the number within the season
                    int episodeNumber = 0;
                    // The sum does not depend on season order, because each season is tested only
                    // against the target season number. Example: seasons 1 and 2 have 10 and 8
                    // episodes, and episode 3 of season 3 becomes 10 + 8 + 3 = 21.
                    for (int j = 0; j < seasonsList.size(); j++) {
                        // Season and episode numbers must be numeric strings. Only JSONException
                        // is caught around this block.
                        if (Integer.parseInt(seasonsList.get(j).getSeason_number()) < Integer.parseInt(episode.getSeason())) {
                            episodeNumber = episodeNumber + seasonsList.get(j).getEpisodeCount();
                        }
                    }
                    episodeNumber = episodeNumber + Integer.parseInt(episode.getEpisode_number());
                    playEpisode(episodeNumber, first_year, episode);

                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and nothing is played.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Trakt API requests need the API version and client key headers; both values come
            // from Utils.
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("trakt-api-version", Utils.trakt_version);
                params.put("trakt-api-key",  Utils.traktApiKey);
                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Builds the player intent for a watch-soon episode, starts the stream lookup in a hidden
     * WebView, opens the player and then records history. currentRecent is set first because
     * saveCurrentRecent reads it at the end.
     */
    public void playEpisode(int episodeNumber, String first_year, Episode episode) {
        // The cover is left empty here, so saveCurrentRecent always takes the path that fetches a
        // cover before writing history.
        currentRecent = new FilmEntry(episode.getShowTrakt().getTmdb(), "", "tv", episode.getShowTrakt().getTraktId(), episode.getSeason(), episode.getShowTrakt().getTitle(), "");

        Intent intent = new Intent(HomeActivity.this, VideoPlayerActivity.class);

        // The episode year is cut to four characters when longer. A null air date stays null and
        // is passed on as such.
        String year = episode.getAir_date();
        if (year != null && year.length() > 4) {
            year = episode.getAir_date().substring(0,4);
        }

        intent.putExtra("trakt", episode.getShowTrakt().getTraktId());
        // Two episode numbers go to the player: "episodeNumberSeason" holds the absolute int
        // computed in fetchEpisodeSeasons, and "episodenumber" holds the number within the season
        // as a string.
        intent.putExtra("episodeNumberSeason", episodeNumber);
        intent.putExtra("yearFirstSeason", first_year);
        intent.putExtra("poster", "");
        intent.putExtra("idTMDB", episode.getShowTrakt().getTmdb());
        intent.putExtra("idTMDB_episode", episode.getId());
        intent.putExtra("title",  episode.getShowTrakt().getTitle());
        intent.putExtra("imdb", episode.getShowTrakt().getImdb());
        intent.putExtra("season", episode.getSeason());
        intent.putExtra("episodenumber", episode.getEpisode_number());
        intent.putExtra("episodeimdb", episode.getImdb());
        intent.putExtra("show", "tv");
        intent.putExtra("year", year);

        // Both numbers are parsed again as ints for the stream lookup; non-numeric values throw
        // here.
        int season = Integer.parseInt(episode.getSeason());
        int slug = Integer.parseInt(episode.getEpisode_number());

        // A new invisible WebView is attached under main_layout on every call and handed to the
        // stream lookup together with the episode details.
        WebView wv = new WebView(HomeActivity.this);
        wv.setVisibility(View.INVISIBLE);
        ((ViewGroup) getWindow().getDecorView().findViewById(R.id.main_layout)).addView(wv);

        // Argument order: title, episode year, first-season year, season, absolute episode number,
        // title again, "tv", show imdb, episode imdb, in-season episode number, and the language
        // descriptor from buildLanguageInfo.
        ParseStreamManager.newInstace().getStreaming(this, wv, episode.getShowTrakt().getTitle(), year, first_year, season, episodeNumber, episode.getShowTrakt().getTitle(), "tv" , episode.getShowTrakt().getImdb(), episode.getImdb(), slug, buildLanguageInfo());

        // The player is started right after the lookup is launched, without waiting for it to
        // finish.
        startActivity(intent);

        saveCurrentRecent();
    }

    /**
     * Appends up to four trending shows (page "1") to trendingTvList; errors are only logged.
     */
    public void loadTrendingTv(){
        MovieRepository.getInstance(getApplicationContext()).getTrendingTvShows(this, "1", "trending", false, new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (data.size() > 0) {

                    // With more than four results the first four are taken; otherwise every result
                    // is copied. Either way the row holds at most four.
                    if (data.size() > 4){
                        for (int index = 0; index <= 3; index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            trendingTvList.add(dataItem);
                        }
                    }else{
                        for (int index = 0; index < data.size(); index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            trendingTvList.add(dataItem);
                        }
                    }
                    trendingTvAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                Log.d("s", "onError: " + error);
            }
        });
    }
    /**
     * Appends up to three trending movies (page "1") to trendingMoviesList; errors are ignored.
     */
    public void loadTrendingMovies(){
        MovieRepository.getInstance(getApplicationContext()).getTrendingItems(this, "1", new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (data.size() > 0) {

                    // The cap here is three: 10 results give indices 0 to 2, and 2 results give
                    // both.
                    if (data.size() > 3){
                        for (int index = 0; index <= 2; index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            trendingMoviesList.add(dataItem);
                        }
                    }else{
                        for (int index = 0; index < data.size(); index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            trendingMoviesList.add(dataItem);
                        }
                    }
                    trendingMoviesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
            }
        }, "movie");
    }
    /**
     * Appends up to three recently added items to recentlyAddedList, using the same three-item cap
     * as trending movies.
     */
    public void loadRecentlyAdded(){
        MovieRepository.getInstance(this).getRecentlyAddedTrakt(new ListCallback() {
            @Override
            public void onSuccess (ArrayList<Object> data){
                if (data.size() > 0) {

                    if (data.size() > 3){
                        for (int index = 0; index <= 2; index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            recentlyAddedList.add(dataItem);
                        }
                    }else{
                        for (int index = 0; index < data.size(); index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            recentlyAddedList.add(dataItem);
                        }
                    }
                    recentlyAddedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError (String error){

            }
        });
    }
    /**
     * Appends up to four popular shows (page "1") to popularTvList; errors are ignored.
     */
    public void loadPopularShows(){
        MovieRepository.getInstance(getAppContext()).getPopularTvShowsTrakt("1", new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (data.size() > 0) {
                    if (data.size() > 4){
                        for (int index = 0; index <= 3; index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            popularTvList.add(dataItem);
                        }
                    }else{
                        for (int index = 0; index < data.size(); index++){
                            VideoModel dataItem = (VideoModel) data.get(index);
                            popularTvList.add(dataItem);
                        }
                    }
                    popularTvAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
    /**
     * Appends up to four popular actors from page 1 to actorList.
     */
    public void loadActors(){
        MovieRepository.getInstance(getApplicationContext()).getPopularActors(this, 1, new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> data) {
                if (data.size() > 0) {
                    // One loop with both bounds gives the same four-item cap as the other loaders:
                    // 10 results give 4, and 2 results give 2.
                    for (int i = 0; i < 4 && i < data.size(); i++) {
                        PeopleModel peopleModel = (PeopleModel) data.get(i);
                        actorList.add(peopleModel);
                    }
                    actorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
    /**
     * Single-row horizontal list. A click opens the movie's detail page with its TMDB id and Trakt
     * id.
     */
    public void setupTrendingMovies() {
        trendingMoviesAdapter = new VideoAdapter(this, trendingMoviesList, true);
        trendingMoviesAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
                intent.putExtra("id", trendingMoviesList.get(position).getId());
                intent.putExtra("type", "movie");
                intent.putExtra("trakt", trendingMoviesList.get(position).getTrakt());
                startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 1, GridLayoutManager.HORIZONTAL, false) {
        };
        trendingMoviesRecycler.setLayoutManager(gridLayoutManager);
        trendingMoviesRecycler.setAdapter(trendingMoviesAdapter);
    }
    /**
     * Two-row horizontal grid. A click opens the show detail page with type "tv".
     */
    public void setupPopularTvList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 2, GridLayoutManager.HORIZONTAL, false) {
        };
        popularTvAdapter = new TvShowAdapter(this, popularTvList, true);
        popularTvAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
                intent.putExtra("id", popularTvList.get(position).getId());
                intent.putExtra("type", "tv");
                intent.putExtra("trakt", popularTvList.get(position).getTrakt());
                startActivity(intent);
            }
        });
        popularTvRecycler.setAdapter(popularTvAdapter);
        popularTvRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Same two-row layout and click behaviour as the popular shows row, backed by trendingTvList.
     */
    public void setupTrendingTv(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 2, GridLayoutManager.HORIZONTAL, false) {
        };
        trendingTvAdapter = new TvShowAdapter(this, trendingTvList, true);
        trendingTvAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
                intent.putExtra("id", trendingTvList.get(position).getId());
                intent.putExtra("type", "tv");
                intent.putExtra("trakt", trendingTvList.get(position).getTrakt());
                startActivity(intent);
            }
        });
        trendingTvRecycler.setAdapter(trendingTvAdapter);
        trendingTvRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * A click passes the item's own type, so this row can open both movies and shows.
     */
    public void setupRecentlyAdded(){
        recentlyAddedAdapter = new VideoAdapter(getAppContext(), recentlyAddedList, true);
        recentlyAddedAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
                intent.putExtra("id", recentlyAddedList.get(position).getId());
                intent.putExtra("type", recentlyAddedList.get(position).getType());
                intent.putExtra("trakt", recentlyAddedList.get(position).getTrakt());
                startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 1, GridLayoutManager.HORIZONTAL, false) {
        };
        recentlyAddedRecycler.setLayoutManager(gridLayoutManager);
        recentlyAddedRecycler.setAdapter(recentlyAddedAdapter);
    }

    /**
     * Two-row actor grid. A click opens the actor page, with isCast sent as the string "true" or
     * "false".
     */
    public void setupActorList(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 2, GridLayoutManager.HORIZONTAL, false) {
        };
        actorAdapter = new ActorAdapter(this, actorList, true);
        actorAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailActorActivity.class);
                intent.putExtra("id", actorList.get(position).getId());
                intent.putExtra("name", actorList.get(position).getName());
                intent.putExtra("isCast", "" + actorList.get(position).isActor());
                startActivity(intent);
            }
        });
        actorRecycler.setAdapter(actorAdapter);
        actorRecycler.setLayoutManager(gridLayoutManager);

    }

    /**
     * Looks up the recent header and creates the history manager before building the adapter.
     * loadRecentHistory depends on both, so this has to run before the first loadRecentHistory
     * call.
     */
    public void setupRecentList(){

        recentLayout = (LinearLayout) findViewById(R.id.ln_Recent);
        recentDatabase = new HistoryManager(this);

        recentAdapter = new RecentAdapter(getAppContext(), recentList, true);
        // The play button resumes a history entry. It rebuilds the player intent from the stored
        // values, starts the stream lookup, opens the player and writes the entry back to local
        // and Trakt history.
        recentAdapter.setPlayClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Recent item = recentList.get(position);
                Log.d("recent", item.toString());
                Intent intent = new Intent(HomeActivity.this, VideoPlayerActivity.class);
                intent.putExtra("poster",  item.getCover());
                intent.putExtra("idTMDB", item.idTMDB);
                intent.putExtra("idTMDB_episode", item.idTMDB_episode);
                intent.putExtra("title", item.title_movie);
                intent.putExtra("imdb", item.imdb);
                intent.putExtra("season", item.season);
                intent.putExtra("episodenumber", item.episodenumber);
                // The stored text is parsed into an int so that the extra has the same type as the
                // one playEpisode sends; a non-numeric stored value throws here.
                intent.putExtra("episodeNumberSeason", Integer.parseInt(item.episodeNumberSeason));
                intent.putExtra("episodeimdb", item.episodeimdb);
                intent.putExtra("year", item.year);
                intent.putExtra("yearFirstSeason", item.year_first_season);
                intent.putExtra("show", item.isMovie);
                intent.putExtra("trakt", item.trakt);
                // Unlike playEpisode, this entry keeps the stored cover, so history is written at
                // once when that cover has at least two characters.
                currentRecent =
                        new FilmEntry(item.idTMDB, "",
                                item.isMovie,
                                item.trakt,
                                item.season,
                                item.title_movie,
                                item.getCover());

                int season = Integer.parseInt(item.getSeason());
                int slug = Integer.parseInt(item.getEpisodenumber());

                String year = item.getYear();
                String yearFirstSeason = item.getYear_first_season();
                // The absolute episode number comes from history rather than a fresh season
                // lookup.
                int epsSeason = Integer.parseInt(item.getEpisodeNumberSeason());

                WebView wv = new WebView(HomeActivity.this);
                wv.setVisibility(View.INVISIBLE);
                ((ViewGroup) getWindow().getDecorView().findViewById(R.id.main_layout)).addView(wv);

                // Same argument order as in playEpisode, but the type comes from the stored entry,
                // so movies resume too.
                ParseStreamManager.getInstance().getStreaming(HomeActivity.this, wv, item.getTitle_movie(), year, yearFirstSeason,
                        season, epsSeason, item.getTitle_movie(), item.getIsMovie(), item.getImdb(), item.getEpisodeimdb(), slug, buildLanguageInfo());
                ArrayEpisodeManager.getInstance().setEpisodeArrayList(new ArrayList<Episode>());
                startActivity(intent);
                HistoryDatabase db = new HistoryDatabase(HomeActivity.this);
                Gson gson = new Gson();
                // The JSON snapshot is taken before isTvShow and any fetched cover are set, so it
                // holds the values as built above.
                String strRecent = gson.toJson(currentRecent);
                currentRecent.setJsonData(strRecent);

                // The type string decides the flag: "movie" gives "0", and anything not containing
                // "movie", such as "tv", gives "1".
                if (!item.isMovie.contains("movie")){
                    currentRecent.setIsTvShow("1");
                }else{
                    currentRecent.setIsTvShow("0");
                }
                // A cover that is null or shorter than two characters is fetched first, and
                // history is written only in the success callback. Otherwise history is written
                // immediately.
                if (currentRecent.getCover() == null || currentRecent.getCover().length() < 2){
                    RequestQueue queue = VolleyHelper.newRequestQueue(HomeActivity.this);
                    Utils.getCover(HomeActivity.this, currentRecent, new CoverCallback() {
                        @Override
                        public void onLoadCoverSuccess(String id, String url) {
                            currentRecent.setCover(url);
                            db.addHistory(currentRecent);
                            TraktUtils.addHistoryTraktAPI(HomeActivity.this, currentRecent);
                        }
                    }, queue);
                }else{
                    db.addHistory(currentRecent);
                    TraktUtils.addHistoryTraktAPI(HomeActivity.this, currentRecent);
                }
            }
        });
        // Tapping the card itself (not its play button) opens the detail page, using the stored
        // type as the detail type.
        recentAdapter.setItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
                Recent recent = recentList.get(position);
                intent.putExtra("id", recent.getIdTMDB());
                intent.putExtra("type", recent.getIsMovie());
                intent.putExtra("trakt", recent.getTrakt());
                startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 1, GridLayoutManager.HORIZONTAL, false) {
        };
        recentRecycler.setLayoutManager(gridLayoutManager);
        recentRecycler.setAdapter(recentAdapter);
    }

    /**
     * One-row list of companies taken from the config. A click opens the genre-style listing
     * filtered by company, with an empty type.
     */
    public void setupCompaniesList(){
        companiesAdapter = new CompaniesAdapter(getAppContext(), companiesList, true);
        companiesAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailGenresActivity.class);
                intent.putExtra("id", companiesList.get(position).getId());
                intent.putExtra("name", companiesList.get(position).getTitle());
                intent.putExtra("with", "companies");
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });
        companiesRecycler = (RecyclerView) findViewById(R.id.tv_rcv_Companies);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 1, GridLayoutManager.HORIZONTAL, false);
        companiesRecycler.setAdapter(companiesAdapter);
        companiesRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Three-column vertical grid of collections from the config. A click opens the collection page
     * with its id and title.
     */
    public void setupCollectionList(){
        collectionAdapter = new CollectionAdapter(getAppContext(), collectionList);
        collectionAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HomeActivity.this, DetailCollectionActivity.class);
                intent.putExtra("id", collectionList.get(position).getId());
                intent.putExtra("title", collectionList.get(position).getTitle());
                startActivity(intent);
            }
        });

        collectionRecycler = (RecyclerView) findViewById(R.id.tv_rcv_collection);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), 3, GridLayoutManager.VERTICAL, false);
        collectionRecycler.setAdapter(collectionAdapter);
        collectionRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Sets up the navigation bar, looks up the recyclers, creates the row lists, then builds each
     * row's adapter. The lists must exist before the setup calls because each adapter keeps the
     * list instance it is given.
     */
    public void initViews() {
        setupNavigation(this);

        recentRecycler = (RecyclerView) findViewById(R.id.tv_rcv_Recent);
        watchSoonRecycler = (RecyclerView) findViewById(R.id.tv_rcv_WatchSoonHome);
        recentlyAddedRecycler = (RecyclerView) findViewById(R.id.tv_rcv_RecentlyAdded);
        popularTvRecycler = (RecyclerView) findViewById(R.id.tv_rcv_popularTVShow);
        companiesRecycler = (RecyclerView) findViewById(R.id.tv_rcv_Companies);
        trendingMoviesRecycler = (RecyclerView) findViewById(R.id.tv_rcv_trendingMovies);
        trendingTvRecycler = (RecyclerView) findViewById(R.id.tv_rcv_trendingTVShow);
        actorRecycler = (RecyclerView) findViewById(R.id.tv_rcv_Actor);

        trendingMoviesList = new ArrayList<>();
        popularTvList = new ArrayList<>();
        trendingTvList = new ArrayList<>();
        actorList = new ArrayList<>();
        episodeList = new ArrayList<>();
        recentlyAddedList = new ArrayList<>();
        recentList = new ArrayList<>();
        setupWatchSoon();
        setupPopularTvList();
        setupRecentlyAdded();
        setupTrendingMovies();
        setupTrendingTv();
        setupCompaniesList();
        setupActorList();
        setupCollectionList();
        setupRecentList();
    }

    /**
     * Wires the top navigation and gives the Home tab initial focus, so D-pad navigation starts
     * there.
     */
    public void setupNavigation(Activity activity){
        TextView txtHome = (TextView) findViewById(R.id.tv_txt_home);
        TextView txtWatched = (TextView) findViewById(R.id.tv_txt_Watched);
        TextView txtFav = (TextView) findViewById(R.id.tv_txt_Fav);
        TextView txtGenres = (TextView) findViewById(R.id.tv_txt_Genres);
        TextView txtDowload = (TextView) findViewById(R.id.tv_txt_Download);
        txtHome.requestFocus();
        ImageView imageView = (ImageView) findViewById(R.id.tv_image_settinghome);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home starts a new HomeActivity on top of this one; the title and index extras it
                // carries are not read by this class.
                Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                intent.putExtra("title","Watched");
                intent.putExtra("index","5");
                startActivity(intent);
            }
        });
        txtWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Watched and Favorites open the same screen and differ only by the title and the
                // index string ("5" and "4").
                Intent intent = new Intent(HomeActivity.this, HistoryActivity.class);
                intent.putExtra("title","Watched");
                intent.putExtra("index","5");
                startActivity(intent);
            }
        });
        txtFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, HistoryActivity.class);
                intent.putExtra("title","Favorites");
                intent.putExtra("index","4");
                startActivity(intent);
            }
        });
        txtGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, GenresActivity.class);
                startActivity(intent);
            }
        });

        txtDowload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, DownloadActivity.class);
                intent.putExtra("index","3");
                startActivity(intent);
            }
        });
        ImageView img_Seach = (ImageView) findViewById(R.id.tv_image_seach);
        img_Seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the remote app config. onResponse parses it into shared settings and rows and may
     * show a dialog; onFinish starts every row loader whatever its result flag says.
     */
    public void loadAppConfig() {
        MovieRepository.getInstance(getApplicationContext()).loadAppConfig(new HistoryListener() {
            @Override
            public void onResponse(String result) {
                try {
                    // The language list is replaced before parsing. If parsing fails partway, it
                    // can stay empty or partly filled, and buildLanguageInfo then falls back to
                    // "en".
                    Utils.arrayLanguage = new ArrayList<LanguageModel>();
                    companiesList.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonApp = jsonObject.getJSONObject("app");
                    // blocktrakt, blocktmdb, keywordPattern, ads.interstitials, languages,
                    // languages_2, companies and collections are required. A missing key throws to
                    // the outer catch, which skips everything after it, including the update and
                    // announcement checks.
                    JSONArray blockTrakt = jsonApp.getJSONArray("blocktrakt");
                    ArrayList<String> listTrakt = new ArrayList<>();
                    for (int index = 0; index < blockTrakt.length(); index++){
                        listTrakt.add(blockTrakt.getString(index));
                    }
                    JSONArray blockTmdb = jsonApp.getJSONArray("blocktmdb");
                    ArrayList<String> listTmdb = new ArrayList<>();
                    for (int index = 0; index < blockTmdb.length(); index++){
                        listTmdb.add(blockTmdb.getString(index));
                    }

                    FetchInfoModel.getInstance().setBlockTmdb(listTmdb);
                    FetchInfoModel.getInstance().setBlockTrakt(listTrakt);

                    String keyword_pattern = jsonApp.getString("keywordPattern");

                    Utils.keyword_Pattern = keyword_pattern;

                    JSONObject adsJson = jsonApp.getJSONObject("ads");
                    JSONArray interstitials = adsJson.getJSONArray("interstitials");
                    ArrayList<String> interstitialList = new ArrayList<String>();

                    for(int i =0; i< interstitials.length(); i++) {
                        interstitialList.add(interstitials.getString(i));
                    }

                    AppSettings.getInstance(getAppContext()).setInterstitials(getAppContext(), interstitialList);

                    boolean interstitialRotation = adsJson.getBoolean("interstitialRotation");
                    AppSettings.getInstance(getAppContext()).setInterstitialRotation(getAppContext(), interstitialRotation);

                    // The current interstitial is seeded with the first one from the list only if
                    // none is stored yet and the list is not empty.
                    if (AppSettings.getInstance(getAppContext()).getCurrentInterstitial().length() == 0 && interstitialList.size() > 0){
                        AppSettings.getInstance(getAppContext()).setCurrentInterstitial(getAppContext(), interstitialList.get(0));
                    }

                    // The two ad-network sections are optional. A missing key is swallowed here,
                    // so their ids stay unset and the SDK is not initialised, but the rest of the
                    // config is still parsed.
                    try {
                        JSONObject applovin = adsJson.getJSONObject("applovin");
                        String sdkKey = applovin.getString("sdkKey");
                        String adId = applovin.getString("adId");

                        JSONObject unity = adsJson.getJSONObject("unity");
                        String unityAppId = unity.getString("appId");
                        String unityAdId = unity.getString("adId");

                        FetchInfoModel.getInstance().setApplovinAdId(adId);
                        FetchInfoModel.getInstance().setApplovinSDKKey(sdkKey);
                        FetchInfoModel.getInstance().setUnityAppId(unityAppId);
                        FetchInfoModel.getInstance().setUnityAdId(unityAdId);

                        // Initialised in non-test mode with the app id just stored; both outcomes
                        // are only logged.
                        UnityAds.initialize(HomeActivity.this, FetchInfoModel.getInstance().getUnityAppId(), false, new IUnityAdsInitializationListener() {
                            @Override
                            public void onInitializationComplete() {
                                Log.d("UnityAds", "onInitializationComplete");
                            }

                            @Override
                            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                                Log.d("UnityAds", "Initialization Failed: [" + unityAdsInitializationError + "] " + s);
                            }
                        });

                    } catch (Exception e) {

                    }

                    JSONArray jsonArray = jsonApp.getJSONArray("languages");

                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject objLan = jsonArray.getJSONObject(index);
                        String name = objLan.getString("name");
                        String englishName = objLan.getString("englishName");
                        String code = objLan.getString("code");
                        LanguageModel languageModel = new LanguageModel(name, englishName, code);
                        Utils.arrayLanguage.add(languageModel);
                    }

                    // The second language list also carries, for each language, an array of
                    // secondary codes from "scode".
                    Utils.arrayLanguage2 = new ArrayList<LanguageModel>();
                    JSONArray jsonArrayLanguage2 = jsonApp.getJSONArray("languages_2");
                    Log.d("arrayLanguage2", jsonArrayLanguage2.toString());
                    for (int index = 0; index < jsonArrayLanguage2.length(); index++) {
                        JSONObject obj = jsonArrayLanguage2.getJSONObject(index);
                        String name = obj.getString("name");
                        String englishName = obj.getString("englishName");
                        String code = obj.getString("code");
                        ArrayList<String> scode = new ArrayList<>();

                        JSONArray arrayLanguage = obj.getJSONArray("scode");
                        for (int j = 0; j < arrayLanguage.length(); j++) {
                            String code_sec = arrayLanguage.getString(j);
                            scode.add(code_sec);
                        }
                        LanguageModel languageModel = new LanguageModel(name, englishName, code, scode);
                        Utils.arrayLanguage2.add(languageModel);
                    }

                    JSONArray jsonCompanies = jsonApp.getJSONArray("companies");
                    for(int index = 0; index < jsonCompanies.length(); index++){
                        JSONObject objCompanies = jsonCompanies.getJSONObject(index);
                        // The id is read as an int and turned into a string, so a non-numeric id
                        // in the config throws.
                        String id = "" +objCompanies.getInt("id");
                        String img = "" +objCompanies.getString("image");
                        String catagory = "" + objCompanies.getString("title");
                        Companies companies = new Companies(id, catagory, img);
                        companiesList.add(companies);
                    }

                    // The adapter gets the same list instance it already holds, then is notified
                    // to redraw.
                    if (companiesAdapter != null){
                        companiesAdapter.items = companiesList;
                        companiesAdapter.notifyDataSetChanged();
                    }

                    collectionList.clear();

                    JSONArray jsonCollection = jsonApp.getJSONArray("collections");
                    for (int index = 0; index < jsonCollection.length(); index++){
                        JSONObject objCollection = jsonCollection.getJSONObject(index);
                        String id = "" +objCollection.getInt("id");
                        String img = objCollection.getString("image");
                        String title = "" + objCollection.getString("title");
                        // Collections reuse VideoModel with an empty fourth argument.
                        VideoModel collection = new VideoModel(id, title, img, "");
                        collectionList.add(collection);

                    }
                    if (collectionAdapter != null){
                        collectionAdapter.items = collectionList;
                        collectionAdapter.notifyDataSetChanged();
                    }

                    // The response is parsed again because "version" and "message" sit at the top
                    // level, beside "app".
                    JSONObject obj = new JSONObject(result);
                    JSONObject version = obj.getJSONObject("version");
                    int number_version = version.getInt("number");
                    int status = version.getInt("status");
                    String appName = getResources().getString(R.string.app_name);
                    String appVersion = getResources().getString(R.string.app_version);
                    // The app_version string resource must hold a plain integer for this
                    // comparison.
                    int installedVersion = Integer.parseInt(appVersion);

                    // Example: installed 12, remote 13 and status 0 show the update dialog and
                    // return, so no announcement is shown in the same run. Any other status, or an
                    // equal or older remote number, falls through to the announcement.
                    if (installedVersion < number_version && status == 0){
                        String message = version.getString("message");
                        String button = version.getString("button");
                        String versionLink = version.getString("link");
                        showMessageDialog("Update Version", message, versionLink, button, null);
                        return;
                    }
                    // An announcement is shown only when its status is 1 and its key differs from
                    // the stored one. Accepting stores the key, so the same message stops
                    // appearing. A message with an empty key never matches and is shown every
                    // time.
                    JSONObject messageObject = obj.getJSONObject("message");
                    String uniquekey = messageObject.getString("uniquekey");

                    String unique_key_pf = AppSettings.getInstance(getAppContext()).getMessageKey();
                    if (messageObject.getInt("status") != 1){
                        return;
                    }else{
                        if (uniquekey.length() >= 1 && unique_key_pf.equals(uniquekey)){
                            return;
                        }
                    }

                    String message = messageObject.getString("message");
                    String button = messageObject.getString("button");
                    String messageLink = messageObject.getString("link");

                    // The app name is used as the title here, and the listener is what records the
                    // key.
                    showMessageDialog(appName, message, messageLink, button, new UpdateDialogListener() {
                        @Override
                        public void onAccept() {
                            AppSettings.getInstance(getAppContext()).setMessageKey(uniquekey);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void dismiss() {

                        }
                    });


                } catch (Exception e) {
                    Log.e("error parse", e.getMessage());
                }
            }

            @Override
            public void onFinish(boolean result) {

                loadWatchSoon();
                loadRecentlyAdded();
                loadRecentHistory();
                loadTrendingMovies();
                loadPopularShows();
                loadTrendingTv();
                loadActors();

            }
        });
    }

    /**
     * Builds one of two dialogs, chosen by whether the button text contains "YESNO". That form has
     * OK and Cancel and closes normally. The other form has only OK and reopens on dismiss until
     * OK is pressed. In both forms OK runs the callback, then opens the link.
     */
    public void showMessageDialog(String title, String message, String link, String button, final UpdateDialogListener callback) {

        if (button.contains("YESNO")){
            // Only one message dialog at a time. A call made while one is showing returns without
            // doing anything.
            if (messageDialog == null || !messageDialog.isShowing()) {
                messageDialog = new MaterialDialog.Builder(HomeActivity.this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (callback != null){
                                    callback.onAccept();
                                }
                                // A null or empty link just closes the dialog. A link containing
                                // "fileinstall=apk" is downloaded in the app, and any other link
                                // opens in an external viewer. Failures such as having no activity
                                // to handle it are swallowed.
                                if (link != null && link.length() > 0){
                                    try{
                                        if (link.contains("fileinstall=apk")){
                                            handleApkUpdate(title, message, link, button);
                                        }else{
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            startActivity(browserIntent);
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            }
                        })
                        .title(title)
                        .content(message)
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .show();
            }
        }else{
            if (messageDialog == null || !messageDialog.isShowing()) {
                messageDialog = new MaterialDialog.Builder(HomeActivity.this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (callback != null){
                                    callback.onAccept();
                                }
                                if (link != null && link.length() > 0){
                                    try{
                                        if (link.contains("fileinstall=apk")){
                                            handleApkUpdate(title, message, link, button);
                                        }else{
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            startActivity(browserIntent);
                                        }
                                    }catch (Exception e){

                                    }
                                }

                                // Clearing the flag stops the dismiss listener below from
                                // reopening the dialog after OK.
                                setDialogRetry(false);
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (callback != null){
                                    callback.dismiss();
                                }

                                // A mandatory dialog comes back until its button was pressed
                                if (isDialogRetry()){
                                    // The reopened dialog has the same title, text, link and
                                    // button text, but no callback.
                                    showMessageDialog(title, message, link, button, null);
                                }
                            }
                        })
                        .title(title)
                        .content(message)
                        .positiveText("OK")
                        .show();
            }
        }
    }

    /**
     * Saves the update details for later steps, then downloads at once if permission is held.
     * Otherwise it asks with code 125 for an optional update or 126 for a mandatory one.
     */
    public void handleApkUpdate(String title, String message, final String url, String button){
        pendingButton = button;
        pendingUrl = url;
        pendingTitle = title;
        pendingMessage = message;

        if (Utils.checkStatePermisstion(this)){
            downloadUpdate(url);
        }else{
            if (button.contains("YESNO")){
                requestStoragePermission(downloadRequestCode, null);
            }else{
                // For a mandatory update, cancelling or dismissing the permission dialog shows the
                // update dialog again, so the user is brought back to it.
                requestStoragePermission(installRequestCode, new UpdateDialogListener() {
                    @Override
                    public void onAccept() {

                    }

                    @Override
                    public void onCancel() {
                        showMessageDialog(pendingTitle, pendingMessage, url, pendingButton, null);
                    }

                    @Override
                    public void dismiss() {
                        showMessageDialog(pendingTitle, pendingMessage, url, pendingButton, null);
                    }
                });
            }
        }
    }

    /**
     * Shows a "Downloading ..." dialog with no link and the saved button text, then queues the
     * file with the system download manager and listens for completion.
     */
    public void downloadUpdate(String url){
        showMessageDialog(pendingTitle, "Downloading ...", null, pendingButton, null);

        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        String appName = getString(R.string.app_name);
        // The target name is the app name plus the current milliseconds, saved in the public
        // Downloads folder, so each download gets a separate file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + "_" + Utils.getCurrentMilisecond() + ".apk");
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // Completion handling is left to downloadReceiver, which is registered here on each
        // download.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void clearTempLists(){
        ArrayList<VideoModel> movies = new ArrayList<>();
        ArrayList<VideoModel> allMovies = new ArrayList<>();
        ArrayList<VideoModel> allEpisodes = new ArrayList<>();
        ArrayList<VideoModel> allActor = new ArrayList<>();
        ArrayList<VideoModel> allSearch = new ArrayList<>();
    }

    /**
     * Does nothing when storage permission is already held, and in that case the callback is not
     * called. Otherwise it replaces any showing permission dialog with a new one. OK calls
     * onAccept and then asks the system with the given code; Cancel calls onCancel.
     */
    @SuppressLint("NewApi")
    @TargetApi(23)
    public void requestStoragePermission(final int requestCode, final UpdateDialogListener callback) {
        if (!Utils.checkStatePermisstion(HomeActivity.this)) {
            String appName = getResources().getString(R.string.app_name);
            String message = "\"" + appName + "\" Would Like to Access Your Photos";
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            permissionDialog = new MaterialDialog.Builder(HomeActivity.this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (callback != null){
                                callback.onAccept();
                            }
                            // The system result comes back through onRequestPermissionsResult with
                            // this same request code.
                            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            if (callback != null){
                                callback.onCancel();
                            }
                        }
                    }).dismissListener(new DialogInterface.OnDismissListener() {
                        // The dismiss listener runs whenever the dialog closes, including after OK
                        // or Cancel, so callers get dismiss in addition to onAccept or onCancel.
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (callback != null){
                                callback.dismiss();
                            }
                        }
                    })
                    .title(message)
                    .content("Please allow this to access Videos and Files to enable the download feature for your favorite videos and app updates new version")
                    .positiveText("OK")
                    .negativeText("Cancel")
                    .show();
            }
    }

    /**
     * Opens the category screen. The type, title, category key and page are passed as string
     * extras.
     */
    public void openCategory(String type, String title, String cata, String page){
        Intent intent = new Intent(HomeActivity.this, CategoryNewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cata", cata);
        intent.putExtra("page", page);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Tints the first menu icon white and styles the refresh action as an ImageButton. The button
     * changes its background on D-pad focus and, on click, either shows the no-connection layout
     * or refreshes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Change color of icon
        getMenuInflater().inflate(R.menu.refresh_icon, menu);
        Drawable menuItem = menu.getItem(0).getIcon();

        if (menuItem != null) {

            // mutate() gives this menu item its own drawable state, so the colour filter does not
            // change other users of the same icon resource.
            menuItem.mutate();
            menuItem.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        // Change background of icon in action bar
        int id = R.id.backup_icon;
        MenuItem item = (MenuItem) menu.findItem(id);
        final ImageButton button = (ImageButton) MenuUtil.getActionView(item);
        button.setImageDrawable(getResources().getDrawable(R.drawable.baseline_autorenew_white_24));
        button.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Set onFocusChange
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The oval background marks focus on a TV remote, and losing focus restores
                    // the transparent background.
                    button.setBackground(getResources().getDrawable(R.drawable.shape_oval));
                }else {
                    button.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utility.hasNetworkConnection(HomeActivity.this)) {
                    noConnectLayout.setVisibility(View.VISIBLE);
                } else {
                    noConnectLayout.setVisibility(View.GONE);
                    refreshContent();
                }
            }
        });
        return true;
    }

    public void refreshContent(){
        clearTempLists();
    }

    /**
     * Repeats the refresh button's network check for the menu item, with null guards, then passes
     * the item on to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.backup_icon:
                if (!Utility.hasNetworkConnection(HomeActivity.this)) {
                    if (noConnectLayout != null) {
                        noConnectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (noConnectLayout != null) {
                        noConnectLayout.setVisibility(View.GONE);
                    }
                    refreshContent();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two-press exit. On the first press, any download with status "0" blocks exit with a dialog
     * and leaves the flag unset; otherwise a toast asks for a second press. On the second press
     * the activity finishes and the process is killed.
     */
    public void exitApp(Activity activity) {
        if (backPressedOnce) {
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
            super.onBackPressed();
        } else {

            // Files added by the download scan are stored with status "1", so they never block
            // exit here.
            boolean exist = database.hasDownloadWithStatus("0");
            if (exist){
                new MaterialDialog.Builder(HomeActivity.this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .title(AppSettings.appTitle)
                        .content("You can't exit the app because the download is processing, to continue pressing home button on your remote")
                        .positiveText("Ok")
                        .show();
                return;
            }else{
                Toast.makeText(activity, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
            }
        }
    }

    /**
     * Back goes through exitApp instead of the default behaviour.
     */
    @Override
    public void onBackPressed() {
        exitApp(this);
    }

    /**
     * Returns null when currentActivity has not been set yet; the NullPointerException from that
     * case is caught.
     */
    public Context getAppContext() {
        try {
            return currentActivity.getApplicationContext();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a JavaScript-style object literal with the stored language name and a code. The code
     * stays "en" unless the stored language code appears in Utils.arrayLanguage. Example: stored
     * code "fr" with "fr" in the list gives code 'fr'; an empty list (config not loaded) gives
     * code 'en'.
     */
    public final String buildLanguageInfo() {
        String code = "en";

        for(int i = 0; i<Utils.arrayLanguage.size(); i++ ){
            if(Utils.arrayLanguage.get(i).getCode().equals(AppSettings.getInstance(HomeActivity.this).getLanguageCode(HomeActivity.this))) {
                code = Utils.arrayLanguage.get(i).getCode();
            }
        }

        return "{name: '" + AppSettings.getInstance(HomeActivity.this).getLanguageName(HomeActivity.this) + "', code: '" + code + "'}";
    }

    /**
     * The literal cases must match the request-code fields. A grant for 123 scans downloads, and a
     * grant for 125 or 126 downloads the pending update. A refusal is only logged for 125, but for
     * 126 it shows the update dialog again. An empty result array, as for an interrupted request,
     * counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("RequestPermissions", "Granted");
                    scanDownloadedFiles();
                } else {
                    Log.d("RequestPermissions", "Denied");
                }

                break;
            case 125:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadUpdate(pendingUrl);
                }else{
                    Log.d("RequestPermissions", "Denied");
                }
                break;
            case 126:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadUpdate(pendingUrl);
                }else{
                    showMessageDialog(pendingTitle, pendingMessage, pendingUrl, pendingButton, null);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs at most once per stored settings. The scanned flag is set before the folder is read, so
     * a scan that fails partway is not retried. Each regular file whose name contains "mp4" is
     * added to the download database.
     */
    public void scanDownloadedFiles() {
        if (ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (!AppSettings.getInstance(HomeActivity.this).isDownloadScanned(this)) {
                AppSettings.getInstance(HomeActivity.this).setDownloadScanned(this, true);
                try {
                    String str_path = Utils.getStoragePath(HomeActivity.this);

                    File directory = new File(str_path);

                    File[] files = directory.listFiles();

                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {

                            if (files[i].isFile() && files[i].getName().contains("mp4")) {
                                addDownloadedFile(files[i].getName());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("getListDownload", e.getMessage());
                }
            }
        }
    }

    /**
     * Adds a file found on disk to the download database, with its identifiers taken from the file
     * name. Files under 10 bytes are skipped.
     */
    public void addDownloadedFile(final String name) {
        String file_name = name;
        String path_file = Utils.getStoragePath(HomeActivity.this) + "/" + file_name;

        String path = "";
        String fileSize = "0 MB";
        File file = new File(path_file);
        if (file.exists() && file.isFile()) {
            // get file size
            fileSize = formatFileSize(file);

            if (file.length() < 10) {
                return;
            }
            // get file uri
            path = file.toURI().toString();
        }

        // The last four characters (such as ".mp4") are cut off and the rest is split on "_".
        // Example: "abc_100_200_300_400.mp4" gives alias "abc", film "100", episode "200", trakt
        // "300", trakt episode "400". A name with fewer than five parts throws, and the try in
        // scanDownloadedFiles catches it.
        String[] split = file_name.substring(0, file_name.length() - 4).split("_");
        String alias = split[0];
        String tmbd_film = split[1];
        String tmbd_ep = split[2];
        String trakt = split[3];
        String trakt_ep = split[4];
        long current_time = file.lastModified();

        fileDatabase = new DownloadDatabase(HomeActivity.this);
        fileDatabase.insertDownload(tmbd_film + "_" + tmbd_ep + "_" + trakt, "1", fileSize, "file://" + path.substring(5, path.length()), alias, "", "", "", "", "", trakt_ep, current_time);
    }

    public static String formatFileSize(File file) {
        // Bytes are divided by 1048576 and rounded to two decimals. 1,500,000 bytes gives 1.4305,
        // times 100 is 143.05, which rounds to 143, giving "1.43 MB"; 5,242,880 bytes gives "5.0
        // MB".
        return "" + Math.round((double) file.length() / 1048576 * 100)/100.0 + " " + "MB";
    }

    /**
     * Writes currentRecent to local history and Trakt history, so currentRecent must be set first.
     * It is always marked as a show, since playEpisode is the only caller here. It fetches a cover
     * first when the stored one is null or shorter than two characters.
     */
    public void saveCurrentRecent(){
        HistoryDatabase db = new HistoryDatabase(HomeActivity.this);
        Gson gson = new Gson();
        String strRecent = gson.toJson(currentRecent);
        currentRecent.setJsonData(strRecent);
        currentRecent.setIsTvShow("1");
        if (currentRecent.getCover() == null || currentRecent.getCover().length() < 2){
            RequestQueue queue = VolleyHelper.newRequestQueue(HomeActivity.this);
            Utils.getCover(HomeActivity.this, currentRecent, new CoverCallback() {
                @Override
                public void onLoadCoverSuccess(String id, String url) {
                    currentRecent.setCover(url);
                    db.addHistory(currentRecent);
                    TraktUtils.addHistoryTraktAPI(HomeActivity.this, currentRecent);
                }
            }, queue);
        }else{
            db.addHistory(currentRecent);
            TraktUtils.addHistoryTraktAPI(HomeActivity.this, currentRecent);
        }
    }

    public Boolean isDialogRetry() {
        return dialogRetry;
    }

    /**
     * Returns the value it has just stored.
     */
    public Boolean setDialogRetry(Boolean dialogRetry) {
        this.dialogRetry = dialogRetry;
        return dialogRetry;
    }
    /**
     * Reloads the recent row every time the screen comes back, for example from the player, so new
     * progress shows up. It then runs the token check, logging any error, and the one-time
     * download scan.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRecentHistory();
        try{
            Utils.getInstance().setCheckTokenrDebird(HomeActivity.this);
        }catch(Exception e){
            Log.e("Error", e.getMessage());
        }

        scanDownloadedFiles();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
