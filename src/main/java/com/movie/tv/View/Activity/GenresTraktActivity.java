/*
 * Shows two wrapping lists of genre names, one for movies and one for TV, filled from the TMDB
 * genre-list endpoints through Volley. onCreate first binds the menu, then builds each list's
 * empty ArrayList and adapter, then sends both requests; each response appends to the list its
 * init method created and notifies that adapter, so the init calls must come before the load
 * calls. Tapping a genre opens DetailGenresActivity with the genre's id and name, the fixed "with"
 * value "genres" and the media type, then closes this screen. The menu labels and two image
 * buttons each open another screen.
 */
package com.movie.tv.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.VolleyHelper;
import unnamed.GenresAdapter2;
import com.android.volley.toolbox.JsonObjectRequest;

public class GenresTraktActivity extends AppCompatActivity {

    public RecyclerView movieRecyclerView;
    public RecyclerView tvRecyclerView;
    public GenresAdapter2 movieAdapter;
    public GenresAdapter2 tvAdapter;

    /**
     * Each list is created once in its init method and handed to its adapter; the response
     * handlers only append to that same object, so replacing it later would leave the click
     * listener and adapter on different lists.
     */
    public ArrayList<Genres> movieGenres;
    public ArrayList<Genres> tvGenres;

    /**
     * Relies on setContentView having run, since it looks up the RecyclerView, and must run before
     * loadMovieGenres because the response handler appends to movieGenres.
     */
    public void initMovieGenres(){
        movieGenres = new ArrayList<>();
        movieRecyclerView = findViewById(R.id.rcvTextGenresMovie);
        movieAdapter = new GenresAdapter2(this, movieGenres, true);
        // The position is used directly as an index into movieGenres; finish() takes this screen
        // off the back stack, so Back from the detail screen does not return here.
        movieAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GenresTraktActivity.this, DetailGenresActivity.class);
                intent.putExtra("id", movieGenres.get(position).getId());
                intent.putExtra("name", movieGenres.get(position).getName());
                intent.putExtra("with", "genres");
                intent.putExtra("type", "movie");
                startActivity(intent);
                finish();
            }
        });
        // The raw int 0 is passed to both flex setters; the TV list gets the same two values.
        FlexboxLayoutManager linearLayoutManager = new FlexboxLayoutManager(this);
        linearLayoutManager.setFlexDirection(0);
        linearLayoutManager.setJustifyContent(0);
        movieRecyclerView.setLayoutManager(linearLayoutManager);
        movieRecyclerView.setAdapter(movieAdapter);
    }

    public void initTvGenres(){
        tvGenres = new ArrayList<>();
        tvRecyclerView = findViewById(R.id.rcvTextGenresTV);
        tvAdapter = new GenresAdapter2(this, tvGenres, true);
        tvAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GenresTraktActivity.this, DetailGenresActivity.class);
                intent.putExtra("id", tvGenres.get(position).getId());
                intent.putExtra("name", tvGenres.get(position).getName());
                intent.putExtra("with", "genres");
                intent.putExtra("type", "tv");
                startActivity(intent);
                finish();
            }
        });
        FlexboxLayoutManager linearLayoutManager = new FlexboxLayoutManager(this);
        // qtyCharTV is always 0 here, so the TV list is configured identically to the movie list.
        int qtyCharTV = 0;
        linearLayoutManager.setFlexDirection(0);
        linearLayoutManager.setJustifyContent(qtyCharTV);
        tvRecyclerView.setLayoutManager(linearLayoutManager);
        tvRecyclerView.setAdapter(tvAdapter);
    }

    public void loadMovieGenres(){
        // The API key comes from AppSettings and the language is fixed to en-US; the TV request
        // differs only in the path segment.
        String urlNetGenres = "https://api.themoviedb.org/3/genre/movie/list?api_key="+ AppSettings.getInstance(this).getApiKey()+"&language=en-US";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                urlNetGenres,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects a top-level "genres" array whose items carry "id" and
                            // "name"; getString also accepts a numeric id and turns it into text,
                            // so id 28 becomes "28".
                            JSONArray jsonArray = response.getJSONArray("genres");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                // If an item lacks a key, the JSONException ends the loop: items
                                // added before it stay in movieGenres, but the notify below is
                                // skipped, so the adapter is not told about them.
                                movieGenres.add(new Genres(id, name));
                            }
                            // Called once after the whole loop rather than per item.
                            movieAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list stays empty and the user only sees a short toast.
                        Log.e("arrGenresMovie", "Movie genre request failed", error);
                        Toast.makeText(GenresTraktActivity.this, "Could not load movie genres", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        VolleyHelper.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because setupMenuListeners and both init methods look up
        // views in it.
        setContentView(R.layout.tv_activity_genres);
        setupMenuListeners();
        initMovieGenres();
        initTvGenres();
        // The two requests run independently and may finish in either order; each handler touches
        // only its own list and adapter.
        loadMovieGenres();
        loadTvGenres();
    }

    public void loadTvGenres() {
        String urlNetGenres = "https://api.themoviedb.org/3/genre/tv/list?api_key="+ AppSettings.getInstance(this).getApiKey()+"&language=en-US";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                urlNetGenres,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("genres");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Reads the id as an int and concatenates it, giving the same
                                // decimal text as the movie path's getString, so 10759 becomes
                                // "10759".
                                String id = ""+jsonObject.getInt("id");
                                String name = jsonObject.getString("name");
                                tvGenres.add(new Genres(id, name));
                            }
                            // Logs the number of TV genres after parsing, before the adapter is
                            // refreshed.
                            Log.d("arrGenresTVShow", tvGenres.size()+"");
                            tvAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("arrGenresTVShow", "TV genre request failed", error);
                        Toast.makeText(GenresTraktActivity.this, "Could not load TV genres", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        VolleyHelper.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    public void setupMenuListeners() {
        TextView txtHome = findViewById(R.id.tv_txt_home);
        TextView txtWatched = findViewById(R.id.tv_txt_Watched);
        TextView txtFav = findViewById(R.id.tv_txt_Fav);
        TextView txtGenres = findViewById(R.id.tv_txt_Genres);
        TextView txtDownload = findViewById(R.id.tv_txt_Download);

        // Gives the Genres label initial focus, marking the current screen in the menu.
        txtGenres.requestFocus();

        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iWatch = new Intent(GenresTraktActivity.this, HomeActivity.class);
                iWatch.putExtra("title", "Watched");
                iWatch.putExtra("index", "5");
                startActivity(iWatch);
            }
        });

        txtWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Watched and Favorites both open HistoryActivity and differ only in their extras:
                // "Watched" with index "5", "Favorites" with index "4".
                Intent iWatch = new Intent(GenresTraktActivity.this, HistoryActivity.class);
                iWatch.putExtra("title", "Watched");
                iWatch.putExtra("index", "5");
                startActivity(iWatch);
            }
        });

        txtFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iWatch = new Intent(GenresTraktActivity.this, HistoryActivity.class);
                iWatch.putExtra("title", "Favorites");
                iWatch.putExtra("index", "4");
                startActivity(iWatch);
            }
        });

        txtGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh instance of this activity, which sends both genre requests again;
                // the current instance is not finished, so it stays on the back stack.
                Intent iGenres = new Intent(GenresTraktActivity.this, GenresTraktActivity.class);
                startActivity(iGenres);
            }
        });

        txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentDownload = new Intent(GenresTraktActivity.this, DownloadActivity.class);
                // Only the index extra "3" is sent; no title is passed.
                intentDownload.putExtra("index", "3");
                startActivity(intentDownload);
            }
        });

        // The search and settings images start their activities with no extras.
        ImageView ivSeachMore = findViewById(R.id.tv_image_seach);
        ivSeachMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSearch = new Intent(GenresTraktActivity.this, SearchActivity.class);
                startActivity(intentSearch);
            }
        });

        ImageView ivSettingHome = findViewById(R.id.tv_image_settinghome);
        ivSettingHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSetting = new Intent(GenresTraktActivity.this, SettingActivity.class);
                startActivity(intentSetting);
            }
        });
    }
}
