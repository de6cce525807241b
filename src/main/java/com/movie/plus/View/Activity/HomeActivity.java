/*
 * Hosts the app's main screen: a bottom navigation bar swaps the home, search and "more" fragments
 * into one container, with a blurred bar padded above the system navigation bar. It watches
 * connectivity and tells the home fragment to show or hide its offline layout. It asks for storage
 * permission; once granted, it imports existing .mp4 files into the download database and copies
 * bundled assets to storage. It also shows update dialogs that either open a link or download an
 * APK through DownloadManager. The permission request and its result callback share state through
 * the pending fields set in downloadOrRequestPermission.
 */
package com.movie.plus.View.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.DownloadDatabase;
import com.movie.plus.Listener.NetworkStateReceiver;
import com.movie.plus.Utils.Utility;
import com.movie.plus.Utils.Utils;
import com.safedk.android.utils.Logger;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.BlurRenderer;
import unnamed.ContextPermissions;
import unnamed.DialogAction;
import unnamed.HomeFragment;
import unnamed.MaterialDialog;
import unnamed.MenuUtil;
import unnamed.MovieRepository;
import unnamed.RenderableLayer;
import unnamed.SearchFragment;
import unnamed.TraktRealDebridFragment;
import unnamed.UpdateDialogListener;

/**
 * Entry activity; onCreate records itself in the static instance and currentActivity fields so
 * other code and getAppContext can reach it.
 */
@SuppressLint("NonConstantResourceId")
public class HomeActivity extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * Set to the live activity in onCreate.
     */
    public static HomeActivity instance = null;
    /**
     * Replaced with a new receiver on every onResume and unregistered in onPause and onStop.
     */
    public static NetworkStateReceiver networkReceiver;
    /**
     * Built in onCreate; registered only when startDownload queues a download.
     */
    public static BroadcastReceiver downloadReceiver;
    public static Activity currentActivity;

    public BottomNavigationView bottomNav;

    public BlurView blurView;

    public TextView loadingText;
    public RelativeLayout noNetworkLayout;
    /**
     * Set by the first back press. No code in this class clears it, so every later back press
     * exits.
     */
    public boolean exitPressed = false;
    /**
     * Request code used at startup; onRequestPermissionsResult matches it as the literal 123.
     */
    public int storagePermissionCode = 123;
    /**
     * While true, dismissing the single-button dialog reopens it. Pressing OK sets it to false.
     */
    public Boolean retryOnDismiss = true;
    /**
     * Request code for downloads started from a YESNO dialog, matched as 125 in
     * onRequestPermissionsResult.
     */
    public int yesNoPermissionCode = 125;

    /**
     * Returns the activity recorded by onCreate and constructs one only when none is recorded yet.
     */
    public static HomeActivity getInstance() {

        if (instance == null) {
            instance = new HomeActivity();
        }
        return instance;
    }

    /**
     * Request code for downloads started from a single-button dialog, matched as 126. On denial,
     * that case shows the dialog again.
     */
    public int permissionCode = 126;

    /**
     * permissionDialog is the storage prompt. dialog is the update or info dialog, and showDialog
     * uses it to avoid stacking a second copy.
     */
    public MaterialDialog permissionDialog, dialog;

    public static boolean isTV = false;
    /**
     * URL saved before a permission request so the result callback can start the same download.
     */
    public String pendingUrl = "";
    /**
     * Saved by downloadOrRequestPermission so the permission result can rebuild the same dialog.
     */
    public String title, message, buttonType;

    /**
     * Replaced with a new DownloadDatabase on every saveDownload call.
     */
    public DownloadDatabase dbLocal;


    /**
     * Static accessors used from the dialog callbacks to read and write retryOnDismiss on a given
     * activity.
     */
    public static Boolean getRetryOnDismiss(HomeActivity homeActivity) {
        return homeActivity.retryOnDismiss;
    }

    public static Boolean setRetryOnDismiss(HomeActivity homeActivity, Boolean retryOnDismiss) {
        homeActivity.retryOnDismiss = retryOnDismiss;
        return retryOnDismiss;
    }

    /**
     * Imports .mp4 files already in the storage folder at most once per install. The flag in
     * AppSettings is set before scanning, so a failure partway through is not retried. Without
     * write permission it does nothing and leaves the flag untouched.
     */
    public void loadDownloadedFiles() {
        if (ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!AppSettings.getInstance(this).isDownloadDbFetched(this)) {
                AppSettings.getInstance(this).setDownloadDbFetched(this, true);

                try {
                    String path = Utils.getStoragePath(this);
                    File directory = new File(path);
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            // Matches any regular file whose name contains "mp4" anywhere, not
                            // just as an extension.
                            if (files[i].isFile() && files[i].getName().contains("mp4")) {
                                String fileName = files[i].getName();
                                saveDownload(fileName);
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d("getListDownload", e.getMessage()
                    );
                }
            }
        }
    }

    public HomeActivity() {
        new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {

            }
        };
    }

    /**
     * Picks the fragment for a navigation id and a back-stack tag, then shows it. It always
     * returns true so the bottom bar highlights the tapped item. Search uses the tag "tvShow". Any
     * unknown id falls to the default case with a null fragment and the "home" tag.
     */
    public boolean selectNavigationItem(int id) {
        Fragment newFragment = null;
        String tag = "home";
        switch (id) {
            case R.id.navigation_home:
                newFragment = HomeFragment.getInstance();
                break;
            case R.id.navigation_search:
                newFragment = SearchFragment.getInstance();
                tag = "tvShow";
                break;

            case R.id.navigation_more:
                newFragment = TraktRealDebridFragment.getInstance();
                tag = "more";
                break;
            default:
                break;
        }
        showFragment(newFragment, tag, id);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        return selectNavigationItem(id);
    }

    /**
     * If nothing is found under the tag, it replaces the container and records the transaction on
     * the back stack under that tag name. Otherwise it pops the back stack by that name instead of
     * adding a duplicate entry.
     */
    public void showFragment(Fragment fragment, String tag, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        if (oldFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } else {
            getSupportFragmentManager().popBackStack(tag, id);
        }
    }

    /**
     * Shows dialog only when no dialog is currently showing. A buttonType containing "YESNO" gets
     * OK and Cancel buttons. Any other value gets only OK, and with retryOnDismiss still true,
     * dismissing it without OK reopens it. On OK, a URL containing "fileinstall=apk" goes to
     * downloadOrRequestPermission; any other non-empty URL opens in a viewer activity.
     */
    public void showDialog(final String title, final String message, final String url, final String buttonType, final UpdateDialogListener listener) {
        if (buttonType.contains("YESNO")) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new MaterialDialog.Builder(this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (listener != null) {
                                    listener.onAccept();
                                }
                                if (url != null && url.length() > 0) {
                                    try {
                                        if (url.contains("fileinstall=apk")) {
                                            downloadOrRequestPermission(title, message, url, buttonType);
                                        } else {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            startActivityLogged(HomeActivity.this, browserIntent);
                                        }
                                    } catch (Exception e) {
                                        // Covers a URL that no installed app can open, or that
                                        // fails to parse.
                                        Toast.makeText(HomeActivity.this, "Unable to open link", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .title(title)
                        .content(message)
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .show();
            }
        } else {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new MaterialDialog.Builder(this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (listener != null) {
                                    listener.onAccept();
                                }
                                if (url != null && url.length() > 0) {
                                    try {
                                        if (url.contains("fileinstall=apk")) {
                                            downloadOrRequestPermission(title, message, url, buttonType);
                                        } else {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            startActivityLogged(HomeActivity.this, browserIntent);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // Runs after the link is handled, so the dismissal that follows OK
                                // does not reopen the dialog.
                                setRetryOnDismiss(HomeActivity.this, false);
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (listener != null) {
                                    listener.dismiss();
                                }
                                // The reopened dialog gets a null listener, so the caller's
                                // dismiss callback fires only once.
                                if (getRetryOnDismiss(HomeActivity.this)) {
                                    showDialog(title, message, url, buttonType, null);
                                }
                            }
                        })
                        .title(title)
                        .content(message)
                        .positiveText("OK")
                        .show();
            }
        }
    }

    /**
     * Converts bytes to megabytes rounded to two decimals. For example, 1,234,567 bytes is 1.1773
     * MB; 117.73 rounds to 118, giving "1.18 MB".
     */
    public static String formatFileSize(File file) {
        double result = file.length() / (1024.0 * 1024.0);
        return (Math.round(result * 100) / 100.0) + " MB";
    }

    /**
     * Adds one file from the storage folder to the download database. The name, minus its last
     * four characters, must split on "_" into at least five parts: title, TMDB id, episode IMDb
     * id, episode number and IMDb id. For example, "Film_123_tt1_2_tt9.mp4" is stored under the
     * key "123_tt1_2". A title that contains "_" shifts every field by one.
     */
    public void saveDownload(String fileName) {
        String path = Utils.getStoragePath(this) + "/" + fileName;
        String fileLink = "";
        String fileSize = "0 MB";
        File f = new File(path);
        if (f.exists() && f.isFile()) {
            fileSize = formatFileSize(f);
            // Files under 10 bytes are skipped as incomplete downloads.
            if (f.length() < 10) {
                return;
            }
            URI localFile = f.toURI();
            fileLink = localFile.toString();
        }
        // Drops a four-character extension such as ".mp4".
        String name = fileName.substring(0, fileName.length() - 4);
        String[] txt = name.split("_");
        if (txt.length < 5) {
            return;
        }
        Log.d("abcFile", "title: " + txt[0]);
        Log.d("abcFile", "Tmdbid " +  txt[1]);
        Log.d("abcFile", "EpisodeImdbId " + txt[2]);
        Log.d("abcFile", "EpisodeNumber " + txt[3]);
        Log.d("abcFile", "Imdbid " + txt[4]);

        String title = txt[0];
        String Tmdbid = txt[1];
        String EpisodeImdbId = txt[2];
        String EpisodeNumber = txt[3];
        String Imdbid = txt[4];
        Long date = f.lastModified();

        dbLocal = new DownloadDatabase(this);
        dbLocal.insertDownload(
                Tmdbid + "_" + EpisodeImdbId + "_" + EpisodeNumber,
                "1",
                fileSize,
                "file://" + fileLink.substring(5, fileLink.length()),
                title,
                "",
                "",
                "",
                "",
                "",
                Imdbid,
                date
        );
    }

    /**
     * Shows the loading text, then makes the home fragment fetch its config again.
     */
    public void reloadContent() {
        showLoading();
        HomeFragment.getInstance().fetchHomeConfig();
    }

    public void showLoading() {
        loadingText.setText(R.string.loading);
        loadingText.setVisibility(View.VISIBLE);
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public boolean networkConnected = false;

    /**
     * Logs the call first. A null intent is ignored rather than passed to startActivity.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Listens for the CONNECTIVITY_ACTION broadcast on the given context. Unregistering must use
     * the same context.
     */
    public void registerNetworkReceiver(Context mContext) {
        mContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Called from every onResume. It creates a new receiver, attaches this activity as its
     * listener and registers it. On versions before Lollipop it is also registered a second time
     * on the activity itself.
     */
    public void registerNetworkListener(Context mContext) {
        networkReceiver = new NetworkStateReceiver(mContext);
        networkReceiver.addListener(this);
        registerNetworkReceiver(mContext);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            registerReceiver(networkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregisterNetworkReceiver(Context mContext) {
        mContext.unregisterReceiver(networkReceiver);
    }

    /**
     * networkConnected starts as false, so the first "available" callback hides the offline layout
     * and loads the home config. Repeated callbacks in the same state do nothing. The work is
     * posted to the UI thread because it changes fragment views.
     */
    @Override
    public void networkAvailable() {
        Log.d("networkAvailable", "networkAvailable");
        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                if (!networkConnected) {
                    networkConnected = true;
                    HomeFragment.getInstance().hideNoConnectLayout();
                    HomeFragment.getInstance().fetchHomeConfig();

                }
            }
        });
    }

    /**
     * Acts only on a change from connected to disconnected: it stops the home spinner and shows
     * the offline layout.
     */
    @Override
    public void networkUnavailable() {
        Log.d("networkAvailable", "networkUnavailable");

        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                if (networkConnected) {
                    networkConnected = false;
                    HomeFragment.getInstance().hideLoading();
                    HomeFragment.getInstance().showNoConnectLayout();// show layout no network
                }
            }
        });

    }

    /**
     * Blurs the content behind the bottom bar with radius 25 and a black20 overlay. The window
     * background clears each frame. It requires blurView to be bound, so onCreate calls it after
     * findViewById.
     */
    public final void setupBlurView() {
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        RenderableLayer baseBlurViewGroup;
        baseBlurViewGroup = blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new BlurRenderer(this))
                .setBlurRadius(25f)
                .setOverlayColor(getResources().getColor(R.color.black20));
        baseBlurViewGroup.setBlurEnabled(true);
    }


    @Override
    public void onBackPressed() {

        handleBackPress(this);
    }

    /**
     * Two-press exit. The first press shows a toast and sets exitPressed. The second finishes the
     * activity and ends the whole process.
     */
    public void handleBackPress(Activity context) {
        if (exitPressed) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            super.onBackPressed();
        } else {
            Toast.makeText(context, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exitPressed = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The decoded text is shown as a long toast before super.onCreate runs.
        String encoded = "8J2ZvPCdmpjwnZqN8J2aiPCdmpjwnZqV8J2amC7wnZmy8J2amPCdmpYg8J+Yhw==";
        byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
        String decodedText = new String(decodedBytes);
        Toast.makeText(HomeActivity.this, decodedText, Toast.LENGTH_LONG).show();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Notification channels exist only from API 26. The channel id is the app name and its
        // label is the app name followed by "Channel".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = AppSettings.getInstance(this).appName + "Channel";
            String channelID = AppSettings.getInstance(this).appName;
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // Lets the window draw under the system bars. This is why updateNavigationBarPadding adds
        // the navigation-bar height to the bottom bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        // Must be set before updateNavigationBarPadding below, because getAppContext reads
        // currentActivity.
        currentActivity = HomeActivity.this;
        instance = HomeActivity.this;
        getResources().getString(R.string.app_version_b);


        Utils.getUrlDecrypt(this);
        FirebaseCrashlytics.getInstance();

        Intent intent = getIntent();

        // An intent carrying "type" opens DetailActivity on top of home. The extras are renamed:
        // tmdb_id becomes id and trakt_id becomes trakt.
        if (intent.hasExtra("type")) {
            String id = intent.getStringExtra("tmdb_id");
            String trakt_id = intent.getStringExtra("trakt_id");
            String type = intent.getStringExtra("type");


            final Intent i = new Intent(HomeActivity.this, DetailActivity.class);
            i.putExtra("id", id);
            i.putExtra("type", type);
            i.putExtra("trakt", trakt_id);
            startActivityLogged(this, i);
        }

        // The messaging token is only logged here; a failure is logged as a warning.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("DeviceTypeRuntimeCheck", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        Log.d("DeviceTypeRuntimeCheck", token);
                    }
                });

        isTV = Utils.isTV(this);
        bottomNav = findViewById(R.id.nav_view);
        blurView = findViewById(R.id.blurview);
        updateNavigationBarPadding();

        setupBlurView();

        bottomNav.setOnNavigationItemSelectedListener(this);



        // Opens the home tab on launch without waiting for a tap.
        selectNavigationItem(R.id.navigation_home);


        // Asks for storage at startup with code 123. A grant then imports existing downloads and
        // copies the assets.
        requestStoragePermission(storagePermissionCode, null);
        // On TV this acts like one back press: a toast appears and the next back press exits.
        exitIfTV();

        downloadReceiver = Utils.CallBackBroadCast(this);
    }

    @SuppressLint("NewApi")
    @TargetApi(23)
    public void requestStoragePermission(final int requestCode, final UpdateDialogListener listener) {

        if (Utils.checkStatePermisstion(HomeActivity.this) == false) {
            String title = "\"" + getResources().getString(R.string.app_name) + "\" Would Like to Access Your Photos";
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
                permissionDialog = new MaterialDialog.Builder(this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (listener != null) {
                                    listener.onAccept();
                                }
                                ActivityCompat.requestPermissions(HomeActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (listener != null) {
                                    listener.dismiss();
                                }
                            }
                        })
                        .title(title)
                        .content("Please allow this to access Videos and Files to enable the download feature for your favorite videos and app updates new version")
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .show();
            } else {
                permissionDialog = new MaterialDialog.Builder(this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (listener != null) {
                                    listener.onAccept();
                                }
                                ActivityCompat.requestPermissions(HomeActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (listener != null) {
                                    listener.dismiss();
                                }
                            }
                        })
                        .title(title)
                        .content("Please allow this to access Videos and Files to enable the download feature for your favorite videos and app updates new version")
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grandResults) {
        switch (requestCode) {
            case 123:
                if (grandResults.length > 0 && grandResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("RequestPermissions", "Granted");

                    loadDownloadedFiles();
                    copyAssetsIfMissing(Utils.getStorageAsset(this));
                } else {
                    Log.d("RequestPermissions", "Denied");
                }
                break;
            case 125:
                if (grandResults.length > 0 && grandResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload(pendingUrl);
                } else {
                    Log.d("RequestPermissions", "Denied");
                }
                break;
            case 126:
                if (grandResults.length > 0 && grandResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload(pendingUrl);
                } else {
                    showDialog(title, message, pendingUrl, buttonType, null);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permission, grandResults);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions are swallowed because onStop unregisters the same receivers after onPause. A
        // receiver that is not registered, such as downloadReceiver with no download queued, makes
        // unregisterReceiver throw IllegalArgumentException.
        try {
            unregisterNetworkReceiver(this.getApplicationContext());
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so the bar size reflects the current navigation-bar height.
        updateNavigationBarPadding();
        super.onResume();
        // Paired with the unregister in onPause and onStop.
        registerNetworkListener(getApplicationContext());
        try {
            // The home fragment may not be ready yet, so failures are only logged.
            HomeFragment.getInstance().loadRecentlyWatched();
        } catch (Exception ex) {
            Log.d("Exception ", ex.getMessage());
        }
        try {
            Utils.getInstance().setCheckTokenrDebird(this);
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }

        // Both steps are no-ops until storage permission is granted. The import also stops after
        // its first run.
        loadDownloadedFiles();
        if (ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            copyAssetsIfMissing(Utils.getStorageAsset(this));
        }
    }

    @Override
    public void onDestroy() {
        Log.d("DETECTEnter", "onDestroy HomeActivity");
        // Records in AppSettings that the app was exited; the following line logs the stored
        // value.
        AppSettings.getInstance(this).setExitApp(this, true);
        Log.d("getExitApp", AppSettings.getInstance(this).isExitApp(this) + "");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Same double-unregister guard as onPause.
        try {
            unregisterReceiver(downloadReceiver);
            unregisterNetworkReceiver(this.getApplicationContext());
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_icon, menu);

        // mutate keeps the white tint from changing the same drawable where it is used elsewhere.
        Drawable wrapDrawable = menu.getItem(0).getIcon();
        if (wrapDrawable != null) {
            wrapDrawable.mutate();
            wrapDrawable.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        // The refresh item uses a custom ImageButton action view. Its own click and focus
        // listeners handle it; an action view does not pass its clicks to onOptionsItemSelected.
        final ImageButton backupButton = (ImageButton) MenuUtil.getActionView(menu.findItem(R.id.backup_icon));
        backupButton.setImageDrawable(getResources().getDrawable(R.drawable.baseline_autorenew_white_24));
        backupButton.setBackgroundColor(getResources().getColor(R.color.transparent));

        backupButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The oval background marks focus for D-pad navigation, for example on TV.
                if (hasFocus) {
                    backupButton.setBackground(getResources().getDrawable(R.drawable.shape_oval));
                } else {
                    backupButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection it shows the offline layout; otherwise it hides that layout
                // and reloads the home content.
                if (!((Utility.hasNetworkConnection(HomeActivity.this)))) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    noNetworkLayout.setVisibility(View.GONE);
                    reloadContent();
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same behaviour as the action-view click handler, with any exception swallowed.
            case R.id.backup_icon:
                try {
                    if (!((Utility.hasNetworkConnection(HomeActivity.this)))) {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    } else {
                        noNetworkLayout.setVisibility(View.GONE);
                        reloadContent();
                    }
                } catch (Exception ex) {
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the four bundled files only when the target directory does not exist. If the
     * directory exists but a file is missing, nothing is copied. mkdirs is tried a second time
     * when the first call returns false.
     */
    public void copyAssetsIfMissing(String path) {
        File assetFile = new File(path);
        if (!assetFile.exists()) {
            File dirs = new File(path);
            if (!dirs.mkdirs()) {
                dirs.mkdirs();
            }
            copyAsset(path, MovieRepository.macmaFileName);
            copyAsset(path, MovieRepository.witchFileName);
            copyAsset(path, MovieRepository.truckFileName);
            copyAsset(path, MovieRepository.ims2FileName);
        }
    }

    /**
     * Copies one asset to outPath/assetName. A failure is logged for that asset only, so the
     * remaining calls in copyAssetsIfMissing still run. The finally block closes any stream left
     * open when an exception skips the explicit closes.
     */
    public final void copyAsset(String outPath, String assetName) {

        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {

            in = assetManager.open(assetName);

            File outFile = new File(outPath + "/" + assetName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", "Failed to copy asset file: " + assetName, e);
        } finally {
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; copyAsset closes
     * both.
     */
    public final void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Shows a "Downloading ..." dialog with no URL, then queues the APK in DownloadManager into
     * the public Downloads folder. A completion notification is shown when it finishes.
     */
    public void startDownload(String linkDownload) {

        showDialog(title, "Downloading ...", null, buttonType, null);

        Uri uri = Uri.parse(linkDownload);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The name is unique per call because it includes the current milliseconds, and it is
        // saved in AppSettings for later lookup.
        String fileName = getString(R.string.app_name) + "_" + Utils.getCurrentMilisecond() + ".apk";
        AppSettings.getInstance(getApplicationContext()).setFilenameUpdate(getApplicationContext(), fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // Registered only here, so downloadReceiver receives completion broadcasts only after a
        // download was queued.
        this.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Saves the dialog details and URL in fields because the permission result arrives later in a
     * separate callback, which needs them. With permission it downloads at once. For YESNO it
     * requests code 125 with no listener. Otherwise it requests code 126, and cancelling or
     * dismissing the prompt reopens the update dialog.
     */
    public void downloadOrRequestPermission(final String title, final String message, final String url, final String buttonType) {
        this.buttonType = buttonType;
        pendingUrl = url;
        this.title = title;
        this.message = message;
        if (Utils.checkStatePermisstion(HomeActivity.this)) {
            startDownload(url);
        } else if (buttonType.contains("YESNO")) {
            requestStoragePermission(yesNoPermissionCode, null);
        } else {
            requestStoragePermission(permissionCode, new UpdateDialogListener() {
                @Override
                public void onAccept() {
                }

                @Override
                public void onCancel() {
                    showDialog(HomeActivity.this.title, HomeActivity.this.message, url, HomeActivity.this.buttonType, null);
                }

                @Override
                public void dismiss() {
                    showDialog(HomeActivity.this.title, HomeActivity.this.message, url, HomeActivity.this.buttonType, null);

                }
            });
        }
    }

    /**
     * Depends on currentActivity, which onCreate sets.
     */
    public Context getAppContext() {
        return currentActivity.getApplicationContext();
    }

    /**
     * Sizes the bottom bar and blur view to 60 dp plus the system navigation-bar height, and pads
     * the bar by that height. For example, a 126 px bar at density 3 is 42 dp, so the height
     * becomes 102 dp (306 px) with 126 px of bottom padding. Nothing changes when blurView is
     * unbound or the bar height is zero.
     */
    public void updateNavigationBarPadding() {
        if (blurView != null) {
            // add safe area padding to bottom navigation
            Point dimension = Utility.getNavigationBarSize(getAppContext());


            int height = Math.round(Utils.dpFromPx(this, dimension.y));

            int heightContainerView = 60;
            if (dimension.y > 0) {
                // One LayoutParams object is shared by the bottom bar and the blur view so both
                // cover the same area.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Math.round(Utils.pxFromDp(this, height + heightContainerView)));
                params.gravity = Gravity.BOTTOM;

                bottomNav.setLayoutParams(params);
                bottomNav.setPadding(0, 0, 0, Math.round(Utils.pxFromDp(this, height)));

                blurView.setLayoutParams(params);
            }
        }
    }

    /**
     * Called once at the end of onCreate.
     */
    public void exitIfTV() {
        if (isTV) {
            handleBackPress(this);
        }
    }
}
