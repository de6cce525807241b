/*
 * Shows actors in a three-column grid and loads further pages when the user scrolls to the bottom.
 * onCreate builds the adapter and loads page 1, and only then attaches the scroll listener. Each
 * non-empty page is appended to adapter.items, advances the static page counter and clears
 * loading. An empty page or an error leaves loading true, and that stops all further requests.
 * Tapping a cell opens DetailActorActivity with that actor's id, name and cast flag.
 */
package com.movie.plus.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.PeopleAdapter;
import com.google.gson.reflect.TypeToken;

public class SeeAllActorActivity extends AppCompatActivity {
    public FrameLayout backButton;
    /**
     * Static, so one value is shared by every instance of this activity and outlives it; onCreate
     * resets it to 1.
     */
    public static int page = 1;
    public PeopleAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList<PeopleModel> people;
    public TextView titleView;
    /**
     * True while a request is in flight, and also kept true after an empty page or an error to
     * stop paging.
     */
    public boolean loading;
    /**
     * Set to true in onCreate and never changed in this class.
     */
    public boolean hasMore;

    /**
     * The argument goes to the repository, but a success increments the static counter, not this
     * parameter.
     */
    public void loadActors(int page){
        MovieRepository.getInstance(getApplicationContext()).getPopularActors(this, page ,new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> items) {
                if(items.size()>0){
                    SeeAllActorActivity.page++;
                    loading = false;
                    for (int i = 0; i < items.size(); i++) {
                        PeopleModel model = (PeopleModel) items.get(i);
                        adapter.items.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    // If the list held 20 actors and 10 arrive, the size becomes 30 and this
                    // scrolls to 30 - 10 - 1 = 19, the last item before the new page.
                    recyclerView.scrollToPosition(adapter.items.size() - items.size() - 1);
                }else{
                    // Leaving loading true means the scroll listener will never request another
                    // page.
                    loading = true;
                }
            }

            @Override
            public void onError(String error) {
                loading = true;
                // Loading stays true here too, so the -1 page is not used by any later
                // scroll-triggered request.
                SeeAllActorActivity.page = -1;
            }
        });
    }

    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load the next page once the list can no longer scroll down
                if(!recyclerView.canScrollVertically(1)) {
                    // Setting loading before the call stops repeated scroll-state events from
                    // requesting the same page twice.
                    if(!loading && hasMore){
                        loading = true;
                        loadActors(page);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        hasMore = true;
        people = new ArrayList<>();
        String objectAsJson = getIntent().getStringExtra("obj");
        List<PeopleModel> v = new Gson().fromJson(objectAsJson, new TypeToken<List<PeopleModel>>(){}.getType());
        String title = getIntent().getStringExtra("title");
        backButton = findViewById(R.id.backHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rcvData);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText(title);
        adapter = new PeopleAdapter(SeeAllActorActivity.this,people);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3,RecyclerView.VERTICAL,false);
        adapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SeeAllActorActivity.this, DetailActorActivity.class);
                // Extras come from people at the clicked position. "isCast" is sent as the string
                // "true" or "false" through concatenation.
                intent.putExtra("id", people.get(position).getId());
                intent.putExtra("name", people.get(position).getName());
                intent.putExtra("isCast", "" + people.get(position).isActor());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The assignment resets the shared static counter to 1 before the first load.
        loadActors(page = 1);
        setupScrollListener();
    }
}
