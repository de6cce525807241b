/*
 * Shows the detail screen for one movie or TV show, whose id, type and Trakt id arrive in the
 * launching intent, and starts playback or a download from it. onCreate picks the movie or show
 * layout and binds views and adapters through the setup methods. It then sends Volley requests:
 * details come from TMDB and fall back to Trakt when TMDB fails or the TMDB id is the text "null",
 * while genres, cast, crew, similar and recommended titles, trailers, seasons and episodes each
 * fill their own list and adapter. Each parsed details response ends in populateDetails, which
 * fills the text views, starts the translation lookup and wires the share, favorite, watch,
 * trailer and IMDb buttons. Playback fills the static pendingIntent, sometimes after extra lookups
 * for episode ids and absolute episode numbers; launchPlayer then shows an ad, starts stream
 * parsing in a hidden WebView and records history, and the ad-finished callback starts the player.
 */
package com.movie.plus.View.Activity;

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

import androidx.activity.ComponentActivity;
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
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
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
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.BlurRenderer;
import unnamed.CastAdapter;
import unnamed.ContextPermissions;
import unnamed.DialogAction;
import unnamed.DownloadItem;
import unnamed.EpisodeAdapter3;
import unnamed.FilmEntry;
import unnamed.FormPostRequest;
import unnamed.GenreAdapter;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.ListCallback;
import unnamed.MovieListAdapter;
import unnamed.MovieRepository;
import com.android.volley.RequestQueue;
import unnamed.PagerHost;
import unnamed.PeopleAdapter;
import unnamed.PeopleCallback;
import unnamed.MaterialDialog;
import unnamed.ResumeTracker;
import unnamed.SeasonAdapter;
import unnamed.SeasonEpisodesCallback;
import unnamed.SeasonsListener;
import unnamed.SlideUpPanel;
import unnamed.TrailerAdapter;
import unnamed.VolleyHelper;

public class DetailActivity extends AppCompatActivity implements AdsManager.ShowAdsFinish {
    /**
     * Player intent shared by the playback paths: setupWatchNow and playEpisodeItem create it,
     * playEpisode, loadTraktSeasonForPlayback and launchPlayer add extras to it, and
     * startPendingPlayer starts it. Because it is static, a newer instance of this activity
     * replaces the intent an older one built.
     */
    public static Intent pendingIntent;
    /**
     * launchPlayer resets this to false, and startPendingPlayer only starts the pending intent
     * while it is false. Being static, the flag is shared by every instance of this activity.
     */
    public static boolean playerLaunched = false;
    public String overview;
    public ImageView closeButton;
    public String numberOfSeasons;
    public ImageView posterImage;
    public String numberOfEpisodes;
    public ImageView infoButton;
    public String firstAirDate;
    public ImageView donateButton;
    public String lastAirDate;
    public TextView nameTitle;
    public String homepage;
    public LinearLayout seasonLayout;
    public String status;
    public ImageView backgroundImage;
    public String releaseDate;
    public BlurView blurView;
    public String runtime;
    public LinearLayout downloadLayout;
    /**
     * Holds Episode objects and may also hold native ad items, so each reader checks instanceof
     * before casting. For shows, onCreate creates the list before the episode adapter is built
     * around it.
     */
    public ArrayList<Object> episodes;
    /**
     * Seasons offered in the season picker, kept in descending season-number order, so index 0 is
     * the newest season and is loaded by default. Each entry caches its fetched episodes in
     * arrEpisode, and a season whose cache is empty is fetched again when it is picked.
     */
    public ArrayList<Seasons> seasons;
    public RecyclerView episodesRecycler;
    public ImageView imdbImage;
    public EpisodeAdapter3 episodeAdapter;
    public LinearLayout trailerLayout;
    public RecyclerView genresRecycler;
    public GenreAdapter genresAdapter;
    public LinearLayout watchNowLayout;
    public ArrayList<Genres> genres;
    public ArrayList<VideoModel> similarList;
    public RecyclerView similarRecycler;
    public ImageView shareButton;
    public MovieListAdapter similarAdapter;
    /**
     * Seasons parsed from the loadSeasonPage callback. loadShowDetails replaces this list on each
     * call, and loadEpisodesForSeason reads it to merge episode ids into the current season's
     * episodes.
     */
    public ArrayList<Seasons> fetchedSeasons;
    public ArrayList<VideoModel> recommendList;
    public MovieListAdapter recommendAdapter;
    public RecyclerView recommendRecycler;
    public ArrayList<PeopleModel> castList;
    public RecyclerView castRecycler;
    public CastAdapter castAdapter;
    /**
     * Scratch list that the loadSeasonPage callback clears and refills for each season response
     * before wrapping it in a Seasons object.
     */
    public ArrayList<Episode> tempEpisodes;
    public ArrayList<PeopleModel> crewList;
    public RequestQueue requestQueue;
    public RecyclerView crewRecycler;
    public PeopleAdapter crewAdapter;
    public TextView crewLabel;
    public RelativeLayout loadingLayout;
    /**
     * Summary of the title built once a details response is parsed. It is serialized with Gson for
     * favorites and history and sent to the Trakt favorite and history helpers. It stays null
     * until a details response has been parsed.
     */
    public FilmEntry detailItem;
    public DownloadDatabase downloadDb;
    public CardView seasonListCard;
    public ImageView closeSeasonList;
    public HistoryDatabase historyDb;
    public RecyclerView seasonListRecycler;
    public SeasonAdapter seasonAdapter;
    public AdsManager adsManager;
    public BlurView nameBlurView;
    public ImageView bookmarkButton;
    public TextView englishName;
    public SlideUpPanel slideUpPanel;
    public LinearLayout trailerSection;
    public TextView seasonLabel;
    public RecyclerView trailerRecycler;
    public TextView closeSlideUp;
    /**
     * Trailer keys shown by the trailer adapter. Entries may be native ad items, which the click
     * handler skips, so the list is typed as Object.
     */
    public ArrayList<Object> trailerKeys;
    public TextView slideUpName;
    public TrailerAdapter trailerAdapter;
    public TextView slideUpOverview;
    public TextView statusText;
    public TextView releaseText;
    public TextView firstDateText;
    public TextView runtimeText;
    public TextView lastDateText;
    public TextView numSeasonsText;
    public String title;
    public TextView numEpisodesText;
    public String posterPath;
    /**
     * firstSeasonYear, seasonNumberValue, episodeNumberValue, episodeOffsetValue and
     * episodeImdbValue are inputs to the stream parser in launchPlayer. The movie path sends the
     * season and episode values as 0, and the episode paths fill them in before launchPlayer is
     * called.
     */
    public String firstSeasonYear = "";
    public int seasonNumberValue = 0;
    public int episodeNumberValue = 0;
    /**
     * Absolute episode number across all seasons: the episode counts of every lower-numbered
     * season plus the episode number within its own season.
     */
    public int episodeOffsetValue = 0;
    public String episodeImdbValue = "";
    public String originalTitle = "";
    public String apiKey = "";
    /**
     * Comes from the intent's "id" extra. The literal text "null" marks a title with no TMDB id,
     * and checks across the class use it to switch to Trakt requests.
     */
    public String tmdbId = "";
    /**
     * Overwritten from the intent in onCreate. Layout choice and tv-only code compare against
     * "tv", while movie-only code tests contains("movie").
     */
    public String type = "movie";
    public String imdbId = "";
    /**
     * onCreate sets this to "0" when the extra is missing or is "null". The checks that need a
     * usable Trakt id require a length above 1, which rules out that "0".
     */
    public String traktId = "";
    public String trailerKey = "";
    /**
     * Position in seasons, not a season number. Episodes fetched by loadEpisodesForSeason,
     * loadTraktEpisodes and addEpisodesToList are cached into the season at this position.
     */
    public int selectedSeasonIndex = 0;
    /**
     * Season number currently on screen, as shown in seasonLabel. findSeasonIndex uses it to find
     * that season's position again after the list is re-sorted.
     */
    public int currentSeason = 1;
    public boolean isMovieLayout = true;
    /**
     * Mirrors whether the title is stored in the favorite database. setupFavoriteButton sets it
     * from a query, and each bookmark click flips it.
     */
    public boolean isFavorite = true;
    public String posterUrl = "";
    public String year = "";
    public String displayTitle = "";
    /**
     * Request code passed to ActivityCompat.requestPermissions; it must match the case 123 branch
     * in onRequestPermissionsResult.
     */
    public int permissionRequestCode2 = 123;
    /**
     * Request code for the app-settings screen opened by requestStoragePermission;
     * onActivityResult re-checks the storage permission when this code returns.
     */
    public int REQUEST_CHECK_SETTINGS = 199;
    /**
     * Set from the current time in milliseconds in onCreate and passed as the key to both
     * GetSeasonForTrakt.getInstance calls, so those calls always name the same value.
     */
    public String requestTimestamp = "";

    // Starts the activity only when an intent is given, logging the call first.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same guard as safeStartActivity, for screens opened for a result: a null intent is ignored,
     * and the result comes back to onActivityResult with the given request code.
     */
    public static void safeStartActivityForResult(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Queues a movie download unless one with the same key already exists. The download button is
     * disabled first, before either branch runs.
     */
    public void startDownload(){
        downloadLayout.setEnabled(false);
        downloadLayout.setClickable(false);
        // The key is the TMDB id with season and episode 0, for example "550_0_0", the same alias
        // that setupWatchNow logs for the download button.
        boolean isInProgress = downloadDb.hasDownload(tmdbId + "_0_0");

        if(isInProgress){

            Toast.makeText(DetailActivity.this, "This stream is in download progress. To re-download another stream, please delete it in 'DOWNLOADS Screen' and try again ", Toast.LENGTH_SHORT).show();
        }else{

            // Falls back to "2019" when releaseDate is four characters or shorter; a date such as
            // "2021-03-05" yields "2021".
            String showYear= "2019";
            if(releaseDate.length()>4){
                showYear = releaseDate.substring(0,4);
            }


            // posterPath holds only the file name, with slashes removed when parsed, so a "/" is
            // added between the size segment and the name.
            String backdrop_path = "https://image.tmdb.org/t/p/" + "w500" + "/" + posterPath;

            Toast toast = Toast.makeText(DetailActivity.this, "Added to Downloading", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            DownloadItem detailItem = new DownloadItem();
            detailItem.setId(tmdbId);
            detailItem.setTitle(this.displayTitle + " (" + showYear + ")");
            detailItem.setYear(showYear);
            detailItem.setImdb(this.imdbId);
            detailItem.setPoster(backdrop_path);
            detailItem.setReleaseYear(showYear);
            detailItem.setProgress(0);
            detailItem.setOriginalTitle(originalTitle);
            // The repository instance is requested with the application context ahead of the
            // static startWebDownload call.
            MovieRepository.getInstance(getApplicationContext());
            MovieRepository.startWebDownload(this, detailItem);

        }
    }

    /**
     * Fetches TMDB credits and appends each cast entry to castList, marked as an actor. The cast
     * section is hidden when the array is empty, when parsing throws or when the request fails.
     * Entries added before a parse error remain in the list even though the section is hidden.
     */
    public final void loadCast(String type, String id) {
        String url = "https://api.themoviedb.org/3/" + type + "/" + id + "/credits?api_key=" + apiKey + "&language=en-US";
        Log.d("url", "Cast : " + type + "/" + id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray castArray = response.getJSONArray("cast");
                    for (int i = 0; i < castArray.length(); i++) {
                        JSONObject item = castArray.getJSONObject(i);
                        String personId = "" + item.getInt("id");
                        String name = item.getString("name");
                        // Profile paths are stored without slashes and without the R.string.temp
                        // text, so a value such as "/abc.jpg" becomes "abc.jpg". The same
                        // normalization is applied to every TMDB image path in this class.
                        String profile = item.getString("profile_path").replace("/", "")
                                .replace(getResources().getString(R.string.temp), "");
                        PeopleModel model = new PeopleModel(personId, name, profile);
                        model.setActor(true);
                        castList.add(model);
                    }
                    castAdapter.notifyDataSetChanged();
                    if (castArray.length() < 1) {
                        ((LinearLayout) findViewById(R.id.rlvCast)).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((LinearLayout) findViewById(R.id.rlvCast)).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((LinearLayout) findViewById(R.id.rlvCast)).setVisibility(View.GONE);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Loads cast and crew from the repository by Trakt id; onCreate uses it only when there is no
     * TMDB id. The Trakt type is "movies" when the type contains "movie" and "shows" otherwise,
     * and errors are ignored.
     */
    public final void loadPeopleFromServer(){

        String type = type().contains("movie") ? "movies" : "shows";


        MovieRepository.getInstance(DetailActivity.this).getCastAndCrew(traktId, type, new PeopleCallback() {
            @Override
            public void onPeopleLoaded(ArrayList<Object> arrCast, ArrayList<Object> arrCrew) {
                for (Object object : arrCast) {
                    castList.add((PeopleModel)object);
                }
                castAdapter.notifyDataSetChanged();

                // The cast section is hidden only when this response had no cast, while the crew
                // check below tests the whole crewList.
                if (arrCast.size() < 1){
                    LinearLayout rlvCast = (LinearLayout) findViewById(R.id.rlvCast);
                    rlvCast.setVisibility(View.GONE);
                }

                for (Object object : arrCrew) {
                    crewList.add((PeopleModel)object);
                }
                crewAdapter.notifyDataSetChanged();
                if (crewList.size() < 1){
                    LinearLayout rlvCrew = (LinearLayout) findViewById(R.id.rlvCrew);
                    rlvCrew.setVisibility(View.GONE);
                    crewLabel.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Returns the type field; loadPeopleFromServer calls it because its own local variable named
     * type shadows the field.
     */
    private String type() {
        return this.type;
    }

    /**
     * Language code from the app settings. loadTranslations compares it with TMDB tags of the form
     * language-country, so a setting such as "fr-CA" can match exactly.
     */
    public final String getUserLanguage(){
        return AppSettings.getInstance(this).getLanguageCode(this);
    }

    /**
     * Sends a separate request to the same TMDB credits endpoint as loadCast, but reads the "crew"
     * array into crewList with the actor flag set to false.
     */
    public final void loadCrew(String type, String id) {
        String url = "https://api.themoviedb.org/3/" + type + "/" + id + "/credits?api_key=" + apiKey + "&language=en-US";
        Log.d("url", "Crew : " + type + "/" + id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray crewArray = response.getJSONArray("crew");
                    for (int i = 0; i < crewArray.length(); i++) {
                        JSONObject item = crewArray.getJSONObject(i);
                        String personId = "" + item.getInt("id");
                        String name = item.getString("name");
                        String profile = item.getString("profile_path").replace("/", "")
                                .replace(getResources().getString(R.string.temp), "");
                        PeopleModel model = new PeopleModel(personId, name, profile);
                        model.setActor(false);
                        crewList.add(model);
                    }
                    // The crew label is hidden whenever crewList is still empty, but the crew
                    // section itself is hidden only when this response's crew array was empty.
                    if (crewList.size() < 1) {
                        if (crewArray.length() < 1) {
                            ((LinearLayout) findViewById(R.id.rlvCrew)).setVisibility(View.GONE);
                        }
                        crewLabel.setVisibility(View.GONE);
                    }
                    crewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((LinearLayout) findViewById(R.id.rlvCrew)).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((LinearLayout) findViewById(R.id.rlvCrew)).setVisibility(View.GONE);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Loads movie details from TMDB with images, videos and translations appended. The test reads
     * the tmdbId field while the URL uses the id argument; onCreate passes the field, so the two
     * agree there. Any request error or parse exception hands over to loadMovieFromTrakt.
     */
    public final void loadMovieDetails(String id){
        if(!tmdbId.equals("null")){
            final String url = "https://api.themoviedb.org/3/movie/" + id +
                    "?api_key=" + apiKey + "" +
                    "&language=en-US&append_to_response=images,videos,translations";

            Log.d("urlDetail", "url Movie : " + id);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing poster_path key throws and the backdrop is used instead. A
                        // JSON null comes back from getString as the text "null", which
                        // populateDetails rejects because it is not longer than four characters.
                        try {
                            DetailActivity.this.posterPath = response.getString("poster_path");
                        }catch (Exception ex){
                            DetailActivity.this.posterPath = response.getString("backdrop_path");
                        }
                        DetailActivity.this.posterPath = DetailActivity.this.posterPath.replace("/", "");
                        DetailActivity.this.posterPath = DetailActivity.this.posterPath.replace(DetailActivity.this.getResources().getString(R.string.temp), "");


                        DetailActivity.this.title = response.getString("title");
                        DetailActivity.this.overview = response.getString("overview");
                        DetailActivity.this.originalTitle = response.getString("original_title");
                        DetailActivity.this.status = response.getString("status");
                        // A missing runtime leaves the runtime text empty instead of failing the
                        // whole response.
                        try {
                            DetailActivity.this.runtime = "" + response.getString("runtime");
                        } catch (Exception e2) {
                            DetailActivity.this.runtime = "";
                        }

                        // Only dates longer than four characters set year, so "2019-07-12" gives
                        // "2019", and a shorter or empty date leaves year as it was.
                        DetailActivity.this.releaseDate = response.getString("release_date");
                        if (DetailActivity.this.releaseDate.length() > 4) {
                            DetailActivity.this.year = DetailActivity.this.releaseDate.substring(0, 4);

                        }
                        DetailActivity.this.imdbId = response.getString("imdb_id");

                        // Every video key goes into the trailer list, and the first one also
                        // becomes trailerKey for the watch-trailer button. With no videos the
                        // trailer section is hidden.
                        JSONObject videoObject = response.getJSONObject("videos");
                        JSONArray resultsVideo = videoObject.getJSONArray("results");
                        for (int j = 0; j < resultsVideo.length(); j++) {
                            JSONObject videoItem = resultsVideo.getJSONObject(j);
                            DetailActivity.this.trailerKeys.add(videoItem.getString("key"));
                        }
                        if (DetailActivity.this.trailerKeys.size() == 0) {
                            DetailActivity.this.trailerSection.setVisibility(View.GONE);
                        } else {
                            DetailActivity.this.trailerSection.setVisibility(View.VISIBLE);
                            DetailActivity.this.trailerAdapter.notifyDataSetChanged();
                        }

                        if (resultsVideo.length() > 0) {
                            JSONObject video = resultsVideo.getJSONObject(0);
                            DetailActivity.this.trailerKey = video.getString("key");
                        }

                        JSONArray arrayGenres = response.getJSONArray("genres");
                        for (int i1 = 0; i1 < arrayGenres.length(); i1++) {
                            JSONObject genresItem = arrayGenres.getJSONObject(i1);
                            String id = "" + genresItem.getInt("id");
                            String name = genresItem.getString("name");
                            DetailActivity.this.genres.add(new Genres(id, name));
                        }

                        DetailActivity.this.genresAdapter.notifyDataSetChanged();
                        if (arrayGenres.length() < 1) {
                            ((LinearLayout) DetailActivity.this.findViewById(R.id.rlvGenres)).setVisibility(View.GONE);
                        }
                        // Runs after the text fields are set because it reads them. It also starts
                        // loadTranslations and wires the buttons, so favorites, watch and share
                        // work only after a details response has been parsed.
                        DetailActivity.this.populateDetails();

                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("https://image.tmdb.org/t/p/");
                        sb5.append("w500");
                        sb5.append("/");
                        sb5.append(DetailActivity.this.posterPath);
                        // The media type is "0" for movies. The poster URL is built from the
                        // normalized posterPath with the w500 size.
                        DetailActivity.this.detailItem = new FilmEntry(DetailActivity.this.tmdbId, "", DetailActivity.this.getMediaType(), DetailActivity.this.traktId, "", DetailActivity.this.title, sb5.toString(), DetailActivity.this.year);


                    } catch (Exception e) {
                        e.printStackTrace();
                        DetailActivity.this.loadMovieFromTrakt();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DetailActivity.this.loadMovieFromTrakt();


                }

            });
            requestQueue.add(jsonObjectRequest);

        }else{

            loadMovieFromTrakt();

        }

    }

    /**
     * Loads movie details from Trakt with full data. posterPath is cleared, so populateDetails
     * takes the poster from the repository. The TMDB and IMDb ids are overwritten with the ids
     * Trakt returns.
     */
    public final void loadMovieFromTrakt(){
        final String url = "https://api.trakt.tv/movies/" + this.traktId + "?extended=full";
        Log.d("DetailTrace","getDetailMovieByTrakt " + url);

        Log.d("traktFull", url +"");
        FormPostRequest stringRequest = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    DetailActivity.this.posterPath = "";
                    DetailActivity.this.title = jsonObject.getString("title");
                    DetailActivity.this.overview = jsonObject.getString("overview");
                    DetailActivity.this.status = jsonObject.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    DetailActivity.this.runtime = "" + jsonObject.getString("runtime");
                } catch (Exception e2) {
                    DetailActivity.this.runtime = "";
                }

                try {
                    DetailActivity.this.releaseDate = jsonObject.getString("released");
                    if (DetailActivity.this.releaseDate.length() > 4) {
                        DetailActivity.this.year = DetailActivity.this.releaseDate.substring(0, 4);

                    }

                    JSONObject jObIds = jsonObject.getJSONObject("ids");
                    DetailActivity.this.imdbId = jObIds.getString("imdb");
                    // From here on tmdbId holds the Trakt-supplied value, which later TMDB-based
                    // calls such as loadTranslations and the favorite lookups use.
                    DetailActivity.this.tmdbId = jObIds.getString("tmdb");

                    // Trakt sends genres as plain strings, so each Genres entry gets an empty id.
                    // The genre click handler uses that empty id to open the Trakt genre screen by
                    // name.
                    JSONArray arrayGenres = jsonObject.getJSONArray("genres");
                    for (int i = 0; i < arrayGenres.length(); i++) {
                        String item = arrayGenres.getString(i);
                        DetailActivity.this.genres.add(new Genres("", item));
                    }

                    DetailActivity.this.genresAdapter.notifyDataSetChanged();
                    if (arrayGenres.length() < 1) {
                        ((LinearLayout) DetailActivity.this.findViewById(R.id.rlvGenres)).setVisibility(View.GONE);
                    }
                    DetailActivity.this.populateDetails();

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    if(jsonObject.has("trailer")){
                        String urlYoutube = jsonObject.getString("trailer");
                        // The YouTube video id follows "v=" in the trailer link.
                        int keyStart = urlYoutube.indexOf("v=");
                        if (keyStart >= 0) {
                            DetailActivity.this.trailerKeys.add(urlYoutube.substring(keyStart + 2));
                        }
                    }

                } catch (Exception e3) {

                }

                if (DetailActivity.this.trailerKeys.size() == 0) {
                    DetailActivity.this.trailerSection.setVisibility(View.GONE);
                } else {
                    DetailActivity.this.trailerSection.setVisibility(View.VISIBLE);
                    DetailActivity.this.trailerAdapter.notifyDataSetChanged();
                }

                if (DetailActivity.this.trailerKeys.size() > 0) {
                    DetailActivity.this.trailerKey = "" + DetailActivity.this.trailerKeys.get(0);
                }
                StringBuilder sb5 = new StringBuilder();
                sb5.append("https://image.tmdb.org/t/p/");
                sb5.append("w500");

                DetailActivity.this.detailItem = new FilmEntry(DetailActivity.this.tmdbId, "", DetailActivity.this.getMediaType(), DetailActivity.this.traktId, "", DetailActivity.this.title, sb5.toString(), DetailActivity.this.year);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



            }
        }) {
            // Volley asks for headers when it sends the request; Trakt needs the API version and
            // key headers on every call in this class.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Content-Type", "application/json");
                hashMap.put("trakt-api-version", Utils.trakt_version);
                hashMap.put("trakt-api-key", Utils.traktApiKey);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Builds the language argument for the stream parser in launchPlayer. The code is the settings
     * code when Utils.arrayLanguage2 contains it and "en" otherwise, and the result is a
     * single-quoted object literal such as {name: 'English', code: 'en'}.
     */
    public String getLanguageJson()  {
        String code="en";
        for (int i=0;i<Utils.arrayLanguage2.size();i++){
            if(Utils.arrayLanguage2.get(i).getCode().equals(AppSettings.getInstance(this).getLanguageCode(DetailActivity.this))){
                code = Utils.arrayLanguage2.get(i).getCode();
            }
        }
        return "{name: '" + AppSettings.getInstance(this).getLanguageName(DetailActivity.this) + "', code: '" + code + "'}";
    }

    /**
     * Returns the position of the season whose number equals season_no. With seasons numbered
     * 5,4,3,2,1, season 3 gives position 2. When no season matches, the number itself is returned
     * as the position.
     */
    public int findSeasonIndex(int season_no){
        int index = season_no;
        for (int i = 0; i < this.seasons.size(); i++) {
            if(Integer.parseInt(seasons.get(i).getSeason_number()) ==season_no){
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * Loads show details from TMDB with external ids and videos appended, fills the season list,
     * loads the newest season's episodes and asks the repository for one more season.
     * fetchedSeasons is reset first. Any error or parse exception falls back to loadShowFromTrakt.
     */
    public final void loadShowDetails(final String id){

        fetchedSeasons = new ArrayList<>();

        if(!id.equals("null")){
            String url ="https://api.themoviedb.org/3/tv/" + id +
                    "?api_key=" + apiKey + "" +
                    "&language=en-US&append_to_response=external_ids,videos";

            Log.d("urlDetail", "url TV: " + id);

            JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        DetailActivity.this.posterPath = response.getString("poster_path");
                        DetailActivity.this.title = response.getString("name");
                        DetailActivity.this.overview = response.getString("overview");
                        DetailActivity.this.originalTitle = response.getString("original_name");
                        DetailActivity.this.numberOfSeasons = response.getString("number_of_seasons");
                        DetailActivity.this.numberOfEpisodes = response.getString("number_of_episodes");
                        DetailActivity.this.firstAirDate = response.getString("first_air_date");
                        DetailActivity.this.lastAirDate = response.getString("last_air_date");
                        DetailActivity.this.homepage = response.getString("homepage");
                        DetailActivity.this.status = response.getString("status");
                        if (DetailActivity.this.firstAirDate.length() > 4) {
                            DetailActivity.this.year = DetailActivity.this.firstAirDate.substring(0, 4);

                        }

                        // TMDB's season array is walked from the end, so higher numbers usually
                        // come first. Specials (season 0) and seasons with no episodes are
                        // skipped; a list 0,1,2,3 is stored as 3,2,1.
                        JSONArray jArSeasons = response.getJSONArray("seasons");
                        int len = jArSeasons.length();
                        for (int i = len-1; i >=0 ; i--) {
                            JSONObject objItem = jArSeasons.getJSONObject(i);
                            String seasonId = objItem.getString("id");
                            String name = objItem.getString("name");
                            String overview = objItem.getString("overview");
                            String poster_path = objItem.getString("poster_path");
                            poster_path = poster_path.replace("/", "");
                            poster_path = poster_path.replace(DetailActivity.this.getResources().getString(R.string.temp), "");

                            // A JSON null air date arrives as the text "null", so any value
                            // containing it is replaced by the show's first air date.
                            String air_date = objItem.getString("air_date");
                            if(air_date ==null || air_date.contains("null")){
                                air_date = DetailActivity.this.firstAirDate;
                            }

                            int season_number = objItem.getInt("season_number");
                            int episode_count = objItem.getInt("episode_count");
                            if(season_number>0 && episode_count>0){
                                DetailActivity.this.seasons.add(new Seasons(seasonId, name, overview, poster_path, air_date, "" + season_number, episode_count));
                            }

                        }

                        DetailActivity.this.seasonAdapter.notifyDataSetChanged();

                        // Index 0 is the newest kept season. With no cached episodes, its TMDB
                        // episodes are loaded, and when a usable Trakt id exists the Trakt season
                        // loader is started too so its ids can be merged later.
                        if (DetailActivity.this.seasons.size() > 0) {

                            if (DetailActivity.this.seasons.get(0).getArrEpisode().size() == 0) {
                                if(traktId!=null && !traktId.equals("null") && traktId.length()>1) {
                                    GetSeasonForTrakt.getInstance(requestTimestamp).getSeasonForTrakt(DetailActivity.this, traktId);
                                }
                                DetailActivity.this.loadEpisodesForSeason(id, DetailActivity.this.seasons.get(0).getSeason_number());
                            } else {
                                DetailActivity.this.episodes.clear();
                                DetailActivity.this.episodes.addAll(DetailActivity.this.seasons.get(0).getArrEpisode());
                                DetailActivity.this.episodeAdapter.notifyDataSetChanged();

                            }


                            // This "Season N" text is parsed back into a number by
                            // getDisplayTitleFromSeason when an episode is played.
                            DetailActivity.this.seasonLabel.setText("Season " + DetailActivity.this.seasons.get(0).getSeason_number());
                            DetailActivity.this.currentSeason = Integer.parseInt(DetailActivity.this.seasons.get(0).getSeason_number());

                        }


                        JSONArray arrayGenres = response.getJSONArray("genres");
                        for (int i2 = 0; i2 < arrayGenres.length(); i2++) {
                            JSONObject genresItem = arrayGenres.getJSONObject(i2);
                            String genreId = "" + genresItem.getInt("id");
                            String name = genresItem.getString("name");
                            DetailActivity.this.genres.add(new Genres(genreId, name));
                        }
                        DetailActivity.this.genresAdapter.notifyDataSetChanged();
                        if (arrayGenres.length() < 1) {
                            ((LinearLayout) DetailActivity.this.findViewById(R.id.rlvGenres)).setVisibility(View.GONE);
                        }

                        // The IMDb id set here is the one passed to loadSeasonPage below.
                        JSONObject JObIds = response.getJSONObject("external_ids");
                        DetailActivity.this.imdbId = JObIds.getString("imdb_id");
                        // Asks for the season after those kept above, which the TMDB list may not
                        // hold yet; the kept seasons' episodes come from TMDB.
                        int page = DetailActivity.this.seasons.size() + 1;

                        // Each result is parsed into a Seasons object and stored in
                        // fetchedSeasons. A season not yet listed is added; one already listed
                        // that is the current season has its episodes merged into the visible
                        // list. The list is then sorted again and the picker's selection is
                        // refreshed on the UI thread.
                        MovieRepository.getInstance(DetailActivity.this).loadSeasonPage( DetailActivity.this, DetailActivity.this.imdbId, page, new SeasonEpisodesCallback() {
                            @Override
                            public void onResult(final String seasonResponse) {
                                Log.d("onCallBack", seasonResponse);
                                try {
                                    JSONObject jsonObject = new JSONObject(seasonResponse);
                                    if (jsonObject.has("season")) {
                                        String season_number = "" + jsonObject.getInt("season");
                                        DetailActivity.this.tempEpisodes.clear();

                                        JSONArray episodesJSONArray = jsonObject.getJSONArray("episodes");
                                        for (int k = 0; k < episodesJSONArray.length(); k++) {
                                            JSONObject episodeJSONObject = episodesJSONArray.getJSONObject(k);
                                            String poster = episodeJSONObject.getString("poster");
                                            String episode_number = "" + episodeJSONObject.getInt("episodeNumber");
                                            String airdate = episodeJSONObject.getString("airdate");
                                            String name = episodeJSONObject.getString("title");
                                            String imdb = episodeJSONObject.getString("imdb");
                                            DetailActivity.this.tempEpisodes.add(new Episode(imdb, name, episode_number, "", poster, airdate, imdb));
                                        }
                                        Seasons seasons = new Seasons(season_number, tempEpisodes);
                                        DetailActivity.this.fetchedSeasons.add(seasons);
                                        if (!DetailActivity.this.containsSeason(seasons)) {
                                            DetailActivity.this.seasons.add(seasons);
                                        } else if (Integer.parseInt(seasons.getSeason_number()) == DetailActivity.this.currentSeason) {
                                            DetailActivity.this.addEpisodesToList(DetailActivity.this.tempEpisodes);
                                        }

                                        // Sorts by descending season number: the comparator
                                        // returns 1 when the second season's number is larger. For
                                        // example, 3,1,4 becomes 4,3,1.
                                        Collections.sort(DetailActivity.this.seasons, new Comparator<Seasons>() {
                                            @Override
                                            public int compare(Seasons seasons, Seasons t1) {
                                                if (Integer.parseInt(t1.getSeason_number()) > Integer.parseInt(seasons.getSeason_number())) {
                                                    return 1;
                                                }
                                                if (Integer.parseInt(t1.getSeason_number()) < Integer.parseInt(seasons.getSeason_number())) {
                                                    return -1;
                                                }
                                                return 0;
                                            }
                                        });
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Sorting can move the current season to another
                                                // position, so the selected index is recomputed from
                                                // currentSeason, not kept from before.
                                                DetailActivity.this.seasonAdapter.selectedIndex = findSeasonIndex(currentSeason);
                                                DetailActivity.this.selectedSeasonIndex = findSeasonIndex(currentSeason);
                                                DetailActivity.this.seasonAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        DetailActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((ProgressBar) findViewById(R.id.progress_bar_stream)).setVisibility(View.GONE);
                                                DetailActivity.this.seasonAdapter.selectedIndex = findSeasonIndex(currentSeason);
                                                DetailActivity.this.selectedSeasonIndex = findSeasonIndex(currentSeason);
                                                DetailActivity.this.seasonAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    Log.d("onCallBack",e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        });


                        // Shows keep only the first video as trailerKey; setupTrailerList is not
                        // called for the tv type, so there is no trailer list to fill.
                        JSONObject videoObject = response.getJSONObject("videos");
                        JSONArray resultsVideo = videoObject.getJSONArray("results");

                        if (resultsVideo.length() > 0) {
                            JSONObject video = resultsVideo.getJSONObject(0);
                            DetailActivity.this.trailerKey = video.getString("key");
                        }

                        DetailActivity.this.populateDetails();



                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("https://image.tmdb.org/t/p/");
                        sb5.append("w500");
                        sb5.append("/");
                        sb5.append(DetailActivity.this.posterPath);
                        DetailActivity.this.detailItem = new FilmEntry(DetailActivity.this.tmdbId, "", DetailActivity.this.getMediaType(), DetailActivity.this.traktId, "", DetailActivity.this.title, sb5.toString(), DetailActivity.this.year);


                    }catch (Exception e2){
                        e2.printStackTrace();
                        DetailActivity.this.loadShowFromTrakt();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DetailActivity.this.loadShowFromTrakt();



                }

            });
            requestQueue.add(jsonObjectRequest);

        }else{

            loadShowFromTrakt();
        }


    }

    /**
     * Loads show details from Trakt with full data. Poster paths are not available here, so the
     * poster comes from the repository and the stored item uses "unknow". The Trakt "trailer"
     * field is stored in homepage, and the seasons are then loaded through showSeasonsFromTrakt.
     */
    public final void loadShowFromTrakt(){

        final String url = "https://api.trakt.tv/shows/" + this.traktId + "?extended=full";
        Log.d("DetailTrace","getDetailTVShowTrakt " + url);
        Log.d("urlDetail", "traktFull: " +url);

        FormPostRequest stringRequest = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    DetailActivity.this.posterPath = "";
                    DetailActivity.this.title = jsonObject.getString("title");
                    DetailActivity.this.overview = jsonObject.getString("overview");
                    DetailActivity.this.numberOfEpisodes = jsonObject.getString("aired_episodes");
                    DetailActivity.this.firstAirDate = jsonObject.getString("first_aired");

                    if (DetailActivity.this.firstAirDate.length() > 4) {
                        DetailActivity.this.year = DetailActivity.this.firstAirDate.substring(0, 4);
                    }
                    DetailActivity.this.homepage = jsonObject.getString("trailer");
                    DetailActivity.this.status = jsonObject.getString("status");

                    JSONObject jObIds = jsonObject.getJSONObject("ids");
                    DetailActivity.this.imdbId = jObIds.getString("imdb");


                    JSONArray arrayGenres = jsonObject.getJSONArray("genres");
                    for (int i = 0; i < arrayGenres.length(); i++) {
                        String item = arrayGenres.getString(i);
                        DetailActivity.this.genres.add(new Genres("", item));
                    }
                    DetailActivity.this.genresAdapter.notifyDataSetChanged();
                    if (arrayGenres.length() < 1) {
                        ((LinearLayout) DetailActivity.this.findViewById(R.id.rlvGenres)).setVisibility(View.GONE);
                    }

                    DetailActivity.this.populateDetails();

                    // "unknow" is the poster placeholder used for every Trakt-sourced item in this
                    // class; the media type is "1" for shows.
                    DetailActivity.this.detailItem = new FilmEntry(DetailActivity.this.tmdbId, "", DetailActivity.this.getMediaType(), DetailActivity.this.traktId, "", DetailActivity.this.title, "unknow", DetailActivity.this.year);
                    showSeasonsFromTrakt();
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
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("trakt-api-version", Utils.trakt_version);
                params.put("trakt-api-key", Utils.traktApiKey);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }



    /**
     * Works out the absolute episode number and years for the player. With a usable Trakt id, or
     * failing that an IMDb id, the Trakt season list is fetched, which also launches the player.
     * Otherwise the locally loaded seasons are used.
     */
    public void playEpisode(int episode_no, int season_no){
        if(!traktId.equals("null") && traktId.length()>1){

            loadTraktSeasonForPlayback( episode_no, season_no, traktId);

        }else if(!imdbId.equals("null") && imdbId.length()!=0){

            loadTraktSeasonForPlayback( episode_no, season_no,  imdbId);

        }else{

            // The year of the entry at index 0 is used as firstSeasonYear; a date longer than four
            // characters is cut to its year.
            String air_date = seasons.get(0).getAir_date();
            firstSeasonYear = air_date;

            if(air_date.length()>4){
                firstSeasonYear = air_date.substring(0,4);
            }

            this.episodeOffsetValue = 0;
            // year stays "0" unless a listed season has the requested number.
            this.year = "0";
            for (int i = 0; i < seasons.size(); i++) {
                Seasons seasons2 = this.seasons.get(i);
                if (Integer.parseInt(seasons2.getSeason_number()) < season_no) {

                    this.episodeOffsetValue = this.episodeOffsetValue + this.seasons.get(i).getEpisodeCount();
                }
                if (Integer.parseInt(seasons2.getSeason_number()) == season_no) {
                    this.year = seasons2.getAir_date();
                    if(this.year.length()>4){
                        this.year = this.year.substring(0,4);
                    }
                }


            }
            // Seasons 1 with 10 episodes and 2 with 8, playing season 3 episode 4, give 10 + 8 + 4
            // = 22.
            this.episodeOffsetValue += episode_no;

            pendingIntent.putExtra("episodeNumberSeason", this.episodeOffsetValue);
            pendingIntent.putExtra("yearFirstSeason", this.firstSeasonYear);
            pendingIntent.putExtra("year", this.year);
            launchPlayer();
        }


    }

    /**
     * Loads one season's episodes from TMDB. The visible list is cleared at once. Each episode is
     * added both to the visible list and to the cache of the season at selectedSeasonIndex, so
     * that index must point at the requested season by the time the response is handled. A request
     * error retries the same season through Trakt.
     */
    public final void loadEpisodesForSeason(String tv_id, final String season_no){
        this.episodes.clear();
        String url = "https://api.themoviedb.org/3/tv/" + tv_id + "/season/" + season_no + "?api_key=" + this.apiKey + "&language=en-US";
        Log.d("urlDetail", "Episodes:  " + tv_id + "/season/" + season_no);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray arrayEpisodes = response.getJSONArray("episodes");
                    for (int j = 0; j < arrayEpisodes.length(); j++) {
                        JSONObject episodeObject = arrayEpisodes.getJSONObject(j);
                        String episode_id = "" + episodeObject.getInt("id");
                        String episode_name = "";
                        // Episodes without a readable name keep an empty name instead of failing
                        // the whole season.
                        try {
                            episode_name = episodeObject.getString("name");
                        } catch (Exception ex) {

                        }

                        String episode_overview = episodeObject.getString("overview");
                        String episode_number = "" + episodeObject.getInt("episode_number");
                        String img = episodeObject.getString("still_path");
                        img = img.replace("/", "");
                        img = img.replace(DetailActivity.this.getResources().getString(R.string.temp), "");

                        String episode_air_date = episodeObject.getString("air_date");
                        DetailActivity.this.episodes.add(new Episode(episode_id, episode_name, episode_number, episode_overview, img, episode_air_date));
                        DetailActivity.this.seasons.get(DetailActivity.this.selectedSeasonIndex).arrEpisode.add(new Episode(episode_id, episode_name, episode_number, episode_overview, img, episode_air_date));

                    }

                    // The grid scrolls horizontally, so the span count is the number of rows: 5
                    // normally, one row per episode when there are fewer than 5, and 1 for an
                    // empty list because a span count must be at least 1.
                    DetailActivity.this.episodesRecycler = (RecyclerView) DetailActivity.this.findViewById(R.id.rcvEpisodes);
                    DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), 5, RecyclerView.HORIZONTAL, false));
                    if (DetailActivity.this.episodes.size() < 5) {
                        if (DetailActivity.this.episodes.size() == 0) {
                            DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
                        } else {
                            DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), DetailActivity.this.episodes.size(), RecyclerView.HORIZONTAL, false));
                        }
                    }

                    DetailActivity.this.episodesRecycler.setAdapter(DetailActivity.this.episodeAdapter);

                    // Trakt ids are merged into the current season's episodes. If the Trakt season
                    // loader has already finished, they are merged now; otherwise a listener
                    // merges them when it completes. Seasons from loadSeasonPage are merged
                    // afterwards the same way.
                    if(traktId!=null && !traktId.equals("null") && traktId.length()>1){
                        GetSeasonForTrakt traktManager = GetSeasonForTrakt.getInstance(requestTimestamp);
                        if(traktManager.isFinish()){
                            for (int i = 0; i <  traktManager.getArrSeason().size(); i++) {
                                if(Integer.parseInt(((Seasons) traktManager.getArrSeason().get(i)).getSeason_number())==DetailActivity.this.currentSeason){

                                    DetailActivity.this.addEpisodesToList(((Seasons) traktManager.getArrSeason().get(i)).getArrEpisode());
                                }
                            }
                        }else{
                            traktManager.setEvent(new SeasonsListener() {
                                @Override
                                public void onSeasonsLoaded(ArrayList<Seasons> arrSeasonFetched) {
                                    for (int i = 0; i <  arrSeasonFetched.size(); i++) {
                                        if(Integer.parseInt(arrSeasonFetched.get(i).getSeason_number())==DetailActivity.this.currentSeason){

                                            DetailActivity.this.addEpisodesToList(arrSeasonFetched.get(i).getArrEpisode());
                                        }
                                    }
                                }
                            });
                        }

                    }

                    for (int i = 0; i < DetailActivity.this.fetchedSeasons.size(); i++) {
                        if(Integer.parseInt(DetailActivity.this.fetchedSeasons.get(i).getSeason_number())==DetailActivity.this.currentSeason){

                            DetailActivity.this.addEpisodesToList(DetailActivity.this.fetchedSeasons.get(i).getArrEpisode());
                        }
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                DetailActivity.this.loadTraktEpisodes(season_no);
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads one season's episodes from Trakt, which returns an array of episodes carrying TMDB,
     * IMDb and Trakt ids. A missing or null title becomes an empty title. Episodes go into both
     * the visible list and the cache at selectedSeasonIndex. Errors are ignored.
     */
    public final void loadTraktEpisodes(String season_no){
        String urlTrakt = "https://api.trakt.tv/shows/" + this.traktId + "/seasons/" + season_no + "?extended=full";
        Log.d("DetailTrace","getEpisodesBySeasonNumberForTrakt "+urlTrakt);

        Log.d("traktFull", "getEpisodesBySeasonNumberForTrakt " + urlTrakt);
        FormPostRequest stringRequest2 = new FormPostRequest(Request.Method.GET, urlTrakt, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        JSONObject jobIds = jsonItem.getJSONObject("ids");

                        String tmdb = jobIds.getString("tmdb");
                        String imdb = jobIds.getString("imdb");
                        String traktItem = jobIds.getString("trakt");
                        String title;
                        if (!jsonItem.has("title") || jsonItem.isNull("title")){
                            title = "";
                        }else{
                            title = jsonItem.getString("title");
                        }

                        String overview = jsonItem.getString("overview");
                        String episode_number = "" + jsonItem.getInt("number");
                        String first_aired = jsonItem.getString("first_aired");

                        // Trakt episodes carry no image, so "unknow" is used as their poster; the
                        // show's posterPath is left as it is.
                        String episodePoster = "unknow";
                        DetailActivity.this.episodes.add(new Episode(tmdb,traktItem, imdb, title, episode_number, overview, "unknow", first_aired));
                        DetailActivity.this.seasons.get(DetailActivity.this.selectedSeasonIndex).arrEpisode.add(new Episode(tmdb,traktItem, imdb, title, episode_number, overview, episodePoster, first_aired));

                    }

                    // Same row-count rule as loadEpisodesForSeason: 5 rows, fewer when fewer
                    // episodes, 1 when empty.
                    DetailActivity.this.episodesRecycler = (RecyclerView) DetailActivity.this.findViewById(R.id.rcvEpisodes);
                    DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), 5, RecyclerView.HORIZONTAL, false));
                    if (DetailActivity.this.episodes.size() < 5) {
                        if (DetailActivity.this.episodes.size() == 0) {
                            DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
                        } else {
                            DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), DetailActivity.this.episodes.size(), RecyclerView.HORIZONTAL, false));
                        }
                    }
                    DetailActivity.this.episodesRecycler.setAdapter(DetailActivity.this.episodeAdapter);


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
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Content-Type", "application/json");
                hashMap.put("trakt-api-version", Utils.trakt_version);
                hashMap.put("trakt-api-key", Utils.traktApiKey);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest2);


    }

    /**
     * Fills the recommendations list from TMDB's first page. The list is cleared on each response.
     * The section is hidden when the results are empty, parsing throws or the request fails.
     */
    public final void loadRecommendations(String type, String id) {
        String url = "https://api.themoviedb.org/3/" + type + "/" + id + "/recommendations?api_key=" + apiKey
                + "&language=en-US&page=1";
        Log.d("url", "recommendations : " + type + "/" + id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                recommendList.clear();
                try {
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = results.getJSONObject(i);
                        String itemId = "" + item.getInt("id");
                        String name;
                        // TV results carry "name" and "first_air_date", movie results "title" and
                        // "release_date", so each read falls back to the other key.
                        try {
                            name = item.getString("name");
                        } catch (Exception ex) {
                            name = item.getString("title");
                        }
                        String poster;
                        try {
                            poster = item.getString("poster_path");
                        } catch (Exception ex) {
                            poster = item.getString("backdrop_path");
                        }
                        poster = poster.replace("/", "").replace(getResources().getString(R.string.temp), "");
                        String itemOverview = item.getString("overview");
                        String date;
                        try {
                            date = item.getString("release_date");
                        } catch (Exception ex) {
                            date = item.getString("first_air_date");
                        }
                        VideoModel model = new VideoModel(itemId, name, poster, itemOverview);
                        if (date.length() > 4) {
                            model.setYear(date.substring(0, 4));
                        }
                        recommendList.add(model);
                    }
                    recommendAdapter.notifyDataSetChanged();
                    if (results.length() < 1) {
                        ((LinearLayout) findViewById(R.id.rlvRecomment)).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ((LinearLayout) findViewById(R.id.rlvRecomment)).setVisibility(View.GONE);
                    e.printStackTrace();
                    Log.e("Error Recomment", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((LinearLayout) findViewById(R.id.rlvRecomment)).setVisibility(View.GONE);
            }
        });
        VolleyHelper.getRequestQueue(this).add(request);
    }

    /**
     * Loads the season list from Trakt for shows without TMDB data. The stream progress bar is
     * hidden first. Seasons are added from the end of the response and number 0 is skipped, so
     * index 0 is the last listed season. Its episodes are then loaded, or taken from its cache if
     * present.
     */
    public final void showSeasonsFromTrakt() {
        ((ProgressBar) findViewById(R.id.progress_bar_stream)).setVisibility(View.GONE);
        String url = "https://api.trakt.tv/shows/" + traktId + "/seasons?extended=full";
        Log.d("DetailTrace", "getSeasonByTrakt " + url);
        Log.d("traktFull", "getSeasonByTrakt " + url);
        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = array.length() - 1; i >= 0; i--) {
                        JSONObject item = array.getJSONObject(i);
                        int number = item.getInt("number");
                        JSONObject ids = item.getJSONObject("ids");
                        String tmdb = ids.getString("tmdb");
                        String trakt = ids.getString("trakt");
                        int episodeCount = item.getInt("episode_count");
                        String firstAired = item.getString("first_aired");
                        if (number > 0) {
                            Seasons season = new Seasons(tmdb, trakt, "" + number);
                            season.setEpisodeCount(episodeCount);
                            season.setAir_date(firstAired);
                            seasons.add(season);
                        }
                    }
                    seasonAdapter.notifyDataSetChanged();
                    if (seasons.size() > 0) {
                        if (seasons.get(0).getArrEpisode().size() == 0) {
                            loadTraktEpisodes(seasons.get(0).getSeason_number());
                        } else {
                            episodes.clear();
                            episodes.addAll(seasons.get(0).getArrEpisode());
                            episodeAdapter.notifyDataSetChanged();
                        }
                        // numberOfSeasons here is the number of the season at index 0, while the
                        // season count text shows how many seasons were kept.
                        numberOfSeasons = seasons.get(0).getSeason_number();
                        seasonLabel.setText("Season " + seasons.get(0).getSeason_number());
                        currentSeason = Integer.parseInt(seasons.get(0).getSeason_number());
                        if (type.compareTo("tv") == 0) {
                            slideUpName.setText(title + " - Season " + numberOfSeasons);
                        }
                    }
                    if (type.compareTo("tv") == 0) {
                        numSeasonsText.setText("" + seasons.size());
                    }
                } catch (JSONException e) {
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
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Content-Type", "application/json");
                hashMap.put("trakt-api-version", Utils.trakt_version);
                hashMap.put("trakt-api-key", Utils.traktApiKey);
                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fetches the Trakt season list only to compute playback numbers; the result is kept in a
     * local list and not shown. Seasons stay in response order, so index 0 is the first listed
     * season above 0 and gives firstSeasonYear. An empty list throws, is logged, and nothing is
     * played.
     */
    public final void loadTraktSeasonForPlayback(final int episodeNo, final int seasonNo, String showId) {
        RequestQueue queue = VolleyHelper.getRequestQueue(this);
        String url = "https://api.trakt.tv/shows/" + showId + "/seasons?extended=full";
        Log.d("DetailTrace", "getSeasonFull " + url);
        Log.d("traktFull", "getSeasonByTrakt " + url);
        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<Seasons> seasonList = new ArrayList<>();
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        int number = item.getInt("number");
                        JSONObject ids = item.getJSONObject("ids");
                        String tmdb = ids.getString("tmdb");
                        String trakt = ids.getString("trakt");
                        int episodeCount = item.getInt("episode_count");
                        String firstAired = item.getString("first_aired");
                        if (number > 0) {
                            Seasons season = new Seasons(tmdb, trakt, "" + number);
                            season.setEpisodeCount(episodeCount);
                            season.setAir_date(firstAired);
                            seasonList.add(season);
                        }
                    }
                    Seasons firstSeason = seasonList.get(0);
                    firstSeasonYear = firstSeason.getAir_date();
                    if (firstSeasonYear.length() > 4) {
                        firstSeasonYear = firstSeasonYear.substring(0, 4);
                    }
                    episodeOffsetValue = 0;
                    year = "0";
                    for (int i = 0; i < seasonList.size(); i++) {
                        Seasons season = seasonList.get(i);
                        // Lower seasons add their episode counts: seasons 1 with 10 and 2 with 8,
                        // playing season 3 episode 4, give 10 + 8 + 4 = 22.
                        if (Integer.parseInt(season.getSeason_number()) < seasonNo) {
                            episodeOffsetValue += seasonList.get(i).getEpisodeCount();
                        }
                        if (Integer.parseInt(season.getSeason_number()) == seasonNo) {
                            year = season.getAir_date();
                            if (year.length() > 4) {
                                year = year.substring(0, 4);
                            }
                        }
                    }
                    episodeOffsetValue += episodeNo;
                    pendingIntent.putExtra("episodeNumberSeason", episodeOffsetValue);
                    pendingIntent.putExtra("yearFirstSeason", firstSeasonYear);
                    pendingIntent.putExtra("year", year);
                    pendingIntent.putExtra("trakt", traktId);
                    launchPlayer();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DetailActivity.this, "Can't load this episode, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Content-Type", "application/json");
                hashMap.put("trakt-api-version", Utils.trakt_version);
                hashMap.put("trakt-api-key", Utils.traktApiKey);
                return hashMap;
            }
        };
        queue.add(request);
    }

    // Reads the season number from the "Season N" label.
    public String getDisplayTitleFromSeason() {
        String label = seasonLabel.getText().toString();
        // Both label forms have six letters before the number: "Season 3" becomes " 3" and then
        // "3", and "SEASON 12" becomes "12". A label shorter than six characters throws.
        String seasonNumber = label.substring(6, label.length()).replace(" ", "");
        Log.d("getSeasonNuByNameSeason", seasonNumber);
        return seasonNumber;
    }

    /**
     * With a TMDB id, similar titles come from TMDB's first page and the list is cleared per
     * response. Otherwise Trakt's related list is appended with no poster ("unknow") and with its
     * TMDB, IMDb and Trakt ids. An empty result hides the section; errors are ignored.
     */
    public final void loadSimilar(String type, String id) {
        if (!id.equals("null")) {
            String url = "https://api.themoviedb.org/3/" + type + "/" + id + "/similar?api_key=" + apiKey
                    + "&language=en-US&page=1";
            Log.d("url", "similar : " + type + "/" + id);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    similarList.clear();
                    try {
                        JSONArray results = response.getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject item = results.getJSONObject(i);
                            String itemId = "" + item.getInt("id");
                            String name;
                            try {
                                name = item.getString("name");
                            } catch (Exception ex) {
                                name = item.getString("title");
                            }
                            String poster;
                            try {
                                poster = item.getString("poster_path");
                            } catch (Exception ex) {
                                poster = item.getString("backdrop_path");
                            }
                            poster = poster.replace("/", "").replace(getResources().getString(R.string.temp), "");
                            String itemOverview = item.getString("overview");
                            String date;
                            try {
                                date = item.getString("release_date");
                            } catch (Exception ex) {
                                date = item.getString("first_air_date");
                            }
                            VideoModel model = new VideoModel(itemId, name, poster, itemOverview);
                            if (date.length() > 4) {
                                model.setYear(date.substring(0, 4));
                            }
                            similarList.add(model);
                        }
                        similarAdapter.notifyDataSetChanged();
                        if (results.length() < 1) {
                            ((LinearLayout) findViewById(R.id.rlvSimilar)).setVisibility(View.GONE);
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
            VolleyHelper.getRequestQueue(this).add(request);
        } else {
            // The Trakt path segment is "movies" when the type contains "movie" and "shows" for
            // anything else.
            String url = "https://api.trakt.tv/" + (type.contains("movie") ? "movies" : "shows") + "/" + traktId
                    + "/related?extended=full";
            Log.d("traktFull", "get similar " + url);
            Log.d("DetailTrace", "traktFull similar " + url);
            FormPostRequest request = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            String name = item.getString("title");
                            JSONObject ids = item.getJSONObject("ids");
                            String tmdb = ids.getString("tmdb");
                            String imdb = ids.getString("imdb");
                            String trakt = ids.getString("trakt");
                            String itemYear = item.getString("year");
                            similarList.add(new VideoModel(tmdb, name, "unknow", "", imdb, false, trakt, itemYear));
                        }
                        similarAdapter.notifyDataSetChanged();
                        if (array.length() < 1) {
                            ((LinearLayout) findViewById(R.id.rlvSimilar)).setVisibility(View.GONE);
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
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Content-Type", "application/json");
                    hashMap.put("trakt-api-version", Utils.trakt_version);
                    hashMap.put("trakt-api-key", Utils.traktApiKey);
                    return hashMap;
                }
            };
            requestQueue.add(request);
        }
    }

    /**
     * Exceptions are ignored, so calling this before loadingLayout is bound does nothing.
     */
    public void hideLoading() {
        try {
            loadingLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Media type code stored in each FilmEntry: "0" when the type contains "movie", "1" for
     * everything else.
     */
    public String getMediaType() {
        if (type.contains("movie")) {
            return "0";
        }
        return "1";
    }

    /**
     * Replaces the title and overview with the translation for the user's language. Each entry's
     * tag is language-country, such as "pt-BR". An exact match is applied and ends the loop.
     * Otherwise an entry whose language or country code occurs in the user's code is applied, and
     * later partial matches overwrite earlier ones.
     */
    public void loadTranslations(final String type) {

        String url = "https://api.themoviedb.org/3/" + (type.contains("tv") ? "tv" : "movie") + "/" + tmdbId + "/translations?api_key=YOUR_TMDB_API_KEY";

        FormPostRequest stringRequest = new FormPostRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String translationOverview = "";
                String translationTitle = "";
                try {
                    JSONArray translations = new JSONObject(response).getJSONArray("translations");
                    int i = 0;
                    while (i < translations.length()) {
                        JSONObject translationObject = translations.getJSONObject(i);
                        String language = translationObject.getString("iso_639_1") + "-" + translationObject.getString("iso_3166_1");
                        // For a user code "pt-BR", a "pt-PT" entry is applied through the language
                        // match, and a later "pt-BR" entry replaces it and stops the loop.
                        if (!DetailActivity.this.getUserLanguage().equals(language)) {
                            if (DetailActivity.this.getUserLanguage().contains(translationObject.getString("iso_639_1"))) {
                                JSONObject dataObject = translationObject.getJSONObject("data");
                                if (dataObject.has("name")) {
                                    translationTitle = dataObject.getString("name");
                                } else {
                                    translationTitle = dataObject.getString("title");
                                }
                                translationOverview = dataObject.getString("overview");
                            }
                            if (DetailActivity.this.getUserLanguage().contains(translationObject.getString("iso_3166_1"))) {
                                JSONObject dataObject2 = translationObject.getJSONObject("data");
                                if (dataObject2.has("name")) {
                                    translationTitle = dataObject2.getString("name");
                                } else {
                                    translationTitle = dataObject2.getString("title");
                                }
                                translationOverview = dataObject2.getString("overview");
                            }
                            i++;
                        } else {
                            JSONObject exactDataObject = translationObject.getJSONObject("data");
                            if (exactDataObject.has("name")) {
                                translationTitle = exactDataObject.getString("name");
                            } else {
                                translationTitle = exactDataObject.getString("title");
                            }
                            translationOverview = exactDataObject.getString("overview");
                            break;
                        }
                    }
                    // Only non-empty translations replace the stored values; a translated title
                    // also makes the blurred name strip visible.
                    if (translationTitle.length() != 0) {
                        DetailActivity.this.title = translationTitle;
                        DetailActivity.this.nameBlurView.setVisibility(View.VISIBLE);
                    }
                    if (translationOverview.length() != 0) {
                        DetailActivity.this.overview = translationOverview;
                        DetailActivity.this.slideUpOverview.setText(translationOverview);
                    }
                    // Shows get "title - Seasons N", and movies get "title (year)" when the
                    // release date is longer than four characters.
                    if (DetailActivity.this.type.equals("tv")) {
                        DetailActivity.this.nameTitle.setText(DetailActivity.this.title);
                        DetailActivity.this.slideUpName.setText(DetailActivity.this.title + " - Seasons " + DetailActivity.this.numberOfSeasons);
                        return;
                    }
                    if (DetailActivity.this.releaseDate.length() > 4) {
                        DetailActivity.this.slideUpName.setText(DetailActivity.this.title + " (" + DetailActivity.this.releaseDate.substring(0, 4) + ")");
                        DetailActivity.this.nameTitle.setText(DetailActivity.this.title + " (" + DetailActivity.this.releaseDate.substring(0, 4) + ")");
                        return;
                    }
                    DetailActivity.this.slideUpName.setText(DetailActivity.this.title);
                    DetailActivity.this.nameTitle.setText(DetailActivity.this.title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        this.requestQueue.add(stringRequest);
    }

    /**
     * Sets the bookmark icon from the favorite database and wires the toggle. Adding stores the
     * Gson form of detailItem with the posterUrl field and sends it to Trakt; removing uses the
     * poster URL built here. With a null TMDB id neither the icon nor the click is set up.
     */
    public final void setupFavoriteButton() {
        this.bookmarkButton = (ImageView) findViewById(R.id.imageBookmark);
        StringBuilder temp = new StringBuilder();
        temp.append("https://image.tmdb.org/t/p/");
        temp.append("w500");
        temp.append("/");
        temp.append(this.posterPath);
        final String posterUrl = temp.toString();
        final FavoriteDatabase favoriteDb = new FavoriteDatabase(this);
        if (this.tmdbId != null) {
            FilmEntry movie = new FilmEntry(this.tmdbId, "", getMediaType(), this.traktId,"", this.title, posterUrl);
            Cursor cursor = favoriteDb.getFavorite(movie);
            // A null cursor, an empty cursor or one that cannot move to its first row all mean not
            // a favorite.
            if (cursor == null || !cursor.moveToFirst() || cursor.getCount() == 0) {
                this.isFavorite = false;
                this.bookmarkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
            } else {
                this.isFavorite = true;
                this.bookmarkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_black_24dp));
            }
            if (cursor != null) {
                cursor.close();
            }
            this.bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DetailActivity.this.isFavorite) {
                        DetailActivity.this.isFavorite = true;
                        String json = new Gson().toJson(DetailActivity.this.detailItem);
                        favoriteDb.addFavorite(new FilmEntry(DetailActivity.this.tmdbId, json, DetailActivity.this.getMediaType(), traktId, "",DetailActivity.this.title, DetailActivity.this.posterUrl));
                        DetailActivity detailActivity = DetailActivity.this;
                        Toast.makeText(detailActivity, "Added to Favorites", Toast.LENGTH_SHORT).show();
                        DetailActivity.this.bookmarkButton.setImageDrawable(DetailActivity.this.getResources().getDrawable(R.drawable.ic_star_black_24dp));
                        TraktUtils.addFavoriteTraktAPI(DetailActivity.this, DetailActivity.this.detailItem);
                        return;
                    }
                    DetailActivity.this.isFavorite = false;
                    favoriteDb.removeFavorite(new FilmEntry(DetailActivity.this.tmdbId, "", DetailActivity.this.getMediaType(), traktId, "",DetailActivity.this.title, posterUrl));
                    DetailActivity detailActivity2 = DetailActivity.this;
                    Toast.makeText(detailActivity2, "Removed from Favorites", Toast.LENGTH_SHORT).show();
                    DetailActivity.this.bookmarkButton.setImageDrawable(DetailActivity.this.getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                    TraktUtils.removeFavoriteTraktAPI(DetailActivity.this, DetailActivity.this.detailItem);
                }
            });
        }
    }

    /**
     * Builds the cast list and adapter. onCreate calls it before loadCast because the response
     * handler appends to castList and notifies castAdapter. Orientation 0 is horizontal. A click
     * opens the person screen with isCast "true".
     */
    public final void setupCastList() {
        this.castList = new ArrayList<>();
        this.castAdapter = new CastAdapter(this, this.castList);
        this.castAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(DetailActivity.this, DetailActorActivity.class);
                intent.putExtra("id", DetailActivity.this.castList.get(position).getId());
                intent.putExtra("name", DetailActivity.this.castList.get(position).getName());
                intent.putExtra("isCast", "true");
                safeStartActivity(DetailActivity.this, intent);
            }
        });
        this.castRecycler = (RecyclerView) findViewById(R.id.rcvCast);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        this.castRecycler.setLayoutManager(layoutManager);
        this.castRecycler.setAdapter(this.castAdapter);
    }

    /**
     * Builds the crew list, adapter and label, which loadCrew and loadPeopleFromServer use, so it
     * must run before them; a click opens the person screen with isCast "false".
     */
    public final void setupCrewList() {
        this.crewLabel = (TextView) findViewById(R.id.lbCrew);
        this.crewList = new ArrayList<>();
        this.crewAdapter = new PeopleAdapter(this, this.crewList);
        this.crewAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(DetailActivity.this, DetailActorActivity.class);
                intent.putExtra("id", DetailActivity.this.crewList.get(position).getId());
                intent.putExtra("name", DetailActivity.this.crewList.get(position).getName());
                intent.putExtra("isCast", "false");
                safeStartActivity(DetailActivity.this, intent);
            }
        });
        this.crewRecycler = (RecyclerView) findViewById(R.id.rcvCrew);
        this.crewRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.crewRecycler.setAdapter(this.crewAdapter);
    }

    /**
     * Genres with a TMDB id open the TMDB genre screen by id, and Trakt genres, which have an
     * empty id, open the Trakt genre screen by name.
     */
    public final void setupGenresList() {
        this.genres = new ArrayList<>();
        this.genresAdapter = new GenreAdapter(this, this.genres);
        this.genresAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {

                if(genres.get(position).getId().length()!=0){
                    Intent intent = new Intent(DetailActivity.this, DetailGenresActivity.class);
                    intent.putExtra("id", DetailActivity.this.genres.get(position).getId());
                    intent.putExtra("name", DetailActivity.this.genres.get(position).getName());
                    intent.putExtra("with", "genres");
                    intent.putExtra("type",DetailActivity.this.type);
                    safeStartActivity(DetailActivity.this, intent);
                }else{
                    Intent intent = new Intent(DetailActivity.this, DetailGenresTraktActivity.class);
                    intent.putExtra("type",DetailActivity.this.type);
                    intent.putExtra("traktGenresName", DetailActivity.this.genres.get(position).getName());
                    safeStartActivity(DetailActivity.this, intent);
                }

            }
        });
        this.genresRecycler = (RecyclerView) findViewById(R.id.rcvGenres);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        this.genresRecycler.setLayoutManager(layoutManager);
        this.genresRecycler.setAdapter(this.genresAdapter);
    }

    /**
     * The IMDb link reads imdbId at click time, so it uses whichever id the latest details
     * response stored.
     */
    public void setupImdbLink() {
        this.imdbImage = (ImageView) findViewById(R.id.imgImdb);
        this.imdbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.imdb.com/title/" + DetailActivity.this.imdbId));
                safeStartActivity(DetailActivity.this, myIntent);
            }
        });
    }

    /**
     * Builds the season picker. A picked season with no cached episodes is fetched from TMDB, or
     * from Trakt when there is no TMDB id; a cached one is shown directly. Then the label,
     * currentSeason and selected index are updated and the card is hidden. Exceptions are ignored.
     */
    public void setupSeasonList() {
        this.seasonListCard = (CardView) findViewById(R.id.viewListSeason);
        this.seasonListCard.setVisibility(View.INVISIBLE);
        this.closeSeasonList = (ImageView) findViewById(R.id.closeListSeason);
        this.closeSeasonList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.seasonListCard.setVisibility(View.INVISIBLE);
            }
        });
        this.seasonListRecycler = (RecyclerView) findViewById(R.id.rcvListSeason);
        // The seasons list is created here, so for shows setupSeasonSelector must run before
        // loadShowDetails, as onCreate does.
        this.tempEpisodes = new ArrayList<>();
        this.seasons = new ArrayList<>();
        this.seasonAdapter = new SeasonAdapter(this, this.seasons);
        this.seasonAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                try {

                    if (DetailActivity.this.seasons.get(position).getArrEpisode().size() == 0) {

                        DetailActivity.this.episodes.clear();
                        if(!tmdbId.equals("null")){
                            // selectedSeasonIndex is set further down, after the request is
                            // queued, so it already points at this season when the response caches
                            // the episodes.
                            DetailActivity.this.loadEpisodesForSeason(DetailActivity.this.tmdbId, DetailActivity.this.seasons.get(position).getSeason_number());
                        }else{
                            DetailActivity.this.loadTraktEpisodes(DetailActivity.this.seasons.get(position).getSeason_number());
                        }
                        DetailActivity.this.episodeAdapter.notifyDataSetChanged();
                    } else {


                        DetailActivity.this.episodes.clear();
                        DetailActivity.this.episodes.addAll(DetailActivity.this.seasons.get(position).getArrEpisode());

                        DetailActivity.this.episodesRecycler = (RecyclerView) DetailActivity.this.findViewById(R.id.rcvEpisodes);
                        DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), 5, RecyclerView.HORIZONTAL, false));
                        if (DetailActivity.this.episodes.size() < 5) {
                            DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), DetailActivity.this.episodes.size(), RecyclerView.HORIZONTAL, false));
                        }

                        DetailActivity.this.episodesRecycler.setAdapter(DetailActivity.this.episodeAdapter);
                        DetailActivity.this.episodeAdapter.notifyDataSetChanged();
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("SEASON ");
                    sb.append(DetailActivity.this.seasons.get(position).getSeason_number());
                    DetailActivity.this.seasonLabel.setText(sb.toString());
                    DetailActivity.this.currentSeason = Integer.parseInt(DetailActivity.this.seasons.get(position).getSeason_number());
                    DetailActivity.this.selectedSeasonIndex = position;
                    DetailActivity.this.seasonAdapter.selectedIndex = position;
                    DetailActivity.this.seasonAdapter.notifyDataSetChanged();
                    DetailActivity.this.seasonListCard.setVisibility(View.INVISIBLE);
                } catch (Exception ex) {
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(1);
        this.seasonListRecycler.setLayoutManager(layoutManager);
        this.seasonListRecycler.setAdapter(this.seasonAdapter);
    }


    /**
     * Blurs the name strip over the frameImage view with radius 22 and a 20% black overlay, and
     * binds the English-name text.
     */
    public void setupBlurBackground() {
        this.nameBlurView = (BlurView) findViewById(R.id.blurviewNameEnglish);
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.findViewById(R.id.frameImage);
        Drawable windowBackground = decorView.getBackground();
        this.nameBlurView.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new BlurRenderer(this)).setBlurRadius(22.0f).setOverlayColor(getResources().getColor(R.color.black20)).setBlurEnabled(true);
        this.englishName = (TextView) findViewById(R.id.nameEnglish);
    }

    public final void setupSeasonSelector() {
        this.seasonLayout = (LinearLayout) findViewById(R.id.ln_season);
        this.seasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.showSeasonPanel(DetailActivity.this.selectedSeasonIndex);
            }
        });
        setupSeasonList();
    }

    /**
     * A click opens a new detail screen for the item with the current type and finishes this one.
     * No Trakt id is passed, so the new screen sets traktId to "0".
     */
    public final void setupRecommendList() {
        this.recommendList = new ArrayList<>();
        this.recommendAdapter = new MovieListAdapter(this, this.recommendList);
        this.recommendAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                intent.putExtra("id", DetailActivity.this.recommendList.get(position).getId());
                intent.putExtra("type", DetailActivity.this.type);
                safeStartActivity(DetailActivity.this, intent);
                DetailActivity.this.finish();
            }
        });
        this.recommendRecycler = (RecyclerView) findViewById(R.id.rcvRecommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        this.recommendRecycler.setLayoutManager(layoutManager);
        this.recommendRecycler.setAdapter(this.recommendAdapter);
    }

    /**
     * Builds the episode grid. episodes must already exist, since the adapter is built on that
     * list. A click finds the first ad item so the index sent to the player counts only episodes.
     */
    public final void setupEpisodeList() {
        this.episodesRecycler = (RecyclerView) findViewById(R.id.rcvEpisodes);
        this.episodeAdapter = new EpisodeAdapter3(this, this.episodes);
        this.episodeAdapter.setOnClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                int ads_index = -1;
                try {
                    for (int i = 0; i < DetailActivity.this.episodes.size(); i++) {
                        if (DetailActivity.this.episodes.get(i) instanceof UnifiedNativeAd) {
                            ads_index = i;
                            break;
                        }
                    }
                    // Index among the episodes only, without the ad item.
                    int episodeIndex = position > ads_index && ads_index != -1 ? position - 1 : position;
                    Episode episode = (Episode) DetailActivity.this.episodes.get(position);
                    DetailActivity.this.playEpisodeItem(episode, episodeIndex);
                } catch (Exception e) {
                }
            }
        });
        this.episodesRecycler.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.HORIZONTAL, false));
        this.episodesRecycler.setAdapter(this.episodeAdapter);
    }

    public void setupShareButton() {
        this.shareButton = (ImageView) findViewById(R.id.share);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.shareMovie();
            }
        });
    }

    public final void setupSimilarList() {
        this.similarRecycler = (RecyclerView) findViewById(R.id.rcvSimilar);
        this.similarList = new ArrayList<>();
        this.similarAdapter = new MovieListAdapter(this, this.similarList);
        this.similarAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                intent.putExtra("id", DetailActivity.this.similarList.get(position).getId());
                intent.putExtra("type", DetailActivity.this.type);
                safeStartActivity(DetailActivity.this, intent);
                DetailActivity.this.finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        this.similarRecycler.setLayoutManager(layoutManager);
        this.similarRecycler.setAdapter(this.similarAdapter);
    }

    /**
     * Movie only: builds the trailer list that loadMovieDetails and loadMovieFromTrakt fill; ad
     * entries in it are not opened.
     */
    public void setupTrailerList() {
        this.trailerSection = (LinearLayout) findViewById(R.id.rlvTrailer);
        TextView trailerLabel = (TextView) findViewById(R.id.lbTrailer);
        this.trailerKeys = new ArrayList<>();
        this.trailerRecycler = (RecyclerView) findViewById(R.id.rcvTrailer);
        this.trailerAdapter = new TrailerAdapter(this, this.trailerKeys);
        this.trailerAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                if(!(trailerKeys.get(position) instanceof UnifiedNativeAd)){
                    Intent intent = new Intent(DetailActivity.this, PlayYoutubeActivity.class);
                    intent.putExtra("id", "" + DetailActivity.this.trailerKeys.get(position));
                    safeStartActivity(DetailActivity.this, intent);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        this.trailerRecycler.setLayoutManager(layoutManager);
        this.trailerRecycler.setAdapter(this.trailerAdapter);
    }

    /**
     * Binds the donate, close and info buttons and the title and poster views. Depending on type,
     * it binds the season label for shows or the download button for movies. The loading overlay
     * starts hidden.
     */
    public final void setupButtons() {
        this.donateButton = (ImageView) findViewById(R.id.donate);
        this.donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AppSettings.getInstance(DetailActivity.this).getDonateUrl();
                Log.e("Link Done", url);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                safeStartActivity(DetailActivity.this, intent);
            }
        });
        this.closeButton = (ImageView) findViewById(R.id.closeAc);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.finish();
            }
        });
        this.nameTitle = (TextView) findViewById(R.id.name);
        this.posterImage = (ImageView) findViewById(com.applovin.sdk.R.id.image);
        this.infoButton = (ImageView) findViewById(com.inmobi.ads.R.id.info);
        this.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.slideUpPanel.show();
            }
        });
        if (this.type.compareTo("tv") == 0) {
            this.seasonLabel = (TextView) findViewById(R.id.nameSeason);
        } else {
            this.downloadLayout = (LinearLayout) findViewById(R.id.ln_Download);
        }
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rltLoading);
        this.loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the slide-up panel views used for movies: name, overview, status, release date and
     * runtime.
     */
    public final void bindSlideUpViews() {
        this.closeSlideUp = (TextView) findViewById(R.id.txtCloseSlideUp);
        this.closeSlideUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.slideUpPanel.hide();
            }
        });
        this.slideUpName = (TextView) findViewById(R.id.nameSlideUp);
        this.slideUpOverview = (TextView) findViewById(R.id.txtOverviewSlideUp);
        this.statusText = (TextView) findViewById(R.id.txtStatus);
        this.releaseText = (TextView) findViewById(R.id.txtRelease);
        this.runtimeText = (TextView) findViewById(R.id.txtRunTime);
    }

    /**
     * Binds the slide-up panel views used for shows, including first and last air dates and the
     * season and episode counts.
     */
    public final void bindSlideUpTvViews() {
        this.closeSlideUp = (TextView) findViewById(R.id.txtCloseSlideUp);
        this.closeSlideUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.slideUpPanel.hide();
            }
        });
        this.slideUpName = (TextView) findViewById(R.id.nameSlideUp);
        this.slideUpOverview = (TextView) findViewById(R.id.txtOverviewSlideUp);
        this.statusText = (TextView) findViewById(R.id.txtStatus);
        this.firstDateText = (TextView) findViewById(R.id.txtFirstDate);
        this.lastDateText = (TextView) findViewById(R.id.txtLastDate);
        this.numSeasonsText = (TextView) findViewById(R.id.txtNumSeason);
        this.numEpisodesText = (TextView) findViewById(R.id.txtNumEpiso);
        TextView productionText = (TextView) findViewById(R.id.txtProduction);
    }

    /**
     * Watch now plays a movie directly, or for a show the first episode in the list. The download
     * click is wired only for movies, because downloadLayout is bound only for them.
     */
    public void setupWatchNow() {
        this.watchNowLayout = (LinearLayout) findViewById(R.id.btnWatchNow);
        this.watchNowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (DetailActivity.this.type.contains("movie")) {
                    DetailActivity detailActivity = DetailActivity.this;
                    // year is reset from the release date on each click, for example "2019-07-12"
                    // gives "2019".
                    detailActivity.year = detailActivity.releaseDate;
                    if (DetailActivity.this.year.length() > 4) {
                        DetailActivity detailActivity2 = DetailActivity.this;
                        detailActivity2.year =  detailActivity2.releaseDate.substring(0, 4);
                    }

                    DetailActivity.this.firstSeasonYear = DetailActivity.this.year;
                    DetailActivity.this.episodeImdbValue = DetailActivity.this.imdbId;

                    // Movies carry season and episode 0 and an empty episode id; the year serves
                    // as both year and first-season year.
                    pendingIntent = new Intent(DetailActivity.this, VideoPlayerActivity.class);
                    pendingIntent.putExtra("poster", posterPath);
                    pendingIntent.putExtra("idTMDB", tmdbId);
                    pendingIntent.putExtra("idTMDB_episode", "");
                    pendingIntent.putExtra("title", displayTitle);
                    pendingIntent.putExtra("imdb", imdbId);
                    pendingIntent.putExtra("season",""+seasonNumberValue);
                    pendingIntent.putExtra("episodenumber",""+episodeNumberValue);
                    pendingIntent.putExtra("episodeNumberSeason", episodeOffsetValue);
                    pendingIntent.putExtra("episodeimdb", episodeImdbValue);
                    pendingIntent.putExtra("year", year);
                    pendingIntent.putExtra("show", type);
                    pendingIntent.putExtra("titleVideo", title);
                    pendingIntent.putExtra("originalTitle", originalTitle);
                    pendingIntent.putExtra("yearFirstSeason", year);



                    launchPlayer();
                } else if (DetailActivity.this.episodes.size() != 0) {
                    // If the first list item is an ad, the second item is played instead.
                    if (DetailActivity.this.episodes.get(0) instanceof Episode) {
                        Episode episode = (Episode) DetailActivity.this.episodes.get(0);
                        DetailActivity.this.playEpisodeItem(episode, 0);
                    } else if (DetailActivity.this.episodes.get(1) != null) {
                        Episode episode = (Episode) DetailActivity.this.episodes.get(1);
                        DetailActivity.this.playEpisodeItem(episode, 0);
                    }
                }
            }
        });
        if (this.type.contains("movie")) {
            this.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String alias =  tmdbId+"_"+"0"+"_"+"0";
                    Log.d("DownloadAction","ALIAS detail : "+alias);
                    DetailActivity.this.checkDownloadPermission();
                }
            });
        }
    }

    public void setupTrailerButton() {
        this.trailerLayout = (LinearLayout) findViewById(R.id.lnWatchTrailer);
        this.trailerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetailActivity.this.trailerKey.length() > 0) {
                    Intent intent = new Intent(DetailActivity.this, PlayYoutubeActivity.class);
                    intent.putExtra("id", DetailActivity.this.trailerKey);
                    safeStartActivity(DetailActivity.this, intent);
                    return;
                }
                Toast.makeText(DetailActivity.this, "Can't find the trailer", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds the player intent for one episode. The season number comes from the season label and
     * the episode number from the episode. If the episode has no IMDb id, it is looked up through
     * TMDB's episode external ids or, without a TMDB id, through Trakt; every path ends in
     * playEpisode.
     */
    public void playEpisodeItem(final Episode episodeObject, final int episodeIndexInArray) {

        pendingIntent = new Intent(this, VideoPlayerActivity.class);

        this.seasonNumberValue = Integer.parseInt(this.getDisplayTitleFromSeason());
        this.episodeNumberValue =  Integer.parseInt(episodeObject.getEpisode_number());

        pendingIntent.putExtra("trakt",this.traktId);
        pendingIntent.putExtra("poster", this.posterPath);
        pendingIntent.putExtra("idTMDB", this.tmdbId);
        pendingIntent.putExtra("title",  this.displayTitle);
        pendingIntent.putExtra("episodeName",  episodeObject.getName());
        pendingIntent.putExtra("imdb", this.imdbId);
        pendingIntent.putExtra("season", String.valueOf(this.seasonNumberValue));
        pendingIntent.putExtra("episodenumber", episodeObject.getEpisode_number());
        pendingIntent.putExtra("show", "tv");
        pendingIntent.putExtra("titleVideo", this.title);
        pendingIntent.putExtra("originalTitle", this.originalTitle);

        // Cached episode counts of lower seasons give the first absolute number of this season:
        // seasons 1 with 10 and 2 with 8 give 19 for season 3. Seasons not yet loaded count as 0.
        int episodeOffset = 0;
        for (int i = 0; i < this.seasons.size(); i++) {

            if (Integer.parseInt(this.seasons.get(i).getSeason_number()) < this.seasonNumberValue) {
                episodeOffset = episodeOffset + this.seasons.get(i).getArrEpisode().size();
            }
        }
        pendingIntent.putExtra("episodeNumberSeasonMin", episodeOffset+1);
        pendingIntent.putExtra("positionInArrayCurrent", episodeIndexInArray);
        if(episodeObject.getImdb().length()==0){

            if(!tmdbId.equals("null")){
                final String url = "https://api.themoviedb.org/3/tv/" + tmdbId + "/season/" + seasonNumberValue + "/episode/" + episodeObject.getEpisode_number() + "?api_key=" + this.apiKey + "&language=en-US&append_to_response=external_ids";

                JsonObjectRequest objectRequest =new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject object = response.getJSONObject("external_ids");
                            episodeImdbValue = object.getString("imdb_id");

                            pendingIntent.putExtra("idTMDB_episode", response.getString("id"));
                            pendingIntent.putExtra("episodeimdb", episodeImdbValue);

                            playEpisode(Integer.parseInt(episodeObject.getEpisode_number()), seasonNumberValue);

                        }catch (Exception e2){
                            e2.printStackTrace();

                        }


                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DetailActivity.this, "Can't load this episode, please try again", Toast.LENGTH_SHORT).show();


                    }

                });
                requestQueue.add(objectRequest);


            }else{
                // EpisodeImdbCallback stores the id, adds it to the pending intent and plays, on the UI thread.
                TraktUtils.findImdbEpisode(DetailActivity.this, imdbId, episodeObject.getEpisode_number(), String.valueOf(seasonNumberValue), new EpisodeImdbCallback(DetailActivity.this, episodeObject));
            }

        }else{
            episodeImdbValue = episodeObject.getImdb();

            pendingIntent.putExtra("episodeimdb", episodeImdbValue);

            playEpisode(Integer.parseInt(episodeObject.getEpisode_number()), seasonNumberValue);
        }


    }


    /**
     * Runs on return from the app settings screen: with the storage permission now granted the
     * download starts, and otherwise the settings dialog is shown again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "requestCode : " +requestCode +"- resultCode : "+ resultCode);
        if( requestCode == REQUEST_CHECK_SETTINGS){
            int result = ContextPermissions.checkSelfPermission(getApplicationContext(),  android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                requestStoragePermission();
            }
        }
    }

    /**
     * Reads the intent, chooses the layout, binds views, then starts the loads. Setup methods run
     * before the loads whose handlers use their lists and adapters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = AdsManager.getInstance(this, this);
        apiKey = AppSettings.getInstance(this).getTmdbApiKey();



        this.requestTimestamp = System.currentTimeMillis() + "";
        this.requestQueue = VolleyHelper.getRequestQueue(this);
        this.historyDb = new HistoryDatabase(this);
        this.downloadDb = new DownloadDatabase(this);
        this.tmdbId = getIntent().getStringExtra("id");
        this.type = getIntent().getStringExtra("type");
        this.traktId = getIntent().getStringExtra("trakt");

        // A missing or "null" Trakt id becomes "0", which the length checks above 1 treat as no
        // Trakt id.
        if(traktId==null || traktId.compareTo("null") ==0){
            traktId ="0";
        }

        Log.d("getIntent", "id : " + tmdbId);
        Log.d("getIntent", "type : " +type);
        Log.d("getIntent", "trakt : " + traktId);

        // Only the exact type "tv" uses the show layout; any other value, including null, uses the
        // movie layout.
        if (this.type != null && this.type.compareTo("tv") == 0) {
            this.isMovieLayout = false;
            setContentView(R.layout.activity_detail);
        } else {
            this.isMovieLayout = true;
            setContentView(R.layout.activity_detail_movie);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_LAYOUT_NO_LIMITS lets the window draw beyond the screen's decor bounds.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setupButtons();
        setupSlideView();
        if (this.type.compareTo("tv") == 0) {
            bindSlideUpTvViews();
            setupSeasonSelector();
        } else {
            bindSlideUpViews();
        }
        setupGenresList();
        if (!this.type.equals("tv")) {
            setupTrailerList();
        }
        setupBlurBackground();

        // episodes is created before loadShowDetails and setupEpisodeList, since both use it.
        if (this.type.compareTo("tv") == 0) {
            this.episodes = new ArrayList<>();
            loadShowDetails(this.tmdbId);
            setupEpisodeList();
        } else {
            loadMovieDetails(this.tmdbId);

        }
        this.backgroundImage = (ImageView) findViewById(R.id.imageTemp);

        this.blurView = (BlurView) findViewById(R.id.blurview);
        setupBlurView();
        // When the model's check passes for this layout and these ids, the info area is hidden and
        // the error frame is shown.
        if(FetchInfoModel.getInstance().checkBlockTraktTmdb(isMovieLayout,traktId,tmdbId)){
            ((LinearLayout) DetailActivity.this.findViewById(R.id.ln_ViewInfo)).setVisibility(View.GONE);
            ((FrameLayout) DetailActivity.this.findViewById(R.id.fm_wrong)).setVisibility(View.VISIBLE);
        }

        setupSimilarList();
        // Exceptions thrown while queuing these requests are ignored so that one failing section
        // does not stop the rest of onCreate.
        try {
            loadSimilar( this.type, this.tmdbId);
        } catch (Exception ex) {
        }

        setupRecommendList();
        try {
            loadRecommendations(this.type, this.tmdbId);
        } catch (Exception ex) {
        }

        setupCastList();
        setupCrewList();
        try {
            loadCast(this.type, this.tmdbId);
            loadCrew(this.type, this.tmdbId);

        } catch (Exception ex) {
        }

        // Without a TMDB id, cast and crew come from the repository by Trakt id.
        if (tmdbId.equals("null")) {
            loadPeopleFromServer();
        }
    }

    /**
     * Code 123 starts the download when the permission was granted and shows the settings dialog
     * otherwise; any exception, such as from an empty result array, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case 123:
                    // An empty result array throws here, and the catch ignores it.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startDownload();
                        return;
                    } else {
                        requestStoragePermission();
                        return;
                    }
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the loading overlay and reports the resume to ResumeTracker before calling super;
     * tracker errors are ignored.
     */
    @Override
    public void onResume() {
        hideLoading();
        try {
            ResumeTracker.getInstance().track(this);
        } catch (Exception ex) {
        }

        super.onResume();
    }

    /**
     * Shows the parsed details and finishes setup that needs them. It sets displayTitle, loads the
     * poster and background, and fills the slide-up panel for the type. Then it starts
     * loadTranslations and wires the share, favorite, watch, trailer and IMDb buttons. Each
     * details response that reaches it repeats all of this.
     */
    public final void populateDetails() {
        this.displayTitle = this.title;
        final int defaultResourceId = this.type.contains("movie") ? R.drawable.default_movie
                : R.drawable.default_tv_potrait;
        // Paths of four characters or fewer, including the text "null", are treated as missing and
        // the poster is requested from the repository.
        if (this.posterPath != null && this.posterPath.length() > 4) {
            this.posterUrl ="https://image.tmdb.org/t/p/" + "w500" + "/" + this.posterPath;
            Picasso.get().load("https://image.tmdb.org/t/p/" + "w500" + "/" + this.posterPath).placeholder(defaultResourceId).error(defaultResourceId).into(this.posterImage);
            Picasso.get().load("https://image.tmdb.org/t/p/" + "w500" + "/" + this.posterPath).placeholder(defaultResourceId).error(defaultResourceId).into(this.backgroundImage);
        } else {

            // Uses the first item returned as the image URL; an empty result or an error shows the
            // default drawable for the type.
            MovieRepository.getInstance(DetailActivity.this).getPosterImage(type, tmdbId, new ListCallback() {
                @Override
                public void onSuccess(ArrayList<Object> items) {
                    if (items.size() != 0) {
                        Picasso.get().load("" + items.get(0)).placeholder(defaultResourceId).error(defaultResourceId).into(posterImage);
                        Picasso.get().load("" + items.get(0)).placeholder(defaultResourceId).error(defaultResourceId).into(backgroundImage);
                        posterUrl = ("" + items.get(0));
                    } else {
                        posterImage.setImageDrawable(getResources().getDrawable(defaultResourceId));
                        backgroundImage.setImageDrawable(getResources().getDrawable(defaultResourceId));
                    }
                }

                @Override
                public void onError(String error) {
                    posterImage.setImageDrawable(getResources().getDrawable(defaultResourceId));
                    backgroundImage.setImageDrawable(getResources().getDrawable(defaultResourceId));
                }
            });
        }
        this.statusText.setText(this.status);
        if (this.overview != null) {
            this.slideUpOverview.setText(this.overview);
        }
        if (this.type.equals("tv")) {
            this.numSeasonsText.setText(this.numberOfSeasons);
            this.slideUpName.setText(this.title + " - Season " + this.numberOfSeasons);
            this.nameTitle.setText(this.title);
            this.numEpisodesText.setText(this.numberOfEpisodes);
            if (this.firstAirDate != null) {
                this.firstDateText.setText(this.firstAirDate);
            }
            this.lastDateText.setText(this.lastAirDate);
        } else {
            if (this.releaseDate.length() > 4) {
                TextView textView = this.slideUpName;
                StringBuilder sb = new StringBuilder();
                sb.append(this.title);
                sb.append(" (");
                sb.append(this.releaseDate.substring(0, 4));
                sb.append(")");
                textView.setText(sb.toString());
                TextView textView2 = this.nameTitle;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(this.title);
                sb2.append(" (");
                sb2.append(this.releaseDate.substring(0, 4));
                sb2.append(")");
                textView2.setText(sb2.toString());
            } else {
                this.slideUpName.setText(this.title);
                this.nameTitle.setText(this.title);
            }
            this.releaseText.setText(this.releaseDate);
            this.runtimeText.setText(this.runtime);
        }
        this.englishName.setText(this.title);
        loadTranslations(this.type);

        setupShareButton();
        setupFavoriteButton();
        setupWatchNow();
        setupTrailerButton();
        setupImdbLink();
    }

    /**
     * The panel starts hidden; gravity 80 is Gravity.BOTTOM.
     */
    public final void setupSlideView() {
        View slideView = findViewById(R.id.slideView);
        this.slideUpPanel = new PagerHost(slideView).withStartState(SlideUpPanel.State.HIDDEN).withStartGravity(80).build();
    }

    /**
     * The share text uses the "home" value from the config JSON, or an empty string when it cannot
     * be read.
     */
    public void shareMovie() {
        String homeUrl = "";
        try {
            String result = AppSettings.getInstance(getApplicationContext()).getConfigJson();
            homeUrl = new JSONObject(result).getString("home");
        } catch (Exception e) {
        }
        Intent share = new Intent();
        share.setAction("android.intent.action.SEND");
        share.putExtra("android.intent.extra.TEXT", " Watch : " + this.title + " at " + homeUrl);
        share.setType("text/plain");
        safeStartActivity(this, Intent.createChooser(share, getString(R.string.share_links)));
    }

    /**
     * Offers to open this app's details screen in system settings; the result returns to
     * onActivityResult with REQUEST_CHECK_SETTINGS.
     */
    public void requestStoragePermission() {
        new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", new Uri.Builder().scheme("package").opaquePart(DetailActivity.this.getPackageName()).build());
                safeStartActivityForResult(DetailActivity.this, intent, DetailActivity.this.REQUEST_CHECK_SETTINGS);
            }
        }).title("App was unable to access").content("You can enable access in your device's settings. Your downloads will need to be imported in case the app is reinstalled. Look for the toggle labeled 'Storage' App Permissions. ").positiveText("OK").negativeText("Cancel").show();
    }

    /**
     * The ads manager calls this when its ad is done, and the pending player is started from here.
     */
    @Override
    public void showAdsFinishEvent() {
        Log.d("showAdsFinishEvent","showAdsFinishEvent");
        startPendingPlayer();

    }


    public void showLoadingView() {
        if (this.loadingLayout.getVisibility() != View.VISIBLE) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the season card with the given position highlighted.
     */
    public void showSeasonPanel(int index) {
        this.seasonAdapter.selectedIndex = index;
        this.seasonAdapter.notifyDataSetChanged();
        this.seasonListCard.setVisibility(View.VISIBLE);
    }


    /**
     * Stores the Gson form of detailItem in history and sends it to Trakt; detailItem must already
     * be set by a details response.
     */
    public void saveToHistory() {
        String json = new Gson().toJson(this.detailItem);
        this.historyDb.addHistory(new FilmEntry(this.tmdbId, json, getMediaType(), this.traktId, "",this.title, this.detailItem.getPosterUrl()));
        TraktUtils.addHistoryTraktAPI(this, this.detailItem);
    }

    /**
     * Starts playback: clears the launched flag, shows an ad and the loading overlay, and starts
     * stream parsing in a hidden WebView. It then saves history and, for shows, hands the episode
     * list to ArrayEpisodeManager. The player itself starts later from showAdsFinishEvent.
     */
    public void launchPlayer() {
        playerLaunched = false;
        adsManager.showAds();
        showLoadingView();
        // Each call adds another hidden WebView to rlv_main for the stream parser.
        WebView web = new WebView(this);
        web.setVisibility(View.INVISIBLE);
        ((ViewGroup) getWindow().getDecorView().findViewById(R.id.rlv_main)).addView(web);
        ParseStreamManager.newInstace().getStreaming(this, web, displayTitle, year, firstSeasonYear, seasonNumberValue,episodeOffsetValue, originalTitle, type, imdbId, episodeImdbValue,episodeNumberValue,getLanguageJson());
        saveToHistory();
        if (pendingIntent != null) {
            pendingIntent.putExtra("trakt", traktId);

            if(type.contains("tv")){
                ArrayList<Episode> arrayEpisodeModel2 = new ArrayList<>();
                if(episodes!=null && episodes.size()!=0){
                    // Only Episode objects are handed over; ad items are dropped.
                    for (Object obj : episodes) {
                        if(obj instanceof Episode){
                            arrayEpisodeModel2.add((Episode) obj);
                        }
                    }
                }

                ArrayEpisodeManager.getInstance().setEpisodeArrayList(arrayEpisodeModel2);
            }


        }

    }




    /**
     * Blurs the whole content view behind blurView with radius 22 and a 20% black overlay.
     */
    public final void setupBlurView() {
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        this.blurView.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new BlurRenderer(this)).setBlurRadius(22.0f).setOverlayColor(getResources().getColor(R.color.black20)).setBlurEnabled(true);
    }

    /**
     * Starts the pending intent, if any, while playerLaunched is false; the loading overlay is
     * hidden in that case even without an intent.
     */
    public final void startPendingPlayer() {
        if (!playerLaunched) {
            if (pendingIntent != null) {
                safeStartActivity(this, pendingIntent);
            }
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the parsed id, when it is usable, onto the first listed episode with the same
     * number. Ad items are skipped.
     */
    public final boolean mergeEpisode(Episode episode2) {
        for (int i = 0; i < this.episodes.size(); i++) {
            if (this.episodes.get(i) instanceof Episode) {
                Episode episode1 = (Episode) this.episodes.get(i);
                if (episode1.getEpisode_number().equals(episode2.getEpisode_number())) {
                    if (!episode2.getImdb().equals("null") && episode2.getImdb().length() > 0) {
                        episode1.setImdb(episode2.getImdb());
                    }
                    // A number match returns true even when the id is not copied, so
                    // addEpisodesToList does not add that episode again.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Merges parsed episodes into the visible list. Those matched by episode number only receive
     * usable IMDb ids. The rest are appended to the list and to the cache of the season at
     * selectedSeasonIndex, and the grid is refreshed on the UI thread because callers may run on
     * other threads.
     */
    public void addEpisodesToList(ArrayList<Episode> arrEpisodeParsed) {
        if (arrEpisodeParsed.size() != 0) {
            ArrayList<Episode> arrNewEpisode = new ArrayList<>();
            Iterator<Episode> it2 = arrEpisodeParsed.iterator();
            while (it2.hasNext()) {
                Episode episodeParsed = it2.next();
                if (mergeEpisode(episodeParsed)) {
                    for (int i = 0; i < this.episodes.size(); i++) {
                        if (this.episodes.get(i) instanceof Episode) {
                            Episode episode1 = (Episode) this.episodes.get(i);
                            // This branch copies the parsed id only when it is not the text "null"
                            // and is not empty, as the merge call above does.
                            if (episode1.getEpisode_number().equals(episodeParsed.getEpisode_number()) && !episodeParsed.getImdb().equals("null") && episodeParsed.getImdb().length() > 0) {
                                episode1.setImdb(episodeParsed.getImdb());
                                this.episodes.set(i, episode1);
                            }
                        }
                    }
                } else {
                    arrNewEpisode.add(episodeParsed);
                }
            }
            // Adds the new episodes, for example episodes 9 and 10 when only 1 to 8 were listed,
            // then recomputes the grid rows as in loadEpisodesForSeason.
            if (arrNewEpisode.size() > 0) {
                this.episodes.addAll(arrNewEpisode);
                this.seasons.get(this.selectedSeasonIndex).arrEpisode.addAll(arrNewEpisode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), 5, RecyclerView.HORIZONTAL, false));
                        if (DetailActivity.this.episodes.size() < 5) {
                            if (DetailActivity.this.episodes.size() == 0) {
                                DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
                            } else {
                                DetailActivity.this.episodesRecycler.setLayoutManager(new GridLayoutManager(DetailActivity.this.getApplicationContext(), DetailActivity.this.episodes.size(), RecyclerView.HORIZONTAL, false));
                            }
                        }
                        DetailActivity.this.episodeAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }


    /**
     * Starts the download at once when the storage permission is granted. Otherwise a dialog
     * explains the request, and OK asks for the permission with code 123, whose answer arrives in
     * onRequestPermissionsResult.
     */
    @SuppressLint({"NewApi"})
    @TargetApi(23)
    public void checkDownloadPermission() {

        Log.d("checkPermission",ContextPermissions.checkSelfPermission(getApplicationContext(),  android.Manifest.permission.WRITE_EXTERNAL_STORAGE)+"");
        if (ContextPermissions.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String dialogDes = "\"" + getResources().getString(R.string.app_name) + "\" Would Like to Access Your Photos";
            new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {


                    ActivityCompat.requestPermissions(DetailActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, DetailActivity.this.permissionRequestCode2);
                }
            }).title(dialogDes).content("Please allow this to access Videos and Files to enable the download feature for your favorite videos and app updates new version").positiveText("OK").negativeText("Cancel").show();

        } else {
            startDownload();
        }
    }

    /**
     * Compares season numbers as strings, so "3" and "03" count as different seasons; the loop
     * runs over the whole list.
     */
    public boolean containsSeason(Seasons season) {
        boolean check = false;
        for (int i = 0; i < this.seasons.size(); i++) {
            if (this.seasons.get(i).getSeason_number().equals(season.getSeason_number())) {
                check = true;
            }
        }
        return check;
    }
}
