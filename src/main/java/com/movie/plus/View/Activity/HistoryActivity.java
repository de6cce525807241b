/*
 * Lists watch history or favorites in movie and show tabs, and clears one tab's history both
 * locally and on Trakt. onCreate reads the Trakt token from the "mycache" preferences and the
 * title from the intent, creates HistoryManager and HistoryDatabase, then builds the layout and
 * tabs through initLayout. The progress dialog is created only after that. tabPosition is updated
 * by the tab listener and decides which rows the remove flow reads and deletes. The remove flow
 * runs in this order: the remove button opens a confirm dialog, then historyManager.clearHistory
 * runs, then buildRemovalRequests, which calls sendHistoryRemoval. sendHistoryRemoval posts to
 * Trakt when a token is stored and otherwise deletes locally, and in both cases rebuilds the tabs.
 */
package com.movie.plus.View.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.modyolo.appletv.R;
import com.movie.plus.Common.AppTracking;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.Utils.Utils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FormPostRequest;
import unnamed.HistoryListAdapter;
import unnamed.HistoryListener;
import unnamed.HistoryManager;
import unnamed.HistoryMoviesFragment;
import unnamed.HistoryPagerAdapter;
import unnamed.HistoryShowsFragment;
import unnamed.LoadingDrawable;
import unnamed.MaterialDialog;
import unnamed.DialogAction;
import com.android.volley.RequestQueue;
import unnamed.VolleyHelper;

public class HistoryActivity extends AppCompatActivity implements HistoryListener {
    public HistoryListAdapter adapter;
    public Activity activity;
    public HistoryDatabase database;
    public GridView gridView;
    public HistoryManager historyManager;
    public TextView emptyText;

    public ProgressDialog progressDialog;
    public ImageView removeButton, closeButton;
    public HistoryPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SharedPreferences prefs;
    /**
     * traktToken is "" when none is stored. sendHistoryRemoval takes the network path only when it
     * is longer than 5 characters.
     */
    public String title = "", traktToken = "", posterJson = "";
    public TextView titleView;


    /**
     * 0 is the movies tab and 1 is the shows tab. It is set by the listener registered in
     * setupTabs.
     */
    public int tabPosition = 0;

    /**
     * Returns null until onCreate has created the dialog. sendHistoryRemoval checks for null
     * before it shows the dialog.
     */
    public static ProgressDialog getProgressDialog(HistoryActivity activity) {
        return activity.progressDialog;
    }

    // Logs the launch and ignores a null intent before starting the activity.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Walks the history rows for the current tab. Shows go into one array, each whole by its trakt
     * id; movies go into another. The rows are sent as removal requests in
     * batches.
     */
    public void buildRemovalRequests() {
        // An empty cursor sends nothing, so in that case this method never reaches the local
        // deletion done by sendHistoryRemoval.
        Cursor cur = database.getHistoryByShowType(String.valueOf(tabPosition));


        // i counts processed rows, movieCount is the next movie slot and showCount is the next show slot. A row
        // that throws skips the i++ increment, which shifts the batch points.
        int i = 0;
        int movieCount = 0;
        int showCount = 0;

        // These arrays are never emptied between sends, so each batch carries every row gathered
        // so far. For example, 120 rows send at i=50 (51 rows, clear 0), at i=100 (101 rows, clear
        // 1) and at i=119 (120 rows, clear 1).
        JSONArray movieIds = new JSONArray();
        JSONArray showIds = new JSONArray();
        if (cur.moveToFirst()) {
            do {
                try {

                    // An is_show value of 1 goes to shows, and any other value goes to movies. A
                    // missing column throws and is caught below.
                    if (cur.getInt(cur.getColumnIndexOrThrow("is_show")) == 1) {
                        JSONObject entry = new JSONObject();
                        JSONObject ids = new JSONObject();
                        ids.put("trakt", cur.getString(cur.getColumnIndexOrThrow("trakt_id")));
                        entry.put("ids", ids);
                        // Using the running counter as the index keeps each array dense, with no
                        // gaps between entries.
                        showIds.put(showCount, entry);
                        showCount++;
                    } else {
                        JSONObject entry = new JSONObject();
                        JSONObject ids = new JSONObject();
                        ids.put("trakt", cur.getString(cur.getColumnIndexOrThrow("trakt_id")));
                        entry.put("ids", ids);
                        movieIds.put(movieCount, entry);
                        movieCount++;
                    }
                    // Send a batch every 50 rows and after the last row
                    if (i > 0 && i % 50 == 0 || i == cur.getCount() - 1) {

                        // A single row is both i=0 and the last row, so it is sent once with clear
                        // set to 1.
                        if (cur.getCount() - i < 50)
                            sendHistoryRemoval(this,movieIds, showIds, 1);
                        else
                            sendHistoryRemoval(this,movieIds, showIds, 0);
                    }
                    i++;
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }


            } while (cur.moveToNext());
        }
        cur.close();

    }
    /**
     * clear set to 1 lets a successful response delete this tab's local rows; the error path
     * deletes them whatever clear is. With a token of 5 characters or fewer, no request is sent:
     * the rows are deleted at once and the tabs rebuilt.
     */
    public void sendHistoryRemoval(Context ctx,JSONArray movies, JSONArray shows, int clear) {
        if (traktToken.length() > 5) {

            if(getProgressDialog(this)!=null) {
                progressDialog.setMessage("Data Deleting...");
                progressDialog.show();
            }


            final String TRAKT_HISTORY = "https://api.trakt.tv/sync/history/remove";
            Log.d("CHICKENTHE","deleteHistoryToTrakt "+TRAKT_HISTORY);
            JSONObject data = new JSONObject();
            try {
                data.put("movies", movies);
                data.put("shows", shows);
            } catch (Exception e) {}
            final String requestBody = data.toString();

            // The tab is captured when the request is sent, so switching tabs before the response
            // arrives does not change which rows get deleted.
            final int removedType = tabPosition;
            RequestQueue mRequestQueue;
            // A new queue is created for each call and stopped in whichever callback runs.
            mRequestQueue = VolleyHelper.newRequestQueue(ctx);
            FormPostRequest mAtvStringRequest = new FormPostRequest(Request.Method.POST, TRAKT_HISTORY,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            mRequestQueue.stop();
                            if (clear == 1)
                                database.deleteByShow(String.valueOf(removedType));

                            // Rebuilding the tabs creates new fragments, so both pages reload
                            // after the deletion.
                            setupTabs();

                            getProgressDialog(HistoryActivity.this).dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mRequestQueue.stop();
                            database.deleteByShow(String.valueOf(removedType));
                            setupTabs();

                            getProgressDialog(HistoryActivity.this).dismiss();
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Trakt headers come from Utils.HeaderTrakt for this activity.
                    return Utils.HeaderTrakt(HistoryActivity.this);
                }
            };

            mRequestQueue.add(mAtvStringRequest);
            // Sets a 30-second timeout, one retry and a backoff multiplier of 1.0.
            mAtvStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1, 1.0f));

        } else {
            database.deleteByShow(String.valueOf(tabPosition));
            setupTabs();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        prefs = getSharedPreferences("mycache", Context.MODE_PRIVATE);
        prefs.edit();
        traktToken = prefs.getString("tokenTrakt", "");

        posterJson = getSharedPreferences("poster", Context.MODE_PRIVATE).getString("poster_json", "");
        try {
            new JSONObject(posterJson);
        } catch (Exception e) { }
        // The launching intent must carry extras with a "title". Without the extras, getExtras()
        // returns null and this line throws; without the title, title.contains below throws.
        title = getIntent().getExtras().getString("title");
        this.historyManager = new HistoryManager(this);
        this.database = new HistoryDatabase(this);
        if (!title.contains("Watched")) {
            new FavoriteDatabase(this);
        }
        // initLayout runs before the progress dialog exists. Nothing in it shows the dialog, so
        // this order holds.
        initLayout();
        try {
            AppTracking application = (AppTracking) getApplication();
        } catch (Exception ex) {

        }
        this.progressDialog = new ProgressDialog(this, 4);
        LoadingDrawable indeterminateDrawable = new LoadingDrawable();
        this.progressDialog.setIndeterminateDrawable(indeterminateDrawable);
        // The user can dismiss the deleting dialog by tapping outside it, while the request
        // carries on.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * When success is true, only the adapter is refreshed and the empty-state views are left as they
     * are.
     */
    public void onFinish(boolean success) {
        this.adapter.notifyDataSetChanged();
        if (success) {
            return;
        }
        // On failure, an empty adapter shows the no_data text. Otherwise the grid takes focus and
        // the text is hidden.
        if (this.adapter.getCount() == 0) {
            this.emptyText.setText(R.string.no_data);
            this.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        this.gridView.requestFocus();
        this.emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(String str) {}

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        try {
            // When HomeActivity.isTV no longer matches what Utils.isTV reports, the activity
            // relaunches itself with the same intent. Any exception during this check is ignored.
            if (HomeActivity.isTV != Utils.isTV(this.activity)) {
                finish();
                startActivityLogged(this, getIntent());
            }
        } catch (Exception unused) {
        }
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Depends on tabLayout, which initLayout assigns before calling this method.
     */
    public void initViews() {
        closeButton = findViewById(R.id.close);
        removeButton = findViewById(R.id.remove);
        titleView = findViewById(R.id.title);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Titles without "Watched" hide the remove button. The tab strip is then made 160dp wide,
        // aligned right, with a 2dp right margin.
        if (!title.contains("Watched")) {

            removeButton.setVisibility(View.GONE);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(Utils.convertDpToPixel(160, this), ViewGroup.LayoutParams.MATCH_PARENT);
            fl.setMargins(0, 0, Utils.convertDpToPixel(2, this), 0);
            fl.gravity = Gravity.RIGHT;
            tabLayout.setLayoutParams(fl);
        }

        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                getProgressDialog(HistoryActivity.this).setMessage("Data Deleting...");

                // The wording follows the current tab: 0 asks about movies and anything else asks
                // about shows.
                String title = tabPosition == 0 ? "Do you want to delete all watched movies ?" : "Do you want to delete all watched shows ?";

                new MaterialDialog.Builder(activity)
                        .title("Watched")
                        .content(title)
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Movies tab passes false and shows tab passes true.
                                // buildRemovalRequests then reads the same tab's rows from the
                                // database.
                                if (tabPosition == 0)
                                    historyManager.clearHistory(false);
                                else
                                    historyManager.clearHistory(true);

                                buildRemovalRequests();
                            }

                        })
                        .show();

            }
        });

        titleView.setText(title);
    }

    /**
     * The title is read again from the extras because initViews and setupTabs both use it.
     */
    public void initLayout() {
        setContentView(R.layout.activity_history);
        title = getIntent().getExtras().getString("title");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        initViews();
        setupTabs();

        new ArrayList<>();
        adapter = new HistoryListAdapter(this, null, 0);

    }

    /**
     * Each call builds fresh fragments and a new adapter, which is how deletions show up on
     * screen. Both fragments receive the same "title" argument.
     */
    public void setupTabs() {

        Fragment fragment1 = new HistoryMoviesFragment();
        Fragment fragment2 = new HistoryShowsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(fragment1, "ONE");
        pagerAdapter.addFragment(fragment2, "TWO");


        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt(0) and getTabAt(1) depend on the adapter holding exactly the two pages added
        // above.
        tabLayout.getTabAt(0).setText("Movies");
        tabLayout.getTabAt(1).setText("TVSHOWS");

        tabLayout.getTabAt(0).setCustomView(R.layout.menu_tab_layout);
        tabLayout.getTabAt(1).setCustomView(R.layout.menu_tab_show);

        // A listener is added on every call, so after several rebuilds more than one listener
        // writes tabPosition. All of them write the same value.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

    }
}
