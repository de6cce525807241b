/*
 * Shows a five-column grid of popular actors, loaded page by page from MovieRepository, with a
 * side menu that opens other activities. onCreate reads the "title" extra, resets the page counter
 * to 1 and calls loadActors. Its success callback fills actorList and calls setupActorList, which
 * builds the adapter and only then attaches the scroll listener. When the grid can no longer
 * scroll down, the listener requests the next page and onMoreActorsLoaded appends it. isLoading,
 * hasMorePages and the static pageNumber are shared by these callbacks and decide whether another
 * request may start.
 */
package com.movie.tv.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

import unnamed.ActorAdapter;
import unnamed.ListCallback;
import unnamed.MovieRepository;

public class ListActorActivity extends AppCompatActivity {

    public ArrayList<PeopleModel> actorList;
    public RecyclerView actorRecycler;
    public ActorAdapter actorAdapter;
    public GridLayoutManager gridLayoutManager;
    public TextView titleView;
    /**
     * Static, so the value is shared by every instance of this activity; onCreate overwrites it
     * with the intent's "title" extra.
     */
    public static String titleText = "";
    /**
     * Static page counter for getPopularActors: onCreate sets it to 1, each bottom-of-grid request
     * adds 1 before asking, and an error in a follow-up request sets it to -1, after which it is
     * no longer incremented.
     */
    public static int pageNumber = -1;
    public RelativeLayout loadingLayout;
    /**
     * True while a page request is pending, and also left true after an empty page or a failed
     * follow-up request, which keeps the scroll listener from starting any further request.
     */
    public boolean isLoading;
    /**
     * Set true in onCreate and cleared only by an empty page; once false, reaching the bottom of
     * the grid requests nothing.
     */
    public boolean hasMorePages;

    /**
     * Appends a follow-up page to actorAdapter.items and scrolls so the first new actor is in
     * view: with 20 actors shown and 20 returned, items holds 40 and the grid scrolls to position
     * 20.
     */
    public void onMoreActorsLoaded(ArrayList<Object> movieList) {
        setLoadingVisible(false);
        if (movieList.size() > 0) {
            // Only a non-empty page clears isLoading, which lets the next bottom-reach request
            // another page.
            isLoading = false;
            for (int i = 0; i < movieList.size(); i++) {
                PeopleModel people = (PeopleModel) movieList.get(i);

                actorAdapter.items.add(people);
            }
            actorAdapter.notifyDataSetChanged();
            actorRecycler.scrollToPosition(actorAdapter.items.size() - movieList.size());
            gridLayoutManager.requestLayout();
            gridLayoutManager.requestSimpleAnimationsInNextLayout();
            setLoadingVisible(false);
        } else {
            // For an empty page the size check passes, so hasMorePages turns false and isLoading
            // stays true; together they end paging for this screen.
            if (movieList.size() < 20) {
                hasMorePages = false;
            }
            setLoadingVisible(false);
            isLoading = true;
        }
    }

    /**
     * Fetches the page held in pageNumber (1 after onCreate) into a fresh actorList; the grid and
     * its scroll listener are created only once this request succeeds, so no paging can start
     * before the first page arrives.
     */
    public void loadActors() {
        actorList = new ArrayList<>();
        MovieRepository.getInstance(this.getApplicationContext()).getPopularActors(this, pageNumber, new ListCallback() {
            @Override
            public void onSuccess(ArrayList<Object> listModel) {
                for (int i = 0; i < listModel.size(); i++) {
                    PeopleModel model = (PeopleModel) listModel.get(i);
                    actorList.add(model);
                }
                setupActorList();
            }

            // On failure, no adapter or scroll listener is ever set up, and a short message
            // tells the user that the list could not be loaded.
            @Override
            public void onError(String e) {
                setLoadingVisible(false);
                Toast.makeText(ListActorActivity.this, "Could not load actors", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Must run after setupActorList has set the adapter and layout manager, because
     * onMoreActorsLoaded uses both.
     */
    public void setupScrollListener() {
        this.actorRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("Stete Scroll", "" + recyclerView.canScrollVertically(1));
                super.onScrollStateChanged(recyclerView, newState);
                // Reached the bottom: request the next page
                if (!recyclerView.canScrollVertically(1)) {
                    // One bottom-reach starts at most one request: isLoading is set before the
                    // call and cleared only by a non-empty page.
                    if (!isLoading && hasMorePages) {
                        setLoadingVisible(true);
                        // Starting from 1, the first follow-up asks for page 2; at -1 the same
                        // value is sent again without incrementing.
                        if (pageNumber != -1)
                            pageNumber = pageNumber + 1;
                        isLoading = true;
                        MovieRepository.getInstance(getApplicationContext()).getPopularActors(ListActorActivity.this, pageNumber, new ListCallback() {
                            @Override
                            public void onSuccess(ArrayList<Object> listModel) {
                                onMoreActorsLoaded(listModel);
                            }

                            @Override
                            public void onError(String e) {
                                // Sets the counter to -1 and keeps isLoading true, so the guard
                                // above blocks every later request.
                                pageNumber = -1;
                                isLoading = true;
                                setLoadingVisible(false);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_category);
        titleText = this.getIntent().getStringExtra("title");
        // Resets the static counter, which a previous instance may have left advanced or at -1.
        pageNumber = 1;
        setupNavigation();
        actorRecycler = findViewById(R.id.rcvData);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText(titleText);
        hasMorePages = true;
        // loadingLayout must be found before loadActors, because the request's error callback
        // calls setLoadingVisible, which uses it.
        loadingLayout = this.findViewById(R.id.rltLoading);
        loadingLayout.setVisibility(View.GONE);
        loadActors();

        setLoadingVisible(false);
    }

    /**
     * Wires the side menu: each item starts another activity, some with "title" and "index" string
     * extras; no handler here finishes this activity.
     */
    public void setupNavigation() {
        TextView txthome = findViewById(R.id.tv_txt_home);
        TextView txtwatched = findViewById(R.id.tv_txt_Watched);
        TextView txtfav = findViewById(R.id.tv_txt_Fav);
        TextView txtgenre = findViewById(R.id.tv_txt_Genres);
        TextView txtdownload = findViewById(R.id.tv_txt_Download);
        // Gives the Home item initial focus, so focus-based navigation starts from the menu.
        txthome.requestFocus();


        txthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActorActivity.this, HomeActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");

                startActivity(intent);

            }
        });

        txtwatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActorActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");

                startActivity(intent);

            }
        });

        txtfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActorActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");

                startActivity(intent);

            }
        });

        txtgenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActorActivity.this, GenresActivity.class);

                startActivity(intent);

            }
        });

        txtdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActorActivity.this, DownloadActivity.class);
                intent.putExtra("index", "3");

                startActivity(intent);

            }
        });

        ImageView search_icon = findViewById(R.id.tv_image_seach);

        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActorActivity.this, SearchActivity.class);

                startActivity(intent);

            }
        });
    }

    /**
     * Builds the adapter over actorList and a vertical grid of five columns, so for example 20
     * actors fill four rows.
     */
    public void setupActorList() {
        actorAdapter = new ActorAdapter(this, actorList, true);
        gridLayoutManager = new GridLayoutManager(this, 5, LinearLayoutManager.VERTICAL, false);
        actorAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ListActorActivity.this, DetailActorActivity.class);
                intent.putExtra("id", actorList.get(position).getId());
                intent.putExtra("name", actorList.get(position).getName());
                intent.putExtra("isCast", "" + actorList.get(position).isActor());
                startActivity(intent);
            }
        });
        actorRecycler.setLayoutManager(gridLayoutManager);
        actorRecycler.setAdapter(actorAdapter);
        setupScrollListener();

    }

    /**
     * Shows or hides the loading layout and sets the grid's bottom padding to 120 px or 0 px to
     * match; it uses loadingLayout and actorRecycler, so both must be found first.
     */
    public void setLoadingVisible(boolean available) {
        if (available) {
            loadingLayout.setVisibility(View.VISIBLE);
            actorRecycler.setPadding(0, 0, 0, 120);
        } else {
            loadingLayout.setVisibility(View.GONE);
            actorRecycler.setPadding(0, 0, 0, 0);
        }
    }

}
