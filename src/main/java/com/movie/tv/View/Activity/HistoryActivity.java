/*
 * Shows the user's watched or favorite titles in a two-page pager, with movies on page 0 and TV
 * shows on page 1, and picks the mode from the "title" intent extra. On creation it asks Trakt for
 * its last-activity stamp and compares it with the stamp saved for each mode. When they differ, it
 * pulls Trakt history or favorites into local storage and rebuilds the pager once the shared sync
 * counter passes one. In Watched mode, a delete action reads the local history rows for the
 * selected page, posts them to Trakt's history-remove endpoint in batches of 50, then deletes the
 * local rows and rebuilds the pager. selectedType ties the pager, the tab indicators, the delete
 * prompts and the removal together.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationView;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utility;
import com.movie.plus.Utils.Utils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.EmptyCursorAdapter;
import unnamed.FinishCallback;
import unnamed.HistoryFragment;
import unnamed.HistoryListener;
import unnamed.HistoryManager;
import unnamed.LoadingDrawable;
import unnamed.MenuUtil;
import unnamed.MovieHistoryFragment;
import unnamed.TabPagerAdapter;
import com.android.volley.toolbox.StringRequest;
import unnamed.VolleyHelper;
import unnamed.MaterialDialog;
import com.android.volley.RequestQueue;
import unnamed.DialogAction;

/**
 * Implements the drawer navigation callback and HistoryListener's onFinish and onResult callbacks.
 */
public class HistoryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, HistoryListener {
    public Activity activity;
    public EmptyCursorAdapter adapter;
    /**
     * Raw poster JSON from the "poster" preferences; onCreate only tries to parse it and keeps the
     * string as read.
     */
    public String posterJson = "";
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    /**
     * Current pager page: 0 for the movie fragment and 1 for the TV-show fragment, matching the
     * order they are added in setupViewPager. It is passed as a string to the history database
     * queries and survives pager rebuilds.
     */
    public int selectedType = 0;
    public String title = "";
    public HistoryDatabase watchDatabase;
    /**
     * Passed to Utils.doMenuAction on drawer selection; onCreate sets 5 for titles containing
     * "Watched" and 4 otherwise.
     */
    public int menuType;
    public HistoryManager historyStore;
    /**
     * Trakt token from the "tokenTrakt" preference in "mycache"; sendTraktRemoval only calls Trakt
     * when it is longer than five characters.
     */
    public String traktToken = "";
    /**
     * Counts finished Trakt sync callbacks. checkTraktActivity resets it to 0 before starting a
     * sync, and the sync callbacks only refresh the UI once it exceeds 1.
     */
    public int pendingSyncCount = 0;

    /**
     * Shows the progress dialog and pulls Trakt favorite movies into local storage. Once enough
     * callbacks have arrived, it hides the dialog and rebuilds the pager so both fragments reload.
     */
    public void syncTraktFavorites() {
        showProgress();
        TraktUtils.getTraktFavoriesMovieToLocal(this, new FinishCallback() {
            @Override
            public void onFinish(boolean finished) {
                HistoryActivity historyActivity = HistoryActivity.this;
                // The counter is shared with syncTraktHistory, so finish callbacks from either
                // sync add to the same total.
                historyActivity.pendingSyncCount++;
                // Refresh after the second finished sync
                if (historyActivity.pendingSyncCount > 1) {
                    historyActivity.hideProgress();
                    HistoryActivity.this.setupViewPager();
                }
            }
        });
    }

    /**
     * Same flow as syncTraktFavorites but for Trakt watch history, and it increments the same
     * pendingSyncCount.
     */
    public void syncTraktHistory() {
        showProgress();
        TraktUtils.getTraktHistoryMovieToLocal(this, new FinishCallback() {
            @Override
            public void onFinish(boolean finished) {
                HistoryActivity historyActivity = HistoryActivity.this;
                historyActivity.pendingSyncCount++;
                // Refresh after the second finished sync
                if (historyActivity.pendingSyncCount > 1) {
                    historyActivity.hideProgress();
                    HistoryActivity.this.setupViewPager();
                }
            }
        });
    }

    public void checkNetwork() {
        Utility.hasNetworkConnection(this);
    }

    /**
     * Must run after setContentView in initLayout, because it looks up the top-bar text views.
     * Focus goes to the Watched or Favorites label depending on the title, so the current section
     * starts focused.
     */
    public void setupClickListeners() {
        homeTxt = findViewById(R.id.tv_txt_home);
        watchedTxt = findViewById(R.id.tv_txt_Watched);
        favTxt = findViewById(R.id.tv_txt_Fav);
        genresTxt = findViewById(R.id.tv_txt_Genres);
        downloadTxt = findViewById(R.id.tv_txt_Download);
        if (title.contains("Watched")) {
            watchedTxt.requestFocus();
        } else {
            favTxt.requestFocus();
        }
        homeTxt.setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, HomeActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
        // Watched and Favorites relaunch this same activity, and only the "title" extra decides
        // which mode the new instance shows; the "index" extra is not read in this class.
        watchedTxt.setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
        favTxt.setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                startActivity(intent);
            }
        });
        genresTxt.setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, GenresActivity.class);
                startActivity(intent);
            }
        });
        downloadTxt.setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, DownloadActivity.class);
                intent.putExtra("index", "3");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_image_seach).setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_image_settinghome).setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void hideProgress() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any exception from show() is swallowed, so the screen continues without a spinner instead of
     * crashing.
     */
    public void showProgress() {
        try {
            ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Delegates the action to Utils.doMenuAction with this mode's menuType, which is 4 or 5.
        Utils.doMenuAction(menuItem.getItemId(), this, this.menuType);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // One fixed id finishes the activity and the search icon opens SearchActivity; both cases
        // still fall through to the superclass handler.
        if (itemId == 16908332) {
            finish();
        } else if (itemId == R.id.search_icon) {
            startActivity(new Intent(this, SearchActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public TextView titleTxt;
    public ViewPager viewPager;
    public TabPagerAdapter adapter1;
    public FrameLayout tvShowTab, movieTab, tvShowIndicator, movieIndicator;
    /**
     * Rebuilds the pager from scratch with fresh fragments, each given the current title in its
     * arguments. Calling it again after a sync or a deletion therefore makes both pages reload
     * their data.
     */
    public void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        MovieHistoryFragment movieHistoryFragment = new MovieHistoryFragment();
        HistoryFragment tvHistoryFragment = new HistoryFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        movieHistoryFragment.setArguments(bundle);
        tvHistoryFragment.setArguments(bundle);

        // The page order fixes what selectedType means: index 0 is movies and index 1 is TV shows.
        adapter1 = new TabPagerAdapter(getSupportFragmentManager());
        adapter1.addFragment(movieHistoryFragment, "MOVIE");
        adapter1.addFragment(tvHistoryFragment, "TVSHOW");
        viewPager.setAdapter(adapter1);
        // With two pages and a limit of 2, both fragments stay alive while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        adapter1.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedType and the underline indicators in step with swipes. The
                // indicators come from setupTabs, which initLayout runs right after this method
                // and before any page change can arrive.
                if (position == 0) {
                    selectedType = position;
                    tvShowIndicator.setVisibility(View.GONE);
                    movieIndicator.setVisibility(View.VISIBLE);
                } else {
                    selectedType = position;
                    tvShowIndicator.setVisibility(View.VISIBLE);
                    movieIndicator.setVisibility(View.GONE);
                }
            }
        });
        // Restores the last selected page, so a rebuild after a deletion on the TV page stays on
        // the TV page.
        viewPager.setCurrentItem(selectedType);
    }

    /**
     * Tab clicks switch pages without animation and set the indicators directly; when the page
     * actually changes, the pager's listener also updates selectedType.
     */
    public void setupTabs() {
        tvShowTab = findViewById(R.id.tabTVShow);
        movieTab = findViewById(R.id.tabMovie);
        tvShowIndicator = findViewById(R.id.indicatorTVShow);
        movieIndicator = findViewById(R.id.indicatorMovie);

        movieTab.setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                tvShowIndicator.setVisibility(View.GONE);
                movieIndicator.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0, false);
            }
        });

        tvShowTab.setOnClickListener(new View.OnClickListener() {

            @Override 
            public void onClick(View view) {
                tvShowIndicator.setVisibility(View.VISIBLE);
                movieIndicator.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
            }
        });
    }
    public TextView homeTxt, watchedTxt, favTxt, genresTxt, downloadTxt;
    public ImageView deleteBtn;
    /**
     * The title is read again from the intent. As in onCreate, the intent must carry extras,
     * otherwise getExtras() returns null and this line throws.
     */
    public void initLayout() {
        HistoryActivity.this.setContentView(R.layout.tv_activity_history_new);
        title = this.getIntent().getExtras().getString("title");
        titleTxt = findViewById(R.id.txt_title);
        titleTxt.setText(title);
        // setupViewPager runs before setupTabs; this order holds because the page listener only
        // uses the indicator views later.
        setupViewPager();
        setupTabs();
    }

    /**
     * Fetches Trakt's last-activity stamp and starts a sync only when it differs from the saved
     * stamp for the given mode. The mode is chosen by substring: any type containing "Watched"
     * uses the "lasttrakthis" key, and every other type uses "lasttraktbookmark".
     */
    public void checkTraktActivity(final String type) {
        VolleyHelper.getRequestQueue(this).add(new StringRequest(Request.Method.GET, "https://api.trakt.tv/sync/last_activities", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("CheckLastActivityRespo", String.valueOf(System.currentTimeMillis()));
                    // The "all" field of the response is the stamp to compare. A missing field or
                    // a non-JSON body throws and lands in the catch block, which syncs anyway.
                    String lastActivity = new JSONObject(response).getString("all");
                    SharedPreferences lastActivityPrefs = HistoryActivity.this.getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE);
                    String savedActivity = type.contains("Watched") ? lastActivityPrefs.getString("lasttrakthis", "")
                            : lastActivityPrefs.getString("lasttraktbookmark", "");
                    // Only sync when Trakt reports activity newer than the stored one
                    if (!savedActivity.contains(lastActivity)) {
                        // The dialog is reached through getProgressDialog; onCreate creates it
                        // before these requests are queued.
                        getProgressDialog(HistoryActivity.this).setMessage("Trakt Syncing...");
                        if (getProgressDialog(HistoryActivity.this) != null) {
                            getProgressDialog(HistoryActivity.this).show();
                        }
                        // The new stamp is stored as soon as the sync starts, not when it
                        // completes, so the next visit compares against it whatever the sync's
                        // outcome.
                        SharedPreferences.Editor editor = HistoryActivity.this.getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE).edit();
                        // The counter restarts at 0 whenever a sync starts, so the pager rebuild
                        // waits for two more finish callbacks from either sync.
                        HistoryActivity.this.pendingSyncCount = 0;
                        if (type.contains("Watched")) {
                            HistoryActivity.this.syncTraktHistory();
                            editor.putString("lasttrakthis", lastActivity);
                        } else {
                            HistoryActivity.this.syncTraktFavorites();
                            editor.putString("lasttraktbookmark", lastActivity);
                        }
                        editor.apply();
                    } else if (getProgressDialog(HistoryActivity.this) != null) {
                        getProgressDialog(HistoryActivity.this).dismiss();
                    }
                } catch (Exception exception) {
                    if (type.contains("Watched")) {
                        HistoryActivity.this.syncTraktHistory();
                    } else {
                        HistoryActivity.this.syncTraktFavorites();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            // The request sends an empty body with a JSON content type and the Trakt headers from
            // Utils.HeaderTrakt.
            @Override
            public byte[] getBody() throws AuthFailureError {
                return "".getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.HeaderTrakt(HistoryActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        this.prefs = getSharedPreferences("mycache", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = this.prefs.edit();
        this.traktToken = this.prefs.getString("tokenTrakt", "");
        this.posterJson = this.activity.getSharedPreferences("poster", Context.MODE_PRIVATE).getString("poster_json", "");
        try {
            new JSONObject(this.posterJson);
        } catch (Exception ignored) {
        }
        // The intent must carry a "title" extra, and its text picks the mode for everything below.
        this.title = getIntent().getExtras().getString("title");
        this.historyStore = new HistoryManager(this);
        this.watchDatabase = new HistoryDatabase(this);
        new FavoriteDatabase(this);
        // The dialog must exist before checkTraktActivity is called, because the response handlers
        // and the sync methods show and dismiss it.
        this.progressDialog = new ProgressDialog(this, 4);
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        this.progressDialog.setIndeterminateDrawable(loadingDrawable);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(true);
        // Both stamps are checked on every launch, whichever mode is shown, so opening Favorites
        // can also pull watch history.
        checkTraktActivity("Watched");
        checkTraktActivity("Favorite");
        // initLayout sets the content view, so setupDeleteButton and setupClickListeners, which
        // look up views, must come after it.
        initLayout();
        // This check uses contains, while onCreateOptionsMenu requires the title to equal
        // "Watched" exactly. A title such as "Watched Movies" therefore gets the delete button but
        // not the menu delete action.
        if (this.title.contains("Watched")) {
            this.menuType = 5;
            setupDeleteButton();
        } else {
            this.menuType = 4;
        }
        setupClickListeners();
        checkNetwork();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.title.equals("Watched")) {
            getMenuInflater().inflate(R.menu.history_menu, menu);
            MenuItem findItem = menu.findItem(R.id.eraser_icon);
            // The action view is cast to ImageButton, so the menu layout must supply one or this
            // cast fails.
            final ImageButton imageButton = (ImageButton) MenuUtil.getActionView(findItem);
            imageButton.setImageDrawable(getResources().getDrawable(R.drawable.baseline_delete_forever_white_24));
            imageButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Focus switches the background between the oval shape and transparent, so the focused
            // delete button stands out.
            imageButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override 
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        imageButton.setBackground(HistoryActivity.this.getResources().getDrawable(R.drawable.shape_oval));
                    } else {
                        imageButton.setBackgroundColor(HistoryActivity.this.getResources().getColor(R.color.transparent));
                    }
                }
            });
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override 
                public void onClick(View view) {
                    // Unlike the button in setupDeleteButton, this path does not clear
                    // historyStore; it only removes the selected page's history through
                    // removeWatchedHistory.
                    HistoryActivity.getProgressDialog(HistoryActivity.this).setMessage("Data Deleting...");
                    String str =  "Do you want to delete all watched shows ?";
                    if (selectedType == 0) {
                        str = "Do you want to delete all watched movies ?";
                    }
                    new MaterialDialog.Builder(HistoryActivity.this)
                            .title("Watched")
                            .content(str)
                            .positiveText("OK")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction action) {
                                    HistoryActivity.this.removeWatchedHistory();
                                }
                            }).show();
                }
            });
            // Tints the first menu item's icon. mutate() keeps the color filter from spreading to
            // other users of the same drawable.
            Drawable icon = menu.getItem(0).getIcon();
            if (icon != null) {
                icon.mutate();
                icon.setColorFilter(getResources().getColor(R.color.selected_menu), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    @Override
    public void onFinish(boolean finished) {
        adapter.notifyDataSetChanged();
        throw null;
    }

    /**
     * Static accessor used by the inner callbacks; it returns the dialog that onCreate created.
     */
    public static ProgressDialog getProgressDialog(HistoryActivity ha) {
        return ha.progressDialog;
    }

    @Override
    public void onResponse(String str) {
    }

    @Override 
    public void onPause() {
        super.onPause();
    }

    @Override 
    public void onStop() {
        super.onStop();
    }

    /**
     * Called only in Watched mode. It reveals the delete image and wires a confirmation prompt
     * whose text names movies when selectedType is 0 and shows otherwise.
     */
    public void setupDeleteButton() {
        deleteBtn = findViewById(R.id.image_delete);
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {

                getProgressDialog(HistoryActivity.this).setMessage("Data Deleting...");
                String str =  "Do you want to delete all watched shows ?";
                if (selectedType == 0) {
                    str = "Do you want to delete all watched movies ?";
                }
                new MaterialDialog.Builder(HistoryActivity.this)
                        .title("Watched")
                        .content(str)
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                // Clears the HistoryManager store first, passing false for the
                                // movie page and true for the TV page, then removes the same
                                // page's rows from Trakt and the history database.
                                if (selectedType == 0) {
                                    historyStore.clearAll(false);
                                } else  {
                                    historyStore.clearAll(true);
                                }

                                HistoryActivity.this.removeWatchedHistory();
                            }
                        }).show();
            }
        });
    }

    /**
     * Reads the local history rows for the selected page and builds Trakt removal payloads. Show
     * and movie rows become ids only, so a show is removed whole. An empty cursor sends nothing,
     * deletes nothing and does not refresh the pager.
     */
    public void removeWatchedHistory() {
        JSONArray movieArray = new JSONArray();
        JSONArray showArray = new JSONArray();
        int movieIndex = 0;
        int position = 0;
        int showIndex = 0;
        int selected = selectedType;
        Cursor histories = watchDatabase.getHistoryByShowType(String.valueOf(selected));
        if (histories.moveToFirst()) {
            do {
                try {
                    // An is_show value of 1 marks a TV row; any other value is treated as a movie.
                    if ( histories.getInt(histories.getColumnIndexOrThrow("is_show")) == 1) {
                        JSONObject traktIds = new JSONObject();
                        traktIds.put("trakt", histories.getString(histories.getColumnIndexOrThrow("trakt_id")));

                        JSONObject shows = new JSONObject();
                        shows.put("ids", traktIds);

                        showArray.put(showIndex, shows);
                        showIndex++;
                    } else {
                        JSONObject traktId = new JSONObject();
                        traktId.put("trakt", histories.getString(histories.getColumnIndexOrThrow("trakt_id")));

                        JSONObject movie = new JSONObject();
                        movie.put("ids", traktId);

                        movieArray.put(movieIndex, movie);
                        movieIndex++;
                    }

                    // Send every 50 rows and at the end; the final batch also clears the local table
                    if (position > 0 && position % 50 == 0 || position == histories.getCount() - 1) {
                        // isLastBatch is 1 whenever fewer than 50 rows remain past this position.
                        // With 120 rows, sends happen at position 50 (70 remain, flag 0), at 100
                        // (20 remain, flag 1) and at 119 (1 remains, flag 1). A single-row cursor
                        // sends once, at position 0, with flag 1.
                        if (histories.getCount() - position < 50) {
                            sendTraktRemoval(this, movieArray, showArray, 1);
                        } else {
                            sendTraktRemoval(this, movieArray, showArray, 0);
                        }
                    }
                    position++;
                } catch (Exception exception) {
                    Log.e("Error", exception.getMessage());
                }
            } while (histories.moveToNext());
        }
        histories.close();
    }

    /**
     * Posts a removal payload to Trakt when a usable token exists. Otherwise it deletes the
     * selected page's local history straight away and rebuilds the pager.
     */
    public void sendTraktRemoval(Context context, JSONArray movieArray, JSONArray showArray, final int isLastBatch) {
        if (this.traktToken.length() > 5) {
            ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.setMessage("Data Deleting...");
                this.progressDialog.show();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("movies", movieArray);
                jsonObject.put("shows", showArray);
            } catch (Exception ignored) {
            }
            final String body = jsonObject.toString();
            final int removedType = selectedType;
            RequestQueue queue = VolleyHelper.getRequestQueue(context);
            Request<String> request = new StringRequest(Request.Method.POST, "https://api.trakt.tv/sync/history/remove", new Response.Listener<String>() {
                @Override
                public void onResponse(String str) {
                    // Local rows are deleted only for a batch flagged as last, but every
                    // successful response still rebuilds the pager and closes the dialog.
                    if (isLastBatch == 1) {
                        watchDatabase.deleteByShow(String.valueOf(removedType));
                    }
                    setupViewPager();
                    getProgressDialog(HistoryActivity.this).dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a Trakt error the local rows are deleted regardless of the batch flag, so
                    // local history is cleared even when Trakt keeps its copy.
                    watchDatabase.deleteByShow(String.valueOf(removedType));
                    setupViewPager();
                    getProgressDialog(HistoryActivity.this).dismiss();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.HeaderTrakt(HistoryActivity.this);
                }
            };
            queue.add(request);
            // Uses a 30-second initial timeout, one retry and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            return;
        }
        // Without a usable token, the deletion is local only and the pager is rebuilt at once.
        watchDatabase.deleteByShow(String.valueOf(selectedType));
        setupViewPager();
    }
}
