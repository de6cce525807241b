/*
 * A settings screen that links a Trakt account and a Real-Debrid account through OAuth device-code
 * login. It also toggles subtitle auto-play, picks the language and screen type, and opens share
 * and community links. Device login works in steps: it asks for a code, shows a dialog with the
 * user code and a countdown, and polls for a token. Poll retries are scheduled by the separate
 * listener and Runnable classes, which write back into this activity's public
 * retryHandler/retryRunnable (Trakt) and rdebridRetryHandler/rdebridRetryRunnable (Real-Debrid)
 * fields. Tokens, refresh tokens and expiry values live in the "mycache" preferences, held as
 * prefs and prefsEditor. onCreate must run before any handler, because it sets every view and
 * preference field the other methods use.
 */
package com.movie.tv.View.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.Utils.ChooseTypeScreenDialog;
import com.movie.plus.Utils.TraktUtils;
import com.movie.plus.Utils.Utils;
import com.movie.plus.View.Activity.ParentMainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.DialogAction;
import unnamed.FinishCallback;
import unnamed.FormPostRequest;
import unnamed.LoadingDrawable;
import unnamed.MaterialDialog;
import com.android.volley.RequestQueue;
import unnamed.VolleyHelper;

@SuppressLint({"InflateParams"})
public class SettingActivity extends AppCompatActivity {
    // Favorites store opened in onCreate and wiped by the "Sign Out and Clear" choice;
    // syncFavoritesToTrakt opens its own instance instead of using this field.
    public com.movie.plus.FetchData.Database.FavoriteDatabase localDatabase;

    // Built in onCreate. It is shown once a Trakt login stores a token, and closed by
    // dismissSyncProgress after two pull callbacks have raised pendingSyncCount above 1.
    public ProgressDialog syncProgressDialog;
    // Private "mycache" store holding the Trakt and Real-Debrid tokens, refresh tokens and expiry
    // values; VerificationResponseListener also writes through prefsEditor.
    public SharedPreferences prefs;
    // One editor is shared by every writer; each group of puts ends with commit(), so values are
    // persisted synchronously before the next step reads them.
    public SharedPreferences.Editor prefsEditor;
    public TextView traktLoginInfoText;
    // Trakt access token, "" when signed out. updateTraktLoginText treats fewer than 2 characters
    // as signed out; the login row tests for exactly "".
    public String traktToken;
    // Set to this in onCreate and used as the Context for the history store and the request queue.
    public Activity hostActivity;
    public RelativeLayout traktLoginLayout;
    // Null until the first device-code reply. pollTraktToken only stores a token while this is
    // non-null.
    public Dialog traktDeviceDialog;
    // Định nghĩa Runnable
    public Runnable retryRunnable;
    // Latest Real-Debrid credentials poll retry, set by VerificationResponseListener or
    // DeviceTokenErrorListener and removed by Close or the countdown end.
    public Runnable rdebridRetryRunnable;
    // Null until the first Trakt retry. Each retry installs a new Handler, so removeCallbacks only
    // reaches the most recent handler and runnable pair.
    public Handler retryHandler;
    // Same lifecycle as retryHandler, but for the Real-Debrid credentials poll.
    public Handler rdebridRetryHandler;
    // Latest device-code countdowns, cancelled when the screen is destroyed.
    private CountDownTimer traktCountDown;
    private CountDownTimer rdebridCountDown;
    public FrameLayout frameMain,loadingLayout;
    public RelativeLayout visitSiteLayout,shareAppLayout,telegramGroupLayout,telegramChannelLayout;

    public RelativeLayout autoTransLayout;
    public Switch autoSubSwitch;
    public AlertDialog signOutDialog;
    public AlertDialog.Builder signOutDialogBuilder;

    // Counts finished pulls from Trakt after a login. The history pull and the favorites pull each
    // add one, and the progress dialog closes when the count passes 1.
    public int pendingSyncCount = 0;
    // Screen-type choice captured when the views are built, so showDeviceTypeDialog can detect
    // whether the dialog changed it.
    public boolean isTabletDevice = false;

    public RelativeLayout rdebridLayout,languageLayout,deviceTypeLayout;

    public TextView rdebridInfoText,languageText,deviceTypeText;

    public Dialog rdebridDialog;
    // Real-Debrid access token, "" when signed out; onRDebridClicked starts login when it is
    // shorter than 3 characters.
    public String rdebridToken= "";
    // The label names the action the row will take. A token of 2 or more characters shows "Sign
    // Out"; anything shorter shows "Sign In". It needs traktLoginInfoText, so it runs only after
    // onCreate binds it.
    public void updateTraktLoginText() {
        if(traktToken.length()<2)
            traktLoginInfoText.setText("Sign In");
        else
            traktLoginInfoText.setText("Sign Out");
    }
    // ChooseTypeScreenDialog stores the choice itself. On dismiss the label is refreshed and the
    // stored choice is compared with isTabletDevice; if they differ, ParentMainActivity is started
    // and this screen finishes, so the main screen opens again under the new setting.
    public void showDeviceTypeDialog() {
        final ChooseTypeScreenDialog d = new ChooseTypeScreenDialog(this, this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background leaves only the dialog layout's own drawing visible.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                updateDeviceTypeText();
                if (isTabletDevice != AppSettings.getInstance(SettingActivity.this).isChooseTypeScreen(SettingActivity.this)) {
                    Intent intent = new Intent(SettingActivity.this, ParentMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        d.show();
    }
    // Shows a single OK dialog that dismisses itself; phone and action_url are not read. Any
    // exception while building or showing it is swallowed, so callers such as the retry listeners
    // never see a failure.
    public void showMessageDialog(String title, String content, String phone, String action_url) {
        try {
            new MaterialDialog.Builder(SettingActivity.this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }).dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            }).title(title).content(content).positiveText("OK").show();
        } catch (Exception e2) {
        }
    }

    // Does nothing if onCreate has not yet built the dialog.
    public void showSyncProgress(){
        if(syncProgressDialog!=null)
            syncProgressDialog.show();
    }
    // Reads every favorites row and files it by is_show: 1 goes to shows, anything else goes to
    // movies, each as {"ids":{"tmdb":alias}}. A row that fails is logged and skipped. Example:
    // rows (alias 10, is_show 0) and (alias 20, is_show 1) give movies [{"ids":{"tmdb":10}}] and
    // shows [{"ids":{"tmdb":20}}]. Both arrays, even when empty, go to postTraktSync with type 1.
    public void syncFavoritesToTrakt() {
        com.movie.plus.FetchData.Database.FavoriteDatabase localDatabase = new com.movie.plus.FetchData.Database.FavoriteDatabase(this);
        Cursor allFavoriteMovies = localDatabase.getAllFavorites();
        // put(index, value) with index equal to the current length appends. The counters only
        // advance after a successful put, so a failed row leaves no gap.
        int cMovie = 0;
        int cShow = 0;
        JSONArray movies = new JSONArray();
        JSONArray shows = new JSONArray();
        if (allFavoriteMovies.moveToFirst()) {
            do {
                try {
                    if (allFavoriteMovies.getInt(allFavoriteMovies.getColumnIndexOrThrow("is_show")) == 1) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("tmdb", allFavoriteMovies.getInt(allFavoriteMovies.getColumnIndexOrThrow("alias")));
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("ids", jSONObject);
                        shows.put(cShow, jSONObject2);
                        cShow++;
                    } else {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("tmdb", allFavoriteMovies.getInt(allFavoriteMovies.getColumnIndexOrThrow("alias")));
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("ids", jSONObject);
                        movies.put(cMovie, jSONObject2);
                        cMovie++;
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            } while (allFavoriteMovies.moveToNext());
        }
        allFavoriteMovies.close();
        postTraktSync(movies, shows, 1);
    }
    // Same row-to-JSON mapping as syncFavoritesToTrakt, but read from the history store and sent
    // with type 0. It shows the progress dialog itself.
    public void syncHistoryToTrakt() {
        if(syncProgressDialog!=null)
            syncProgressDialog.show();
        HistoryDatabase localDatabase = new HistoryDatabase(hostActivity);
        Cursor allHisMovies = localDatabase.getAllHistory();
        int cMovie = 0;
        int cShow = 0;
        JSONArray movies = new JSONArray();
        JSONArray shows = new JSONArray();
        if (allHisMovies.moveToFirst()) {
            do {
                try {
                    if (allHisMovies.getInt(allHisMovies.getColumnIndexOrThrow("is_show")) == 1) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("tmdb", allHisMovies.getInt(allHisMovies.getColumnIndexOrThrow("alias")));
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("ids", jSONObject);
                        shows.put(cShow, jSONObject2);
                        cShow++;
                    } else {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("tmdb", allHisMovies.getInt(allHisMovies.getColumnIndexOrThrow("alias")));
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("ids", jSONObject);
                        movies.put(cMovie, jSONObject2);
                        cMovie++;
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            } while (allHisMovies.moveToNext());
        }
        allHisMovies.close();
        postTraktSync(movies, shows, 0);
    }

    // Type 0 posts to the history sync endpoint; any other value posts to the collection endpoint.
    // The body is {"movies":[...],"shows":[...]}. Whether the post succeeds or fails, the matching
    // pull back into the local store runs (history for 0, favorites for 1), so the local data is
    // refreshed and the progress count still advances. A type other than 0 or 1 posts but pulls
    // nothing.
    public void postTraktSync(JSONArray movies, JSONArray shows, final int type) {
        Log.e("syncLocaltoTrakt", String.valueOf(System.currentTimeMillis()));
        String url;
        if (type == 0) {
            url = "https://api.trakt.tv/sync/history";
        } else {
            url = "https://api.trakt.tv/sync/collection";
        }

        // All requests here go through the shared queue from VolleyHelper.
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("movies", movies);
            obj.put("shows", shows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String requestBody = obj.toString();
        FormPostRequest sr = new FormPostRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("syncLocaltoTraktReponse", String.valueOf(System.currentTimeMillis()));
                if (type == 0) {
                    TraktUtils.getTraktHistoryMovieToLocal(SettingActivity.this,new FinishCallback() {
                        @Override
                        public void onFinish(boolean isOk) {
                            // Each finished pull adds one. Because the login handler starts both
                            // the history and the favorites sync, the second callback of either
                            // kind closes the dialog.
                            pendingSyncCount++;
                            if(pendingSyncCount > 1){
                                dismissSyncProgress();
                            }
                        }
                    });
                }
                if (type == 1) {
                    TraktUtils.getTraktFavoriesMovieToLocal(SettingActivity.this,new FinishCallback() {
                        @Override
                        public void onFinish(boolean isOk) {
                            pendingSyncCount++;
                            if(pendingSyncCount > 1){
                                dismissSyncProgress();
                            }
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path mirrors the success path, so a failed upload still pulls from
                // Trakt and still counts toward closing the dialog.
                if (type == 0) {
                    TraktUtils.getTraktHistoryMovieToLocal(SettingActivity.this,new FinishCallback() {
                        @Override
                        public void onFinish(boolean isOk) {
                            pendingSyncCount++;
                            if(pendingSyncCount > 1){
                                dismissSyncProgress();
                            }
                        }
                    });
                }
                if (type == 1) {
                    TraktUtils.getTraktFavoriesMovieToLocal(SettingActivity.this,new FinishCallback() {
                        @Override
                        public void onFinish(boolean isOk) {
                            pendingSyncCount++;
                            if(pendingSyncCount > 1){
                                dismissSyncProgress();
                            }
                        }
                    });
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                // Declares JSON, matching the body built from obj above.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // String.getBytes() uses the platform default charset, which on Android is UTF-8,
                // matching the declared charset.
                return requestBody.getBytes();
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come only from Utils.HeaderTrakt; nothing is added here.
                return Utils.HeaderTrakt(SettingActivity.this);
            }

        };
        requestQueue.add(sr);
    }

    public void initDeviceTypeViews() {
        // Captured before any dialog can change the setting; showDeviceTypeDialog compares against
        // this value later.
        isTabletDevice = AppSettings.getInstance(this).isChooseTypeScreen(this);

        deviceTypeLayout = (RelativeLayout) findViewById(R.id.rltChooseDeviceType);
        deviceTypeText = (TextView) findViewById(R.id.txtTypeDevice);

        deviceTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceTypeDialog();
            }
        });

        updateDeviceTypeText();
    }
    // Same labelling rule as updateTraktLoginText: under 2 characters shows "Sign In". It needs
    // rdebridInfoText, which onCreate binds.
    public void updateRDebridLoginText() {
        if(rdebridToken.length()<2)
            rdebridInfoText.setText("Sign In");
        else
            rdebridInfoText.setText("Sign Out");
    }

// First step of the Trakt device login. It shows the loading overlay and posts client_id to the
// device-code endpoint. On reply it starts polling with device_code and interval, then shows a
// dialog with the verification URL (tap to open a chooser), the user code and a countdown of
// expires_in seconds. Close or the countdown end dismisses the dialog and cancels any scheduled
// poll retry. A request error hides the overlay and toasts the Volley message, with no retry.
@SuppressLint({"InflateParams"})
public void startTraktDeviceLogin() {
    loadingLayout.setVisibility(View.VISIBLE);
    VolleyHelper.getRequestQueue(SettingActivity.this).add(new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/oauth/device/code", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Queued before parsing, so the overlay is hidden even when the JSON below throws.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ẩn layout loading khi dữ liệu đã tải xong hoặc có lỗi
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
                JSONObject json = new JSONObject(response);
                final String device_code = json.getString("device_code");
                final String user_code = json.getString("user_code");
                String verification_url = json.getString("verification_url");
                int expires_in = json.getInt("expires_in");
                int interval = json.getInt("interval");
                // The first poll is sent before the dialog is built. Later polls are rescheduled
                // by TokenErrorListener every interval seconds until a token arrives or the retry
                // is removed.
                pollTraktToken(device_code,interval);
                traktDeviceDialog = new Dialog(SettingActivity.this);
                Rect displayRectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("WrongViewCast")
                View dialogView = inflater.inflate(R.layout.dialog_login_trakt, null);
                // On TV the dialog gets a fixed 320 dp minimum width. Elsewhere it gets 90% of the
                // visible window width; for a 1080-pixel frame, (int)(1080 * 0.9f) = 972 px.
                if (com.movie.plus.View.Activity.HomeActivity.isTV) {
                    dialogView.setMinimumWidth((int) (Utils.pxFromDp(SettingActivity.this, 320)));
                } else {
                    dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
                }
                traktDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                traktDeviceDialog.setContentView(dialogView);
                final TextView urlText = (TextView) traktDeviceDialog.findViewById(R.id.txtUrl);
                urlText.setText(verification_url);
                urlText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(verification_url)); // ใส่ ระบุ URL ของลิงก์ ที่ต้องการให้เปิด
                        startActivity(Intent.createChooser(intent, "Open With"));
                    }
                });
                final TextView codeText = (TextView) traktDeviceDialog.findViewById(R.id.txtCode);
                codeText.setText(user_code);
                final TextView expiresText = (TextView) traktDeviceDialog.findViewById(R.id.txtExpires);
                // The full lifetime is shown before the first tick.
                expiresText.setText("" + expires_in);
                Button closeBtn = (Button) traktDeviceDialog.findViewById(R.id.btnCancel);
                traktDeviceDialog.setCanceledOnTouchOutside(false);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        traktDeviceDialog.dismiss();
                        if (retryHandler != null) {
                            retryHandler.removeCallbacks(retryRunnable);
                        }
                    }
                });
                // A failure to show is swallowed; the poll and the countdown keep running.
                try {
                    traktDeviceDialog.show();
                } catch (Exception e) {

                }
                // Runs for expires_in * 1000 ms and ticks every 1000 ms, writing the whole seconds
                // left. For expires_in 600 it starts at 600000 ms. The timer is cancelled only when
                // the screen is destroyed, so onFinish also runs after Close or a successful login; it ends only its own
                // sign-in, leaving a newer code's dialog and poll alone.
                final Dialog codeDialog = traktDeviceDialog;
                final CountDownTimer countTime = new CountDownTimer(expires_in * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        expiresText.setText("" + String.valueOf((millisUntilFinished / 1000)));//set text
                    }

                    public void onFinish() {
                        try {
                            codeDialog.dismiss();
                        } catch (Exception e) {

                        }
                        if (retryHandler!= null && traktDeviceDialog == codeDialog) {
                            retryHandler.removeCallbacks(retryRunnable);
                        }
                    }
                };
                countTime.start();
                traktCountDown = countTime;

            } catch (final JSONException e) {
                e.printStackTrace();
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ẩn layout loading khi dữ liệu đã tải xong hoặc có lỗi
                    loadingLayout.setVisibility(View.GONE);
                }
            });
            // Only the message is shown; the user must tap the row again to retry.
            Toast.makeText(SettingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }) {
        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // client_id is the only field; how it is encoded is decided by FormPostRequest.
            Map<String, String> map = new HashMap<String, String>();
            map.put("client_id", Utils.clientIdTrakt);
            return map;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Content-Type", "application/x-www-form-urlencoded");
            return params;
        }

    });
    return;
}

   // Real-Debrid form of the device login. It sends a GET with the client id and new_credentials=1
   // in the query string, then builds the same code, link and countdown dialog. The difference is
   // that polling goes through pollRDebridCredentials and a request error only hides the overlay,
   // without any message.
   public void startRDebridDeviceLogin() {
       loadingLayout.setVisibility(View.VISIBLE);
       VolleyHelper.getRequestQueue(SettingActivity.this).add(new FormPostRequest(Request.Method.GET, "https://api.real-debrid.com/oauth/v2/device/code?client_id=YOUR_REALDEBRID_CLIENT_ID&new_credentials=1", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ẩn layout loading khi dữ liệu đã tải xong hoặc có lỗi
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
                Log.d("Debrid", "getCodeRealDebrid: reply received");
                JSONObject json = new JSONObject(response);
                final String device_code = json.getString("device_code");
                final String user_code = json.getString("user_code");
                String verification_url = json.getString("verification_url");
                int expires_in = json.getInt("expires_in");
                int interval = json.getInt("interval");
                String direct_verification_url = json.getString("direct_verification_url");
                // The argument order (interval, deviceCode) is the reverse of pollTraktToken's.
                pollRDebridCredentials(interval,device_code);
                rdebridDialog = new Dialog(SettingActivity.this);
                Rect displayRectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("WrongViewCast")
                View dialogView = inflater.inflate(R.layout.dialog_login_real_debird, null);
                if (com.movie.plus.View.Activity.HomeActivity.isTV) {
                    dialogView.setMinimumWidth((int) (Utils.pxFromDp(SettingActivity.this, 320)));
                } else {
                    dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
                }
                rdebridDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                rdebridDialog.setContentView(dialogView);
                final TextView urlText = (TextView) rdebridDialog.findViewById(R.id.txtUrl);
                urlText.setText(verification_url);
                urlText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(verification_url)); // ใส่ ระบุ URL ของลิงก์ ที่ต้องการให้เปิด
                        startActivity(Intent.createChooser(intent, "Open With"));
                    }
                });
                final TextView codeText = (TextView) rdebridDialog.findViewById(R.id.txtCode);
                codeText.setText(user_code);
                final TextView expiresText = (TextView) rdebridDialog.findViewById(R.id.txtExpires);
                expiresText.setText("" + expires_in);
                Button closeBtn = (Button) rdebridDialog.findViewById(R.id.btnCancel);
                rdebridDialog.setCanceledOnTouchOutside(false);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the in-memory token and cancels the pending credentials
                        // poll; stored preferences are left as they are.
                        rdebridToken = "";
                        if (rdebridRetryHandler != null) {
                            rdebridRetryHandler.removeCallbacks(rdebridRetryRunnable);
                        }
                        rdebridDialog.dismiss();

                    }
                });
                try {
                    rdebridDialog.show();
                } catch (Exception e) {

                }
                // Same countdown as the Trakt dialog. Its end dismisses its own dialog and, unless a
                // newer code has been asked for since, removes the pending Real-Debrid retry.
                final Dialog codeDialog = rdebridDialog;
                final CountDownTimer countTime = new CountDownTimer(expires_in * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        expiresText.setText("" + String.valueOf((millisUntilFinished / 1000)));//set text
                    }

                    public void onFinish() {
                        try {
                            codeDialog.dismiss();
                             if (rdebridRetryHandler != null && rdebridDialog == codeDialog) {
                                rdebridRetryHandler.removeCallbacks(rdebridRetryRunnable);
                            }
                        } catch (Exception e) {

                        }
                    }
                };
                countTime.start();
                rdebridCountDown = countTime;

            } catch (final JSONException e) {
                Log.e("Debrid", e.getMessage());
                e.printStackTrace();
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ẩn layout loading khi dữ liệu đã tải xong hoặc có lỗi
                    loadingLayout.setVisibility(View.GONE);
                }
            });

        }
    }) {
        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // Empty because the GET carries all of its data in the query string.
            Map<String, String> map = new HashMap<String, String>();
            return map;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Content-Type", "application/json");
            return params;
        }

    });
    return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    @Override
    public void onDestroy() {
        if (traktCountDown != null) traktCountDown.cancel();
        if (rdebridCountDown != null) rdebridCountDown.cancel();
        if (retryHandler != null) retryHandler.removeCallbacks(retryRunnable);
        if (rdebridRetryHandler != null) rdebridRetryHandler.removeCallbacks(rdebridRetryRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button closes this screen; every item still reaches super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1610 is the request code used when opening TvLanguageActivity. The label is refreshed
        // whatever resultCode comes back.
        if (requestCode == 1610) {
            languageText.setText(AppSettings.getInstance(SettingActivity.this).getLanguageName(SettingActivity.this));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: preferences and traktToken are loaded before updateTraktLoginText,
        // and every view is bound before the listeners that use it are attached.
        super.onCreate(savedInstanceState);
        hostActivity = this;
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("mycache", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        traktToken = prefs.getString("tokenTrakt", "");
        String refresh_token = prefs.getString("refresh_token", "");
        long expires = prefs.getLong("expires_date", 0);
        long current = Utils.getCurrentMilisecond();
        setContentView(R.layout.tv_activity_setting);
        loadingLayout = (FrameLayout) findViewById(R.id.fm_loading);
        visitSiteLayout = (RelativeLayout) findViewById(R.id.rltVisitSite);
        shareAppLayout = (RelativeLayout) findViewById(R.id.rltShareApp);
        telegramGroupLayout = (RelativeLayout) findViewById(R.id.rltTeleGroup);
        telegramChannelLayout = (RelativeLayout) findViewById(R.id.rltTeleChannel);
        traktLoginLayout = (RelativeLayout) findViewById(R.id.traktLoginTV);
        syncProgressDialog = new ProgressDialog(this, 4);
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        syncProgressDialog.setIndeterminateDrawable(loadingDrawable);
        // Back and outside touches both close the sync dialog early; the pull callbacks still run
        // and still count.
        syncProgressDialog.setCancelable(true);
        syncProgressDialog.setCanceledOnTouchOutside(true);
        syncProgressDialog.setMessage("Trakt Syncing...");
        new HistoryDatabase(this);
        localDatabase = new com.movie.plus.FetchData.Database.FavoriteDatabase(this);
        traktLoginInfoText = (TextView) findViewById(R.id.txtTraktInfoLogin);
        updateTraktLoginText();
        frameMain =  (FrameLayout) findViewById(R.id.frame_main);
        TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        // Each link row reads the app-info JSON from AppSettings and opens one key's value. Bad
        // JSON, a missing key or no activity able to handle the intent is swallowed, and the tap
        // does nothing.
        visitSiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String script = AppSettings.getInstance(getApplicationContext()).getAppInfoScript();
                    JSONObject jsonObj = new JSONObject(script);
                    String homeUrl = jsonObj.getString("home");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl));
                    startActivity(myIntent);
                } catch (Exception exe) {
                }
            }
        });
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String script = AppSettings.getInstance(getApplicationContext()).getAppInfoScript();
                    JSONObject jsonObj = new JSONObject(script);
                    String homeUrl = jsonObj.getString("home");
                    // The shared text is the "text" value, a space, then the "home" URL, offered
                    // as plain text through a chooser.
                    String shareText = jsonObj.getString("text") +" " +homeUrl;
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    sharingIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_links)));
                } catch (Exception exe) {
                }
            }
        });

        telegramGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String script = AppSettings.getInstance(getApplicationContext()).getAppInfoScript();
                    JSONObject jsonObj = new JSONObject(script);
                    String telegramUrl = jsonObj.getString("telegramGroup");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl));
                    startActivity(myIntent);
                } catch (Exception exe) {
                }
            }
        });

        telegramChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String script = AppSettings.getInstance(getApplicationContext()).getAppInfoScript();
                    JSONObject jsonObj = new JSONObject(script);
                    String telegramUrl = jsonObj.getString("telegramChannel");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl));
                    startActivity(myIntent);
                } catch (Exception exe) {

                }
            }
        });
traktLoginLayout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // An empty token starts the device login. Any other value opens a sign-out dialog with
        // three choices: "Only Sign Out" (positive), "Sign Out and Clear" (neutral, which also
        // wipes local favorites) and "Cancel".
        if(traktToken.equals(""))
        {
            startTraktDeviceLogin();
            return;
        }
        new MaterialDialog.Builder(SettingActivity.this)
                .title("Do you want to sign out Trakt?")
                .content("App will not be able to sync with trakt, you may lose favorites & watched."+"It only affects on this device.")
                .neutralText("Sign Out and Clear").negativeText("Cancel").positiveText("Only Sign Out").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Clears the token in memory and the stored token and expiry; the stored
                // refresh_token is left. The last-activity markers in "lastTraktActivity" are also
                // emptied. The token is revoked first, while it is still held; both editors
                // commit before the label is refreshed.
                revokeTraktToken();
                traktToken = "";
                prefsEditor.putString("tokenTrakt", "");
                prefsEditor.putLong("expires_date", 0);
                SharedPreferences lastTraktActivity = getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE);
                SharedPreferences.Editor lastActivityEditor = lastTraktActivity.edit();
                lastActivityEditor.putString("lasttrakthis", "");
                lastActivityEditor.putString("lasttraktbookmark", "");
                lastActivityEditor.commit();
                prefsEditor.commit();
                updateTraktLoginText();
                return;
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The only difference from "Only Sign Out" is that the local favorites are wiped
                // first; history is untouched.
                localDatabase.clearFavorites();
                revokeTraktToken();
                traktToken = "";
                prefsEditor.putString("tokenTrakt", "");
                prefsEditor.putLong("expires_date", 0);
                SharedPreferences lastTraktActivity = getSharedPreferences("lastTraktActivity", Context.MODE_PRIVATE);
                SharedPreferences.Editor lastActivityEditor = lastTraktActivity.edit();
                lastActivityEditor.putString("lasttrakthis", "");
                lastActivityEditor.putString("lasttraktbookmark", "");
                lastActivityEditor.commit();
                prefsEditor.commit();
                updateTraktLoginText();
                return;
            }
        }).show();
        return;
    }
});

        rdebridToken = prefs.getString("tokenRDebird", "");
        String refresh_token_rdebrid = prefs.getString("refresh_token_RDebird", "");
        rdebridLayout = (RelativeLayout) findViewById(R.id.rltRDebrid);
        rdebridInfoText = (TextView) findViewById(R.id.txtRDebridInfoLogin);
        current = Utils.getCurrentMilisecond();
        updateRDebridLoginText();
        // A stored Real-Debrid token is refreshed in the background when it is near expiry; the
        // label is already set from the stored value.
        if (rdebridToken.length()!=0) {
            refreshRDebridTokenIfExpired();
        }
        rdebridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRDebridClicked();
            }
        });

        languageLayout = (RelativeLayout)findViewById(R.id.rltLanguage);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, TvLanguageActivity.class);
                // 1610 is matched in onActivityResult to refresh the language label.
                startActivityForResult(intent, 1610);
            }
        });

        languageText = (TextView)findViewById(R.id.txtLanguage);
        languageText.setText(AppSettings.getInstance(this).getLanguageName(this));
        setupNavigationButtons( this);
        initDeviceTypeViews();
        setupAutoSubtitleSwitch();
    }
    // Posts the client id, client secret and device code to the token endpoint. A reply with an
    // access token, while traktDeviceDialog exists, stores the tokens and expires_date =
    // expires_in + created_at (for example 500 + 1000 = 1500). The Real-Debrid expiry is instead
    // stored as milliseconds from now. It then closes the dialog, shows progress, uploads
    // favorites and history, and relabels. Every error reply goes to TokenErrorListener, which
    // polls again after interval seconds while online.
    public void pollTraktToken(final String deviceCode,final int interval){
        try {
            VolleyHelper.getRequestQueue(hostActivity).add(new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/oauth/device/token", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String access_token = json.getString("access_token");
                        String refresh_token = json.getString("refresh_token");
                        long expires = json.getLong("expires_in");
                        long created_at = json.getLong("created_at");
                        if (traktDeviceDialog != null) {
                            traktToken = access_token;
                            prefsEditor.putString("refresh_token",refresh_token);
                            prefsEditor.putString("tokenTrakt",access_token);
                            prefsEditor.putLong("expires_date",(expires+created_at));
                            prefsEditor.commit();
                            traktDeviceDialog.dismiss();
                            pendingSyncCount = 0;
                            showSyncProgress();
                            syncFavoritesToTrakt();
                            syncHistoryToTrakt();
                            updateTraktLoginText();
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new TokenErrorListener(SettingActivity.this,deviceCode,interval)) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("client_id", Utils.clientIdTrakt);
                    map.put("client_secret", Utils.clientSecretTrakt);
                    map.put("code", deviceCode);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }

            });
        }
        catch (Exception ex){};
        return;
    }
    // Polls the credentials endpoint with the device code in the query string. A parseable reply
    // goes to VerificationResponseListener and an error to DeviceTokenErrorListener; both
    // reschedule this call after interval seconds while online.
    public void pollRDebridCredentials(final int interval,final String deviceCode) {
        String url = "https://api.real-debrid.com/oauth/v2/device/credentials?client_id=YOUR_REALDEBRID_CLIENT_ID&code="+deviceCode;
        VolleyHelper.getRequestQueue(SettingActivity.this).add(new FormPostRequest(Request.Method.GET, url, new VerificationResponseListener(this,deviceCode,interval), new DeviceTokenErrorListener(SettingActivity.this,interval,deviceCode))
        );
    }

    // Exchanges the per-device client id and secret plus the device code for a token, form-encoded
    // with the device grant type. The expiry is expires_in * 1000 plus the current milliseconds;
    // expires_in 3600 at 1000000 ms gives 4600000. Tokens are stored only while rdebridDialog
    // exists. An error reply is ignored, so this step is never retried; interval is not read here.
    public void requestRDebridToken(final String clientId,final String clientSecret,final String deviceCode,final int interval) {
        VolleyHelper.getRequestQueue(this).add(new FormPostRequest(Request.Method.POST,
                "https://api.real-debrid.com/oauth/v2/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Debrid", "getTokenRDebrid: reply received");
                            JSONObject json = new JSONObject(response);
                            String access_token = json.getString("access_token");
                            String refresh_token = json.getString("refresh_token");
                            String token_type = json.getString("token_type");
                            long expires = json.getLong("expires_in") * 1000 + Utils.getCurrentMilisecond();
                            if (rdebridDialog != null) {
                                rdebridToken = access_token;
                                prefsEditor.putString("refresh_token_RDebird",refresh_token);
                                prefsEditor.putString("tokenRDebird",access_token);
                                prefsEditor.putLong("expires_date_RDebird",expires);
                                prefsEditor.putString("token_type_RDebird",token_type);
                                prefsEditor.commit();
                                rdebridDialog.dismiss();
                                updateRDebridLoginText();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", clientId);
                params.put("client_secret", clientSecret);
                params.put("code", deviceCode);
                params.put("grant_type", "http://oauth.net/grant_type/device/1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        });
    }

public void dismissSyncProgress() {
    // Does nothing if onCreate has not built the dialog.
    if (syncProgressDialog!= null) {
        syncProgressDialog.dismiss();
    }
}
    // The switch starts from the stored setting, and each change is written back. Tapping the
    // surrounding row flips the switch; setChecked fires the change listener when the state
    // changes, so the setting is written twice with the same value.
    public void setupAutoSubtitleSwitch() {
        autoSubSwitch = (Switch) findViewById(R.id.ckb_autoSub);
        autoSubSwitch.setChecked(AppSettings.getInstance(this).isAutoPlaySubtitles(this));
        autoSubSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(SettingActivity.this).setAutoPlaySubtitles(SettingActivity.this, isChecked);
            }
        });

        autoTransLayout = (RelativeLayout) findViewById(R.id.rltAutoTrans);
        autoTransLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        autoSubSwitch.setChecked(!autoSubSwitch.isChecked());
                        AppSettings.getInstance(SettingActivity.this).setAutoPlaySubtitles(SettingActivity.this,autoSubSwitch.isChecked());
                    }
                });
            }
        });
    }

    // Wires the top navigation bar. activity is used only as the Context of each Intent. The
    // extras "title" and "index" are passed as strings. Home receives the same "Watched"/"5"
    // extras as the Watched entry, and the settings icon starts another SettingActivity on top of
    // this one.
    public void setupNavigationButtons(final Activity activity) {
        final TextView txtHome = (TextView) findViewById(R.id.tv_txt_home);

        final TextView txtWatched = (TextView) findViewById(R.id.tv_txt_Watched);
        final TextView txtFav = (TextView) findViewById(R.id.tv_txt_Fav);
        final TextView txtGenres = (TextView) findViewById(R.id.tv_txt_Genres);
        final TextView txtDownloads = (TextView) findViewById(R.id.tv_txt_Download);
        // Focus starts on the Home entry when the screen opens.
        txtHome.requestFocus();
        ImageView btnseach = (ImageView) findViewById(R.id.tv_image_settinghome);
        btnseach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(activity, SettingActivity.class);
                startActivity(mintent);
            }
        });

        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(activity, HomeActivity.class);
                mintent.putExtra("title", "Watched");
                mintent.putExtra("index", "5");
                startActivity(mintent);
            }
        });

        txtWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(activity, HistoryActivity.class);
                mintent.putExtra("title", "Watched");
                mintent.putExtra("index", "5");
                startActivity(mintent);
            }
        });
        txtFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(activity, HistoryActivity.class);
                mintent.putExtra("title", "Favorites");
                mintent.putExtra("index", "4");
                startActivity(mintent);
            }
        });
        txtGenres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(activity, GenresActivity.class);
                startActivity(mintent);
            }
        });
        txtDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(activity, DownloadActivity.class);
                mintent.putExtra("index", "3");
                startActivity(mintent);
            }
        });

        ImageView btnSeach = (ImageView) findViewById(R.id.tv_image_seach);
        btnSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(activity, SearchActivity.class);
                startActivity(mintent);
            }
        });
    }
    // A token shorter than 3 characters starts the Real-Debrid device login. Otherwise a custom
    // yes/no dialog opens; "yes" clears the token in memory and in preferences and relabels the
    // row, and "no" just closes the dialog. signOutDialog must be assigned before either button
    // can be tapped, which create() below ensures.
    public void onRDebridClicked() {
        if (rdebridToken.length() < 3) {
            startRDebridDeviceLogin();
        } else {
            signOutDialogBuilder = new AlertDialog.Builder(SettingActivity.this);

            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.tv_dialog_sign_out_rdebrid, null);
            TextView yes = (TextView) dialogLayout.findViewById(R.id.yes);
            TextView no = (TextView) dialogLayout.findViewById(R.id.no);

            no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    signOutDialog.dismiss();

                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rdebridToken = "";
                    prefsEditor.putString("tokenRDebird", "");
                    prefsEditor.putString("refresh_token_RDebird", "");
                    prefsEditor.putLong("expires_date_RDebird", 0);
                    prefsEditor.commit();
                    updateRDebridLoginText();
                    signOutDialog.dismiss();
                }
            });

            signOutDialogBuilder.setView(dialogLayout);
            signOutDialog = signOutDialogBuilder.create();
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            signOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            signOutDialog.show();
        }
    }

    /********/
    public void refreshRDebridToken(final String clientId, final String clientSecret, final String deviceCode) {
        // Posts the given id, secret and third argument (the stored refresh token, when called
        // from refreshRDebridTokenIfExpired) as the code field, with the device grant type. On
        // success it replaces the token, refresh token and expiry in memory and in preferences;
        // the stored token type is left. Error replies are ignored.
        VolleyHelper.getRequestQueue(this).add(new FormPostRequest(Request.Method.POST, "https://api.real-debrid.com/oauth/v2/token", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String access_token = json.getString("access_token");
                    String refresh_token = json.getString("refresh_token");
                    long expires = json.getLong("expires_in")*1000 + Utils.getCurrentMilisecond();
                    rdebridToken = access_token;
                    prefsEditor.putString("refresh_token_RDebird",refresh_token);
                    prefsEditor.putString("tokenRDebird",access_token);
                    prefsEditor.putLong("expires_date_RDebird",expires);
                    prefsEditor.commit();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("client_id", clientId);
                map.put("client_secret", clientSecret);
                map.put("code", deviceCode);
                map.put("grant_type", "http://oauth.net/grant_type/device/1.0");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }
    /********/
    public void revokeTraktToken() {
        // A fire-and-forget post of the client id, client secret and the token held at this call.
        // Both the reply and any error are ignored.
        final String token = traktToken;
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(hostActivity);

        FormPostRequest p = new FormPostRequest(Request.Method.POST, "https://api.trakt.tv/oauth/revoke", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("client_id", Utils.clientIdTrakt);
                map.put("client_secret", Utils.clientSecretTrakt);
                map.put("token", token);
                return map;
            }
        };
        requestQueue.add(p);
    }

    // Refreshes when the current time reaches the expiry minus 600000 ms. With an expiry of
    // 5000000, a time of 4400000 refreshes and 4399999 does not. A missing expiry reads as 0, so
    // any stored token is refreshed. The id and secret come from the values
    // VerificationResponseListener saved.
    public void refreshRDebridTokenIfExpired() {
        String token = prefs.getString("tokenRDebird","");
        if(token.length()==0)
            return;
        long current = Utils.getCurrentMilisecond();
        long expires = prefs.getLong("expires_date_RDebird", 0);
        // Refresh once the token is within ten minutes of expiring
        if (current >= expires - (600 * 1000)) {
            String clientId = prefs.getString("client_id","");
            String clientSecret = prefs.getString("client_secret","");
            String deviceCode = prefs.getString("refresh_token_RDebird","");
            refreshRDebridToken(clientId, clientSecret, deviceCode);
        }
    }
    public void updateDeviceTypeText() {
        // Reads the setting fresh on every call; the local variable shadows the field, so
        // isTabletDevice is left unchanged.
        boolean isTabletDevice = AppSettings.getInstance(this).isChooseTypeScreen(this);
        if (isTabletDevice) {
            deviceTypeText.setText("Tablet / Android TV");
        } else {
            deviceTypeText.setText("Phone");
        }
    }
}
