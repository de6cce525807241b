/*
 * Shows the local watched and favorite lists and runs two device-code sign-ins, one with Trakt
 * through TraktUtils and one with Real-Debrid over Volley. Each sign-in requests a code and shows
 * it in a dialog with a countdown. It then polls for a token through listener and runnable classes
 * that reschedule themselves on the shared pollHandler or debridHandler fields and write results
 * through prefsEditor. Tokens, refresh tokens and expiry times live in the "mycache" preferences;
 * onCreateView reloads them and starts a refresh for any expired one. The sync buttons compare
 * Trakt's last activity with markers in "lastTraktActivity" and pull remote lists into the local
 * databases, after which refreshList reloads the recyclers.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.FavoriteDatabase;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.MovieInfo;
import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.movie.plus.View.Activity.DetailActivity;
import com.movie.plus.View.Activity.DownloadActivity;
import com.movie.plus.View.Activity.HistoryActivity;
import com.movie.plus.View.Activity.HomeActivity;
import com.movie.plus.View.Activity.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TraktRealDebridFragment extends Fragment {

    public View rootView;
    /**
     * Both are set in onCreateView. The listener classes write Real-Debrid credentials and both
     * services' tokens through prefsEditor, so they depend on that having run.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public FrameLayout loadingLayout;
    public RecyclerView watchedRecycler, favoriteRecycler;
    /**
     * watchedList is cleared in place on each refresh, but favoriteList is replaced by a new list
     * that is then handed to the adapter; see refreshList.
     */
    public ArrayList<MovieInfo> watchedList = new ArrayList<>();
    public ArrayList<MovieInfo> favoriteList = new ArrayList<>();
    /**
     * Built in setupRecyclers; refreshList calls notifyDataSetChanged on them, so it must not run
     * before onCreateView.
     */
    public MovieAdapter2 watchedAdapter, favoriteAdapter;
    public HistoryDatabase historyDatabase;
    public FavoriteDatabase favoriteDatabase;
    public RelativeLayout traktLayout, debridLayout, settingsLayout, downloadLayout;
    public ImageView syncHistoryButton, syncBookmarkButton;
    public TextView traktStatusText, debridStatusText, historyButton, favoriteButton, favoriteText, watchedText;
    /**
     * traktToken is "" when signed out and "-9" while a device-code login is waiting. It is "0"
     * after the code request failed, and otherwise holds the access token. The click handler
     * treats anything shorter than three characters as signed out.
     */
    public String traktToken, refreshToken = "";
    /**
     * expiresAt is in milliseconds, read from "expires_date"; 0 means no expiry is stored.
     * currentTime is sampled once in onCreateView.
     */
    public long expiresAt = 0L, currentTime;
    public String debridToken = "";
    /**
     * Starts true; checkTokenExpiry sets it false once the stored expiry lies in the past.
     */
    public boolean tokenValid = true;
    /**
     * TraktTokenListener and the credentials listeners replace these handler and runnable pairs on
     * each retry. Cancel, the countdown's end and the offline branches remove the current runnable
     * to stop a poll.
     */
    public Runnable pollRunnable, debridRunnable;
    public Handler pollHandler, debridHandler;
    /**
     * A non-null debridDialog marks a Real-Debrid login as under way: startDebridLogin returns
     * early and requestDebridToken stores a token only while it is set. TraktTokenListener stores
     * a Trakt token only when codeDialog is non-null.
     */
    public Dialog debridDialog, codeDialog;
    public TraktUtils traktUtils;
    public RequestQueue requestQueue;
    /**
     * Counts responses from the local-to-Trakt sync; TraktSyncCallback closes the sync dialog from
     * the second response on. TraktTokenListener resets it to 0 before each sync.
     */
    public int syncCount = 0;
    public ProgressDialog syncDialog;
    /**
     * Countdowns for the two code dialogs; each login method cancels its previous timer first, so
     * an old countdown cannot dismiss a new dialog.
     */
    private CountDownTimer traktTimer, debridTimer;

    /**
     * Shared instance handed out by getInstance and cleared in onDestroy.
     */
    public static TraktRealDebridFragment instance;
    public AlertDialog.Builder signOutBuilder;
    public AlertDialog signOutDialog;


    /**
     * Any token shorter than two characters, such as the "" written at sign-out, shows "Sign In";
     * a stored token shows "Sign Out".
     */
    public void updateDebridLabel() {
        if (debridToken.length()<2) {
            debridStatusText.setText("Sign In");
        } else {
            debridStatusText.setText("Sign Out");

        }
    }
    public TraktRealDebridFragment() {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Creates the fragment on the first call and returns the same one until onDestroy clears the
     * field.
     */
    public static TraktRealDebridFragment getInstance() {
        if (instance == null) {
            synchronized (TraktRealDebridFragment.class) {
                instance = new TraktRealDebridFragment();
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field only when it points to this object, so destroying some other instance
        // keeps the shared one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The databases and request queue are created here, before onCreateView and refreshList
        // use them.
        historyDatabase = new HistoryDatabase(getActivity());
        favoriteDatabase = new FavoriteDatabase(getActivity());
        requestQueue = VolleyHelper.getQueue(getActivity());
        traktUtils = TraktUtils.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        loadingLayout = rootView.findViewById(R.id.fm_loading);
        watchedRecycler = rootView.findViewById(R.id.rcvWatched);
        favoriteRecycler = rootView.findViewById(R.id.rcvFavorite);
        downloadLayout = rootView.findViewById(R.id.rltdownload);
        settingsLayout = rootView.findViewById(R.id.rltSettings);
        traktLayout = rootView.findViewById(R.id.rltTrakt);
        syncHistoryButton = rootView.findViewById(R.id.syncHistoryTrakt);
        syncBookmarkButton = rootView.findViewById(R.id.syncBookmarkTrakt);
        // Not cancelable by the user, so it stays until dismissSyncDialog or an explicit dismiss
        // closes it.
        syncDialog = new ProgressDialog(getActivity(), 4);
        SpinnerDrawable spinnerDrawable = new SpinnerDrawable();
        syncDialog.setIndeterminateDrawable(spinnerDrawable);
        syncDialog.setCancelable(false);
        syncDialog.setCanceledOnTouchOutside(false);
        syncDialog.setMessage("Trakt Syncing...");
        traktStatusText = rootView.findViewById(R.id.txtTraktInfoLogin);
        // History & Favorite View
        TextView empty_history = rootView.findViewById(R.id.empty_history);
        TextView empty_Favorite = rootView.findViewById(R.id.empty_Favorite);
        favoriteButton = rootView.findViewById(R.id.btnTxtFavorite);

        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                startActivity(intent);
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                intent.putExtra("index", "3");
                startActivity(intent);
            }
        });


        settingsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        historyButton = rootView.findViewById(R.id.all_history);
        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });

        // Trakt Shared Preferences
        prefs = getActivity().getSharedPreferences("mycache", Activity.MODE_PRIVATE);
        // One editor is kept for the fragment's lifetime and reused by every method and listener
        // that commits tokens.
        prefsEditor = prefs.edit();
        traktToken = prefs.getString("tokenTrakt", "");
        refreshToken = prefs.getString("refresh_token", "");
        // Trakt expiry is stored in milliseconds and compared against Utils.getCurrentMilisecond().
        expiresAt = prefs.getLong("expires_date", 0);
        // currentTime is sampled here, then checkTokenExpiry may start an asynchronous refresh of
        // the Trakt token before the view is shown.
        currentTime = Utils.getCurrentMilisecond();
        checkTokenExpiry();
        traktLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "-9" marks a login that is already in progress
                if (traktToken.contains("-9")) return;
                // "" and "0" both count as signed out; "-9" is stored before the login starts, so
                // a second tap returns at the check above.
                if (traktToken.length() < 3) {
                    traktToken = "-9";
                    startTraktLogin();
                } else {
                    // Asks how to sign out: the positive button keeps local data, and the neutral
                    // one also clears the local favorites.
                    new MaterialDialog.Builder(getActivity())
                            .title("Do you want to sign out Trakt?")
                            .content("App will not be able to sync with trakt, you may lose favorites & watched." +
                                    "It only affects on this device.")
                            .neutralText("Sign Out and Clear")
                            .negativeText("Cancel")
                            .positiveText("Only Sign Out")

                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // revokeTraktToken runs before traktToken is cleared, because
                                    // it passes the field's current value to the revoke request.
                                    revokeTraktToken();
                                    traktToken = "";
                                    prefsEditor.putString("tokenTrakt", "");
                                    prefsEditor.putLong("expires_date", 0);
                                    // Clearing both last-activity markers makes the next
                                    // checkTraktActivity see a change and run a full sync after
                                    // signing in again.
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE).edit();
                                    editor.putString("lasttrakthis", "");
                                    editor.putString("lasttraktbookmark", "");
                                    editor.commit();
                                    prefsEditor.commit();
                                    updateTraktButtons();
                                }
                            })
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Favorites are deleted locally first; both lists are reloaded
                                    // at the end, so the screen shows the cleared data.
                                    favoriteDatabase.clearFavorites();
                                    revokeTraktToken();
                                    traktToken = "";
                                    prefsEditor.putString("tokenTrakt", "");
                                    prefsEditor.putLong("expires_date", 0);
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE).edit();
                                    editor.putString("lasttrakthis", "");
                                    editor.putString("lasttraktbookmark", "");
                                    editor.commit();
                                    prefsEditor.commit();
                                    updateTraktButtons();
                                    refreshList("Watched");
                                    refreshList("Favorite");
                                }
                            })
                            .show();
                }
            }
        });

        // DebridLogin
        debridToken = prefs.getString("tokenRDebird", "");
        String refreshTokenRD = prefs.getString("refresh_token_RDebird", "");
        debridLayout = rootView.findViewById(R.id.rltRDebrid);
        debridStatusText = rootView.findViewById(R.id.txtRDebridInfoLogin);
        long currentTime = Utils.getCurrentMilisecond();
        // The label comes from the stored token before any refresh runs.
        updateDebridLabel();
        // The Real-Debrid expiry is checked only when a token is stored; checkDebridToken repeats
        // that test itself.
        if (debridToken.length() == 0) {
        } else {
            checkDebridToken(getActivity());
        }
        debridLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated taps while the code dialog is visible do nothing, so dialogs never
                // stack.
                if (debridDialog != null && debridDialog.isShowing()) {
                    return;
                }
                showDebridLogin();
            }
        });

        // History
        syncHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync icons are visible only while signed in; see updateTraktButtons.
                checkTraktActivity("Watched");
            }
        });

        // Bookmark
        syncBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTraktActivity("Favorite");
            }
        });

        // updateTraktButtons needs the views found above. setupRecyclers creates the adapters that
        // onResume's refreshList calls depend on.
        updateTraktButtons();
        setupRecyclers(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded each time the fragment resumes, so changes made on other screens
        // appear. The Real-Debrid expiry is checked again too.
        refreshList("Watched");
        refreshList("Favorite");
        if (debridToken.length() == 0) {

        } else {
            checkDebridToken(getActivity());
        }
    }

    /**
     * An argument containing "Watched" reloads the history list; any other text, such as
     * "Favorite" or "Favories", reloads favorites. Each branch rebuilds its list from the
     * database, toggles the empty message and the "all" link, then notifies the adapter.
     */
    public void refreshList(String what) {
        if (what.contains("Watched")) {
            Cursor cursor = historyDatabase.getAllHistory();
            // Cleared in place rather than replaced, because watchedAdapter was built on this very
            // list object and would keep showing the old one otherwise.
            watchedList.clear();
            if (cursor.moveToFirst()) {
                do {
                    String alias = cursor.getString(cursor.getColumnIndex("alias"));
                    String poster = cursor.getString(cursor.getColumnIndex("poster"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String is_show = cursor.getString(cursor.getColumnIndex("is_show"));
                    String href = cursor.getString(cursor.getColumnIndex("href"));
                    String trakt_id = cursor.getString(cursor.getColumnIndex("trakt_id"));
                    // href holds JSON; when it parses to null, for example a null column, the
                    // referer falls back to an empty string.
                    HrefInfo hrefInfo = new Gson().fromJson(href, HrefInfo.class);
                    String referer = hrefInfo != null ? hrefInfo.getReferer() : "";
                    watchedList.add(new MovieInfo(title, poster, alias, referer, is_show, trakt_id));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // With at least one entry the empty message hides and the link to the full list shows;
            // an empty cursor does the reverse.
            if (watchedList.size() > 0) {
                ((TextView) rootView.findViewById(R.id.empty_history)).setVisibility(View.GONE);
                historyButton.setVisibility(View.VISIBLE);
            } else {
                ((TextView) rootView.findViewById(R.id.empty_history)).setVisibility(View.VISIBLE);
                historyButton.setVisibility(View.GONE);
            }
            watchedAdapter.notifyDataSetChanged();
        } else {
            // Favorite
            Cursor cursor = favoriteDatabase.getAllFavorites();
            // A new list is built each time and handed to favoriteAdapter at the end. favoriteList
            // and the adapter must share it, because the click handler indexes favoriteList with
            // the adapter position.
            favoriteList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    String alias = cursor.getString(cursor.getColumnIndex("alias"));
                    String poster = cursor.getString(cursor.getColumnIndex("poster"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String is_show = cursor.getString(cursor.getColumnIndex("is_show"));
                    String trakt_id = cursor.getString(cursor.getColumnIndex("trakt_id"));
                    String href = cursor.getString(cursor.getColumnIndex("href"));
                    HrefInfo hrefInfo = new Gson().fromJson(href, HrefInfo.class);
                    String referer = hrefInfo != null ? hrefInfo.getReferer() : "";
                    MovieInfo item = new MovieInfo(title, poster, alias, referer, is_show, trakt_id);
                    favoriteList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (favoriteList.size() > 0) {
                ((TextView) rootView.findViewById(R.id.empty_Favorite)).setVisibility(View.GONE);
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                ((TextView) rootView.findViewById(R.id.empty_Favorite)).setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.GONE);
            }
            favoriteAdapter.movieList = favoriteList;
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    public void setupRecyclers(View view) {
        // A fresh watchedList is built before the adapter; refreshList later clears and refills
        // this same object.
        watchedList = new ArrayList<>();
        watchedRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL
                , false));
        watchedAdapter = new MovieAdapter2(getActivity(), watchedList);
        watchedRecycler.setAdapter(watchedAdapter);
        watchedAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions come from the adapter, which shows this same list, so the index
                // matches the tapped item.
                MovieInfo entry = watchedList.get(position);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", entry.getAlias());
                // A getIsMovie value of "1" opens the detail screen as "tv"; any other value opens
                // it as "movie".
                intent.putExtra("type", (entry.getIsMovie().equals("1")) ? "tv" : "movie");
                intent.putExtra("trakt", entry.getTrakt());
                startActivity(intent);
            }
        });
        favoriteRecycler.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        favoriteAdapter = new MovieAdapter2(getActivity(), favoriteList);
        favoriteRecycler.setAdapter(favoriteAdapter);
        favoriteAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                MovieInfo entry = favoriteList.get(position);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", entry.getAlias());
                intent.putExtra("trakt", entry.getTrakt());
                intent.putExtra("type", entry.getIsMovie().equals("1") ? "tv" : "movie");
                startActivity(intent);
            }
        });
        // The text links are wired last; they depend on the lists set up above.
        setupLinks(view);
    }

    public void setupLinks(View view) {
        favoriteText = view.findViewById(R.id.txtFav);
        watchedText = view.findViewById(R.id.txtWatched);

        favoriteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title of an empty list does nothing, unlike the buttons, which
                // refreshList hides when their list is empty.
                if (favoriteList.size() == 0) return;
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("title", "Favorites");
                intent.putExtra("index", "4");
                startActivity(intent);
            }
        });

        watchedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (watchedList.size() == 0) return;
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("title", "Watched");
                intent.putExtra("index", "5");
                startActivity(intent);
            }
        });
    }

    /**
     * Starts the Trakt device-code login: it asks TraktUtils for a code, starts polling, and shows
     * the user code and verification URL with a countdown. The token itself arrives in
     * TraktTokenListener, which stores it and starts the first sync.
     */
    public void startTraktLogin() {
        // An earlier countdown is stopped, so it cannot dismiss the new dialog or reset the
        // marker.
        if (traktTimer != null) traktTimer.cancel();
        loadingLayout.setVisibility(View.VISIBLE);
        traktUtils.getCode(getActivity(), new TraktUtils.TraktCallBack() {
            @Override
            public void onResponse(Object response) {
                try {
                    // Hiding the loading view goes through runOnUiThread, so it happens on the
                    // main thread whatever thread the callback runs on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                    String codeString = response.toString();
                    JSONObject obj = new JSONObject(codeString);
                    String device_code = obj.getString("device_code");
                    String user_code = obj.getString("user_code");
                    String verification_url = obj.getString("verification_url");
                    final int expires_in = obj.getInt("expires_in");
                    final int interval = obj.getInt("interval");

                    // The first token poll is sent before the dialog is built; later polls are
                    // scheduled by TraktTokenListener every interval seconds.
                    pollTraktToken(device_code, interval);

                    codeDialog = new Dialog(getActivity());
                    Rect displayRectangle = new Rect();
                    Window window = getActivity().getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.dialog_login_trakt, null);
                    // On TV the dialog is at least 320 dp wide; elsewhere it is 90% of the visible
                    // width, for example 972 px on a 1080 px frame.
                    if (HomeActivity.isTV) {
                        dialogView.setMinimumWidth((int) (Utils.pxFromDp(getActivity(), 320)));
                    } else {
                        dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
                    }
                    codeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    codeDialog.setContentView(dialogView);
                    TextView txtUrl = codeDialog.findViewById(R.id.txtUrl);
                    txtUrl.setText(verification_url);
                    txtUrl.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(verification_url));
                            startActivity(Intent.createChooser(browse, "Open With"));
                        }
                    });
                    TextView txtCode = codeDialog.findViewById(R.id.txtCode);
                    txtCode.setText(user_code);
                    final TextView txtExpires = codeDialog.findViewById(R.id.txtExpires);
                    txtExpires.setText(expires_in + "");
                    Button btnCancel = codeDialog.findViewById(R.id.btnCancel);
                    codeDialog.setCanceledOnTouchOutside(false);
                    // Cancel returns traktToken to signed out and removes any pending poll, so
                    // TraktTokenListener stops polling.
                    btnCancel.setOnClickListener(v -> {
                        traktToken = "";
                        codeDialog.dismiss();
                        if (pollHandler != null) {
                            pollHandler.removeCallbacks(pollRunnable);
                        }

                    });

                    // A failure to show the dialog is ignored; polling and the countdown still
                    // run.
                    try {
                        codeDialog.show();
                    } catch (Exception ignored) {

                    }
                    // Counts down expires_in seconds with a tick each second; for example,
                    // expires_in 600 runs for 600,000 ms, and each tick shows the whole seconds
                    // left.
                    traktTimer = new CountDownTimer(expires_in * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            txtExpires.setText(millisUntilFinished / 1000 + "");
                        }

                        @Override
                        public void onFinish() {
                            try {
                                codeDialog.dismiss();
                                // Only the "-9" marker is reset; a token stored by
                                // TraktTokenListener during the countdown is kept.
                                if ("-9".equals(traktToken)) traktToken = "";
                            } catch (Exception e) {
                            }
                            if (pollHandler != null) {
                                pollHandler.removeCallbacks(pollRunnable);
                            }

                        }
                    }.start();
                } catch (JSONException e) {
                    Log.e("Trakt", e.getMessage());
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(String message) {
                // "0" is shorter than three characters and is not "-9", so the next tap starts a
                // new login.
                traktToken = "0";
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * An expiresAt of 0 means nothing is stored and is never treated as expired. With currentTime
     * 1,700,000,000,500 and expiresAt 1,700,000,000,000 the token is marked invalid, and a refresh
     * starts if a token is present.
     */
    public void checkTokenExpiry() {
        if (currentTime > expiresAt && expiresAt != 0)
            tokenValid = false;
        if (!tokenValid && !traktToken.equals(""))
            refreshTraktToken();
    }

    /**
     * Compares Trakt's last-activity time for the given list with the marker stored after the last
     * sync. The list is pulled into the local database only when the time differs or the answer
     * cannot be parsed. The "Checking..." dialog stays open until a sync finishes or no change is
     * found.
     */
    public void checkTraktActivity(final String activityType) {

        syncDialog.setMessage("Checking...");
        syncDialog.show();
        traktUtils.checkLastActivity(getActivity(), activityType,
                new TraktUtils.TraktCallBack() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            Log.e("CheckLastActivityRespo", System.currentTimeMillis() + "");
                            String resultString = response.toString();
                            JSONObject jsonObject = new JSONObject(resultString);
                            // The "all" field is the server's last-activity value, used as the
                            // change marker.
                            String last = jsonObject.getString("all");
                            SharedPreferences pref = getActivity().getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE);

                            // An empty stored marker contains only "", so a first check after
                            // sign-out always syncs; an equal value means nothing changed.
                            String currentLast = activityType.contains("Watched") ? pref.getString("lasttrakthis", "") : pref.getString("lasttraktbookmark", "");
                            if (currentLast.contains(last)) {
                                if (getProgressDialog(TraktRealDebridFragment.this) != null)
                                    getProgressDialog(TraktRealDebridFragment.this).dismiss();
                            } else {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE).edit();
                                if (activityType.contains("Watched")) {
                                    editor.putString("lasttrakthis", last);
                                } else {
                                    editor.putString("lasttraktbookmark", last);
                                }
                                // The new marker is saved before the sync starts, with an
                                // asynchronous write.
                                editor.apply();
                                if (activityType.contains("Watched")) {
                                    syncWatchedFromTrakt();
                                } else
                                    syncFavoritesFromTrakt();
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed syncs anyway rather than skipping.
                            if (activityType.contains("Watched")) {
                                syncWatchedFromTrakt();
                            } else syncFavoritesFromTrakt();
                        }

                    }

                    @Override
                    public void onErrorResponse(String message) {
                        if (getProgressDialog(TraktRealDebridFragment.this) != null)
                            getProgressDialog(TraktRealDebridFragment.this).dismiss();
                        // A null or empty error message is replaced by "Trakt Error" before the
                        // toast.
                        if (message == null || message.length() <= 0) message = "Trakt Error";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each poll gets a new TraktTokenListener carrying the device code and interval, so a failed
     * poll can schedule the next one through RetryTraktTokenRunnable. Exceptions thrown while
     * sending are swallowed.
     */
    public void pollTraktToken(String deviceCode, int interval) {
        try {
            traktUtils.getToken(getActivity(), deviceCode,
                    new TraktTokenListener(this, deviceCode, interval));
        } catch (Exception e) {
        }

    }

    /**
     * Exchanges the stored refresh token for a new access token and persists the new token,
     * refresh token and expiry; errors are ignored.
     */
    public void refreshTraktToken() {
        traktUtils.resetToken(getActivity(), refreshToken,
                new TraktUtils.TraktCallBack() {
                    @Override
                    public void onErrorResponse(String message) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        String resultString = response.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(resultString);
                            String newToken = jsonObject.getString("access_token");
                            // This local shadows the refreshToken field; the new value goes only
                            // to preferences, which onCreateView reads back.
                            String refreshToken = jsonObject.getString("refresh_token");
                            long expiresIn = jsonObject.getLong("expires_in");
                            long createdAt = jsonObject.getLong("created_at");
                            // Sum of two server values in seconds, stored in milliseconds. For
                            // example, expires_in 7776000 and created_at 1700000000 give 1707776000000.
                            long expiresAt = (expiresIn + createdAt) * 1000;
                            traktToken = newToken;
                            prefsEditor.putString("refresh_token", refreshToken);
                            prefsEditor.putString("tokenTrakt", newToken);
                            prefsEditor.putLong("expires_date", expiresAt);
                            prefsEditor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks Trakt to revoke the current token; both the answer and any error are ignored, so
     * sign-out goes ahead either way.
     */
    public void revokeTraktToken() {
        traktUtils.revokeToken(getActivity(), traktToken,
                new TraktUtils.TraktCallBack() {
                    @Override
                    public void onErrorResponse(String message) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        String resultString = response.toString();
                    }
                });
    }

    /**
     * A stored token shorter than three characters starts a new login; otherwise a custom sign-out
     * dialog is shown.
     */
    public void showDebridLogin() {
        if (debridToken.length() < 3) {
            startDebridLogin();
        } else {
            signOutBuilder = new AlertDialog.Builder(getActivity());
            final View signoutView = getLayoutInflater().inflate(R.layout.dialog_sign_out_rdebrid, null);

            TextView signout = signoutView.findViewById(R.id.yes);
            TextView cancel = signoutView.findViewById(R.id.no);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // signOutDialog is read when the button is clicked, after it has been assigned
                    // below.
                    signOutDialog.dismiss();
                }
            });
            signout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the token in memory and what the sign-in stored, so the next
                    // onCreateView starts signed out.
                    debridToken = "";
                    prefsEditor.putString("tokenRDebird", "");
                    prefsEditor.putString("refresh_token_RDebird", "");
                    prefsEditor.putLong("expires_date_RDebird", 0);
                    prefsEditor.commit();
                    updateDebridLabel();
                    signOutDialog.dismiss();
                    // Resetting debridDialog lets the next tap start a new login past the guard in
                    // startDebridLogin.
                    debridDialog = null;
                }
            });
            signOutBuilder.setView(signoutView);
            signOutDialog = signOutBuilder.create();
            // Makes the dialog's default background transparent, so only the inflated layout is
            // drawn.
            signOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            signOutDialog.show();
        }
    }


    /**
     * Refreshes the Real-Debrid token only when one is stored and its expiry has passed. It
     * returns early for a null activity and loads prefs itself if onCreateView has not set them.
     */
    public void checkDebridToken(Activity activity) {
        if (activity == null) return;
        if (prefs == null) {
            prefs = activity.getSharedPreferences("mycache", Activity.MODE_PRIVATE);
        }

        Log.e("RD Log", "setCheckTokenrDebird " + (prefs.getString("tokenRDebird", "").length() != 0));
        Log.e("RD Log", "expires_date_RDebird " + prefs.getLong("expires_date_RDebird", 0));

        if (prefs.getString("tokenRDebird", "").length() == 0) return;
        else {
            // While the current time is below the stored expiry nothing happens; a missing expiry
            // reads as 0, so any stored token then counts as expired.
            if (Utils.getCurrentMilisecond() < prefs.getLong("expires_date_RDebird", 0)) {
                return;
            }
        }
        String client_id = prefs.getString("client_id", "");
        String client_secret = prefs.getString("client_secret", "");
        String refresh_token = prefs.getString("refresh_token_RDebird", "");
        // The stored refresh token is passed as the third argument, which refreshDebridToken sends
        // as the "code" field.
        refreshDebridToken(client_id, client_secret, refresh_token);
    }

    /**
     * Shows the sync dialog, pulls Trakt history into the local database, then closes the dialog
     * and reloads the watched list.
     */
    public void syncWatchedFromTrakt() {
        showSyncDialog();
        TraktUtils.getTraktHistoryMovieToLocal(getActivity(), success -> {
            dismissSyncDialog();
            refreshList("Watched");
        });
    }

    public void syncFavoritesFromTrakt() {
        showSyncDialog();
        TraktUtils.getTraktFavoriesMovieToLocal(getActivity(), success -> {
            dismissSyncDialog();
            // "Favories" has no "Watched" in it, so refreshList reloads the favorites branch.
            refreshList("Favories");
        });
    }

    /**
     * Returns the fragment's sync dialog, which may be null before onCreateView.
     */
    public static ProgressDialog getProgressDialog(final TraktRealDebridFragment currentTab) {
        return currentTab.syncDialog;
    }

    /**
     * Starts the Real-Debrid device-code login: it requests a code, starts the credentials poll at
     * once, and shows the user code and URL with a countdown. The listener classes then fetch
     * credentials and the token.
     */
    public void startDebridLogin() {

        // A non-null debridDialog means a login is already under way, so a second call returns.
        if (debridDialog != null) return;
        if (debridTimer != null) debridTimer.cancel();

        // The dialog object is created before the request is sent, so the guard above holds while
        // the code request is in flight.
        debridDialog = new Dialog(getActivity());
        loadingLayout.setVisibility(View.VISIBLE);
        // Method 0 is Volley's GET; the client id and new_credentials flag travel in the query
        // string.
        VolleyHelper.getQueue(getActivity()).add(new
                StringRequest(0, "https://api.real-debrid.com/oauth/v2/device/code?client_id=YOUR_CLIENT_ID&new_credentials=1", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            });
                            Log.d("Debrid", "getCodeRealDebrid response received");
                            JSONObject obj = new JSONObject(response);
                            String device_code = obj.getString("device_code");
                            String user_code = obj.getString("user_code");
                            String verification_url = obj.getString("verification_url");
                            final int expires_in = obj.getInt("expires_in");
                            final int interval = obj.getInt("interval");
                            String direct_verification_url = obj.getString("direct_verification_url");

                            // Credentials polling starts right away with the server's interval,
                            // before the dialog is built.
                            requestDebridCredentials(interval, device_code);

                            Rect displayRectangle = new Rect();
                            Window window = getActivity().getWindow();
                            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialogView = inflater.inflate(R.layout.dialog_login_real_debird, null);
                            if (HomeActivity.isTV) {
                                dialogView.setMinimumWidth((int) (Utils.pxFromDp(getActivity(), 320)));
                            } else {
                                dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
                            }
                            debridDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            debridDialog.setContentView(dialogView);
                            TextView txtUrl = debridDialog.findViewById(R.id.txtUrl);
                            txtUrl.setText(verification_url);
                            txtUrl.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(verification_url));
                                    startActivity(Intent.createChooser(browse, "Open With"));
                                }
                            });
                            TextView txtCode = debridDialog.findViewById(R.id.txtCode);
                            txtCode.setText(user_code);
                            final TextView txtExpires = debridDialog.findViewById(R.id.txtExpires);
                            txtExpires.setText(expires_in + "");
                            Button btnCancel = debridDialog.findViewById(R.id.btnCancel);
                            debridDialog.setCanceledOnTouchOutside(false);
                            // Cancel sets debridDialog to null, so a token that arrives later is
                            // not stored by requestDebridToken.
                            btnCancel.setOnClickListener(v -> {
                                debridToken = "";
                                debridDialog.dismiss();
                                debridDialog = null;
                            });
                            try {
                                debridDialog.show();
                            } catch (Exception ignored) {

                            }
                            // When the countdown ends, the dialog is dismissed and debridDialog
                            // reset, as cancel and sign-out do, so a new login can start.
                            debridTimer = new CountDownTimer(expires_in * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    txtExpires.setText(millisUntilFinished / 1000 + "");
                                }

                                public void onFinish() {
                                    try {
                                        if (debridDialog != null) debridDialog.dismiss();
                                        debridDialog = null;
                                        if (debridHandler != null) {
                                            debridHandler.removeCallbacks(debridRunnable);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }.start();
                        } catch (JSONException e) {
                            Log.e("Debrid", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        // Volley builds a body only for POST and PUT, so on this GET the content
                        // type and empty params have no body to describe.
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json");
                        return params;
                    }

                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        return new HashMap<>();
                    }
                });
    }

    /**
     * Polls Real-Debrid for client credentials issued to the device code. The URL is the fixed
     * endpoint with the code appended, and each call sends one request whose listeners decide
     * whether to retry.
     */
    public void requestDebridCredentials(final int interval, final String device_code) {
        String emptyEndpoint = "https://api.real-debrid.com/oauth/v2/device/credentials?client_id=YOUR_CLIENT_ID&code=";
        final String credentialsEndpoint = emptyEndpoint + device_code;
        // The queue is looked up again if onCreate has not set it.
        if (requestQueue == null) {
            requestQueue = VolleyHelper.getQueue(getActivity());
        }

        // Both listeners keep the interval and device code, so they can schedule this same request
        // or the token request later.
        StringRequest Request = new StringRequest(0, credentialsEndpoint,
                new CredentialsResponseListener(this, device_code, interval),
                new CredentialsErrorListener(this, interval, device_code));
        requestQueue.add(Request);

    }

    /**
     * Trades the client id, secret and device code for an access token with a form-encoded POST
     * using the device grant type. The result is kept only if the login dialog is still active.
     */
    public void requestDebridToken(final String client_id, final String client_secret, final String device_code, final int interval) {
        VolleyHelper.getQueue(getActivity()).add(new StringRequest(Request.Method.POST, "https://api.real-debrid.com/oauth/v2/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Debrid", "getTokenRDebrid: response received");
                            JSONObject obj = new JSONObject(response);
                            String newToken = obj.getString("access_token");
                            String refreshToken = obj.getString("refresh_token");
                            String type_token = obj.getString("token_type");
                            long expiresIn = obj.getLong("expires_in");
                            // expires_in is in seconds, so it is turned into an absolute time in
                            // milliseconds; 3600 gives now + 3,600,000 ms.
                            long expiresAt = expiresIn * 1000 + Utils.getCurrentMilisecond();
                            // A login that was cancelled or timed out has set debridDialog to
                            // null, so the token is dropped.
                            if (debridDialog != null) {
                                debridToken = newToken;
                                prefsEditor.putString("refresh_token_RDebird", refreshToken);
                                prefsEditor.putString("tokenRDebird", newToken);
                                prefsEditor.putLong("expires_date_RDebird", expiresAt);
                                prefsEditor.putString("token_type_RDebird", type_token);
                                prefsEditor.commit();
                                // debridDialog stays non-null after success; sign-out or the
                                // countdown's end resets it.
                                debridDialog.dismiss();

                                updateDebridLabel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // The error listener schedules nothing, so the login stops after a failed token
            // request.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // These fields form the url-encoded body declared by getBodyContentType.
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("client_secret", client_secret);
                params.put("code", device_code);
                params.put("grant_type", "http://oauth.net/grant_type/device/1.0");
                return params;
            }
        });
    }

    /**
     * Uses the refresh token, passed in device_code, to get a new Real-Debrid token and persists
     * it whatever the login state. Errors are only logged.
     */
    public void refreshDebridToken(final String client_id, final String client_secret, final String device_code) {
        VolleyHelper.getQueue(getActivity()).add(new StringRequest(Request.Method.POST, "https://api.real-debrid.com/oauth/v2/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String newToken = obj.getString("access_token");
                            String refreshToken = obj.getString("refresh_token");
                            long expiresIn = obj.getLong("expires_in");
                            // expires_in seconds become an absolute millisecond time, which
                            // checkDebridToken compares with the current time.
                            long expiresAt = expiresIn * 1000 + Utils.getCurrentMilisecond();
                            debridToken = newToken;
                            prefsEditor.putString("refresh_token_RDebird", refreshToken);
                            prefsEditor.putString("tokenRDebird", newToken);
                            prefsEditor.putLong("expires_date_RDebird", expiresAt);
                            prefsEditor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("RD Log", "VolleyError ");
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty header map, so the request carries no extra headers.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("client_secret", client_secret);
                params.put("code", device_code);
                params.put("grant_type", "http://oauth.net/grant_type/device/1.0");
                return params;
            }
        });
    }

    public void updateTraktButtons() {
        // A token of two or more characters shows "Sign Out" and the two sync icons. INVISIBLE
        // hides the icons but keeps their layout space.
        if (traktToken.length() < 2) {
            traktStatusText.setText("Sign In");
            syncBookmarkButton.setVisibility(View.INVISIBLE);
            syncHistoryButton.setVisibility(View.INVISIBLE);
        } else {
            traktStatusText.setText("Sign Out");
            syncBookmarkButton.setVisibility(View.VISIBLE);
            syncHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a one-button dialog with the given title and message. Any failure while building or
     * showing it is swallowed.
     */
    public void showMessage(String title, String message, String details, String positiveButtonText) {
        try {
            new MaterialDialog.Builder(getActivity())
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    })
                    .title(title)
                    .content(message)
                    .positiveText("OK").show();
        } catch (Exception e) {
        }
    }

    public void dismissSyncDialog() {
        if (syncDialog != null) syncDialog.dismiss();
    }

    /**
     * The message is reset because checkTraktActivity leaves "Checking..." on the same dialog.
     */
    public void showSyncDialog() {
        if (syncDialog != null) {
            syncDialog.setMessage("Trakt Syncing...");
            syncDialog.show();
        }
    }
}
