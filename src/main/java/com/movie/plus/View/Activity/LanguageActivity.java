/*
 * Settings screen that lists the languages held in the static Utils.arrayLanguage2, highlights the
 * entry whose English name matches the stored setting, and saves a new choice to AppSettings as
 * soon as a row is tapped. The list is filled from the app config by ParentMainActivity.loadLanguages
 * on the first launch and by the phone home (HomeFragment.showConfig) on every launch.
 */
package com.movie.plus.View.Activity;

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

public class LanguageActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView titleView;
    public RecyclerView recyclerView;
    public LanguageAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        titleView = findViewById(R.id.toolbar_title);
        titleView.setText("Language");


        toolbar = findViewById(R.id.toolbar);
        if(toolbar != null) {
            this.setSupportActionBar(this.toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.baseline_keyboard_arrow_left_white_36);

        recyclerView = findViewById(R.id.rcvLanguage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new LanguageAdapter(this,Utils.arrayLanguage2);
        adapter.setClickListener(new ViewHolderUtil.SetOnClickListener() {
            @Override
            public void onItemClick(int position) {
                    // There is no confirm step: the highlight moves, the whole list is redrawn,
                    // and the code and English name are written to AppSettings straight away.
                    adapter.selectedPosition = position;
                    adapter.notifyDataSetChanged();

                    AppSettings.getInstance(LanguageActivity.this).setLanguageCode(LanguageActivity.this,adapter.languages.get(position).getCode());
                    AppSettings.getInstance(LanguageActivity.this).setLanguageName(LanguageActivity.this,adapter.languages.get(position).getEnglishName());
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // The highlight is restored by comparing English names, not codes, with the stored name.
        // The loop does not stop at a match, so the last matching entry wins, and with no match
        // selectedPosition keeps the adapter's own starting value.
        for ( int i =0; i <  Utils.arrayLanguage2.size(); i++)
        {
            if(Utils.arrayLanguage2.get(i).getEnglishName().equals(AppSettings.getInstance(LanguageActivity.this).getLanguageName(LanguageActivity.this)))
            {
                adapter.selectedPosition = i;
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(i);
            }
        }
    }
    /**
     * Returns true without inflating a menu, so the action bar shows no extra items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow arrives as android.R.id.home and closes the screen; the
            // call still falls through to the superclass afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
