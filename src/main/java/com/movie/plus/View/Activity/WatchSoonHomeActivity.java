/*
 * Shows upcoming episodes from MovieRepository in a one-column list and turns a tap into a
 * playback launch. A poster tap opens DetailActivity for the show. An info tap builds
 * playerIntent, resolves the episode IMDb id through TraktUtils when it contains "null", then
 * fetches the show's Trakt seasons to work out the episode's number across seasons and the
 * first-aired year. startStreaming passes these values to ParseStreamManager with a hidden WebView
 * and records watch history. Ad callbacks from AdsManager, MAX and Tapjoy, and the error paths,
 * end in launchPendingIntent, which starts playerIntent once it exists.
 */
package com.movie.plus.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PinkiePie;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.Seasons;
import com.movie.plus.Utils.AdmobManager;
import com.movie.plus.Utils.AdsManager;
import com.movie.plus.Utils.ArrayEpisodeManager;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.safedk.android.utils.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.AdsStateListener;
import unnamed.CoverCallback;
import unnamed.EpisodeAdapter2;
import unnamed.FilmEntry;
import unnamed.FormPostRequest;
import com.android.volley.RequestQueue;
import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.SeasonEpisodesCallback;
import unnamed.VolleyHelper;

 /**
  * Serves as its own listener for AdsManager state, MAX interstitial events and the AdsManager
  * finish event. selectedEpisode, playerIntent and the episode counters are shared state: the info
  * click writes them, the season fetch and startStreaming add to them, and launchPendingIntent
  * reads playerIntent.
  */
 public class WatchSoonHomeActivity extends AppCompatActivity implements AdsStateListener, MaxAdListener, AdsManager.ShowAdsFinish {

    public HistoryDatabase historyDb;
    public GridLayoutManager gridLayoutManager;
    public EpisodeAdapter2 adapter;
    public RecyclerView recyclerView;
    public FrameLayout backButtonLayout;
    public TextView titleView;
    public RelativeLayout loadingLayout;
    /**
     * Backing list passed to adapter; loadEpisodes appends to it, so setupAdapters must have
     * created it first.
     */
    public ArrayList<Episode> episodes;
    public Episode selectedEpisode;
    public AdsManager adsManager;

    /**
     * Year strings of at most four characters: firstAirYear comes from the first season kept in
     * the Trakt response, airYear from the selected episode's air date.
     */
    public String firstAirYear = "", airYear = "";
    /**
     * episodeNumberSeason is the selected episode's position counted through all earlier seasons;
     * seasonNumber and episodeNumber are assigned as side effects of startStreaming's argument
     * list.
     */
    public int  seasonNumber = 0, episodeNumber = 0,episodeNumberSeason = 0;
    /**
     * Episode IMDb id sent to the player and ParseStreamManager; it is replaced by the TraktUtils
     * lookup when the stored one contains "null".
     */
    public String episodeImdb = "";
    public String showType = "tv";

    public MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive MAX load failures and sets the exponent of the retry delay; onAdLoaded
     * sets it back to zero.
     */
    public int adRetryCount;
    public AdmobManager admobManager;

    /**
     * History record built on each info tap and saved by addToWatchHistory, which startStreaming
     * calls.
     */
    public FilmEntry currentHistoryItem;

    /**
     * Starting point for rotateAdNetwork's search of the configured network list.
     */
    public String currentAdNetwork = "";

    /**
     * When true, onAdsLoaded calls PinkiePie.DianePie.
     */
    public boolean shouldPreloadAd = false;

    /**
     * Launch intent for VideoPlayerActivity, rebuilt on each info tap; while it is null,
     * launchPendingIntent only hides the loading layout.
     */
    public Intent playerIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        adsManager = new AdsManager();
        adsManager.initAds(WatchSoonHomeActivity.this, this);
        historyDb = new HistoryDatabase(this);

        backButtonLayout = findViewById(R.id.backHome);
        backButtonLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rcvData);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText("WATCH SOON AT HOME");
        loadingLayout = (RelativeLayout) findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);

        // setupAdapters must come before loadEpisodes, which adds to the list it creates;
        // setLoadingVisible(false) then also clears the list's bottom padding.
        setupAdapters();
        loadEpisodes();
        setLoadingVisible(false);

        admobManager = AdmobManager.getInstance("WatchSoonHomeActivity", WatchSoonHomeActivity.this);
        admobManager.setContext(WatchSoonHomeActivity.this);
        loadInterstitialAd();

        // The listener is created but not attached to any placement.
        TJPlacementListener placementListener = new TJPlacementListener() {
            /**
             * Called when the placement's content is shown.
             */
            @Override
            public void onContentShow(TJPlacement placement) {
                Log.e("SampleStudio","onContentShow");
            }

            /**
             * Called when the placement's content is dismissed.
             */
            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.e("SampleStudio","onContentDismiss");
                // Dismissing Tapjoy content continues to the player like the other ad-close
                // callbacks.
                launchPendingIntent();
            }

            /**
             * Called when a reward is requested for the placement.
             *
             * @param placement     the placement
             * @param request       the request to answer
             * @param itemId        identifier of the reward
             * @param quantity      number of rewards
             */
            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

            }

            /**
             * Called when the user clicks the placement's content.
             */
            @Override
            public void onClick(TJPlacement placement) {

            }

            /**
             * Called when a purchase is requested for the placement.
             *
             * @param placement     the placement
             * @param request       the request to answer
             * @param productId     identifier of the product
             */
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

            }

            /**
             * Called when content for the placement could not be fetched.
             */
            @Override
            public void onRequestFailure(TJPlacement placement,
                                         TJError error) {
                // A failed Tapjoy request advances the stored ad network.
                Log.e("SampleStudio","Tapjoy SDK must finish connecting before requesting content.");
                rotateAdNetwork();
            }

            /**
             * Called when the request for the placement succeeded.
             */
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                // A successful request that has no content is handled like a failure.
                if (!placement.isContentAvailable()) {
                    rotateAdNetwork();
                }
            }

            /**
             * Called when the placement's content is ready to be shown.
             */
            @Override
            public void onContentReady(TJPlacement placement) {
                Log.e("SampleStudio","onContentReady");
            }
        };

    }

     /**
      * Uses INVISIBLE, unlike the GONE used by setLoadingVisible, so the overlay is hidden on
      * every resume, including a return from the player, while keeping its layout space.
      */
     @Override
    public void onResume() {
        hideLoadingLayout();
        super.onResume();
    }

     /**
      * Requires currentHistoryItem from an info tap.
      */
     public void addToWatchHistory() {
         com.google.gson.Gson gson = new com.google.gson.Gson();
         // The item is serialised before setJsonData and setStatus run, so the stored JSON holds
         // the item as it was before those two setters.
         String mediaJson = gson.toJson(currentHistoryItem);
         currentHistoryItem.setJsonData(mediaJson);
         currentHistoryItem.setStatus("1");

         // A Trakt id of two or more characters saves to the database and Trakt at once. A null or
         // shorter id first fetches a cover with Utils.getCover, and the item is saved only inside
         // onLoadCoverSuccess, after setCover.
         if(currentHistoryItem.getTraktId() != null && currentHistoryItem.getTraktId().length() >= 2){

             historyDb.addHistory(currentHistoryItem);
             TraktUtils.addHistoryTraktAPI(this, currentHistoryItem);

         }else{

             RequestQueue requestQueue = VolleyHelper.getRequestQueue(WatchSoonHomeActivity.this);
             Utils.getCover(WatchSoonHomeActivity.this, currentHistoryItem, new CoverCallback() {
                 @Override
                 public void onLoadCoverSuccess(String type, String cover) {
                     currentHistoryItem.setCover(cover);
                     historyDb.addHistory(currentHistoryItem);
                     TraktUtils.addHistoryTraktAPI(WatchSoonHomeActivity.this, currentHistoryItem);
                 }
             }, requestQueue);
         }
     }

    /**
     * Replaces any earlier interstitial instance and registers this activity for the MAX callbacks
     * below.
     */
    public void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        PinkiePie.DianePie();
    }

    public static MaxInterstitialAd getInterstitialAd(WatchSoonHomeActivity watchSoonHomeActivity) {
        return watchSoonHomeActivity.interstitialAd;
    }

    /**
     * Returns an object literal with unquoted keys and single-quoted values. The code falls back
     * to "en" unless the saved language code equals a code in Utils.arrayLanguage, while name is
     * always the saved language name; for example, a saved code missing from the list gives {name:
     * '<saved name>', code: 'en'}.
     */
    public String getLanguageJson() {
        String language = "en";
        for (int i = 0; i < Utils.arrayLanguage.size(); i++) {
            if (Utils.arrayLanguage.get(i).getCode().equals(AppSettings.getInstance(this).getLanguageCode(this))) {
                language = Utils.arrayLanguage.get(i).getCode();
            }
        }

        return "{name: '"+  AppSettings.getInstance(this).getLanguageName(this) +"', code: '"+ language +"'}";
    }

    /**
     * Requires selectedEpisode and playerIntent from an info tap. On success it stores
     * episodeNumberSeason and yearFirstSeason in playerIntent and calls startStreaming. On a JSON
     * or network error it launches playerIntent without those extras and without streaming.
     */
    public final void fetchSeasonsFromTrakt(String id) {
         // Reset before each fetch so a repeated tap does not add onto the previous total.
         episodeNumberSeason = 0;
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        String url = "https://api.trakt.tv/shows/" + id + "/seasons?extended=full";
        Log.d("traktFull","getSeasonByTrakt " + url);
        Log.d("CHICKENTHE","getSeasonByTrakt " + url);
        // method 0 is GET
        FormPostRequest stringRequest = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<Seasons> results = new ArrayList<>();
                    JSONArray responseArray = new JSONArray(response.toString());
                    for(int i = 0; i < responseArray.length(); i++) {
                        JSONObject season = responseArray.getJSONObject(i);
                        // A missing key makes these getters throw JSONException, which abandons
                        // the whole list and goes to the catch below.
                        final int seasonNumber = season.getInt("number");
                        JSONObject idObject = season.getJSONObject("ids");
                        final String seasonTmdb = idObject.getString("tmdb");
                        final String seasonTrakt = idObject.getString("trakt");
                        final int episode_count = season.getInt("episode_count");
                        final String first_aired = season.getString("first_aired");
                        if(seasonNumber > 0) {
                            final Seasons seasons = new Seasons(seasonTmdb, seasonTrakt, seasonNumber+"");
                            seasons.setEpisodeCount(episode_count);
                            seasons.setAir_date(first_aired);
                            results.add(seasons);
                        }
                    }

                    // Only seasons numbered above zero are kept, so a show with no regular
                    // season leaves the first-aired year empty.
                    final Seasons seasons = results.isEmpty() ? null : results.get(0);
                    firstAirYear = seasons != null ? seasons.getAir_date() : "";
                    // Keeps the first four characters, the year in a value shaped like
                    // "YYYY-MM-DD..."; a value of four characters or fewer passes unchanged.
                    firstAirYear = firstAirYear.length() > 4 ? firstAirYear.substring(0,4) : firstAirYear;

                    // Adds the episode counts of every kept season numbered below the selected
                    // one, then the episode number: seasons of 10 and 12 episodes and a pick of
                    // S3E4 give 10 + 12 + 4 = 26.
                    for(int i = 0; i < results.size(); i++) {
                        if (Integer.parseInt(results.get(i).getSeason_number())<Integer.parseInt(selectedEpisode.getSeason())){
                            episodeNumberSeason += results.get(i).getEpisodeCount();
                        }
                    }

                    episodeNumberSeason += Integer.parseInt(selectedEpisode.getEpisode_number());
                    // The extras are set before startStreaming, so they are present whichever
                    // later path launches the intent.
                    playerIntent.putExtra("episodeNumberSeason", episodeNumberSeason);
                    playerIntent.putExtra("yearFirstSeason",firstAirYear);
                    startStreaming();

                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                    // Bad JSON skips streaming and history and goes straight to the player.
                    launchPendingIntent();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                launchPendingIntent();
            }
        }) {
            // Trakt reads the client key from trakt-api-key and the API version from
            // trakt-api-version.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params= new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("trakt-api-version", Utils.trakt_version);
                params.put("trakt-api-key", Utils.traktApiKey);
                return  params;
            }
        };

        requestQueue.add(stringRequest);
    }

     /**
      * A null intent is ignored; the Logger call only writes a debug line before startActivity.
      */
     public static void startActivitySafely(Activity activity,  Intent intent) {
         Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
         if(null == intent)
             return;

         activity.startActivity(intent);
     }

    @Override
    public void showAdsFinishEvent() {

        launchPendingIntent();
    }

    /**
     * Common end of every ad callback and error path. Any exception from hiding the layout or
     * starting the activity is caught and dropped.
     */
    public final void launchPendingIntent(){
        try{
            loadingLayout.setVisibility(View.GONE);
            if(playerIntent != null) {
                startActivitySafely(this, playerIntent);
            }
        }catch (Exception e){}
    }

    /**
     * AdsStateListener callback; it only calls PinkiePie.DianePie when shouldPreloadAd is set.
     */
    @Override
    public void onAdsLoaded() {
        Log.e("Ads Log","Ads Loaded");
        if(shouldPreloadAd){
            PinkiePie.DianePie();
        }
    }

    /**
     * A failed ad load still proceeds to the player.
     */
    @Override
    public void onAdsLoadFail() {
        Log.e("Ads Log","Ads Load Fail");
        launchPendingIntent();
    }

    @Override
    public void onAdsClosed() {
        Log.e("Ads Log", "Close Ads");
        launchPendingIntent();
    }

    /**
     * Clearing the count makes the next failure wait 2 seconds again.
     */
    @Override
    public void onAdLoaded(final MaxAd ad) {

        // Reset retry attempt
        adRetryCount = 0;
    }

    /**
     * Closing the interstitial starts the player, and then PinkiePie.DianePie is called again.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        launchPendingIntent();
        PinkiePie.DianePie();
    }
    @Override
    public void onAdClicked(final MaxAd ad) {

    }
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Retry with an exponentially growing delay, capped at 64 seconds

        adRetryCount++;
        // The delay is 2^min(6, count) seconds: a count of 1 gives 2 s, 3 gives 8 s, and 6 or more
        // stays at 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, adRetryCount ) ) );

        // new Handler() uses the calling thread's Looper, so this callback must arrive on a Looper
        // thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PinkiePie.DianePie();
            }
        }, delayMillis );
    }

    /**
     * A failed display still proceeds to the player.
     */
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        launchPendingIntent();
        PinkiePie.DianePie();
    }
    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    /**
     * INVISIBLE keeps the overlay's space; any exception, such as a null layout, is ignored.
     */
    public void hideLoadingLayout() {
        try {
            loadingLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * When rotation is enabled, moves the stored ad network to the entry after currentAdNetwork,
     * wrapping to the first. With [A, B, C]: B gives C, C gives A, and a value not in the list
     * leaves index 0 and gives B. If the value appears more than once, its last position is used.
     */
    public void rotateAdNetwork() {
        ArrayList<String> networks = new ArrayList<>();
        String adNetwork = currentAdNetwork;
        networks.addAll(AppSettings.getInstance(this).getAdNetworks(this));

        if (AppSettings.getInstance(this).isRotationEnabled(this)) {
            int index = 0;
            for (int i = 0; i < networks.size(); i++) {
                if (adNetwork.equals(networks.get(i))) {
                    index = i;
                }
            }
            // With an empty list the else branch calls get(1) and throws
            // IndexOutOfBoundsException; a one-entry list always yields that entry.
            if (index + 1 == networks.size()) {
                adNetwork = networks.get(0);
            } else {
                adNetwork = networks.get(index + 1);
            }
            AppSettings.getInstance(this).setAdNetwork(this, adNetwork);
            Log.d("loadAdsFailed", AppSettings.getInstance(this).getAdNetwork());
        } else {
            Log.d("loadAdsFailed", "No Rotation");
        }
    }

    /**
     * Appends repository results to episodes and refreshes the whole adapter; an empty result or
     * an error leaves the list unchanged. Each result is cast to Episode, so any other type throws
     * ClassCastException.
     */
    public void loadEpisodes() {
        MovieRepository.getInstance(this).getWatchSoonHome(new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> results) {
                if (results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        final Episode episode = (Episode) results.get(i);
                        episodes.add(episode);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    public void setupAdapters() {
        episodes = new ArrayList<>();
        adapter = new EpisodeAdapter2(this, episodes);
        gridLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        adapter.setPosterClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent movieIntent = new Intent(WatchSoonHomeActivity.this, DetailActivity.class);
                // The show's TMDB id goes as "id" with type "tv", so DetailActivity opens the
                // show, not the episode.
                String shows = episodes.get(position).getShowTrakt().getTmdb();
                movieIntent.putExtra("id", shows);
                movieIntent.putExtra("type", "tv");
                movieIntent.putExtra("trakt", episodes.get(position).getShowTrakt().getTraktId());
                startActivitySafely(WatchSoonHomeActivity.this, movieIntent);
            }
        });

        adapter.setInfoClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clears the shared episode list in ArrayEpisodeManager before a new playback.
                ArrayEpisodeManager.getInstance().setEpisodeArrayList(new ArrayList<>());
                selectedEpisode = episodes.get(position);
                currentHistoryItem = new FilmEntry(selectedEpisode.getShowTrakt().getTmdb(), "", "1", selectedEpisode.getShowTrakt().getTraktId(), selectedEpisode.getSeason(), selectedEpisode.getShowTrakt().getTitle(), "");
                episodeImdb = selectedEpisode.getImdb();
                // A new intent on each tap, so extras from a previous episode are not carried
                // over.
                playerIntent = new Intent(WatchSoonHomeActivity.this, VideoPlayerActivity.class);


                playerIntent.putExtra("poster", "");
                playerIntent.putExtra("idTMDB", selectedEpisode.getShowTrakt().getTmdb());
                playerIntent.putExtra("idTMDB_episode", selectedEpisode.getId());
                playerIntent.putExtra("title", selectedEpisode.getShowTrakt().getTitle());
                playerIntent.putExtra("imdb", selectedEpisode.getShowTrakt().getImdb());
                playerIntent.putExtra("season", selectedEpisode.getSeason());
                playerIntent.putExtra("episodenumber", selectedEpisode.getEpisode_number());
                // Overwritten below in both branches before the season fetch.
                playerIntent.putExtra("episodeimdb", selectedEpisode.getImdb());
                // Holds the full air date string; startStreaming cuts only airYear to four
                // characters.
                playerIntent.putExtra("year", selectedEpisode.getAir_date());
                playerIntent.putExtra("show", "tv");
                playerIntent.putExtra("trakt", selectedEpisode.getShowTrakt().getTraktId());

                // An id containing "null" is looked up through TraktUtils first. Its result is
                // posted with runOnUiThread, so the intent update and season fetch run on the UI
                // thread whatever thread the callback uses.
                if(selectedEpisode.getImdb().contains("null")){
                    TraktUtils.findImdbEpisode(WatchSoonHomeActivity.this, selectedEpisode.getShowTrakt().getImdb(), selectedEpisode.getEpisode_number(), selectedEpisode.getSeason(), new SeasonEpisodesCallback() {
                        @Override
                        public void onResult(String imdb) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    episodeImdb = imdb;
                                    playerIntent.putExtra("episodeimdb", episodeImdb);
                                    fetchSeasonsFromTrakt(selectedEpisode.getShowTrakt().getTraktId());

                                }
                            });

                        }
                    });

                }else{
                    episodeImdb = selectedEpisode.getImdb();
                    playerIntent.putExtra("episodeimdb", episodeImdb);
                    fetchSeasonsFromTrakt(selectedEpisode.getShowTrakt().getTraktId());
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void showLoadingLayout() {
        if(loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing also adds 120 px of bottom padding to the list; hiding uses GONE and removes it.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0, 0, 0, 120);
        } else {
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Requires selectedEpisode and the season fetch's results. The invisible WebView is added
     * under the view with id rlv_main. It is handed to ParseStreamManager with the show title,
     * years, season number, cross-season episode number, IMDb ids, episode number and language
     * JSON.
     */
    public void startStreaming() {
        try {
                showLoadingLayout();
                WebView webView = new WebView(WatchSoonHomeActivity.this);
                webView.setVisibility(View.INVISIBLE);
                ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(R.id.rlv_main);
                root.addView(webView );

                // airYear keeps at most four characters of the air date and is null for a null
                // date; a non-numeric season or episode string makes parseInt throw
                // NumberFormatException.
                ParseStreamManager.getInstance().getStreaming(WatchSoonHomeActivity.this, webView,
                        selectedEpisode.getShowTrakt().getTitle(),
                        airYear = selectedEpisode.getAir_date() != null && selectedEpisode.getAir_date().length() > 4 ? (selectedEpisode.getAir_date().substring(0,4)) : selectedEpisode.getAir_date(),
                        firstAirYear,
                        seasonNumber = Integer.parseInt(selectedEpisode.getSeason()),
                        episodeNumberSeason,
                        selectedEpisode.getShowTrakt().getTitle(),
                        showType,
                        selectedEpisode.getShowTrakt().getImdb(),
                        episodeImdb,
                        episodeNumber = Integer.parseInt(selectedEpisode.getEpisode_number()),
                        getLanguageJson());

                // History is written only when getStreaming returns without throwing.
                addToWatchHistory();
                PinkiePie.DianePie();

        }catch (Exception e){
            // Any failure, such as a missing rlv_main view or a bad number, is logged and the
            // player is launched directly.
            Log.e("Error ShowAds", e.getMessage());
            launchPendingIntent();
        }
    }
}
