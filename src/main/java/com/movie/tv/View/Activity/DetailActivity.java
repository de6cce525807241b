/*
 * Shows the detail screen for one movie or TV show, chosen by the "type" extra, and gathers its
 * data from TMDB and Trakt web requests queued on the Volley queue from VolleyHelper. onCreate
 * picks the layout, binds views, creates the lists and adapters, then fires the detail, similar,
 * recommendation and credit requests; each response handler fills a shared list and notifies its
 * adapter. Only the detail response calls bindUi, which then wires the watch, favorite, trailer,
 * download and tab controls. When a TMDB request fails or the TMDB id is the text "null", Trakt
 * endpoints are used instead. Playing builds the static videoPlayerIntent in steps, works out
 * season and episode offsets, starts stream parsing in a hidden WebView and shows ads; the
 * ads-finished callback then launches the player with that intent.
 */
package com.movie.tv.View.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.FetchInfoModel;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.FetchData.Model.Seasons;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.AdsManager;
import com.movie.plus.Utils.ArrayEpisodeManager;
import com.movie.plus.Utils.GetSeasonForTrakt;
import com.movie.plus.Utils.ParseStreamManager;
import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.VideoPlayerActivity;
import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.BlurAlgorithm;
import unnamed.CastAdapter;
import unnamed.ContextPermissions;
import unnamed.DialogAction;
import unnamed.DownloadItem;
import unnamed.EpisodeAdapter3;
import unnamed.FilmEntry;
import unnamed.FormPostRequest;
import unnamed.GenresAdapter2;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.MaterialDialog;
import unnamed.MovieListAdapter;
import unnamed.MovieRepository;
import unnamed.PagerHost;
import unnamed.PeopleAdapter;
import unnamed.PeopleCallback;
import com.android.volley.RequestQueue;
import unnamed.SeasonAdapter;
import unnamed.SeasonEpisodesCallback;
import unnamed.SeasonsListener;
import unnamed.SlideUpPanel;
import unnamed.VolleyHelper;

/**
 * Implements AdsManager.ShowAdsFinish so that the AdsManager created in onCreate, with this
 * activity as its listener, can call showAdsFinishEvent once ads end; that callback is the step
 * that opens the video player.
 */
public class DetailActivity extends AppCompatActivity implements AdsManager.ShowAdsFinish {

    // Initial Data
    public String overview;
    /**
     * Filled by the movie, TV or Trakt detail response. Entries that come from Trakt have an empty
     * id, and the genre click handler uses that empty id to pick the Trakt genre screen instead of
     * the TMDB one.
     */
    public ArrayList<Genres> genres;
    /**
     * Seasons shown in the season picker. The TMDB and Trakt loaders add seasons from the highest
     * number down and skip season 0, and later merges re-sort the list in descending order, so
     * index 0 is normally the latest season.
     */
    public ArrayList<Seasons> seasons;
    /**
     * Replaced by a new list on each loadTvShow call; collects the seasons built from
     * loadSeasonPage results so that loadEpisodes can later merge their episodes into the season
     * being shown.
     */
    public ArrayList<Seasons> allSeasons;
    /**
     * Scratch list that each loadSeasonPage result clears and refills before it is wrapped in a
     * Seasons entry.
     */
    public ArrayList<Episode> currentEpisodes;
    public ArrayList<PeopleModel> castList;
    public ArrayList<PeopleModel> crewList;
    public ArrayList<VideoModel> similarList;
    /**
     * Items of the episode row for the selected season. Typed Object because it can also hold a
     * UnifiedNativeAd slot, so every reader checks instanceof Episode before casting. It is
     * created only for TV shows and stays null on a movie screen.
     */
    public ArrayList<Object> episodes;
    public ArrayList<VideoModel> recommendList;
    public CastAdapter castAdapter;
    public PeopleAdapter crewAdapter;
    public GenresAdapter2 genresAdapter;
    public MovieListAdapter similarAdapter;
    public MovieListAdapter recommendAdapter;
    public EpisodeAdapter3 episodesAdapter;
    public SeasonAdapter seasonAdapter;
    /**
     * Root view of the slide-up info panel; the trailer and IMDb buttons are looked up inside it
     * rather than in the whole layout.
     */
    public View slideView;
    public FilmEntry movieItem;
    public HistoryDatabase database;
    /**
     * Controls the slide-up info panel: the info button shows it, and both the close text and the
     * back key hide it.
     */
    public SlideUpPanel slideController;
    /**
     * Set by setupFavoriteButton from the favorites query before the click listener is attached,
     * then flipped on each bookmark click, so this starting value is never the one a click reads.
     */
    public boolean isFavorite = true;
    public AdsManager adsManager;
    /**
     * Static so that request callbacks can reach it through getVideoPlayerIntent. setupWatchNow
     * and playEpisode replace it, later steps add extras to it, and launchPlayerAfterAds starts
     * it. Being static, it is one value shared by every DetailActivity instance.
     */
    public static Intent videoPlayerIntent;

    //Slide Constraint Header View
    public BlurView nameBlurView;
    public TextView nameText, seasonName, englishName;

    public ImageView posterImage, imdbImage;

    public LinearLayout trailerLayout;

    public BlurView blurView;
    public ImageView tempImage, bookmarkImage;
    public LinearLayout seasonLayout;
    public RelativeLayout loadingLayout;
    public CardView seasonListCard;
    public ImageView closeSeasonButton, downloadButton;
    public TextView castTitle, crewTitle, similarTitle, recommendTitle, episodesTitle;
    public LinearLayout similarLayout, crewLayout, castLayout, recommendLayout, episodesLayout, emptyLayout;

    public RecyclerView castView;
    public RecyclerView crewView;
    public RecyclerView genresView;
    public RecyclerView recommendView;
    public RecyclerView similarView;
    public RecyclerView seasonListView;
    public RecyclerView episodesView;

    //Movie Slide Data
    public TextView closeSlideText, slideName, slideOverview, statusText, releaseText, runtimeText;

    //Tv Show Slide Data
    public TextView firstDateText, lastDateText, seasonCountText, episodeCountText;

    public LinearLayout watchNowLayout;

    // Tv Episode Data
    public int seasonNumber = 0;
    public int episodeNumber = 0;
    /**
     * IMDb id of the chosen episode, taken from the episode itself, from a TMDB external id lookup
     * or from Trakt; it stays empty for movies.
     */
    public String episodeImdb = "";
    /**
     * Set in onCreate from type and passed to checkBlockTraktTmdb together with the ids.
     */
    public boolean isMovie = true;//true:movie, false:Tv show
    /**
     * Read from the intent's "type" extra in onCreate. Most checks compare it with "tv", while the
     * tab, download and Trakt media checks look for "movie" inside it.
     */
    public String type = "movie";
    public String title;
    /**
     * Copy of title taken in bindUi before loadTranslations may replace title with a localized
     * one; the player intent's "title" extra and the stream parser get this copy, while
     * "titleVideo" gets title.
     */
    public String videoTitle = "";
    public String originalTitle = "";
    public String releaseDate;
    public String runtime;
    public String status;
    /**
     * The text "null" in tmdbId marks a missing TMDB id and routes loading to Trakt. traktId is
     * normalized to "0" in onCreate when absent, which the "length() > 1" checks treat as no id.
     */
    public String imdbId = "";
    public String tmdbId = "";
    public String traktId = "";
    /**
     * TMDB key from AppSettings, appended to every TMDB URL built here except the translations
     * request.
     */
    public String apiKey = "";
    /**
     * Key of the first video TMDB returned for the title; while it is empty the trailer button
     * only shows a toast.
     */
    public String trailerKey = "";
    public String posterPath;
    public String year = "";
    public String firstAirDate;
    public String lastAirDate;
    public String homepage;
    public String seasonCount;
    public String episodeCount;

    /**
     * Set to the launch time in milliseconds in onCreate and passed to every
     * GetSeasonForTrakt.getInstance call, so the calls from one screen use the same key.
     */
    public String sessionId = "";
    /**
     * Season number being shown, not a list index. Incoming season data is compared with it to
     * decide which episodes belong in the current episode row.
     */
    public int currentSeasonNumber = 1;

    /**
     * Year, as the first four characters of an air or release date, of the first season or of the
     * movie; sent to the player intent and the stream parser.
     */
    public String firstSeasonYear = "";

    /**
     * Absolute episode position across seasons: the episode counts of all earlier seasons plus the
     * episode's number within its season, computed in prepareEpisodeStream or loadSeasonOffsets.
     */
    public int episodeOffset = 0;

    /**
     * List index in seasons of the picked season. addEpisodes and loadTraktEpisodes append into
     * this entry's episodes, so it has to stay in step with currentSeasonNumber.
     */
    public int selectedSeasonIndex = 0;
    public ImageView infoButton;

    /**
     * Request code passed to requestPermissions in checkDownloadPermission;
     * onRequestPermissionsResult matches it by its literal value 123.
     */
    public int photoPermissionRequestCode = 123;
    /**
     * Request code for the app settings screen opened by showPermissionDialog; onActivityResult
     * rechecks the storage permission when that screen returns with it.
     */
    public int storagePermissionRequestCode = 199;

    /**
     * Returns null until setupWatchNow or playEpisode has built an intent.
     */
    public static Intent getVideoPlayerIntent() {
        return videoPlayerIntent;
    }

    /**
     * Stores the intent in the static field and hands back the same instance.
     */
    public static Intent setVideoPlayerIntent(Intent intent) {
        videoPlayerIntent = intent;
        return intent;
    }

    /**
     * Requests TMDB credits and appends each entry of the "cast" array to castList, then refreshes
     * castAdapter. Entries are appended without clearing, so the list must be empty on entry. A
     * JSON error stops the loop at the failing entry and keeps the entries parsed before it, but
     * the adapter is then not notified.
     */
    public final void loadCast(String mediaType, String tmdbId) {

        String popularMovieUrl = "https://api.themoviedb.org/3/" + mediaType + "/" + tmdbId + "/credits?api_key=" +apiKey + "&language=en-US";
        Log.d("url","Cast : " + mediaType + "/" + tmdbId + "/credits");
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, popularMovieUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray arr = response.getJSONArray("cast");

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject cast = arr.getJSONObject(i);
                        String id = cast.getInt("id") +"";
                        String name = cast.getString("name");
                        // Slashes and the R.string.temp text are removed so that only the image
                        // name is stored in the PeopleModel.
                        String posterPath = cast.getString("profile_path").replace("/", "").replace(getResources().getString(R.string.temp), "");
                        castList.add(new PeopleModel(id, name , posterPath));

                    }

                    // One notify after the loop instead of one per entry; the adapter shares
                    // castList, so it sees all new entries at once.
                    castAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    Log.e("Error Cast",e.getMessage());
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error","Error Cast: " + error.getMessage());

            }
        });

        requestQueue.add(request);

    }
    /**
     * Trakt path for credits, which onCreate uses only when the TMDB id is the text "null". The
     * repository callback hands back untyped lists, each item cast to PeopleModel, and an empty
     * cast or crew hides its section.
     */
    public final void loadCredits(){
        // Trakt URLs use plural media names, so any type containing "movie" maps to "movies" and
        // every other type to "shows".
        String source = type.contains("movie") ? "movies":"shows";
        MovieRepository.getInstance(this).getCastAndCrew(traktId, source, new PeopleCallback() {
            @Override
            public void onPeopleLoaded(ArrayList<Object> castList, ArrayList<Object> crewList) {
                for (Object item : castList) {
                    DetailActivity.this.castList.add( (PeopleModel) item);
                }


                castAdapter.notifyDataSetChanged();

                // Inside this callback castList is the callback's parameter, not the field, so the
                // check looks only at what this call delivered.
                if (castList.size() < 1) {
                    LinearLayout rlvCast = (LinearLayout) findViewById(R.id.rlvCast);
                    rlvCast.setVisibility(View.GONE);
                }

                for (Object item : crewList) {
                    DetailActivity.this.crewList.add( (PeopleModel) item);
                }

                crewAdapter.notifyDataSetChanged();

                // This check uses the field, which may also hold entries that loadCrew added
                // before this callback ran.
                if (DetailActivity.this.crewList.size() < 1) {
                    LinearLayout rlvCrew = (LinearLayout) findViewById(R.id.rlvCrew);
                    rlvCrew.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {

            }
        });


    }

    /**
     * Read from AppSettings on every call; loadTranslations compares the result with codes built
     * as language plus region, such as "es-MX".
     */
    public final String getLanguageCode() {
        return AppSettings.getInstance(this).getLanguageCode(this);
    }


    /**
     * Same credits request as loadCast, reading the "crew" array into crewList instead; the two
     * methods send separate requests for the same URL.
     */
    public final void loadCrew(String mediaType, String tmdbId) {

        String popularMovieUrl = "https://api.themoviedb.org/3/" + mediaType + "/" + tmdbId + "/credits?api_key=" + apiKey + "&language=en-US";
        Log.d("url", "Crew : " + mediaType + "/" + tmdbId + "/credits");

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, popularMovieUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing "crew" key throws and leaves crewList as it was, with only the
                    // stack trace printed.
                    JSONArray arr = response.getJSONArray("crew");

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject crew = arr.getJSONObject(i);
                        String id = crew.getInt("id") +"";
                        String name = crew.getString("name");
                        String posterPath = crew.getString("profile_path").replace("/", "").replace(getResources().getString(R.string.temp), "");
                        crewList.add(new PeopleModel(id, name , posterPath));

                    }

                    Log.d("arrCrew", crewList.size() + "");
                    crewAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(request);

    }

    /**
     * Fetches TMDB movie details with videos appended, stores them in fields, fills genres, builds
     * movieItem for favorites and history, and ends with bindUi. Any exception is only logged, so
     * a malformed response leaves the screen unbound and the action buttons without listeners.
     */
    public final void loadMovie(String tmdbId) {

        String detailUrl = "https://api.themoviedb.org/3/movie/" + tmdbId + "?api_key=" + apiKey + "&language=en-US&append_to_response=videos";
        Log.d("urlDetail","url Movie : " + tmdbId);
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, detailUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // When "poster_path" is missing getString throws, and the backdrop image path
                    // is used instead.
                    try {
                        posterPath = response.getString("poster_path");
                    } catch (Exception e) {
                        posterPath = response.getString("backdrop_path");
                    }

                    posterPath = posterPath.replace("/", "");
                    posterPath = posterPath.replace(getResources().getString(R.string.temp), "");
                    title = response.getString("title");
                    originalTitle = response.getString("original_title");
                    overview = response.getString("overview");
                    status = response.getString("status");
                    // A missing runtime is shown as empty text instead of aborting the whole
                    // response.
                    try {
                        runtime = "" + response.getString("runtime");
                    } catch (Exception e) {
                        runtime = "";
                    }
                    releaseDate = response.getString("release_date");

                    imdbId = response.getString("imdb_id");

                    //videos
                    JSONArray lstVideos = response.getJSONObject("videos").getJSONArray("results");
                    // Only the first video is used as the trailer; with no videos trailerKey keeps
                    // its empty default.
                    if (lstVideos.length() > 0) {

                        JSONObject object2 = lstVideos.getJSONObject(0);
                        trailerKey = object2.getString("key");

                    }


                    // Genres are appended without clearing, so the list holds whatever earlier
                    // detail responses added as well.
                    JSONArray lstgenres = response.getJSONArray("genres");
                    for (int i = 0; i < lstgenres.length(); i++) {

                        JSONObject item = lstgenres.getJSONObject(i);
                        String id = item.getInt("id") + "";
                        String genreName = item.getString("name");
                        genres.add(new Genres(id, genreName));

                    }

                    genresAdapter.notifyDataSetChanged();

                    String posterImage = "https://image.tmdb.org/t/p/w500/" + posterPath;

                    // getMediaFlag gives "0" here. movieItem is what the favorite toggle,
                    // saveHistory and the Trakt sync calls read later.
                    movieItem = new FilmEntry(tmdbId, "", getMediaFlag(), traktId, "", title, posterImage);


                    // bindUi reads the fields set above and wires the action buttons, so it must
                    // come after them.
                    bindUi();


                } catch (Exception e) {
                    Log.e("acbcd","getDetailMovie : "+ e.getMessage());
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(request);

    }

    /**
     * Loads TMDB show details, seasons, genres, external ids and trailer, starts episode loading
     * for the top season, and asks MovieRepository for one extra season. A tmdbId of "null", an
     * error response or an exception while parsing switches to loadTraktShow.
     */
    public final void loadTvShow(String tmdbId) {

        // allSeasons is replaced with a new list, not cleared, on each call.
        allSeasons = new ArrayList<>();

        // The TMDB id arrives as the text "null" when absent, so it is compared as a string.
        if (!tmdbId.equals("null")) {

            String detailUrl = "https://api.themoviedb.org/3/tv/" + tmdbId + "?api_key=" + apiKey + "&language=en-US&append_to_response=external_ids,videos";
            Log.d("urlDetail","url TV: " + tmdbId);
            RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, detailUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        posterPath = response.getString("poster_path");
                        title = response.getString("name");
                        overview = response.getString("overview");
                        originalTitle = response.getString("original_name");
                        seasonCount = response.getString("number_of_seasons");
                        episodeCount = response.getString("number_of_episodes");
                        firstAirDate = response.getString("first_air_date");
                        lastAirDate = response.getString("last_air_date");
                        homepage = response.getString("homepage");
                        status = response.getString("status");


                        // Keeps the first four characters as the year only when the date is longer
                        // than that; shorter or empty dates leave year unchanged.
                        if (firstAirDate.length() > 4) {
                            year = firstAirDate.substring(0, 4);
                        }

                        JSONArray lstSeasons = response.getJSONArray("seasons");
                        // Walking the array backwards puts the highest season first, so
                        // seasons.get(0) is the latest one. Season 0 and seasons reporting no
                        // episodes are dropped by the check inside the loop.
                        for (int i = lstSeasons.length() - 1; i >= 0; i--) {

                            JSONObject item = lstSeasons.getJSONObject(i);
                            String id = item.getString("id");
                            String name = item.getString("name");
                            String overview = item.getString("overview");
                            String posterPath = item.getString("poster_path").replace("/", "").replace(getResources().getString(R.string.temp), "");
                            String airDate = item.getString("air_date");
                            int seasonNumber = item.getInt("season_number");
                            int episodeCount = item.getInt("episode_count");

                            if (seasonNumber > 0 && episodeCount > 0) {
                                seasons.add(new Seasons(id, name, overview, posterPath, airDate, "" + seasonNumber, episodeCount));
                            }

                        }

                        seasonAdapter.notifyDataSetChanged();

                        // With no usable season, episode loading, the season label and
                        // currentSeasonNumber are all left untouched.
                        if (seasons.size() > 0) {

                            // When the top season has no cached episodes, the Trakt season fetch
                            // starts if a real Trakt id is known and the TMDB episodes are
                            // requested; a season that already holds episodes is shown at once
                            // from its cache.
                            if (seasons.get(0).getArrEpisode().size() == 0) {
                                if (traktId != null && !traktId.equals("null")) {
                                    // traktId is "0" when none was passed, and its length of 1
                                    // fails this check, so only a longer id starts the Trakt
                                    // fetch.
                                    if (traktId.length() > 1) {
                                        GetSeasonForTrakt.getInstance(sessionId).getSeasonForTrakt(DetailActivity.this, traktId);
                                    }

                                }
                                loadEpisodes(tmdbId, seasons.get(0).getSeason_number());
                            } else {
                                episodes.clear();
                                episodes.addAll(seasons.get(0).getArrEpisode());
                                episodesAdapter.notifyDataSetChanged();
                            }


                            seasonName.setText("Season " + seasons.get(0).getSeason_number());
                            // The label and currentSeasonNumber have to agree, because playEpisode
                            // reads the season to play back from the label text.
                            currentSeasonNumber = Integer.parseInt(seasons.get(0).getSeason_number());
                            seasonAdapter.notifyDataSetChanged();


                        }


                        //genres
                        JSONArray lstgenres = response.getJSONArray("genres");
                        for (int i = 0; i < lstgenres.length(); i++) {

                            JSONObject item = lstgenres.getJSONObject(i);
                            String id = item.getInt("id") + "";
                            String genreName = item.getString("name");
                            genres.add(new Genres(id, genreName));

                        }

                        genresAdapter.notifyDataSetChanged();

                        if (lstgenres.length() < 1) {
                            LinearLayout rlvGenres = (LinearLayout) findViewById(R.id.rlvGenres);
                            rlvGenres.setVisibility(View.GONE);
                        }


                        //external id
                        JSONObject external_ids = response.getJSONObject("external_ids");
                        imdbId = external_ids.getString("imdb_id");
                        // One past the count of seasons kept above; with 5 kept seasons this
                        // requests season 6.
                        int season = seasons.size() + 1;
                        // Getting episodes for missing season

                        MovieRepository.getInstance(DetailActivity.this).loadSeasonPage(DetailActivity.this,imdbId, season, new SeasonEpisodesCallback() {
                            @Override
                            public void onResult(String var1) {
                                {
                                    Log.d("onCallBack",var1);
                                    try {
                                        JSONObject obj = new JSONObject(var1);

                                        // A result without "season" means nothing came back; that
                                        // branch only hides the stream progress bar and refreshes
                                        // the season selection.
                                        if (obj.has("season")) {
                                            //episodes
                                            final String seasonNumber = "" + obj.getInt("season");

                                            currentEpisodes.clear();
                                            JSONArray lstEpisodes = obj.getJSONArray("episodes");
                                            for (int i = 0; i < lstEpisodes.length(); i++) {

                                                JSONObject item = lstEpisodes.getJSONObject(i);

                                                String name = item.getString("poster");
                                                String episode_number = "" + item.getInt("episodeNumber");
                                                String airdate = item.getString("airdate");

                                                String titleEp = item.getString("title");
                                                String id = item.getString("imdb");

                                                currentEpisodes.add(new Episode(id, titleEp, episode_number, "", name, airdate, id));

                                            }

                                            //add season

                                            Seasons seasonJson = new Seasons(seasonNumber,currentEpisodes);


                                            // Every result goes into allSeasons, which
                                            // loadEpisodes later searches for the season being
                                            // shown.
                                            allSeasons.add(seasonJson);

                                            // A new season number is added to the picker; a known
                                            // one only merges its episodes, and only when it is
                                            // the season on screen.
                                            if (hasSeason(seasonJson) == false) {
                                                seasons.add(seasonJson);
                                            } else {
                                                if (Integer.parseInt(seasonJson.getSeason_number()) == currentSeasonNumber) {
                                                    addEpisodes(currentEpisodes);
                                                }

                                            }

                                            // Sorts by numeric season number, highest first, so an
                                            // added season lands in order and index 0 stays the
                                            // highest; numbers 6, 3, 5 end up as 6, 5, 3.
                                            Collections.sort(seasons, new Comparator<Seasons>() {
                                                @Override
                                                public int compare(Seasons o1, Seasons o2) {

                                                    if (Integer.parseInt(o2.getSeason_number()) > Integer.parseInt(o1.getSeason_number())) {
                                                        return 1;
                                                    } else if (Integer.parseInt(o2.getSeason_number()) < Integer.parseInt(o1.getSeason_number())) {
                                                        return -1;
                                                    } else {
                                                        return 0;
                                                    }

                                                }
                                            });

                                            // The selection is looked up again by season number
                                            // because the sort may have moved the shown season to
                                            // another index; adapter changes are posted to the UI
                                            // thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    seasonAdapter.selectedIndex = findSeasonIndex(currentSeasonNumber);
                                                    selectedSeasonIndex = findSeasonIndex(currentSeasonNumber);
                                                    seasonAdapter.notifyDataSetChanged();

                                                }
                                            });


                                        } else {

                                            // Even with no season in the result, the progress bar
                                            // is hidden and the highlight is realigned with
                                            // currentSeasonNumber.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ProgressBar progressBarExtract = (ProgressBar) findViewById(R.id.progress_bar_stream);
                                                    progressBarExtract.setVisibility(View.GONE);
                                                    seasonAdapter.selectedIndex = findSeasonIndex(currentSeasonNumber);
                                                    selectedSeasonIndex = findSeasonIndex(currentSeasonNumber);
                                                    seasonAdapter.notifyDataSetChanged();
                                                }
                                            });

                                        }

                                    } catch (JSONException e) {
                                        Log.d("onCallBack",e.getMessage());
                                        e.printStackTrace();
                                    }
                                }


                            }
                        });


                        //videos
                        JSONArray lstVideos = response.getJSONObject("videos").getJSONArray("results");
                        if (lstVideos.length() > 0) {

                            JSONObject object2 = lstVideos.getJSONObject(0);
                            trailerKey = object2.getString("key");

                        }

                        bindUi();


                        // Unlike loadMovie, movieItem is built after bindUi here; the controls
                        // bindUi wires read it only when clicked.
                        String posterImage = "https://image.tmdb.org/t/p/w500/" + posterPath;

                        movieItem = new FilmEntry(tmdbId, "", getMediaFlag(), traktId, "", title, posterImage);
                        // Shows also carry the year cut from the first air date, which loadMovie
                        // does not set.
                        movieItem.setYear(year);


                    } catch (Exception e) {
                        Log.e("acbcd","detail : "+ e.getMessage());
                        e.printStackTrace();

                        // A parse failure anywhere above, including inside bindUi, falls back to
                        // the Trakt show request.
                        loadTraktShow();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // An error response from TMDB also switches to Trakt, using whatever traktId
                    // was passed in.
                    loadTraktShow();

                }
            });

            requestQueue.add(request);


        } else {

            loadTraktShow();

        }

    }
    /**
     * Trakt path for show details: reads title, overview, aired episodes, first air date, trailer
     * URL and status, fills genres by name, builds movieItem, binds the UI and then loads seasons
     * from Trakt. Trakt gives no poster here, so posterPath is emptied.
     */
    public final void loadTraktShow() {

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        String urlShow = "https://api.trakt.tv/shows/" + traktId + "?extended=full";
        Log.d("traktFull", urlShow);

        // FormPostRequest is used with GET here; the anonymous subclass below adds the headers
        // that every Trakt call in this class sends.
        FormPostRequest request = new FormPostRequest(Request.Method.GET, urlShow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);

                    // Emptied so bindUi and the player extras get no stale poster from an earlier
                    // TMDB attempt.
                    posterPath = "";
                    title = object.getString("title");
                    overview = object.getString("overview");
                    episodeCount = object.getString("aired_episodes");
                    firstAirDate = object.getString("first_aired");
                    if (firstAirDate.length() > 4) {
                        year = firstAirDate.substring(0, 4);
                    }
                    // homepage receives the Trakt trailer URL; trailerKey is not touched on this
                    // path.
                    homepage = object.getString("trailer");
                    status = object.getString("status");


                    JSONObject ids = object.getJSONObject("ids");
                    imdbId = ids.getString("imdb");

                    JSONArray lstgenres = object.getJSONArray("genres");
                    for (int i = 0; i < lstgenres.length(); i++) {

                        String name = lstgenres.getString(i);
                        // Trakt genres carry only a name, so each is stored with an empty id,
                        // which later makes a click open the Trakt genre screen by name.
                        genres.add(new Genres("", name));

                    }

                    genresAdapter.notifyDataSetChanged();

                    if (lstgenres.length() < 1) {
                        LinearLayout rlvGenres = (LinearLayout) findViewById(R.id.rlvGenres);
                        rlvGenres.setVisibility(View.GONE);
                    }


                    // Without a poster path the image URL is just the base address.
                    String posterImage = "https://image.tmdb.org/t/p/w500";
                    movieItem = new FilmEntry(tmdbId, "", getMediaFlag(), traktId, "", title, posterImage);
                    movieItem.setYear(year);

                    // bindUi runs before loadTraktSeasons, so the season count label it writes is
                    // later overwritten when seasons arrive.
                    bindUi();

                    //load season trakt
                    loadTraktSeasons();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Sent with every Trakt request; the content type, API version and API key are the
            // same three values repeated in each Trakt call in this class.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.traktApiKey);
                return headers;
            }
        };
        requestQueue.add(request);

    }


    /**
     * Works out the absolute episode position and the years for the player, then starts stream
     * parsing. With a real Trakt id, longer than one character, or a non-empty IMDb id, season
     * data is fetched from Trakt in loadSeasonOffsets; otherwise it is computed from the local
     * seasons list. playEpisode passes the episode's number within its season as the first
     * argument.
     */
    public void prepareEpisodeStream(final int positionInArray, int currentSeasonNumber) {


        // traktId "0", set in onCreate when no id was passed, fails the length check, so such a
        // screen moves on to the IMDb branch.
        if (!traktId.equals("null") && traktId.length() > 1) {
            loadSeasonOffsets(positionInArray, currentSeasonNumber, traktId);

        } else {

            // An IMDb id of the text "null" or an empty one means no online lookup is possible,
            // and the offset is computed locally.
            if (!imdbId.equals("null") && imdbId.length() != 0) {

                loadSeasonOffsets(positionInArray, currentSeasonNumber, imdbId);

            } else {

                // The local path reads the air date of seasons.get(0), the first entry of the list
                // as it is ordered now.
                firstSeasonYear = seasons.get(0).getAir_date();
                if (firstSeasonYear.length() > 4) {
                    firstSeasonYear = firstSeasonYear.substring(0, 4);
                }
                // year starts as "0" and keeps that value if no season matches
                // currentSeasonNumber.
                episodeOffset = 0;
                year = "0";
                // Example: seasons 1 and 2 report 10 and 8 episodes and the chosen episode is
                // season 3 episode 4. The loop adds 18, season 3 supplies the year, and the step
                // after the loop adds 4, giving 22.
                for (int i = 0; i < seasons.size(); i++) {

                    Seasons s = seasons.get(i);
                    if (Integer.parseInt(s.getSeason_number()) < currentSeasonNumber) {
                        episodeOffset += seasons.get(i).getEpisodeCount();
                    }


                    if (Integer.parseInt(s.getSeason_number()) == currentSeasonNumber) {
                        year = s.getAir_date();
                        if (year.length() > 4) {
                            year = year.substring(0, 4);
                        }

                    }
                }

                // The episode's number within its season is added last, after all earlier seasons
                // are summed.
                episodeOffset += positionInArray;

                // The static intent is used directly; playEpisode created it before this method
                // was called.
                videoPlayerIntent.putExtra("episodeNumberSeason", episodeOffset);
                videoPlayerIntent.putExtra("yearFirstSeason", firstSeasonYear);
                videoPlayerIntent.putExtra("year", year);
                startStreamParsing();
            }

        }

    }

    /**
     * Clears the episode row, then loads the given season's episodes from TMDB. After filling the
     * row it merges in episodes held by GetSeasonForTrakt and by allSeasons for
     * currentSeasonNumber through addEpisodes, which adds missing numbers and copies IMDb ids onto
     * present ones. An error response falls back to loadTraktEpisodes.
     */
    public final void loadEpisodes(String tmdbId, final String seasonNumber) {

        // Cleared when the request is made, so the row stays empty until the response arrives.
        episodes.clear();
        String detailUrl = "https://api.themoviedb.org/3/tv/" + tmdbId + "/season/" + seasonNumber + "?api_key=" + apiKey + "&language=en-US";
        Log.d("urlDetail", "Episodes:  " + tmdbId + "/season/" + seasonNumber);

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, detailUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    //episodes
                    JSONArray lstEpisodes = response.getJSONArray("episodes");
                    for (int i = 0; i < lstEpisodes.length(); i++) {

                        JSONObject item = lstEpisodes.getJSONObject(i);

                        String id = item.getInt("id") + "";
                        String name = item.getString("name");
                        String overview = item.getString("overview");
                        String episode_number = item.getInt("episode_number") + "";
                        String still_path = item.getString("still_path").replace("/", "").replace(getResources().getString(R.string.temp), "");
                        String air_date = item.getString("air_date");
                        episodes.add(new Episode(id, name, episode_number, overview, still_path, air_date));

                    }


                    // The view is looked up and given the adapter again; the adapter shares the
                    // episodes list, so it shows the entries just added.
                    episodesView = (RecyclerView) findViewById(R.id.rcvEpisodes);
                    episodesView.setAdapter(episodesAdapter);


                    emptyLayout = (LinearLayout) findViewById(R.id.ln_nothingtoshow);

                    // The empty placeholder follows the episode count for shows and the similar
                    // list for every other type.
                    if(!type.equals("tv")){
                        if(similarList.size() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }else {
                        if(episodes.size() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    }


                    // A missing or "0" Trakt id skips the Trakt merge; only an id longer than one
                    // character reaches GetSeasonForTrakt.
                    if (traktId != null && !traktId.equals("null")) {

                        if (traktId.length() > 1) {

                            GetSeasonForTrakt seasonForTrakt = GetSeasonForTrakt.getInstance(sessionId);
                            // If the Trakt season data has finished loading, its episodes are
                            // merged now; otherwise a listener merges them when they arrive.
                            // Either way the season is matched against currentSeasonNumber as it
                            // is at the moment of the merge.
                            if (seasonForTrakt.isFinish()) {

                                for (int i = 0; i < seasonForTrakt.getArrSeason().size(); i++) {

                                    if (Integer.parseInt(((Seasons) seasonForTrakt.getArrSeason().get(i)).getSeason_number()) == currentSeasonNumber) {
                                        addEpisodes(((Seasons) seasonForTrakt.getArrSeason().get(i)).getArrEpisode());
                                    }

                                }

                            } else {

                                seasonForTrakt.setEvent(new SeasonsListener() {
                                    @Override
                                    public void onSeasonsLoaded(ArrayList<Seasons> arrSeason) {
                                        for (int i = 0; i < arrSeason.size(); i++) {

                                            if (Integer.parseInt(arrSeason.get(i).getSeason_number()) == currentSeasonNumber) {
                                                addEpisodes(arrSeason.get(i).getArrEpisode());
                                            }

                                        }
                                    }
                                });

                            }

                        }

                    }

                    // allSeasons holds the loadSeasonPage results; its entry for the shown season
                    // supplies extra episodes or IMDb ids.
                    for (int i = 0; i < allSeasons.size(); i++) {

                        if (Integer.parseInt(allSeasons.get(i).getSeason_number()) == currentSeasonNumber) {
                            addEpisodes(allSeasons.get(i).getArrEpisode());
                        }

                    }


                } catch (Exception e) {
                    Log.e("acbcd","Episodes : "+ e.getMessage());
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no TMDB season available, the same season is requested from Trakt; the row
                // was already cleared, so Trakt entries start from empty.
                loadTraktEpisodes(seasonNumber);

            }
        });

        requestQueue.add(request);

    }

    /**
     * Requests one season's episodes from Trakt and appends each episode both to the row and to
     * the season at selectedSeasonIndex, so that index must point at the season asked for. Trakt
     * gives no still image here, so "unknow" is stored in its place.
     */
    public final void loadTraktEpisodes(String seasonNumber) {

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        String url = "https://api.trakt.tv/shows/" + traktId + "/seasons/" + seasonNumber + "?translations=es&extended=full";
        Log.d("traktFull", "getEpisodesBySeasonNumberForTrakt " + url);

        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Trakt returns a bare JSON array for this endpoint, so the response is parsed
                    // as an array, not an object.
                    JSONArray arrEpisode = new JSONArray(response);
                    for (int j = 0; j < arrEpisode.length(); j++) {

                        JSONObject objEpisode = arrEpisode.getJSONObject(j);

                        JSONObject episodeIds = objEpisode.getJSONObject("ids");
                        String tmdbId_episode = episodeIds.getString("tmdb");//tmdbid
                        String imdbId_episode = episodeIds.getString("imdb");
                        String traktId_episode = episodeIds.getString("trakt");

                        String title_episode = objEpisode.getString("title");
                        String overview_episode = objEpisode.getString("overview");
                        String episode_number = "" + objEpisode.getInt("number");
                        String first_aired_episode = objEpisode.getString("first_aired");

                        // Each Episode keeps its TMDB, Trakt and IMDb ids, so playEpisode can use
                        // the IMDb id without a lookup when it is not empty.
                        episodes.add(new Episode(tmdbId_episode, traktId_episode, imdbId_episode, title_episode, episode_number,
                                overview_episode, "unknow", first_aired_episode));

                        // The same values are added to the selected season's cache, so picking
                        // this season again shows them without another request.
                        seasons.get(selectedSeasonIndex).arrEpisode.add(new Episode(tmdbId_episode, traktId_episode, imdbId_episode,
                                title_episode, episode_number,
                                overview_episode, "unknow", first_aired_episode));

                    }

                    episodesView = (RecyclerView) findViewById(R.id.rcvEpisodes);
                    episodesView.setAdapter(episodesAdapter);

                    emptyLayout = (LinearLayout) findViewById(R.id.ln_nothingtoshow);

                    if(!type.equals("tv")){
                        if(similarList.size() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }else {
                        if(episodes.size() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.traktApiKey);
                return headers;
            }
        };
        requestQueue.add(request);


    }

    /**
     * Builds the locale argument for the stream parser as a small object literal with single
     * quotes, in the form {name: '<saved language name>', code: 'fr'}. The code stays "en" unless
     * the saved language code appears in Utils.arrayLanguage; the name is always the saved
     * language name.
     */
    public final String buildLocaleJson() {
        String code = "en";
        // The loop does not stop at a match; a later equal code would just set the same value
        // again.
        for (int i = 0; i < Utils.arrayLanguage.size(); i++) {
            if (Utils.arrayLanguage.get(i).getCode().equals(AppSettings.getInstance(this).getLanguageCode(this))) {
                code = Utils.arrayLanguage.get(i).getCode();
            }
        }
        return "{name: '" + AppSettings.getInstance(this).getLanguageName(this) + "', code: '" + code + "'}";
    }

    /**
     * Trakt path for the season list: hides the stream progress bar, adds seasons highest first
     * without season 0, loads or shows the top season's episodes, and updates the season labels
     * and count.
     */
    public final void loadTraktSeasons() {

        // Hidden at the start, before the request, because no stream extraction is pending on this
        // path.
        ProgressBar progressBarExtract = (ProgressBar) findViewById(R.id.progress_bar_stream);
        progressBarExtract.setVisibility(View.GONE);

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        String url = "https://api.trakt.tv/shows/" + traktId + "/seasons?extended=full";
        Log.d("traktFull", "getSeasonByTrakt " + url);

        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONArray json = new JSONArray(response);
                    // Reverse walk as in loadTvShow, so seasons.get(0) is the entry with the
                    // highest index. The local tmdbId and traktId shadow the fields and hold the
                    // season's own ids.
                    for (int i = json.length() - 1; i >= 0; i--) {

                        JSONObject obj = json.getJSONObject(i);

                        int episode = obj.getInt("number");

                        JSONObject ids = obj.getJSONObject("ids");

                        String tmdbId = ids.getString("tmdb");
                        String traktId = ids.getString("trakt");


                        // Entries whose "number" is 0 or less are skipped; the rest become picker
                        // seasons.
                        if (episode > 0) {
                            seasons.add(new Seasons(tmdbId, traktId, episode + ""));
                        }

                    }


                    // Notified before the top season is chosen, so the picker shows the new
                    // entries even if the episode branch below throws.
                    seasonAdapter.notifyDataSetChanged();


                    if (seasons.size() > 0) {

                        if (seasons.get(0).getArrEpisode().size() == 0) {
                            loadTraktEpisodes(seasons.get(0).getSeason_number());
                        } else {
                            episodes.clear();
                            episodes.addAll(seasons.get(0).getArrEpisode());
                            episodesAdapter.notifyDataSetChanged();
                        }

                        // seasonCount becomes the number of the top season; with seasons 1 to 5 it
                        // is "5", while seasonCountText below shows how many seasons were listed.
                        seasonCount = seasons.get(0).getSeason_number();


                        if (type.equals("tv")) {
                            slideName.setText(title + " - Season " + seasonCount);
                        }

                        // Guards against movieItem not having been built yet.
                        if (movieItem != null) {
                            movieItem.setSeason(seasonCount);
                        }

                        seasonName.setText("Season " + seasons.get(0).getSeason_number());
                        currentSeasonNumber = Integer.parseInt(seasons.get(0).getSeason_number());
                    }

                    // Only the TV layout binds seasonCountText, so the update is limited to shows.
                    if (type.equals("tv")) {
                        seasonCountText.setText(seasons.size() + "");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.traktApiKey);
                return headers;
            }
        };
        requestQueue.add(request);

    }


    /**
     * Fetches Trakt seasons for a show id, Trakt or IMDb, keeps them in Trakt's order without
     * season 0, and from that list computes episodeOffset, the first season's year and the chosen
     * season's year. These go into the static player intent, then stream parsing starts on the UI
     * thread.
     */
    public final void loadSeasonOffsets(final int positionInArray, final int currentSeasonNumber, String mediaId) {

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        String url = "https://api.trakt.tv/shows/" + mediaId + "/seasons?extended=full";
        Log.d("traktFull", "getSeasonByTrakt " + url);

        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.d("traktFull", "getSeasonFull " + response);

                    ArrayList<Seasons> arrSeason = new ArrayList<>();
                    JSONArray json = new JSONArray(response);
                    // Forward walk keeps Trakt's order, so arrSeason.get(0) is the first listed
                    // regular season.
                    for (int i = 0; i < json.length(); i++) {

                        JSONObject obj = json.getJSONObject(i);

                        int episode = obj.getInt("number");

                        JSONObject ids = obj.getJSONObject("ids");

                        String tmdbId = ids.getString("tmdb");
                        String traktId = ids.getString("trakt");

                        int episodeCount = obj.getInt("episode_count");
                        String firstAired = obj.getString("first_aired");


                        // Season 0 is left out, so its episodes never count toward the offset.
                        if (episode > 0) {

                            Seasons seasons = new Seasons(tmdbId, traktId, episode + "");
                            seasons.setEpisodeCount(episodeCount);
                            seasons.setAir_date(firstAired);
                            arrSeason.add(seasons);
                        }

                    }

                    // With no regular seasons the list is empty, this access throws, the exception
                    // is logged and stream parsing does not start.
                    Seasons s = arrSeason.get(0);
                    firstSeasonYear = s.getAir_date();
                    if (firstSeasonYear.length() > 4) {
                        firstSeasonYear = firstSeasonYear.substring(0, 4);
                    }

                    // Reset before summing, so a previous episode's offset never carries over.
                    episodeOffset = 0;
                    year = "0";

                    // Example: earlier seasons with 13 and 10 episodes, playing episode 2 of
                    // season 3, gives 23 from this loop plus 2 afterwards, so 25.
                    for (int i = 0; i < arrSeason.size(); i++) {

                        Seasons season = arrSeason.get(i);

                        if (Integer.parseInt(season.getSeason_number()) < currentSeasonNumber) {
                            episodeOffset += arrSeason.get(i).getEpisodeCount();
                        }

                        if (Integer.parseInt(season.getSeason_number()) == currentSeasonNumber) {
                            year = season.getAir_date();
                            if (year.length() > 4) {
                                year = year.substring(0, 4);
                            }

                        }

                    }

                    // Like the local path, the episode's number within its season is added after
                    // the earlier seasons are summed.
                    episodeOffset += positionInArray;

                    DetailActivity.getVideoPlayerIntent().putExtra("episodeNumberSeason", episodeOffset);
                    DetailActivity.getVideoPlayerIntent().putExtra("yearFirstSeason", firstSeasonYear);
                    DetailActivity.getVideoPlayerIntent().putExtra("year", year);
                    DetailActivity.getVideoPlayerIntent().putExtra("trakt", mediaId);


                    // Posted to the UI thread because startStreamParsing shows views and creates a
                    // WebView.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startStreamParsing();
                        }
                    });

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("trakt-api-version", Utils.trakt_version);
                headers.put("trakt-api-key", Utils.traktApiKey);
                return headers;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Reads the season number back from the label: drops the first six characters and all spaces,
     * so "Season 3" gives "3" and "SEASON 12" gives "12". Both labels set in this class start with
     * a six-letter word, which this cut relies on.
     */
    public String getSeasonNumberText() {
        String text = seasonName.getText().toString();
        String number = text.substring(6, text.length()).replace(" ", "");
        Log.d("getSeasonNuByNameSeason", number);
        return number;
    }

    /**
     * Linear search for the list index of a season number; called after sorting, when the indexes
     * may have changed.
     */
    public int findSeasonIndex(int tempNum) {

        for (int i = 0; i < seasons.size(); i++) {

            if (Integer.parseInt(seasons.get(i).getSeason_number()) == tempNum) {
                return i;
            }

        }

        return tempNum;

    }

    /**
     * Loads the first page of TMDB recommendations into recommendList, replacing earlier entries.
     * An empty result, a parse failure or an error response hides the recommendations section.
     */
    public final void loadRecommendations(String type, String id) {

        String url = "https://api.themoviedb.org/3/" + type + "/" + id + "/recommendations?api_key=" + apiKey + "&language=en-US&page=1";
        Log.d("url", "recommendations : " + type + "/" + id + "/recommendations");

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Cleared in the handler instead of before the request, so old entries stay until
                // new data arrives.
                recommendList.clear();

                try {

                    JSONArray arr = response.getJSONArray("results");

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject movie = arr.getJSONObject(i);
                        String id = movie.getInt("id") + "";

                        // TV results carry "name" and movie results "title"; a missing key makes
                        // getString throw, which selects the other one.
                        String name = "";
                        try {
                            name = movie.getString("name");
                        } catch (Exception e2) {
                            name = movie.getString("title");
                        }

                        // A result without "poster_path" falls back to its backdrop path.
                        String posterPath = "";
                        try {
                            posterPath = movie.getString("poster_path");
                        } catch (Exception e2) {
                            posterPath = movie.getString("backdrop_path");
                        }


                        posterPath = posterPath.replace("/", "").replace(getResources().getString(R.string.temp), "");
                        String overview = movie.getString("overview");
                        recommendList.add(new VideoModel(id, name, posterPath, overview));

                    }

                    recommendAdapter.notifyDataSetChanged();

                    // An empty result hides the whole section instead of showing an empty row.
                    if (arr.length() < 1) {
                        LinearLayout rlvRecomment = (LinearLayout) findViewById(R.id.rlvRecomment);
                        rlvRecomment.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A parse failure also hides the section, even if some entries were already
                    // added.
                    LinearLayout rlvRecomment = (LinearLayout) findViewById(R.id.rlvRecomment);
                    rlvRecomment.setVisibility(View.GONE);
                    e.printStackTrace();
                    Log.e("Error Recomment", e.getMessage());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LinearLayout rlvRecomment = (LinearLayout) findViewById(R.id.rlvRecomment);
                rlvRecomment.setVisibility(View.GONE);
            }
        });

        requestQueue.add(request);

    }

    /**
     * Fills similarList from TMDB similar titles, or from Trakt related titles when the id is the
     * text "null". The type parameter shadows the field of the same name.
     */
    public final void loadSimilar(String type, String id) {

        // The text "null" is the marker for a missing TMDB id, so it is compared as a string.
        if (!id.equals("null")) {

            String popularMovieUrl = "https://api.themoviedb.org/3/" + type + "/" + id + "/similar?api_key=" + apiKey + "&language=en-US&page=1";
            Log.d("url", "similar : " + type + "/" + id + "/similar");
            RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, popularMovieUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // The TMDB branch replaces earlier entries; the Trakt branch below appends
                    // without clearing.
                    similarList.clear();

                    try {

                        JSONArray arr = response.getJSONArray("results");

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject movie = arr.getJSONObject(i);
                            String id = movie.getInt("id") + "";

                            String name = "";
                            try {
                                name = movie.getString("name");
                            } catch (Exception e2) {
                                name = movie.getString("title");
                            }

                            String posterPath = "";
                            try {
                                posterPath = movie.getString("poster_path");
                            } catch (Exception e2) {
                                posterPath = movie.getString("backdrop_path");
                            }


                            // Same stripping as elsewhere: slashes and the R.string.temp text are
                            // removed so only the image name is kept.
                            posterPath = posterPath.replace("/", "").replace(getResources().getString(R.string.temp), "");
                            String overview = movie.getString("overview");
                            similarList.add(new VideoModel(id, name, posterPath, overview));

                        }

                        similarAdapter.notifyDataSetChanged();

                        // The empty placeholder is re-evaluated because the visible tab may
                        // already be the similar one.
                        emptyLayout = (LinearLayout) findViewById(R.id.ln_nothingtoshow);

                        if(!type.equals("tv")){
                            if(similarList.size() == 0){
                                emptyLayout.setVisibility(View.VISIBLE);
                            }else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }else {
                            if(episodes.size() == 0){
                                emptyLayout.setVisibility(View.VISIBLE);
                            }else {
                                emptyLayout.setVisibility(View.GONE);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            requestQueue.add(request);


        } else {

            // Trakt URLs use plural media names, so a type containing "movie" maps to "movies" and
            // any other to "shows".
            final String mediaType = type.contains("movie") ? "movies" : "shows";
            RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
            String url = "https://api.trakt.tv/" + mediaType + "/" + traktId + "/related?extended=full";
            Log.d("traktFull", "get similar " + url);


            FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // The Trakt related endpoint returns a bare array, parsed directly.
                        JSONArray json = new JSONArray(response);
                        for (int i = 0; i < json.length(); i++) {

                            JSONObject currentSegment = json.getJSONObject(i);
                            String title = currentSegment.getString("title");

                            JSONObject objIds = currentSegment.getJSONObject("ids");
                            String tmdbId = objIds.getString("tmdb");
                            String imdbId = objIds.getString("imdb");
                            String traktId = objIds.getString("trakt");

                            String year = currentSegment.getString("year");


                            // Trakt related items have no poster, so "unknow" is stored in its
                            // place, and they keep their IMDb id, Trakt id and year.
                            similarList.add(new VideoModel(tmdbId, title, "unknow", "", imdbId,false,traktId,year));

                        }

                        similarAdapter.notifyDataSetChanged();

                        emptyLayout = (LinearLayout) findViewById(R.id.ln_nothingtoshow);

                        if(!type.equals("tv")){
                            if(similarList.size() == 0){
                                emptyLayout.setVisibility(View.VISIBLE);
                            }else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }else {
                            if(episodes.size() == 0){
                                emptyLayout.setVisibility(View.VISIBLE);
                            }else {
                                emptyLayout.setVisibility(View.GONE);
                            }

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("trakt-api-version", Utils.trakt_version);
                    headers.put("trakt-api-key", Utils.traktApiKey);
                    return headers;
                }
            };
            requestQueue.add(request);

        }

    }

    /**
     * Hides the loading overlay and ignores any exception, such as one raised while loadingLayout
     * is not yet bound.
     */
    public void hideLoading() {
        try {
            loadingLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }

    }

    /**
     * Returns "1" for TV and "0" for every other type; the flag is stored in FilmEntry records for
     * favorites and history.
     */
    public String getMediaFlag() {

        if (type.equals("tv")) {
            return "1";
        }

        return "0";
    }

    /**
     * Fetches TMDB translations for the current item and, when one fits the saved language,
     * replaces title and the slide overview, then rewrites the title labels. It runs from bindUi
     * after videoTitle was copied, so the player keeps the title from the detail response.
     */
    public void loadTranslations(String type) {

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        // Any type containing "tv" is sent as tv, every other as movie.
        String url = "https://api.themoviedb.org/3/" + (type.contains("tv") ? "tv" : "movie") + "/"
                + tmdbId + "/translations?api_key=YOUR_TMDB_API_KEY";

        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // The response is parsed from text because FormPostRequest hands back a
                    // String.
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.getJSONArray("translations");

                    String name = "";
                    String overview = "";

                    // Translations are matched in this order: exact language-region such as
                    // "en-US", then a code containing the language, then a code containing the
                    // region. An exact match wins and stops the loop; a partial match is kept
                    // only until a later entry matches.
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject translations = arr.getJSONObject(i);
                        //iso_639_1
                        //iso_3166_1
                        //data


                        String nCode = translations.getString("iso_639_1") + "-" + translations.getString("iso_3166_1");

                        if (getLanguageCode().equals(nCode)) {

                            JSONObject data = translations.getJSONObject("data");

                            //name and overview
                            if (data.has("name")) {
                                name = data.getString("name");

                            } else {
                                name = data.getString("title");

                            }

                            overview = data.getString("overview");

                            break;

                        } else if (getLanguageCode().contains(translations.getString("iso_639_1"))) {


                            JSONObject data = translations.getJSONObject("data");

                            //name and overview
                            if (data.has("name")) {
                                name = data.getString("name");

                            } else {
                                name = data.getString("title");

                            }

                            overview = data.getString("overview");

                            Log.d("getCodeLaguageCurrent", name + "- " + overview);


                        } else if (getLanguageCode().contains(translations.getString("iso_3166_1"))) {

                            JSONObject data = translations.getJSONObject("data");

                            //name and overview
                            if (data.has("name")) {
                                name = data.getString("name");

                            } else {
                                name = data.getString("title");

                            }

                            overview = data.getString("overview");

                            Log.d("getCodeLaguageCurrent", name + "- " + overview);


                        }

                    }


                    // Empty results leave title and overview as they were; a found name also shows
                    // the blurred name banner.
                    if (name.length() != 0) {
                        title = name;
                        nameBlurView.setVisibility(View.VISIBLE);
                    }

                    if (overview.length() != 0) {
                        slideOverview.setText(overview);
                    }

                    // TV titles show the season count, movie titles the release year when
                    // releaseDate is longer than four characters.
                    if (type.equals("tv")) {

                        nameText.setText(title);
                        slideName.setText(title + " - Seasons " + seasonCount);
                    } else {

                        // The year is the first four characters of releaseDate, added only when
                        // there is more than that to cut.
                        if (releaseDate.length() > 4) {
                            slideName.setText(title + " (" + releaseDate.substring(0, 4) + ")");
                            nameText.setText(title + " (" + releaseDate.substring(0, 4) + ")");
                        } else {
                            slideName.setText(title);
                            nameText.setText(title);
                        }

                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(request);
    }

    /**
     * Sets the bookmark icon from the favorites database and wires a toggle that adds or removes
     * the entry locally and on Trakt. Nothing is wired when tmdbId is null. The poster URL is
     * fixed when this runs, so it uses the posterPath known when the UI was bound.
     */
    public final void setupFavoriteButton() {
        bookmarkImage = (ImageView) findViewById(R.id.imageBookmark);
        String posterImage = "https://image.tmdb.org/t/p/w500/" + posterPath;
        FavoriteDatabase favorite = new FavoriteDatabase(DetailActivity.this);
        //check if its already in the list
        if(tmdbId!=null){
            Cursor cursor = favorite.getFavorite(new FilmEntry(this.tmdbId,"",getMediaFlag(),traktId,"",title,posterImage));
            // Any returned row counts as a favorite; the cursor is closed in both cases.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount()!=0) {
                isFavorite = true;
                bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_black_24dp));
            } else {
                //not in the list
                isFavorite = false;
                bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
            }
            if (cursor != null) {
                cursor.close();
            }

            bookmarkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isFavorite is flipped first so the next click takes the opposite branch.
                    if (isFavorite == false) {

                        isFavorite = true;

                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // The stored JSON is movieItem as Gson serializes it at click time; the
                        // row itself is rebuilt from the current fields.
                        String json = gson.toJson(movieItem);

                        //adding to database
                        favorite.addFavorite(new FilmEntry(tmdbId, json, getMediaFlag(), traktId, "", title, posterImage));
                        Toast.makeText(DetailActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                        bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_black_24dp));

                        // The local database and Trakt are updated in the same click, with
                        // movieItem as the Trakt payload.
                        TraktUtils.addFavoriteTraktAPI(DetailActivity.this, movieItem);

                    } else {

                        // Removal builds the entry with empty JSON, matching what the initial
                        // favorites query passed.
                        isFavorite = false;
                        //removing from the database
                        favorite.removeFavorite(new FilmEntry(tmdbId, "", getMediaFlag(), traktId, "", title, posterImage));
                        Toast.makeText(DetailActivity.this, "Removed from Favorites", Toast.LENGTH_SHORT).show();
                        bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));

                        TraktUtils.removeFavoriteTraktAPI(DetailActivity.this, movieItem);
                    }
                }
            });
        }



    }

    /**
     * Creates the cast list and adapter, which the cast requests add to, so this must run before a
     * cast response is handled. A click opens the person screen with "isCast" set to "true".
     */
    public final void setupCastList() {

        castList = new ArrayList<>();
        castAdapter = new CastAdapter(this, castList, true);
        castAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(DetailActivity.this, DetailActorActivity.class);
                // The click position indexes castList directly, which the adapter shares.
                intent.putExtra("id", castList.get(position).getId());
                intent.putExtra("name", castList.get(position).getName());
                intent.putExtra("isCast", "true");
                startActivity(intent);
            }
        });

        castView = (RecyclerView) findViewById(R.id.rcvCast);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 0 is LinearLayoutManager.HORIZONTAL, so cast cards scroll sideways.
        linearLayoutManager.setOrientation(0);
        castView.setLayoutManager(linearLayoutManager);
        castView.setAdapter(castAdapter);

    }


    /**
     * Same as the cast setup but for crew, with "isCast" set to "false"; its layout manager is
     * built horizontal directly.
     */
    public final void setupCrewList() {

        crewList = new ArrayList<>();
        crewAdapter = new PeopleAdapter(this, crewList, true);
        crewAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {


                Intent intent = new Intent(DetailActivity.this, DetailActorActivity.class);
                intent.putExtra("id", crewList.get(position).getId());
                intent.putExtra("name", crewList.get(position).getName());
                intent.putExtra("isCast", "false");
                startActivity(intent);
            }
        });

        crewView = (RecyclerView) findViewById(R.id.rcvCrew);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        crewView.setLayoutManager(linearLayoutManager);
        crewView.setAdapter(crewAdapter);

    }

    /**
     * Only called for movies, from bindUi; a click goes through the storage permission check
     * before downloading.
     */
    public void setupDownloadButton() {
        downloadButton = (ImageView) findViewById(R.id.downloadMovie);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDownloadPermission();
            }
        });
    }

    /**
     * Must run before the detail responses are handled, since their handlers add to genres. Genres
     * with an id open the TMDB genre screen; genres without one, which come from Trakt, open the
     * Trakt genre screen by name.
     */
    public final void setupGenresList() {

        genres = new ArrayList<>();
        genresAdapter = new GenresAdapter2(this, genres, true);
        genresAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // An empty id marks a Trakt genre, which can only be looked up by name.
                if (genres.get(position).getId().length() != 0) {
                    Intent intent = new Intent(DetailActivity.this, DetailGenresActivity.class);
                    intent.putExtra("id", genres.get(position).getId());
                    intent.putExtra("name", genres.get(position).getName());
                    intent.putExtra("with", "genres");
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DetailActivity.this, DetailGenresTraktActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("traktGenresName", genres.get(position).getName());
                    startActivity(intent);
                }

            }
        });

        genresView = (RecyclerView) findViewById(R.id.rcvGenres);

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // 0 is FlexDirection.ROW and JustifyContent.FLEX_START, so genre chips are laid out in
        // rows starting at the start edge.
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        genresView.setLayoutManager(flexboxLayoutManager);
        genresView.setAdapter(genresAdapter);


    }

    /**
     * Opens the IMDb title page in a browser with imdbId as it is at click time; the button is
     * looked up inside the slide panel.
     */
    public void setupImdbButton() {
        imdbImage = (ImageView) slideView.findViewById(R.id.imgImdb);
        imdbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.imdb.com/title/" + imdbId));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Creates the season picker, hidden at start, and the seasons and currentEpisodes lists that
     * the show loaders fill. Picking a season shows its cached episodes or loads them, then
     * updates the label, currentSeasonNumber, selectedSeasonIndex and the highlight together, and
     * closes the picker.
     */
    public void setupSeasonList() {

        seasonListCard = (CardView) findViewById(R.id.viewListSeason);
        // INVISIBLE keeps the card's space in the layout while hiding it.
        seasonListCard.setVisibility(View.INVISIBLE);

        closeSeasonButton = (ImageView) findViewById(R.id.closeListSeason);
        closeSeasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seasonListCard.setVisibility(View.INVISIBLE);
            }
        });

        seasonListView = (RecyclerView) findViewById(R.id.rcvListSeason);

        seasons = new ArrayList<>();
        currentEpisodes = new ArrayList<>();

        seasonAdapter = new SeasonAdapter(this, seasons);
        seasonAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {

                // loadEpisodes is called before currentSeasonNumber changes, but its merge step
                // reads currentSeasonNumber only when the response is handled.
                if (seasons.get(position).getArrEpisode().size() == 0) {
                    episodes.clear();
                    loadEpisodes(tmdbId, seasons.get(position).getSeason_number());
                    episodesAdapter.notifyDataSetChanged();
                } else {
                    episodes.clear();
                    episodes.addAll(seasons.get(position).getArrEpisode());
                    episodesAdapter.notifyDataSetChanged();
                }
                // This label feeds getSeasonNumberText, which playEpisode uses as the season to
                // play.
                seasonName.setText("SEASON " + seasons.get(position).getSeason_number());
                currentSeasonNumber = Integer.parseInt(seasons.get(position).getSeason_number());
                selectedSeasonIndex = position;
                seasonAdapter.selectedIndex = position;
                seasonAdapter.notifyDataSetChanged();
                seasonListCard.setVisibility(View.INVISIBLE);

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL, so seasons are listed top to bottom.
        layoutManager.setOrientation(1);
        seasonListView.setLayoutManager(layoutManager);
        seasonListView.setAdapter(seasonAdapter);


    }

    /**
     * Blurs the frameImage container behind the name banner with radius 22 and a black20 overlay;
     * loadTranslations shows the banner when a translated name is found.
     */
    public void setupBlurBackground() {

        nameBlurView = findViewById(R.id.blurviewNameEnglish);

        View decorView = getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.findViewById(R.id.frameImage);
        Drawable windowBackground = decorView.getBackground();
        // The window background is used as the frame clear drawable, drawn under the blurred
        // content.
        nameBlurView.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new BlurAlgorithm(this)).setBlurRadius(22f)
                .setOverlayColor(getResources().getColor(R.color.black20)).setBlurEnabled(true);

        englishName = (TextView) findViewById(R.id.nameEnglish);

    }

    /**
     * Tapping the season row opens the picker with the current selection highlighted; the picker
     * and the season lists come from setupSeasonList, called right after.
     */
    public final void setupSeasonSection() {
        seasonLayout = (LinearLayout) findViewById(R.id.ln_season);
        seasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedSeasonIndex is read at click time, so the picker opens on the most
                // recent selection.
                selectSeason(selectedSeasonIndex);
            }
        });

        setupSeasonList();

    }

    /**
     * Creates the recommendation list and adapter. A click opens a new detail screen for that item
     * with the current type and finishes this one, so detail screens replace each other instead of
     * stacking.
     */
    public final void setupRecommendList() {

        recommendList = new ArrayList<>();
        recommendAdapter = new MovieListAdapter(this, recommendList, true);
        recommendAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                intent.putExtra("id", recommendList.get(position).getId());
                intent.putExtra("type", type);
                startActivity(intent);
                // Finishing this activity removes it from the back stack, so back from the new
                // screen skips it.
                finish();
            }
        });

        recommendView = (RecyclerView) findViewById(R.id.rcvRecommend);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(0);
        recommendView.setLayoutManager(linearLayoutManager);
        recommendView.setAdapter(recommendAdapter);

    }

    /**
     * Binds the episode row to a one-row horizontal grid. The adapter shares the episodes list, so
     * the list must exist before this and the show loaders fill it afterwards.
     */
    public final void setupEpisodeList() {

        episodesView = (RecyclerView) findViewById(R.id.rcvEpisodes);

        episodesAdapter = new EpisodeAdapter3(this, episodes, true);
        episodesAdapter.setOnClickListener(new ViewHolderUtil.SetOnClickListener() {

            @Override
            public void onItemClick(int position) {


                // the native ad slot does not count as an episode position

                int position2 = -1;
                // Finds the first ad slot; only that one is taken into account when counting
                // positions.
                for (int i = 0; i < episodes.size(); i++) {
                    if (episodes.get(i) instanceof UnifiedNativeAd) {
                        position2 = i;
                        break;
                    }
                }

                // positionSy counts only episodes: with an ad at index 2, a click at index 5 gives
                // 4, while clicks before the ad keep their index.
                int positionSy = position;
                if (position2 != -1) {
                    if (position > position2) {
                        positionSy -= 1;
                    }
                }


                // The item is read at the raw adapter position; positionSy is only what
                // playEpisode records for the player.
                Episode episode = (Episode) episodes.get(position);

                playEpisode(episode, positionSy);


            }
        });

        // A grid with one span and horizontal orientation shows all episodes in a single sideways
        // row.
        episodesView.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        episodesView.setAdapter(episodesAdapter);

    }

    public void setupExtras() {
    }

    /**
     * Same pattern as the recommendation list: creates similarList and its adapter, and a click
     * opens a new detail screen and finishes this one.
     */
    public final void setupSimilarList() {

        similarView = (RecyclerView) findViewById(R.id.rcvSimilar);

        similarList = new ArrayList<>();
        similarAdapter = new MovieListAdapter(this, similarList, true);
        similarAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                intent.putExtra("id", similarList.get(position).getId());
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(0);
        similarView.setLayoutManager(linearLayoutManager);
        similarView.setAdapter(similarAdapter);

    }

    /**
     * Wires the top navigation to the home, watched, favorites, genres, download, settings and
     * search screens, each opened from activityRef. The two history entries open the same screen
     * and differ only in their "title" and "index" extras.
     */
    public void setupNavigation(final Activity activityRef) {
        TextView tv_txt_home = (TextView) this.findViewById(R.id.tv_txt_home);
        TextView tv_txt_Watched = (TextView) this.findViewById(R.id.tv_txt_Watched);
        TextView tv_txt_Fav = (TextView) this.findViewById(R.id.tv_txt_Fav);
        TextView tv_txt_Genres = (TextView) this.findViewById(R.id.tv_txt_Genres);
        TextView tv_txt_Download = (TextView) this.findViewById(R.id.tv_txt_Download);
        ImageView tv_image_settinghome = (ImageView) this.findViewById(R.id.tv_image_settinghome);
        tv_image_settinghome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef, SettingActivity.class);
                startActivity(intent);
            }
        });
        tv_txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef, HomeActivity.class);
                // The home entry passes the same "title" and "index" extras as the watched entry.
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
        tv_txt_Watched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
        tv_txt_Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                startActivity(intent);
            }
        });
        tv_txt_Genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef, GenresActivity.class);
                startActivity(intent);
            }
        });
        tv_txt_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef, DownloadActivity.class);
                intent.putExtra("index", "3");
                startActivity(intent);
            }
        });
        ImageView search = (ImageView) findViewById(R.id.tv_image_seach);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef, SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Turns the cast, crew, similar, recommendation and, for shows, episode titles into tabs: each
     * click shows its section, hides the others and shows the empty placeholder when that
     * section's list is empty. Shows open on the episode tab and movies on the similar tab. Runs
     * from bindUi, so all lists must already exist.
     */
    public void setupSectionTabs() {
        crewTitle = (TextView) findViewById(R.id.txt_crew);
        castTitle = (TextView) findViewById(R.id.txt_cast);
        recommendTitle = (TextView) findViewById(R.id.txt_recommend);
        similarTitle = (TextView) findViewById(R.id.txt_similar);

        recommendLayout = (LinearLayout) findViewById(R.id.rlvRecomment);
        similarLayout = (LinearLayout) findViewById(R.id.rlvSimilar);
        crewLayout = (LinearLayout) findViewById(R.id.rlvCrew);
        castLayout = (LinearLayout) findViewById(R.id.rlvCast);

        emptyLayout =(LinearLayout) findViewById(R.id.ln_nothingtoshow);



        similarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                similarLayout.setVisibility(View.VISIBLE);
                // episodesLayout is only looked up for non-movie types, so each access to it sits
                // behind the same check.
                if(!type.contains("movie")){
                    episodesLayout.setVisibility(View.INVISIBLE);
                }
                recommendLayout.setVisibility(View.INVISIBLE);
                castLayout.setVisibility(View.INVISIBLE);
                crewLayout.setVisibility(View.INVISIBLE);

                if(similarList.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                }

            }
        });

        recommendTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recommendLayout.setVisibility(View.VISIBLE);
                crewLayout.setVisibility(View.INVISIBLE);
                castLayout.setVisibility(View.INVISIBLE);
                similarLayout.setVisibility(View.INVISIBLE);
                if(!type.contains("movie")){
                    episodesLayout.setVisibility(View.INVISIBLE);
                }

                if(recommendList.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                }


            }
        });

        crewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                crewLayout.setVisibility(View.VISIBLE);
                similarLayout.setVisibility(View.INVISIBLE);
                castLayout.setVisibility(View.INVISIBLE);
                if(!type.contains("movie")){
                    episodesLayout.setVisibility(View.INVISIBLE);
                }
                recommendLayout.setVisibility(View.INVISIBLE);

                if(crewList.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });

        castTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castLayout.setVisibility(View.VISIBLE);
                if(!type.contains("movie")){
                    episodesLayout.setVisibility(View.INVISIBLE);
                }
                crewLayout.setVisibility(View.INVISIBLE);
                recommendLayout.setVisibility(View.INVISIBLE);
                similarLayout.setVisibility(View.INVISIBLE);

                if(castList.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });


        // The episode tab exists only in the TV layout, so it is bound and wired only for
        // non-movie types.
        if(!type.contains("movie")){

            episodesTitle = (TextView) findViewById(R.id.txt_episodes);
            episodesLayout = (LinearLayout) findViewById(R.id.rlvEpisode);

            episodesTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    episodesLayout.setVisibility(View.VISIBLE);

                    similarLayout.setVisibility(View.INVISIBLE);
                    recommendLayout.setVisibility(View.INVISIBLE);
                    castLayout.setVisibility(View.INVISIBLE);
                    crewLayout.setVisibility(View.INVISIBLE);
                    if(episodes.size() == 0){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                }
            });
        }

        // Sets the starting tab: episodes for shows, similar titles for movies.
        if(!type.contains("movie")){
            episodesLayout.setVisibility(View.VISIBLE);
            similarLayout.setVisibility(View.INVISIBLE);
            recommendLayout.setVisibility(View.INVISIBLE);
            castLayout.setVisibility(View.INVISIBLE);
            crewLayout.setVisibility(View.INVISIBLE);
            if(episodes.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
            }else {
                emptyLayout.setVisibility(View.GONE);
            }

        }else {
            similarLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.INVISIBLE);
            castLayout.setVisibility(View.INVISIBLE);
            crewLayout.setVisibility(View.INVISIBLE);
            if(similarList.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
            }else {
                emptyLayout.setVisibility(View.GONE);
            }
        }


        if(type.contains("movie")){
            if(similarList.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
            }else {
                emptyLayout.setVisibility(View.GONE);
            }
        }else {
            if(episodes.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
            }else {
                emptyLayout.setVisibility(View.GONE);
            }
        }



    }

    /**
     * Binds the header title, poster and info button; the info button opens the slide panel, which
     * setupSlideController builds right after this in onCreate. The season label exists only in
     * the TV layout, so seasonName stays null on a movie screen.
     */
    public final void bindHeaderViews() {
        nameText = (TextView) findViewById(R.id.name);
        posterImage = (ImageView) findViewById(com.applovin.sdk.R.id.image);
        infoButton = (ImageView) findViewById(com.inmobi.ads.R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideController.show();
                closeSlideText.requestFocus();
            }
        });

        // Only the TV layout has the season label; the movie branch just looks up the download
        // row.
        if (type.equals("tv")) {
            seasonName = (TextView) findViewById(R.id.nameSeason);
        }else{
            LinearLayout ln_Download =(LinearLayout) findViewById(R.id.ln_Download);
        }
        loadingLayout = (RelativeLayout) findViewById(R.id.rltLoading);
        // The loading overlay starts hidden; showLoading reveals it while a stream is prepared.
        loadingLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Binds the slide panel views of the movie layout; bindUi later writes the release date and
     * runtime into them.
     */
    public final void bindMovieSlideViews() {
        closeSlideText = (TextView) findViewById(R.id.txtCloseSlideUp);
        closeSlideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideController.hide();
            }
        });

        slideName = (TextView) findViewById(R.id.nameSlideUp);
        slideOverview = (TextView) findViewById(R.id.txtOverviewSlideUp);

        statusText = (TextView) findViewById(R.id.txtStatus);
        releaseText = (TextView) findViewById(R.id.txtRelease);
        runtimeText = (TextView) findViewById(R.id.txtRunTime);


    }

    /**
     * TV version of the slide binding: adds the first and last air date and the season and episode
     * count fields, which bindUi and loadTraktSeasons fill.
     */
    public final void bindTvSlideViews() {
        closeSlideText = (TextView) findViewById(R.id.txtCloseSlideUp);
        closeSlideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideController.hide();
            }
        });

        slideName = (TextView) findViewById(R.id.nameSlideUp);
        slideOverview = (TextView) findViewById(R.id.txtOverviewSlideUp);

        statusText = (TextView) findViewById(R.id.txtStatus);
        firstDateText = (TextView) findViewById(R.id.txtFirstDate);
        lastDateText = (TextView) findViewById(R.id.txtLastDate);
        seasonCountText = (TextView) findViewById(R.id.txtNumSeason);
        episodeCountText = (TextView) findViewById(R.id.txtNumEpiso);

        TextView tv_Production = (TextView) findViewById(R.id.txtProduction);

    }

    /**
     * Watch Now takes focus and, for movies, builds a fresh player intent with movie extras and
     * starts stream parsing; for shows it plays the first episode in the row. It is called from
     * bindUi, so the button has no listener until details are bound.
     */
    public void setupWatchNow() {

        watchNowLayout = (LinearLayout) findViewById(R.id.btnWatchNow);
        // Focus starts on Watch Now once details are bound.
        watchNowLayout.requestFocus();
        watchNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.contains("movie")) {

                    // year and firstSeasonYear are both the release year here, since a movie has
                    // no seasons.
                    year = releaseDate;
                    if (year.length() > 4) {
                        year = year.substring(0, 4);
                    }

                    firstSeasonYear = year;

                    // A new intent replaces any left from a previous play, so no episode extras
                    // carry over.
                    setVideoPlayerIntent(new Intent(DetailActivity.this, VideoPlayerActivity.class));
                    try {

                        DetailActivity.getVideoPlayerIntent().putExtra("poster", posterPath);
                        DetailActivity.getVideoPlayerIntent().putExtra("idTMDB", tmdbId);
                        DetailActivity.getVideoPlayerIntent().putExtra("idTMDB_episode", "");
                        DetailActivity.getVideoPlayerIntent().putExtra("title", videoTitle + "");
                        DetailActivity.getVideoPlayerIntent().putExtra("imdb", imdbId + "");
                        DetailActivity.getVideoPlayerIntent().putExtra("season", seasonNumber + "");
                        DetailActivity.getVideoPlayerIntent().putExtra("episodenumber", episodeNumber + "");
                        DetailActivity.getVideoPlayerIntent().putExtra("episodeNumberSeason", episodeOffset);
                        DetailActivity.getVideoPlayerIntent().putExtra("episodeimdb", episodeImdb);
                        DetailActivity.getVideoPlayerIntent().putExtra("show", type);
                        DetailActivity.getVideoPlayerIntent().putExtra("titleVideo", title);
                        DetailActivity.getVideoPlayerIntent().putExtra("originalTitle", originalTitle);
                        DetailActivity.getVideoPlayerIntent().putExtra("year", year);
                        DetailActivity.getVideoPlayerIntent().putExtra("yearFirstSeason", firstSeasonYear);
                        // Season, episode and offset extras keep their defaults of 0 on a movie
                        // screen.
                        startStreamParsing();
                    }catch (Exception exception){

                        // A failure while adding extras still starts stream parsing.
                        startStreamParsing();
                    }

                } else {


                    // With no episodes loaded the button does nothing for shows.
                    if (episodes.size() != 0) {

                        // The first item can be an ad slot, in which case the second item is
                        // played, still recorded as position 0.
                        if (episodes.get(0) instanceof Episode) {

                            Episode episode = (Episode) episodes.get(0);

                            playEpisode(episode, 0);


                        } else {

                            if (episodes.get(1) != null) {

                                Episode episode = (Episode) episodes.get(1);

                                playEpisode(episode, 0);

                            }

                        }

                    }


                }


            }
        });

    }

    /**
     * Opens the YouTube screen with trailerKey, or shows a toast when no key was found; the key is
     * read at click time, so it reflects whatever detail response came last.
     */
    public void setupTrailer() {

        trailerLayout = (LinearLayout) slideView.findViewById(R.id.lnWatchTrailer);

        trailerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty key, the default, means no TMDB video was found.
                if (trailerKey.length() > 0) {
                    Intent intent = new Intent(DetailActivity.this, TvYoutubeActivity.class);
                    intent.putExtra("key", trailerKey);
                    startActivity(intent);
                } else {
                    Toast.makeText(DetailActivity.this, "Can't find the trailer", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds a new static player intent for one episode, takes the season from the label, adds
     * show extras and the running episode count of earlier seasons, then finds the episode's IMDb
     * id if needed before prepareEpisodeStream. The IMDb id comes from the episode itself, else
     * from TMDB external ids, else from TraktUtils when the TMDB id is "null".
     */
    public void playEpisode(Episode episode, int positionInArray) {

        // A fresh intent per play, so extras from an earlier episode never remain.
        videoPlayerIntent = new Intent(DetailActivity.this, VideoPlayerActivity.class);

        // The season comes from the label text, so the label must show the season whose episodes
        // are in the row.
        seasonNumber = Integer.parseInt(getSeasonNumberText());
        episodeNumber = Integer.parseInt(episode.getEpisode_number());

        DetailActivity.getVideoPlayerIntent().putExtra("trakt", traktId);
        DetailActivity.getVideoPlayerIntent().putExtra("poster", posterPath);
        DetailActivity.getVideoPlayerIntent().putExtra("idTMDB", tmdbId);
        DetailActivity.getVideoPlayerIntent().putExtra("title", videoTitle);
        DetailActivity.getVideoPlayerIntent().putExtra("episodeName", episode.getName());
        DetailActivity.getVideoPlayerIntent().putExtra("imdb", this.imdbId);
        DetailActivity.getVideoPlayerIntent().putExtra("season", seasonNumber + "");
        DetailActivity.getVideoPlayerIntent().putExtra("episodenumber", episode.getEpisode_number());
        DetailActivity.getVideoPlayerIntent().putExtra("show", "tv");
        DetailActivity.getVideoPlayerIntent().putExtra("titleVideo", title);
        DetailActivity.getVideoPlayerIntent().putExtra("originalTitle", originalTitle);

        //get number first season by episode

        int episodeNumberSeason_Min = 0;

        // Counts episodes already cached for earlier seasons; seasons 1 and 2 holding 10 and 8
        // episodes while playing season 3 give 18, sent as 19 below. Seasons whose episodes were
        // never loaded count as 0.
        for (int i = 0; i < seasons.size(); i++) {
            if (Integer.parseInt(seasons.get(i).getSeason_number()) < seasonNumber) {

                episodeNumberSeason_Min += seasons.get(i).getArrEpisode().size();

            }
        }

        // The stored value is the first absolute episode number of the season, one past the
        // earlier total.
        DetailActivity.getVideoPlayerIntent().putExtra("episodeNumberSeasonMin", episodeNumberSeason_Min + 1);

        // positionInArray is the episode's position among episode items, with the ad slot not
        // counted.
        DetailActivity.getVideoPlayerIntent().putExtra("positionInArrayCurrent", positionInArray);


        // An episode without an IMDb id needs a lookup before the stream can be prepared.
        if (episode.getImdb().length() == 0) {

            if (!tmdbId.equals("null")) {

                String detailUrl = "https://api.themoviedb.org/3/tv/" + tmdbId + "/season/" + seasonNumber + "/episode/" + episode.getEpisode_number() + "?api_key=" + apiKey + "&language=en-US&append_to_response=external_ids";

                RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, detailUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONObject external_ids = response.getJSONObject("external_ids");
                            episodeImdb = external_ids.getString("imdb_id");

                            DetailActivity.getVideoPlayerIntent().putExtra("idTMDB_episode", response.getString("id"));
                            DetailActivity.getVideoPlayerIntent().putExtra("episodeimdb", episodeImdb);

                            // The episode number, not positionInArray, is what
                            // prepareEpisodeStream adds to the earlier seasons' total.
                            prepareEpisodeStream(Integer.parseInt(episode.getEpisode_number()), seasonNumber);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                requestQueue.add(request);

            } else {

                // look up the episode's IMDb id from the show's IMDb id, episode and season number
                TraktUtils.findImdbEpisode(this, imdbId, episode.getEpisode_number(), String.valueOf(seasonNumber), new EpisodeIdCallback(this, episode));

            }


        } else {

            // An episode that already has an IMDb id goes straight to the offset step without any
            // request.
            episodeImdb = episode.getImdb();
            DetailActivity.getVideoPlayerIntent().putExtra("episodeimdb", episodeImdb);

            prepareEpisodeStream(Integer.parseInt(episode.getEpisode_number()), seasonNumber);

        }


    }

    /**
     * Handles the return from the app settings screen opened by showPermissionDialog: if storage
     * write access is now granted the download starts, otherwise the dialog is shown again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "requestCode : " + requestCode + "- resultCode : " + resultCode);
        if (requestCode == storagePermissionRequestCode) {
            if (ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                showPermissionDialog();
            }
        }

    }

    /**
     * Back first closes the slide panel when it is open and only leaves the screen when it is
     * closed.
     */
    @Override
    public void onBackPressed() {

        if (slideController.isVisible()) {
            slideController.hide();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Setup order matters: the layout must be set before views are bound, the season and episode
     * lists must exist before loadTvShow adds to them, and genres must exist before any detail
     * request is sent. The similar, recommendation, cast and crew lists are each created just
     * before their own request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adsManager = AdsManager.getInstance(this,this);
        // Unique per screen launch; passed to GetSeasonForTrakt.getInstance in the show loaders.
        sessionId = "" + System.currentTimeMillis();

        database = new HistoryDatabase(this);
        apiKey = AppSettings.getInstance(this).getTmdbApiKey();

        tmdbId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        traktId = getIntent().getStringExtra("trakt");
        // A missing or "null" Trakt id becomes "0", whose length of 1 fails every "length() > 1"
        // check, so the Trakt id paths are skipped.
        if(traktId == null){
            traktId = "0";
        }else {
            if(traktId.compareTo("null") == 0){
                traktId = "0";
            }
        }

        // Any type other than "tv" gets the movie layout.
        if (type.equals("tv")) {
            isMovie = false;
            setContentView(R.layout.tv_activity_detail_tvshow);
        } else {
            isMovie = true;
            setContentView(R.layout.tv_activity_detail_movie);
        }



        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen's system bar limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        // Navigation listeners only need the views, so they are wired before any data arrives.
        setupNavigation(DetailActivity.this);

        bindHeaderViews();
        setupSlideController();


        if (type.equals("tv")) {
            bindTvSlideViews();
            setupSeasonSection();

        } else {
            bindMovieSlideViews();
        }


        // The genre list must exist before loadMovie or loadTvShow can answer, since both add to
        // it.
        setupGenresList();

        setupBlurBackground();

        if (type.equals("tv")) {
            // episodes is created only for shows, right before the adapter that wraps it.
            episodes = new ArrayList<>();
            setupEpisodeList();
            loadTvShow(tmdbId);


        } else {
            loadMovie(tmdbId);
        }

        // Each list and adapter is created just before the request that fills it.
        setupSimilarList();
        loadSimilar(type, tmdbId);

        setupRecommendList();
        loadRecommendations(type, tmdbId);

        setupCastList();
        setupCrewList();

        // Exceptions while queuing the TMDB credit requests are ignored, so the rest of onCreate
        // still runs.
        try {

            loadCast(type, tmdbId);
            loadCrew(type, tmdbId);

        } catch (Exception e) {

        }

        //get credits
        if (tmdbId.equals("null")) {
            // Trakt credits are requested only when there is no TMDB id.
            loadCredits();
        }


        // The background image and its blur are set up after the requests are queued; bindUi later
        // loads the poster into tempImage.
        tempImage = (ImageView) findViewById(R.id.imageTemp);

        blurView = (BlurView) findViewById(R.id.blurview);
        setupBlurBackgroundView();

        // When checkBlockTraktTmdb returns true for this media kind and id pair, the info views
        // are hidden and the fm_wrong view is shown instead.
        if (FetchInfoModel.getInstance().checkBlockTraktTmdb(isMovie, traktId, tmdbId)) {
            ((LinearLayout) findViewById(R.id.ln_Viewinfo)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.fm_Viewinfo)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.fm_wrong)).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 123 is photoPermissionRequestCode, used by checkDownloadPermission. A grant starts the
     * download; a denial or an empty result shows the settings dialog. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    showPermissionDialog();
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {

        // Hides the loading overlay each time the screen returns to the foreground.
        hideLoading();
        super.onResume();

    }

    /**
     * Writes the loaded fields into the header and slide views, loads the poster into the header
     * and the blurred background image, then wires the actions and tabs that depend on loaded
     * data. It runs from each detail response handler and can run again when the TV path falls
     * back to Trakt.
     */
    public final void bindUi() {


        // Copied before loadTranslations at the end of this method can replace title.
        videoTitle = title;

        // The same poster URL is loaded twice: once for the header and once for the image behind
        // the blur.
        Picasso.get().load("https://image.tmdb.org/t/p/w500/" + posterPath).placeholder(R.drawable.default_movie)

                .into(posterImage);

        // On the Trakt path posterPath is empty, so the placeholder stays in place.
        Picasso.get().load("https://image.tmdb.org/t/p/w500/" + posterPath).placeholder(R.drawable.default_movie).into(tempImage);



        slideOverview.setText(overview);
        statusText.setText(status);

        // TV fields exist only in the TV layout, so the branch decides which views are written.
        if (type.equals("tv")) {
            nameText.setText(title);
            slideName.setText(title + " - Seasons " + seasonCount);
            seasonCountText.setText(seasonCount);
            episodeCountText.setText(episodeCount);
            firstDateText.setText(firstAirDate);
            lastDateText.setText(lastAirDate);

        } else {

            if (releaseDate.length() > 4) {
                nameText.setText(title + " (" + releaseDate.substring(0, 4) + ")");
                slideName.setText(title + " (" + releaseDate.substring(0, 4) + ")");
            } else {
                nameText.setText(title);
                slideName.setText(title);
            }

            releaseText.setText(releaseDate);
            runtimeText.setText(runtime);

        }

        // Action buttons get their listeners only here, after the fields they read have been set.
        setupExtras();
        setupFavoriteButton();
        setupWatchNow();
        englishName.setText(title);
        if (type.contains("movie")) {
            setupDownloadButton();
        }

        setupTrailer();
        setupImdbButton();

        // Translation is requested after the labels hold the default text, so a found translation
        // overwrites them.
        loadTranslations(type);
        // The tabs are set up last, when the lists they check for emptiness exist.
        setupSectionTabs();

    }

    /**
     * Builds the slide-up info panel around slideView, starting hidden at the bottom; the info
     * button shows it, and the close text and the back key hide it.
     */
    public final void setupSlideController() {

        slideView = (View) findViewById(R.id.slideView);
        slideController = new PagerHost(slideView).withStartState(SlideUpPanel.State.HIDDEN).withStartGravity(Gravity.BOTTOM).build();


    }

    /**
     * Explains the missing storage access and, on OK, opens this app's settings page; the result
     * arrives in onActivityResult under storagePermissionRequestCode.
     */
    public void showPermissionDialog() {

        new MaterialDialog.Builder(DetailActivity.this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // A package URI holding this app's package name is what
                // ACTION_APPLICATION_DETAILS_SETTINGS uses to open the app's own settings page.
                Uri packageUri = new Uri.Builder().scheme("package").opaquePart(getPackageName()).build();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);

                // Started for a result so that onActivityResult can recheck the permission on
                // return.
                startActivityForResult(intent, storagePermissionRequestCode);
            }
        }).title("App was unable to access").content("You can enable access in your device's settings. Your downloads will need to be imported in case the app is reinstalled. Look for the toggle labeled 'Storage' App Permissions. ").positiveText("OK").negativeText("Cancel").show();

    }

    /**
     * Shows the loading overlay only when it is not already visible.
     */
    public void showLoading() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AdsManager callback for when ads end; the player is launched from here, not from
     * startStreamParsing.
     */
    @Override
    public void showAdsFinishEvent() {
        Log.d("showAdsFinishEvent","showAdsFinishEvent");
        launchPlayerAfterAds();
    }

    /**
     * Highlights the given index in the picker and shows it; the episode row only changes when a
     * season in the picker is clicked.
     */
    public void selectSeason(int tempNum) {

        seasonAdapter.selectedIndex = tempNum;
        seasonAdapter.notifyDataSetChanged();
        seasonListCard.setVisibility(View.VISIBLE);

    }

    /**
     * Stores movieItem, with its own Gson JSON attached, in the local history and sends it to
     * Trakt. It needs movieItem, which only the detail response handlers build.
     */
    public void saveHistory(){
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(movieItem);

        // The JSON is taken before it is set, so it holds movieItem's state without this JSON
        // field's new value.
        movieItem.setJsonData(json);

        database.addHistory(movieItem);

        TraktUtils.addHistoryTraktAPI(this, movieItem);
    }
    /**
     * Shows the loading overlay, asks AdsManager to show ads, then starts stream extraction in an
     * invisible WebView attached to rlv_main, records history and, for shows, hands the episode
     * items to ArrayEpisodeManager. Exceptions from the ads call and from the rest are ignored.
     */
    public void startStreamParsing(){

        // The overlay stays up until launchPlayerAfterAds or onResume hides it.
        showLoading();
        try{
            adsManager.showAds();
        }catch (Exception e){

        }
        try {

            // The WebView is attached to rlv_main but kept invisible, and is handed to the stream
            // parser.
            WebView webView = new WebView(this);
            webView.setVisibility(View.INVISIBLE);
            ((ViewGroup) getWindow().getDecorView().findViewById(R.id.rlv_main)).addView(webView);
            Log.e("getStream", "getStreaming: " + firstSeasonYear);

            // Arguments are positional: title copy, year, first season year, season, absolute
            // episode, original title, type, show and episode IMDb ids, episode number and locale;
            // on a movie screen the season and episode values are 0.
            ParseStreamManager.getInstance().getStreaming(this,
                    webView,
                    videoTitle, year, firstSeasonYear, seasonNumber, episodeOffset, originalTitle,
                    type, imdbId, episodeImdb, episodeNumber, buildLocaleJson());

            // History is saved on each play attempt, after parsing has been started.
            saveHistory();

            // The player intent gets traktId here, overwriting any "trakt" extra set earlier in
            // the play flow.
            if (getVideoPlayerIntent() != null) {
                DetailActivity.getVideoPlayerIntent().putExtra("trakt", traktId);
                if (type.contains("tv")) {

                    // Ad slots are filtered out so only Episode items are passed on to
                    // ArrayEpisodeManager.
                    ArrayList<Episode> arrEpisode = new ArrayList<>();
                    if (episodes != null && episodes.size() != 0) {
                        for (Object item : episodes) {
                            if (item instanceof Episode) {

                                arrEpisode.add((Episode) item);
                            }
                        }
                    }
                    ArrayEpisodeManager.getInstance().setEpisodeArrayList(arrEpisode);
                }
            }


        }catch (Exception e){


        }
    }

    /**
     * Blurs the whole content view behind blurView with radius 22 and a grayblack_50 overlay,
     * using the window background as the frame clear drawable.
     */
    public final void setupBlurBackgroundView() {

        View decorView = getWindow().getDecorView();
        // ViewGroup the blur starts from
        ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        blurView.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new BlurAlgorithm(this)).setBlurRadius(22f)
                .setOverlayColor(getResources().getColor(R.color.grayblack_50)).setBlurEnabled(true);

    }

    /**
     * Starts the player with the stored intent once ads are done and hides the overlay; with no
     * intent it only shows the loading overlay. Exceptions are ignored.
     */
    public final void launchPlayerAfterAds() {

        try {

            showLoading();

            // The intent is null until setupWatchNow or playEpisode has built one.
            if (videoPlayerIntent != null) {
                startActivity(videoPlayerIntent);
                hideLoading();
            }

        } catch (Exception e) {
        }


    }

    /**
     * Matches on episode number only; addEpisodes then copies a usable IMDb id onto the match. Ad
     * slots are skipped.
     */
    public final boolean updateExistingEpisode(Episode episode) {
        // Episode numbers are compared as text, so "1" and "01" count as different episodes.
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i) instanceof Episode) {

                Episode episode2 = (Episode) episodes.get(i);
                if (episode2.getEpisode_number().equals(episode.getEpisode_number())) {
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * Merges incoming episodes into the shown row: numbers already present can only gain an IMDb
     * id, new numbers are appended both to the row and to the selected season's cache, and the row
     * is refreshed on the UI thread.
     */
    public void addEpisodes(ArrayList<Episode> arrEpi) {

        // An empty input changes nothing and triggers no refresh.
        if (arrEpi.size() == 0) {
            return;
        }

        ArrayList<Episode> arrTemp = new ArrayList<>();

        for (Episode  episodeItem: arrEpi) {

            // Example: the row holds episodes 1 and 2 without IMDb ids and the input holds 2 with
            // an id and 3; episode 2 gets the id and episode 3 is appended.
            if (updateExistingEpisode(episodeItem)) {

                // For an episode already present, the id is copied only when the incoming id is
                // not the text "null" and not empty.
                for (int i = 0; i < episodes.size(); i++) {
                    if (episodes.get(i) instanceof Episode) {

                        Episode episode = (Episode) episodes.get(i);
                        if (episode.getEpisode_number().equals(episodeItem.getEpisode_number())) {
                            // The text "null" and an empty id are both treated as no id, so they
                            // never overwrite a present one.
                            if(!episodeItem.getImdb().equals("null")){
                                if (episodeItem.getImdb().length() > 0) {
                                    episode.setImdb(episodeItem.getImdb());
                                    episodes.set(i, episode);
                                }

                            }

                        }

                    }
                }

            } else {
                arrTemp.add(episodeItem);
            }

        }

        // The refresh is skipped when only ids were copied, since the list size did not change.
        if (arrTemp.size() > 0) {

            episodes.addAll(arrTemp);

            // Keeping the season cache in step lets a later pick of this season show the merged
            // row without another request.
            seasons.get(selectedSeasonIndex).arrEpisode.addAll(arrTemp);

            // Posted to the UI thread because addEpisodes is also called from repository and Trakt
            // callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    episodesView.setLayoutManager(new GridLayoutManager(DetailActivity.this, 1, RecyclerView.HORIZONTAL, false));
                    episodesAdapter.notifyDataSetChanged();

                }
            });

        }


    }

    /**
     * Downloads at once when storage write access is already granted; otherwise shows an
     * explanation dialog whose OK button requests the permission with photoPermissionRequestCode,
     * answered in onRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    @TargetApi(23)
    public void checkDownloadPermission() {

        Log.d("checkPermission", "" + ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // The check runs against the application context through ContextPermissions.
        if (ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            String permissionIsNeeded = "\"" + getResources().getString(R.string.app_name) + "\"" + " Would Like to Access Your Photos";

            new MaterialDialog.Builder(DetailActivity.this).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // The answer comes back in onRequestPermissionsResult under code 123.
                    ActivityCompat.requestPermissions(DetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, photoPermissionRequestCode);

                }
            }).title(permissionIsNeeded).content("Please allow this to access Videos and Files to enable the download feature for your favorite videos and app updates new version").positiveText("OK").negativeText("Cancel").show();


        } else {
            // Permission has already been granted
            startDownload();

        }

    }

    /**
     * Queues a web download of the current movie through MovieRepository with title, year, ids and
     * poster, starting at progress 0, and shows a centered toast. The year is the first four
     * characters of releaseDate when it is longer than four, else the fixed default.
     */
    public void startDownload() {
        String releaseDateText = "2019";
        // releaseDate is set only on the movie path, which is the only path that wires the
        // download button.
        if (releaseDate.length() > 4) {
            releaseDateText = releaseDate.substring(0, 4);
        }

        String posterImage = "https://image.tmdb.org/t/p/w500/" + posterPath;

        Toast toast = Toast.makeText(DetailActivity.this,
                title + " downloading ...",
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();


        DownloadItem item = new DownloadItem();
        item.setTitle("" + title + " (" + releaseDateText + ")");
        item.setYear(releaseDateText);
        item.setImdbId(imdbId);
        item.setTmdbId(tmdbId);
        item.setPosterUrl(posterImage);
        item.setReleaseYear("" + releaseDateText);
        item.setProgress(0);
        item.setOriginalTitle(originalTitle);

        // getInstance is called with the application context before the static download call; its
        // return value is not used.
        MovieRepository.getInstance(getApplicationContext());
        MovieRepository.startWebDownload(DetailActivity.this, item);

    }

    /**
     * Compares season numbers as text; decides whether a loadSeasonPage result adds a new season
     * or merges into an existing one.
     */
    public boolean hasSeason(Seasons seasonJson) {

        for (int i = 0; i < seasons.size(); i++) {

            // Equal text means the same season, so "1" and "01" would count as different seasons.
            if(seasons.get(i).getSeason_number().equals(seasonJson.getSeason_number())){
                return true;
            }

        }

        return false;

    }

}
