/*
 * Lets the user pick the app language from Utils.arrayLanguage2 and saves the choice immediately.
 * Tapping a row stores its code and English name in AppSettings and highlights it. On start, the
 * saved English name picks the row to highlight and scroll to. The saved code is what
 * TVWatchSoonHomeActivity.getListSetting reads later.
 */
package com.movie.tv.View.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.Utils.Utils;
import com.movie.plus.Utils.ViewHolderUtil;

import unnamed.AppSettings;
import unnamed.LanguageAdapter;

public class TvLanguageActivity extends AppCompatActivity {

    public TextView toolbar_title;
    public Toolbar toolbar;
    public RecyclerView rcvLanguage;
    public LanguageAdapter languageAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_language);
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("Language");
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.baseline_keyboard_arrow_left_white_36);

        rcvLanguage = (RecyclerView) findViewById(R.id.rcvLanguage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        languageAdapter = new LanguageAdapter(this, Utils.arrayLanguage2, true);
        // Each tap saves at once, with no confirm step; the highlight is tracked through
        // selectedPosition and a full refresh.
        languageAdapter.setOnItemClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                languageAdapter.selectedPosition = position;
                languageAdapter.notifyDataSetChanged();
                AppSettings.getInstance(TvLanguageActivity.this).setLanguageSetting(TvLanguageActivity.this, languageAdapter.languageList.get(position).getCode());
                AppSettings.getInstance(TvLanguageActivity.this).setLanguageName(TvLanguageActivity.this, languageAdapter.languageList.get(position).getEnglishName());
            }
        });
        rcvLanguage.setAdapter(languageAdapter);
        rcvLanguage.setLayoutManager(linearLayoutManager);

        // Matches by English name rather than by code. If several rows match, the last one wins;
        // if none matches, no row is preselected.
        for (int i = 0; i< Utils.arrayLanguage2.size(); i++){
            if (Utils.arrayLanguage2.get(i).getEnglishName().equals(AppSettings.getInstance(TvLanguageActivity.this).getLanguageName(TvLanguageActivity.this))) {
                languageAdapter.selectedPosition = i;
                languageAdapter.notifyDataSetChanged();
                rcvLanguage.scrollToPosition(i);
            }
        }

    }

    /**
     * Returns true without adding any items, so the toolbar shows only the navigation arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * The toolbar arrow arrives as android.R.id.home and closes the screen; the choice has already
     * been saved by then.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
}
