/*
 * Settings screen. It opens links read from a JSON app-info script, changes the language and
 * device type, toggles auto-play subtitles and lists other apps that can be downloaded. onCreate
 * wires every view and then starts loading the app list in the background. The language picker
 * returns through onActivityResult, where LANGUAGE_REQUEST identifies it, and the label is then
 * refreshed. When the device-type dialog closes, the stored choice is compared with the value
 * saved in setupDeviceType, and a change restarts ParentMainActivity. Tapping an app enqueues a
 * DownloadManager download and registers DownloadInstallApkReceiver for completion broadcasts;
 * onStop unregisters it.
 */
package com.movie.plus.View.Activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.Common.AppTracking;
import com.movie.plus.FetchData.Model.MoreApp;
import com.movie.plus.Listener.DownloadInstallApkReceiver;
import com.movie.plus.Utils.ChooseTypeScreenDialog;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.ListCallback;
import unnamed.MovieRepository;
import unnamed.MoreAppAdapter;

public class SettingActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult uses to recognise the result of the language picker.
     */
    private static final int LANGUAGE_REQUEST = 1610;

    public TextView toolbarTitle;
    public Toolbar toolbar;
    public SharedPreferences mPrefs;
    public FrameLayout frameMain;
    public RelativeLayout visitSiteLayout, shareAppLayout, telegramGroupLayout, telegramChannelLayout, languageLayout, deviceTypeLayout;
    public TextView languageText, deviceTypeText;
    public RecyclerView moreAppRecycler;
    public ArrayList<MoreApp> moreApps;
    public MoreAppAdapter moreAppadapter;
    /**
     * Holds the device type saved when setupDeviceType ran, and the dialog's dismiss check
     * compares against it. updateDeviceTypeText uses a local variable of the same name and leaves
     * this field unchanged.
     */
    public boolean isTablet = false;
    public DownloadInstallApkReceiver downloadInstallApkReceiver;

    public Switch ckbAutoSubtitle;

    /**
     * Builds the request from the app's download link and saves the file to the public Downloads
     * folder. Its name is the app name, the current milliseconds and ".apk", so "Foo" at 12345
     * becomes "Foo_12345.apk". The time suffix keeps repeat downloads of one app from sharing a
     * file name.
     */
    public void downloadApp(MoreApp movie) {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(movie.getLinkDown()));
        // Media scanning and the completion notification are set only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        String nameApk = movie.getName() + "_" + Utils.getCurrentMilisecond()+ ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameApk);
        // The package-archive MIME type marks the downloaded file as an APK.
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(this, movie.getName() + " is downloading...", Toast.LENGTH_LONG).show();
        // The receiver listens for ACTION_DOWNLOAD_COMPLETE broadcasts; onStop unregisters it.
        registerReceiver(downloadInstallApkReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Appends each result to moreApps, the list the adapter was built with. The refresh goes
     * through runOnUiThread so the adapter is notified on the main thread. On error nothing
     * happens and the row stays as it is.
     */
    public void loadMoreApps() {
        MovieRepository.getInstance(this).getMoreApps(this, new ListCallback() {
            @Override
            public void onSuccess(final ArrayList<Object> movieModels) {
                for (int i = 0; i < movieModels.size(); i++) {
                    // The cast assumes every element is a MoreApp; any other type throws
                    // ClassCastException.
                    MoreApp model = (MoreApp) movieModels.get(i);
                    moreApps.add(model);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppadapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void setupAutoSubSwitch() {
        ckbAutoSubtitle = findViewById(R.id.ckb_autoSub);
        // The stored value is applied before the listener is attached, so the initial setChecked
        // does not write the setting back.
        ckbAutoSubtitle.setChecked(AppSettings.getInstance(this).isAutoPlaySubtitles(this));
        ckbAutoSubtitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once; there is no separate save step.
                AppSettings.getInstance(SettingActivity.this).setAutoPlaySubtitles(SettingActivity.this, isChecked);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the label is refreshed from whatever name AppSettings
        // currently stores, even if the picker was cancelled.
        if (requestCode == LANGUAGE_REQUEST) {
            languageText.setText(AppSettings.getInstance(SettingActivity.this).getLanguageName(SettingActivity.this));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = getSharedPreferences("mycache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        String access_token = mPrefs.getString("tokenTrakt", "");
        String refresh_token = mPrefs.getString("refresh_token", "");
        long expires_date = mPrefs.getLong("expires_date", 0);
        long now = Utils.getCurrentMilisecond();
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_setting);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Settings");

        visitSiteLayout = (RelativeLayout) findViewById(R.id.rltVisitSite);
        shareAppLayout = (RelativeLayout) findViewById(R.id.rltShareApp);
        telegramGroupLayout = (RelativeLayout) findViewById(R.id.rltTeleGroup);
        telegramChannelLayout = (RelativeLayout) findViewById(R.id.rltTeleChannel);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Shows the up button, whose taps reach onOptionsItemSelected as android.R.id.home and
            // finish the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.baseline_keyboard_arrow_left_white_36);
        frameMain = (FrameLayout) findViewById(R.id.frame_main);

        try {
            AppTracking application = (AppTracking) getApplication();
        } catch (Exception e) {
        }

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme()
                .resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());

        // Reads the app-info script as JSON and opens its "home" URL with ACTION_VIEW. Any
        // failure, such as a null or malformed script, a missing key or no app to open the link,
        // ends in the catch and shows a toast.
        visitSiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String nameScript;
                    String strHome;
                    nameScript = AppSettings.getInstance(getApplicationContext()).
                            getAppInfoScript();

                    JSONObject jsonObject = new JSONObject(nameScript);
                    strHome = jsonObject.getString("home");
                    Intent visitSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strHome));
                    startActivity(visitSiteIntent);
                } catch (Exception ex) {
                    Toast.makeText(SettingActivity.this, "Unable to open site", Toast.LENGTH_SHORT).show();
                }
            }

        });


        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String nameScript;
                    String strHome;
                    String strShareText;
                    nameScript = AppSettings.getInstance(getApplicationContext()).
                            getAppInfoScript();

                    JSONObject jsonObject = new JSONObject(nameScript);
                    strHome = jsonObject.getString("home");
                    strShareText = jsonObject.getString("text");

                    // The share text is the "text" value, a space, then the "home" value; text
                    // "Watch now" and home "H" give "Watch now H".
                    String finalShareContent = strShareText + " " + strHome;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, finalShareContent);
                    sendIntent.setType("text/plain");
                    // The chooser asks the user to pick a target app every time.
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_links)));
                }catch (Exception e){
                    Toast.makeText(SettingActivity.this, "Unable to share", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as the site link, but it opens the group link key from the same JSON.
        telegramGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String nameScript;
                    String strTelegramGroup;
                    nameScript = AppSettings.getInstance(getApplicationContext()).
                            getAppInfoScript();

                    JSONObject jsonObject = new JSONObject(nameScript);
                    strTelegramGroup = jsonObject.getString("telegramGroup");
                    Intent visitSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strTelegramGroup));
                    startActivity(visitSiteIntent);
                }catch (Exception e ){
                    Toast.makeText(SettingActivity.this, "Unable to open Telegram", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern again, reading the channel link key.
        telegramChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String nameScript;
                    String strTelegramChannel;
                    nameScript = AppSettings.getInstance(getApplicationContext()).
                            getAppInfoScript();

                    JSONObject jsonObject = new JSONObject(nameScript);
                    strTelegramChannel = jsonObject.getString("telegramChannel");
                    Intent visitSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strTelegramChannel));
                    startActivity(visitSiteIntent);
                }catch (Exception e ){
                    Toast.makeText(SettingActivity.this, "Unable to open Telegram", Toast.LENGTH_SHORT).show();
                }
            }
        });

        languageLayout = (RelativeLayout) findViewById(R.id.rltLanguage);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent languageIntent = new Intent(SettingActivity.this, LanguageActivity.class);
                // Started for a result so that onActivityResult can refresh languageText when the
                // picker returns.
                startActivityForResult(languageIntent, LANGUAGE_REQUEST);
            }
        });

        languageText = (TextView) findViewById(R.id.txtLanguage);
        languageText.setText(AppSettings.getInstance(SettingActivity.this).getLanguageName(SettingActivity.this));

        // Must run before any dialog use, because it sets deviceTypeText and the isTablet
        // baseline.
        setupDeviceType();
        setupAutoSubSwitch();
        downloadInstallApkReceiver = new DownloadInstallApkReceiver();
        RelativeLayout rltMoreApp = (RelativeLayout) findViewById(R.id.rltMoreApp);
        moreAppRecycler = (RecyclerView) findViewById(R.id.rcv_MoreApp);
        moreApps = new ArrayList<>();
        moreAppadapter = new MoreAppAdapter(SettingActivity.this, moreApps);
        moreAppadapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The download starts only when Utils.checkStatePermisstion returns true;
                // otherwise only a toast appears.
                if (Utils.checkStatePermisstion(SettingActivity.this)) {
                    downloadApp(moreApps.get(position));
                } else {
                    Toast.makeText(SettingActivity.this, "Please check permission !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SettingActivity.this);
        // The apps are shown as a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moreAppRecycler.setLayoutManager(linearLayoutManager);
        moreAppRecycler.setAdapter(moreAppadapter);

        // The list starts empty and fills in when the repository callback arrives.
        loadMoreApps();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items, only the up
        // button.
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled here; every other item goes straight to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The try covers the case where no download was started, because unregisterReceiver throws
        // when the receiver was never registered.
        try {
            unregisterReceiver(downloadInstallApkReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the stored choice fresh on each call: true shows "Tablet / Android TV" and false shows
     * "Phone".
     */
    public void updateDeviceTypeText() {
        boolean isTablet = AppSettings.getInstance(SettingActivity.this).isChooseTypeScreen(SettingActivity.this);
        if (isTablet) {
            deviceTypeText.setText("Tablet / Android TV");
        } else {
            deviceTypeText.setText("Phone");
        }
    }

    public void showChooseDeviceDialog() {
        Dialog screenTypeDialog = new ChooseTypeScreenDialog(this, SettingActivity.this);
        screenTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves the look of the dialog to its own layout.
        screenTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        screenTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The label is refreshed on every dismiss, whether or not the choice changed.
                updateDeviceTypeText();
                // Restart the main screen when the chosen device type changed
                if (isTablet != AppSettings.getInstance(SettingActivity.this).isChooseTypeScreen(SettingActivity.this)) {
                    // With a baseline of false (Phone) and a stored value of true, the main screen
                    // restarts and settings closes; matching values leave the screen open.
                    Intent intent = new Intent(SettingActivity.this, ParentMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        screenTypeDialog.show();
    }

    public void setupDeviceType() {
        // Saved once, when setup runs, as the baseline for the dialog's dismiss check.
        isTablet = AppSettings.getInstance(SettingActivity.this).isChooseTypeScreen(SettingActivity.this);
        deviceTypeLayout = findViewById(R.id.rltChooseDeviceType);
        deviceTypeText = findViewById(R.id.txtTypeDevice);
        deviceTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDeviceDialog();
            }
        });
        updateDeviceTypeText();
    }

}
