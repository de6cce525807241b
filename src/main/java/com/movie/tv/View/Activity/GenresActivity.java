/*
 * Lists movie genres and TV genres as two wrapping lists loaded from the movie database's genre
 * endpoints. onCreate sets the layout, wires the top menu, builds each RecyclerView around an
 * empty list shared with its adapter, then starts one network request per list. Each response
 * appends parsed id/name pairs to that shared list and notifies the adapter. Tapping an entry
 * opens DetailGenresActivity with the genre's id, name and type and closes this screen. The setup
 * calls must precede the loads, because the response handlers use the lists and adapters they
 * create.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.Utils.ViewHolderUtil;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.GenresAdapter2;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.VolleyHelper;

public class GenresActivity extends AppCompatActivity {

    public RecyclerView tvGenresRecycler, movieGenresRecycler;
    public GenresAdapter2 tvGenresAdapter, movieGenresAdapter;
    /**
     * Each list is the same object handed to its adapter, created once in its setup method and
     * never replaced, so appending to it and calling notifyDataSetChanged is enough to refresh the
     * view.
     */
    public ArrayList<Genres> tvGenres, movieGenres;

    // Logs the call, then starts the activity if an intent is given.
    public static void logAndStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_genres);
        setupTopMenu();
        setupMovieGenres();
        setupTvGenres();
        loadMovieGenres();
        loadTvGenres();
    }

    public void setupTopMenu() {
        TextView txthome = (TextView) findViewById(R.id.tv_txt_home);
        TextView txtWatched = (TextView) findViewById(R.id.tv_txt_Watched);
        TextView txtFav = (TextView) findViewById(R.id.tv_txt_Fav);
        TextView txtGenres = (TextView) findViewById(R.id.tv_txt_Genres);
        TextView txtDownload = (TextView) findViewById(R.id.tv_txt_Download);
        // Genres takes initial focus here, marking the current section of the top menu.
        txtGenres.requestFocus();
        txthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenresActivity.this, HomeActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                logAndStartActivity(GenresActivity.this, intent);
            }
        });
        txtWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenresActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                logAndStartActivity(GenresActivity.this, intent);
            }
        });
        txtFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenresActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                logAndStartActivity(GenresActivity.this, intent);
            }
        });
        txtGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh GenresActivity without finishing this one, so a second copy goes
                // onto the back stack.
                Intent intent = new Intent(GenresActivity.this, GenresActivity.class);
                logAndStartActivity(GenresActivity.this, intent);
            }
        });
        txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenresActivity.this, DownloadActivity.class);
                intent.putExtra("index","3");
                logAndStartActivity(GenresActivity.this, intent);

            }
        });
        ImageView btnSearch = (ImageView) findViewById(R.id.tv_image_seach);
        // Only this screen's top menu wires a settings button; it opens SettingActivity with no
        // extras.
        ImageView btnSetting = (ImageView) findViewById(R.id.tv_image_settinghome);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenresActivity.this, SearchActivity.class);
                logAndStartActivity(GenresActivity.this, intent);
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenresActivity.this, SettingActivity.class);
                logAndStartActivity(GenresActivity.this, intent);
            }
        });

    }

    /**
     * The click handler reads movieGenres at the tapped position, so adapter positions must match
     * list order; this holds because items are only ever appended.
     */
    public void setupMovieGenres() {
        movieGenres = new ArrayList<>();
        movieGenresRecycler = (RecyclerView) findViewById(R.id.rcvTextGenresMovie);
        movieGenresAdapter = new GenresAdapter2(this, movieGenres,true);
        movieGenresAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GenresActivity.this, DetailGenresActivity.class);
                intent.putExtra("id", movieGenres.get(position).getId());
                intent.putExtra("name", movieGenres.get(position).getName());
                // The extras are id, name, with and type; the TV handler below sends the same keys
                // with type "tv".
                intent.putExtra("with", "genres");
                intent.putExtra("type","movie");
                logAndStartActivity(GenresActivity.this, intent);
                // finish removes this screen once the detail screen is started, so going back
                // skips the genre list.
                finish();
            }
        });
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        movieGenresRecycler.setLayoutManager(flexboxLayoutManager);
        movieGenresRecycler.setAdapter(movieGenresAdapter);
    }

    /**
     * Mirrors setupMovieGenres for the TV list, with its own layout manager instance.
     */
    public void setupTvGenres() {
        tvGenres = new ArrayList<>();
        tvGenresRecycler = (RecyclerView) findViewById(R.id.rcvTextGenresTV);
        tvGenresAdapter = new GenresAdapter2(this, tvGenres,true);
        tvGenresAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GenresActivity.this, DetailGenresActivity.class);
                intent.putExtra("id", tvGenres.get(position).getId());
                intent.putExtra("name", tvGenres.get(position).getName());
                intent.putExtra("with", "genres");
                intent.putExtra("type","tv");
                logAndStartActivity(GenresActivity.this, intent);
                finish();
            }
        });
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        tvGenresRecycler.setLayoutManager(flexboxLayoutManager);
        tvGenresRecycler.setAdapter(tvGenresAdapter);
    }

    /**
     * Builds the request URL from the stored key with English names; the handler expects a
     * "genres" array of objects with id and name.
     */
    public void loadMovieGenres() {
        String url = "https://api.themoviedb.org/3/genre/movie/list?api_key=" + AppSettings.getInstance(this).getTmdbKey() + "&language=en-US";
        JsonObjectRequest arrayRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                JSONArray js = response.getJSONArray("genres");
                for (int i = 0; i < js.length(); i++) {
                    JSONObject jsonObject = js.getJSONObject(i);
                    // getString accepts the numeric id and returns its text form, e.g. 28 becomes
                    // "28"; the TV loader reaches the same text through getInt and string
                    // concatenation.
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    movieGenres.add(new Genres(id, name));
                }
                // Called once after the whole array is parsed, not per item.
                movieGenresAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            Log.e("arrGenresMovie", "Movie genre request failed", error);
            Toast.makeText(GenresActivity.this, "Could not load movie genres", Toast.LENGTH_SHORT).show();
        });
        // The request is only queued here; the response handler runs later, after onCreate has
        // returned.
        VolleyHelper.getInstance(this).addToRequestQueue(arrayRequest);

    }

    /**
     * Same as loadMovieGenres but for the TV genre endpoint, filling tvGenres and refreshing
     * tvGenresAdapter.
     */
    public void loadTvGenres() {
        String url = "https://api.themoviedb.org/3/genre/tv/list?api_key=" + AppSettings.getInstance(this).getTmdbKey() + "&language=en-US";
        JsonObjectRequest arrayRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                JSONArray js = response.getJSONArray("genres");
                for (int i = 0; i < js.length(); i++) {
                    JSONObject jsonObject = js.getJSONObject(i);
                    String id = jsonObject.getInt("id")+"";
                    String name = jsonObject.getString("name");
                    tvGenres.add(new Genres(id, name));
                }
                // Logs how many TV genres were parsed before the list is refreshed.
                Log.d("arrGenresTVShow",tvGenres.size()+"");
                tvGenresAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            Log.e("arrGenresTVShow", "TV genre request failed", error);
            Toast.makeText(GenresActivity.this, "Could not load TV genres", Toast.LENGTH_SHORT).show();
        });
        VolleyHelper.getInstance(this).addToRequestQueue(arrayRequest);
    }

}
