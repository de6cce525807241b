/*
 * Starts the launcher activity with Robolectric in two states. On a fresh install, the welcome,
 * the language list and a screen-type dialog come before home; a later launch forwards to home at
 * once. The first test walks through start, language pick and Done, then checks the saved settings
 * and the next started intent. The second builds the launcher from an intent with extras and
 * checks that they reach HomeActivity.
 */
package com.movie.plus.View.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.Utils.Utils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's first and later starts, with the language list read from the stand-in's config. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    /**
     * One server for the class; the first test's language list is read from its config.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void firstLaunchPicksLanguageFromConfigThenOpensHome() {
        // setup runs create, start and resume; relies on the settings still holding their
        // first-launch value, so the welcome shows and the language list stays hidden.
        ParentMainActivity activity = Robolectric.buildActivity(ParentMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_welcome).getVisibility());
        assertEquals(View.GONE, activity.languageLayout.getVisibility());

        // Start fetches the config; settle lets that finish so the list can hold more than one
        // language.
        activity.startButton.performClick();
        AppDriver.settle();
        assertEquals(View.VISIBLE, activity.languageLayout.getVisibility());
        RecyclerView list = activity.languageRecycler;
        assertTrue("languages from the config", list.getAdapter().getItemCount() > 1);
        // The shared language array has English at index 0, so index 1 below is a different
        // language.
        assertEquals(Utils.arrayLanguage2.get(0).getEnglishName(), "English");

        // Setting selectedPosition directly stands for tapping row 1; Done then saves that row's
        // code and clears the first-launch flag.
        activity.languageAdapter.selectedPosition = 1;
        activity.doneButton.performClick();
        AppSettings settings = AppSettings.getInstance(activity);
        assertEquals(Utils.arrayLanguage2.get(1).getCode(), settings.getLanguageCode(activity));
        assertFalse(settings.isFirstLaunch(activity));
        // The first Done shows the screen-type dialog once; dismissing it goes home.
        Dialog typeDialog = ShadowDialog.getLatestDialog();
        assertTrue(typeDialog.isShowing());
        typeDialog.dismiss();
        AppDriver.settle();
        assertFalse(settings.isShowChooseType(activity));
        // The next started intent is read only after the dialog is dismissed, since dismissing it
        // is what leads home.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesStraightHomeAndPassesTheIds() {
        // With first launch already done, creating the activity goes home without any welcome
        // step.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ParentMainActivity.class)
                .putExtra("type", "movie").putExtra("tmdb_id", "101");
        // The tmdb_id extra on the launch intent is copied onto the home intent, and the launcher
        // finishes itself.
        ParentMainActivity activity = Robolectric.buildActivity(ParentMainActivity.class, push).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("tmdb_id"));
        assertTrue(activity.isFinishing());
    }
}
