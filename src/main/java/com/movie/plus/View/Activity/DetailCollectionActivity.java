/*
 * Lists the films of one collection in a two-column grid, reusing the category layout. onCreate
 * builds the adapter over an empty list and calls loadCollection. The Volley response then
 * replaces the list contents and notifies the adapter. Tapping an item opens its detail screen.
 */
package com.movie.plus.View.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSettings;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.VideoAdapter2;
import unnamed.VolleyHelper;

public class DetailCollectionActivity extends AppCompatActivity{
    public FrameLayout backButton;
    public TextView titleText;
    public RecyclerView recyclerView;
    public ArrayList<VideoModel> videos;
    public VideoAdapter2 adapter;
    public static String collectionId = "";

    /**
     * Sends a GET request for the collection to the movie database API, using collectionId and the
     * API key from AppSettings, through the shared VolleyHelper queue. Each entry of the
     * response's "parts" array becomes a VideoModel built from its id, title, poster path and
     * overview.
     */
    public void loadCollection(){
        String apiKey = AppSettings.getInstance(this).getApiKey();
        String url = "https://api.themoviedb.org/3/collection/"+collectionId+"?api_key="
                + apiKey + "&language=en-US";
        VolleyHelper.getInstance(this).addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The list is cleared first so that it holds only this response's entries.
                videos.clear();
                String id, title, img, overview;
                try{
                    JSONArray jsonArray = response.getJSONArray("parts");
                    for(int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        id = jsonObject.getString("id");
                        title = jsonObject.getString("title");
                        // The poster path is stored with its slashes removed and with the text of
                        // the temp string resource stripped out.
                        img = jsonObject.getString("poster_path").replace("/", "").replace(getResources().getString(R.string.temp),"");
                        overview = jsonObject.getString("overview");
                        videos.add(new VideoModel(id, title, img, overview, true));
                    }
                }catch (Exception e){
                    Log.e("acbcd", e.getMessage());
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // The list must exist before the adapter is built, because the adapter is created over it
        // and the response writes into it.
        videos = new ArrayList<>();
        collectionId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rcvData);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(title);
        // Turns off all-caps so the collection title is shown as it was passed in.
        titleText.setAllCaps(false);
        adapter = new VideoAdapter2(this, videos,2f);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Utils.goToDetailVideoActivity(DetailCollectionActivity.this, videos.get(position));
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        loadCollection();
        // This screen never shows the loading layout.
        RelativeLayout loadingLayout = findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);
    }
}
