/*
 * Shows a two-column grid of upcoming TV episodes and turns a tapped episode into a video-player
 * launch, with an interstitial ad shown in between. A tap fills the shared fields episode_vid,
 * currentFilmEntry, imdb and intent, and may first resolve the episode's IMDb id. Then
 * loadShowSeasons asks Trakt for the show's seasons to derive the absolute episode number
 * and the first-season year. showAds then starts stream parsing in a hidden WebView, records
 * history and shows the ad. goOtherActivity finally starts the prepared intent, either when the ad
 * is hidden or after a five-second wait.
 */
package com.movie.tv.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PinkiePie;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.Seasons;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EpisodeAdapter;
import unnamed.FilmEntry;
import unnamed.FormPostRequest;
import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.SeasonEpisodesCallback;
import unnamed.AppSettings;
import unnamed.VolleyHelper;
import com.android.volley.RequestQueue;

public class TVWatchSoonHomeActivity extends AppCompatActivity {

    public RelativeLayout rltLoading;
    public RecyclerView rcvData;
    public TextView txtTitle;
    /**
     * Read by showAds and countTimeAds to choose between showing the ad and going straight to the
     * player.
     */
    public AppLovinAd interstitialAd;
    public AppLovinInterstitialAdDialog interstitialAdDialog;

    /**
     * Backing list for the adapter; getAllItemAds appends to it, and both click handlers index
     * into it by adapter position.
     */
    public ArrayList<Episode> mListDataf;
    public EpisodeAdapter mEpisodeAdapterf;
    public GridLayoutManager layoutManager;
    /**
     * Year of the show's first regular season, trimmed to four characters; the Trakt seasons
     * response writes it before showAds reads it.
     */
    public String firstAirDateSeason = "";
    /**
     * episodeNumberSeason is the episode's position counted across all regular seasons and is
     * reset to zero at the start of each Trakt request; seasonNumber and episodeNumber are parsed
     * in showAds.
     */
    public int  episodeNumberSeason =0, episodeNumber = 0, seasonNumber = 0;
    public HistoryDatabase historyDatabase;
    public FilmEntry currentFilmEntry;
    /**
     * Player launch for the last tapped episode; its extras are added in stages by the click
     * handler and the seasons response, and goOtherActivity starts it.
     */
    public Intent intent;
    public String imdb = "";
    public String type_vid = "tv";
    public String numberstep = "";
    /**
     * Starts as an empty Episode so its fields can be read before any tap; each item click
     * replaces it.
     */
    public Episode episode_vid = new Episode();
    /**
     * true shows the loading overlay and pads the grid's bottom by 120 pixels so the last row
     * stays visible above it; false removes both.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            rltLoading.setVisibility(View.VISIBLE);
            rcvData.setPadding(0,0,0,120);

        } else {
            rltLoading.setVisibility(View.GONE);
            rcvData.setPadding(0,0,0,0);
        }
    }

    /**
     * Must run after the seasons response has set firstAirDateSeason and episodeNumberSeason,
     * because both are passed to getStreaming. Any exception here, including a non-numeric season
     * or episode string, jumps to goOtherActivity so the player still opens.
     */
    public void showAds() {
        try {
            // The WebView is added invisibly to main_layout so ParseStreamManager can load pages
            // in it without them being shown.
            WebView wv = new WebView(this);
            wv.setVisibility(View.INVISIBLE);
            ViewGroup layout = (ViewGroup) this.getWindow().getDecorView().findViewById(R.id.main_layout);
            layout.addView(wv);
            // Year of the episode's air date
            numberstep = episode_vid.getAir_date();
            // Keeps only the first four characters, the year of a value shaped like YYYY-MM-DD; a
            // null or shorter value passes through unchanged.
            if (numberstep != null && numberstep.length() > 4) {
                numberstep = numberstep.substring(0, 4);
            }
            seasonNumber = Integer.parseInt(episode_vid.getSeason());
            episodeNumber = Integer.parseInt(episode_vid.getEpisode_number());
            ParseStreamManager.getInstance().getStreaming(TVWatchSoonHomeActivity.this, wv, episode_vid.getShowTrakt().getTitle(), numberstep, firstAirDateSeason, seasonNumber, episodeNumberSeason, episode_vid.getShowTrakt().getTitle(), type_vid, episode_vid.getShowTrakt().getImdb(), imdb, episodeNumber, getListSetting());
            // History is written before the ad step, so the entry is recorded however that step
            // ends.
            addHistory();
            interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            // Closing the ad is what starts the player intent.
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override public void adDisplayed(AppLovinAd appLovinAd) { }
                @Override public void adHidden(AppLovinAd appLovinAd) {
                    goOtherActivity();
                }
            });
            if (interstitialAd != null) {
                interstitialAdDialog.showAndRender(interstitialAd);
            }else {
                // No ad is loaded yet, so the overlay is shown and countTimeAds decides again five
                // seconds later.
                showLoadingOverlay();
                countTimeAds();
            }
        } catch (Exception e) {
            Log.e("Error ShowAds", e.getMessage());
            goOtherActivity();
        }
    }

    /**
     * Hides the overlay and starts the player intent; with no tapped episode the intent is null
     * and only the overlay is hidden. Any failure from startActivity is swallowed.
     */
    public final void goOtherActivity() {
        try {
            rltLoading.setVisibility(View.GONE);
            if (intent != null)
                startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * Order matters: rcvData must be found before initControlsItems attaches the adapter, and the
     * adapter must exist before getAllItemAds fills it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_category);
        initControlsItemHeader();
        rcvData = (RecyclerView) findViewById(R.id.rcvData);

        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("WATCH SOON AT HOME");
        rltLoading = findViewById(R.id.rltLoading);
        rltLoading.setVisibility(View.GONE);

        initControlsItems();
        getAllItemAds();
        setLoadingVisible(false);

    }

    /**
     * Each return to this screen requests a new interstitial and hides the overlay, using
     * INVISIBLE rather than GONE.
     */
    @Override
    public void onResume() {
        getItemAds();
        hideLoading();
        super.onResume();
    }

    /**
     * Serialises currentFilmEntry to JSON, stores that JSON inside the same entry, then saves the
     * entry locally and sends it to Trakt. Requires an item click to have set currentFilmEntry.
     */
    public void addHistory() {
        historyDatabase = new HistoryDatabase(this);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String jsondata = gson.toJson(currentFilmEntry);
        currentFilmEntry.setJsonData(jsondata);
        historyDatabase.addHistory(currentFilmEntry);
        TraktUtils.addHistoryTraktAPI(this, currentFilmEntry);
    }

    /**
     * Builds the language argument for getStreaming, shaped like {name: 'English', code: 'en'}.
     * The code is the saved language setting if it matches an entry in Utils.arrayLanguage,
     * otherwise en. The name is always the saved language name, even when the code fell back.
     */
    public final String getListSetting() {
        String key = "en";
        for (int i = 0; i< Utils.arrayLanguage.size(); i++){
            if (Utils.arrayLanguage.get(i).getCode().equals(AppSettings.getInstance(this).getLanguageSetting(this)))
                key = Utils.arrayLanguage.get(i).getCode();
        }
        return "{name: '" +AppSettings.getInstance(this).getLanguageName(this) + "', code: '" +key + "'}";
    }

    /**
     * Fetches all seasons for the Trakt id, computes the absolute episode number and the
     * first-season year, stores both in intent and calls showAds. It relies on episode_vid and
     * intent having been set by the item click.
     */
    public final void loadShowSeasons(String traktId) {

        episodeNumberSeason = 0;

        RequestQueue queue = VolleyHelper.getRequestQueue(TVWatchSoonHomeActivity.this);
        String url = "https://api.trakt.tv/shows/"+traktId+"/seasons?extended=full";
        Log.d("traktFull", "getSeasonByTrakt " + url);


        FormPostRequest jsonObjectRequestImdb;
        jsonObjectRequestImdb = new FormPostRequest( Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            ArrayList<Seasons> list = new ArrayList<Seasons>();
                            JSONArray root = new JSONArray(response);
                            // Season number 0 is skipped, so specials neither set the first-season
                            // year nor add to the episode count.
                            for (int i=0;i<root.length();i++){
                                JSONObject object = root.getJSONObject(i);
                                int number_season = object.getInt("number");
                                JSONObject idsObject = object.getJSONObject("ids");
                                String tmdb = idsObject.getString("tmdb");
                                String trakt = idsObject.getString("trakt");
                                int episode_count = object.getInt("episode_count");
                                String first_aired = object.getString("first_aired");
                                if (number_season>0 ){
                                    Seasons item_season = new Seasons(tmdb, trakt, ""+number_season);
                                    item_season.setEpisodeCount(episode_count);
                                    item_season.setAir_date(first_aired);
                                    list.add(item_season);
                                }
                            }

                            // The first kept entry, in response order, supplies the first-season
                            // air date.
                            Seasons firstS = list.isEmpty() ? null : list.get(0);
                            firstAirDateSeason = firstS == null ? "" : firstS.getAir_date();
                            if (firstAirDateSeason.length() > 4) {
                                firstAirDateSeason = firstAirDateSeason.substring(0, 4);
                            }
                            // Sums the episode counts of all earlier seasons and adds the
                            // episode's own number. With seasons of 10 and 8 episodes, S3E4 gives
                            // 10 + 8 + 4 = 22.
                            for (int i = 0; i< list.size(); i++){
                                if (Integer.parseInt(list.get(i).getSeason_number()) < Integer.parseInt(episode_vid.getSeason())){
                                    episodeNumberSeason += list.get(i).getEpisodeCount();
                                }
                            }
                            episodeNumberSeason += Integer.parseInt(episode_vid.getEpisode_number());
                            // Both values reach the player as extras and are also passed to
                            // getStreaming through the fields.
                            intent.putExtra("episodeNumberSeason", episodeNumberSeason);
                            intent.putExtra("yearFirstSeason", firstAirDateSeason);
                            showAds();

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            goOtherActivity();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                goOtherActivity();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("trakt-api-version", Utils.trakt_version);
                params.put("trakt-api-key", Utils.traktApiKey);
                return params;
            }
        };
        queue.add(jsonObjectRequestImdb);
    }

    /**
     * After 5000 ms, shows the interstitial if one has arrived in the meantime, otherwise goes
     * straight to the player. The Handler uses the looper of the thread that calls this method.
     */
    public final void countTimeAds() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAdDialog != null) {
                    interstitialAdDialog.showAndRender(interstitialAd);
                }else {
                    goOtherActivity();
                }
            }
        }, 5000);
    }

    public void hideLoading() {
        try {
            rltLoading.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * On success the listener stores the ad in interstitialAd for showAds and countTimeAds to use;
     * on failure it logs the error code.
     */
    public void getItemAds() {
        AppLovinSdk.getInstance(this).getAdService();
        AppLovinAdSize adSize = AppLovinAdSize.INTERSTITIAL;
        // The load listener is created but never handed to the ad service
        new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.e("Error Ads", errorCode+"");
            }
        };
        PinkiePie.DianePie();
    }

    /**
     * Wires the top navigation bar. Home and Watched both send title Watched with index 5,
     * Favorites sends index 4 and Download sends index 3.
     */
    public void initControlsItemHeader() {

        TextView tv_txt_home, tv_txt_Watched, tv_txt_Fav, tv_txt_Genres, tv_txt_Download;
        tv_txt_home = (TextView)findViewById(R.id.tv_txt_home);
        tv_txt_Watched = (TextView)findViewById(R.id.tv_txt_Watched);
        tv_txt_Fav = (TextView)findViewById(R.id.tv_txt_Fav);
        tv_txt_Genres = (TextView)findViewById(R.id.tv_txt_Genres);
        tv_txt_Download = (TextView)findViewById(R.id.tv_txt_Download);

        // Give the home item the initial focus
        tv_txt_home.requestFocus();

        // add listener
        tv_txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVWatchSoonHomeActivity.this, HomeActivity.class);
                intent.putExtra("title","Watched");
                intent.putExtra("index","5");
                startActivity(intent);
            }
        });

        tv_txt_Watched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVWatchSoonHomeActivity.this, HistoryActivity.class);
                intent.putExtra("title","Watched");
                intent.putExtra("index","5");
                startActivity(intent);
            }
        });
        tv_txt_Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVWatchSoonHomeActivity.this, HistoryActivity.class);
                intent.putExtra("title","Favorites");
                intent.putExtra("index","4");
                startActivity(intent);
            }
        });
        tv_txt_Genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVWatchSoonHomeActivity.this, GenresActivity.class);
                startActivity(intent);
            }
        });
        tv_txt_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVWatchSoonHomeActivity.this, DownloadActivity.class);
                intent.putExtra("index","3");
                startActivity(intent);
            }
        });

        ImageView tv_image_seach = (ImageView) findViewById(R.id.tv_image_seach);
        tv_image_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVWatchSoonHomeActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets up the two-column grid. The play button opens the show's detail page, and tapping the
     * card itself starts the watch flow.
     */
    public void initControlsItems() {

        mListDataf = new ArrayList<>();
        mEpisodeAdapterf = new EpisodeAdapter(this, mListDataf, true);

        layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);

        mEpisodeAdapterf.setPlayClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent= new Intent(TVWatchSoonHomeActivity.this, DetailActivity.class);
                intent.putExtra("id", mListDataf.get(position).getShowTrakt().getTmdb());
                intent.putExtra("type", "tv");
                intent.putExtra("trakt", mListDataf.get(position).getShowTrakt().getTraktId());
                startActivity(intent);
            }
        });

        mEpisodeAdapterf.setItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                episode_vid = mListDataf.get(position);
                currentFilmEntry = new FilmEntry(episode_vid.getShowTrakt().getTmdb(), "", "1", episode_vid.getShowTrakt().getTraktId(), episode_vid.getSeason(), episode_vid.getShowTrakt().getTitle(), "");
                imdb = episode_vid.getImdb();
                intent= new Intent(TVWatchSoonHomeActivity.this, VideoPlayerActivity.class);
                intent.putExtra("poster", "");
                intent.putExtra("idTMDB", episode_vid.getShowTrakt().getTmdb());
                intent.putExtra("idTMDB_episode", episode_vid.getId());
                intent.putExtra("title", episode_vid.getShowTrakt().getTitle());
                intent.putExtra("imdb", episode_vid.getShowTrakt().getImdb());
                intent.putExtra("season", episode_vid.getSeason());
                intent.putExtra("episodenumber", episode_vid.getEpisode_number());
                intent.putExtra("episodeimdb", episode_vid.getImdb());
                intent.putExtra("year", episode_vid.getAir_date());
                intent.putExtra("show", "tv");
                intent.putExtra("trakt", episode_vid.getShowTrakt().getTraktId());

                // An IMDb value that contains the text null means the episode id is unknown, so it
                // is looked up first and the seasons request waits for that result.
                if (episode_vid.getImdb().contains("null")) {
                    TraktUtils.findImdbEpisode(TVWatchSoonHomeActivity.this, episode_vid.getShowTrakt().getImdb(), episode_vid.getEpisode_number(), episode_vid.getSeason(), new SeasonEpisodesCallback() {
                        @Override
                        public void onResult(String imdb1) {
                            // The rest runs on the UI thread because it updates intent and imdb
                            // and then starts the next request.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imdb =imdb1;
                                    intent.putExtra("episodeimdb", imdb);
                                    loadShowSeasons(episode_vid.getShowTrakt().getTraktId());
                                }
                            });
                        }
                    });

                } else {
                    loadShowSeasons(episode_vid.getShowTrakt().getTraktId());
                }
            }
        });

        rcvData.setLayoutManager(layoutManager);
        rcvData.setAdapter(mEpisodeAdapterf);
    }

    /**
     * Appends every episode from the repository and refreshes the adapter once; each item is cast
     * to Episode. An empty result or an error leaves the grid unchanged.
     */
    public void getAllItemAds() {
        MovieRepository.getInstance(this).getWatchSoonHome(new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> result) {
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        Episode episode = (Episode) result.get(i);
                        mListDataf.add(episode);
                    }
                    mEpisodeAdapterf.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Shows only the overlay and leaves the grid padding as it is, unlike setLoadingVisible(true).
     */
    public void showLoadingOverlay() {
        if (rltLoading.getVisibility() != View.VISIBLE)
            rltLoading.setVisibility(View.VISIBLE);
    }
}
