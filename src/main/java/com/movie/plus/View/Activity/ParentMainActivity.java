/*
 * Entry activity that decides where the app starts. On first launch it shows a welcome panel and
 * then a language picker filled from the remote app config. It saves the chosen language and the
 * auto-subtitle flag, then either goes home or first shows a screen-type dialog. On later launches
 * it forwards straight to a home activity, and passes on tmdb_id, type and trakt_id when the
 * intent carries a type. The language list lives in the static Utils.arrayLanguage2, which this
 * class resets and fills and LanguageActivity later reads; the stored TV-mode flag picks the TV or
 * the phone HomeActivity each time.
 */
package com.movie.plus.View.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.LanguageModel;
import com.movie.plus.Utils.ChooseTypeScreenDialog;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.HistoryListener;
import unnamed.LanguageAdapter;
import unnamed.MovieRepository;

public class ParentMainActivity extends AppCompatActivity {
    public FrameLayout languageLayout, welcomeLayout;
    public RecyclerView languageRecycler;
    public TextView doneButton, startButton;
    public LanguageAdapter languageAdapter;
    public Switch autoSubSwitch;

    // Logs the call, then starts the activity if the intent is present
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped silently after the log line, so callers get no error, and
        // openHome and openDetail still finish the current activity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parent_main);

        Intent intent = getIntent();

        // The first-launch flag is cleared here, before the user completes either panel, so
        // leaving midway makes the next start go straight to home with whatever language setting
        // is already stored.
        if (AppSettings.getInstance(this).isFirstLaunch(this)) {
            // setupLanguageView must run before setupWelcomeView, because the welcome panel's
            // dismiss animation reveals languageLayout, and that field is only assigned in
            // setupLanguageView.
            setupLanguageView();
            setupWelcomeView();
            AppSettings.getInstance(this).setFirstLaunch(this, false);
        } else {
            // A 'type' extra routes to openDetail, which still opens a HomeActivity but hands the
            // ids on; tmdb_id and trakt_id are null if they are absent from the intent.
            if (intent.hasExtra("type")) {
                String tmdb = intent.getStringExtra("tmdb_id");
                String trakt = intent.getStringExtra("trakt_id");
                String type = intent.getStringExtra("type");
                openDetail(type, tmdb, trakt);
            } else {
                openHome();
            }

        }
    }

    /**
     * Parses the config response at app.languages_2. Each entry needs name, englishName, code and
     * a scode string array, and becomes a LanguageModel appended to the shared list that was
     * handed to languageAdapter in setupLanguageView.
     */
    public void loadLanguages() {
        MovieRepository.getInstance(ParentMainActivity.this).loadAppConfig(new HistoryListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject appObject = jsonObject.getJSONObject("app");
                    JSONArray jsonArray = appObject.getJSONArray("languages_2");

                    // If a key is missing, the JSON call throws and the catch logs it. Entries
                    // parsed before the bad one stay in the list, and the default selection below
                    // is never applied.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject language = jsonArray.getJSONObject(i);
                        String languageName = language.getString("name");
                        String englishName = language.getString("englishName");
                        String languageCode = language.getString("code");

                        ArrayList<String> scodeArray = new ArrayList<>();

                        JSONArray thirdArray = language.getJSONArray("scode");
                        for (int j = 0; j < thirdArray.length(); j++) {
                            String item = thirdArray.getString(j);
                            scodeArray.add(item);
                        }

                        LanguageModel arrayModel = new LanguageModel(languageName, englishName, languageCode, scodeArray);
                        Utils.arrayLanguage2.add(arrayModel);
                    }

                    // The default selection is posted with runOnUiThread because it touches the
                    // adapter and the recycler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int lat= -1;
                            String languageCurrent = Locale.getDefault().getLanguage();

                            // Picks the entry whose code equals the device locale's language code,
                            // and the loop does not break, so the last match wins. Example: locale
                            // 'fr' with entries [en, fr] gives lat = 1. Locale 'xx' falls through
                            // to the 'en' search below, and with no 'en' entry either, the first
                            // entry is taken.
                            for (int i = 0; i < Utils.arrayLanguage2.size(); i++) {
                                if(Utils.arrayLanguage2.get(i).getCode().equals(languageCurrent))
                                {
                                    lat = i;
                                }
                            }

                            if(lat == -1){
                                for (int i = 0; i < Utils.arrayLanguage2.size(); i++) {
                                    if(Utils.arrayLanguage2.get(i).getCode().equals("en"))
                                    {
                                        lat = i;
                                    }
                                }
                                if (lat == -1 && !Utils.arrayLanguage2.isEmpty()) {
                                    lat = 0;
                                }
                            }

                            // The Done handler later uses selectedPosition to index
                            // Utils.arrayLanguage2.
                            languageAdapter.selectedPosition = lat;
                            languageAdapter.notifyDataSetChanged();
                            languageRecycler.scrollToPosition(lat);

                        }
                    });
                } catch (Exception er) {
                    Log.e("error parse",er.getMessage());
                }

            }

            // Nothing is done in onFinish; all the work happens in onResponse.
            @Override
            public void onFinish(boolean tmdbId) {

            }
        });
    }

    /**
     * Wires the first-launch language panel. It finds the views, turns auto subtitles on by
     * default, builds the list, starts the config request and keeps the panel hidden until the
     * welcome panel is dismissed.
     */
    public void setupLanguageView() {

        languageRecycler = findViewById(R.id.rcv_Language);
        languageLayout = findViewById(R.id.layout_setLanguage);
        doneButton = findViewById(R.id.txt_Done);
        autoSubSwitch = findViewById(R.id.ckb_autoSub);
        autoSubSwitch.setChecked(true);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, the setting falls back to code 'en' and name 'English';
                // otherwise the entry at languageAdapter.selectedPosition is stored.
                if (Utils.arrayLanguage2.size() != 0) {
                    AppSettings.getInstance(ParentMainActivity.this).setLanguageCode(ParentMainActivity.this, Utils.arrayLanguage2.get(languageAdapter.selectedPosition).getCode());
                    AppSettings.getInstance(ParentMainActivity.this).setLanguageName(ParentMainActivity.this, Utils.arrayLanguage2.get(languageAdapter.selectedPosition).getEnglishName());
                } else {
                    AppSettings.getInstance(ParentMainActivity.this).setLanguageCode(ParentMainActivity.this, "en");
                    AppSettings.getInstance(ParentMainActivity.this).setLanguageName(ParentMainActivity.this, "English");
                }
                // The switch state is saved on every Done press, whichever language branch ran.
                AppSettings.getInstance(ParentMainActivity.this).setAutoSubtitle(ParentMainActivity.this, autoSubSwitch.isChecked());
                // The fade only hides the panel when it ends; the navigation below starts at once
                // without waiting for it.
                languageLayout.animate().translationY(0).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        languageLayout.setVisibility(View.GONE);
                    }
                });
                // The type dialog appears only while the isShowChooseType flag is set. Its dismiss
                // listener clears the flag and goes home, so this path shows it at most once.
                if (!AppSettings.getInstance(ParentMainActivity.this).isShowChooseType(ParentMainActivity.this)) {
                    openHome();
                } else {
                    showTypeDialog();
                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The static list is replaced with a fresh empty one before the adapter is built, so
        // entries from an earlier run in the same process are dropped, and loadLanguages fills
        // this same instance.
        Utils.arrayLanguage2 = new ArrayList<>();
        languageAdapter = new LanguageAdapter(this, Utils.arrayLanguage2, true);
        languageAdapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                languageAdapter.selectedPosition = position;
                languageAdapter.notifyDataSetChanged();
            }
        });


        languageRecycler.setAdapter(languageAdapter);
        languageRecycler.setLayoutManager(layoutManager);
        // The request starts only after the adapter and layout manager are attached, since the
        // response handler writes to languageAdapter and languageRecycler.
        loadLanguages();


        // Stays hidden until the welcome panel's start button finishes its fade.
        languageLayout.setVisibility(View.GONE);

        // When the recycler itself gains focus, languageRecycler.scrollToPosition receives the adapter's
        // focusedPosition and the list is redrawn.
        languageRecycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            languageRecycler.scrollToPosition(languageAdapter.focusedPosition);
                            languageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

    }

    /**
     * The start button takes focus at once, so a remote or keyboard can press it without moving
     * focus first. Pressing it fades the welcome panel, then shows the language panel and moves
     * focus there.
     */
    public void setupWelcomeView() {
        welcomeLayout = findViewById(R.id.layout_welcome);
        welcomeLayout.setFocusable(true);
        startButton = findViewById(R.id.txtStarted);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomeLayout.animate().translationY(0).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        welcomeLayout.setVisibility(View.GONE);
                        languageLayout.setVisibility(View.VISIBLE);
                        languageLayout.requestFocus();
                    }
                });
            }
        });

        startButton.requestFocus();

    }

    /**
     * The dialog gets a transparent window background and no title. Any dismissal, whatever the
     * user picked, clears the show-type flag and opens home.
     */
    public void showTypeDialog() {
        ChooseTypeScreenDialog dialog = new ChooseTypeScreenDialog(this, ParentMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppSettings.getInstance(ParentMainActivity.this).setShowChooseType(ParentMainActivity.this, false);
                openHome();
            }
        });
        dialog.show();
    }

    /**
     * finish removes this entry activity, so pressing back from home does not return here; the
     * branches differ only in the target class.
     */
    public void openHome() {
        if (AppSettings.getInstance(this).isTvMode(this)) {
            Intent intent = new Intent(ParentMainActivity.this, com.movie.tv.View.Activity.HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safeStartActivity(this, intent);
            finish();
        } else {
            Intent intent = new Intent(ParentMainActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safeStartActivity(this, intent);
            finish();
        }
    }

    /**
     * The ids go to a home activity, not to a detail screen, under the same keys they arrived
     * with.
     */
    public void openDetail(String type, String tmbd_id, String trakt_id) {
        if (AppSettings.getInstance(this).isTvMode(this)) {
            Intent intent = new Intent(ParentMainActivity.this, com.movie.tv.View.Activity.HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tmdb_id", tmbd_id);
            intent.putExtra("type", type);
            intent.putExtra("trakt_id", trakt_id);
            safeStartActivity(this, intent);
            finish();
        } else {
            Intent intent = new Intent(ParentMainActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tmdb_id", tmbd_id);
            intent.putExtra("type", type);
            intent.putExtra("trakt_id", trakt_id);
            safeStartActivity(this, intent);
            finish();
        }
    }
}
