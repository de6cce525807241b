/*
 * Tests the phone settings and language screens, each reached through a fresh home launch, the
 * more tab and its settings row. Choices are made on the screens, read back from AppSettings, then
 * checked on a new SettingActivity or on the result handed back from the language screen.
 * openSettings clears the tab fragments' static instances, so each launch builds them anew.
 */
package com.movie.plus.View.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import unnamed.HomeFragment;
import unnamed.TraktRealDebridFragment;

/** The phone settings and language screens: choices stored through AppSettings and shown again. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * JUnit makes a new instance for each test, but AppSettings.getInstance hands back the
     * settings object for this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.getInstance(app);

    /** A later start from the launcher, the more tab, then its settings row. */
    private SettingActivity openSettings() {
        // Marked as a later start so the launch reaches the home and its tabs.
        settings.setFirstLaunch(app, false);
        TraktRealDebridFragment.instance = null; // a new process: the tabs' fragments are made anew
        HomeFragment.instance = null;
        HomeActivity home = (HomeActivity) AppDriver.launch();
        home.bottomNav.setSelectedItemId(R.id.navigation_more);
        // Settling after the tab switch lets the more fragment attach, so findFragmentById finds
        // it in fragment_container.
        AppDriver.settle();
        ((TraktRealDebridFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).settingsLayout.performClick();
        return (SettingActivity) AppDriver.follow(home);
    }

    @Test
    public void settingsAreStoredAndReadBackOnTheNextStart() {
        SettingActivity screen = openSettings();
        // The first more-app comes from the server's config list.
        assertEquals("Stub Radio", screen.moreApps.get(0).getName()); // the config's more-apps list

        // One click unticks auto subtitles, so the stored value goes from on to false.
        screen.ckbAutoSubtitle.performClick();
        assertFalse(settings.isAutoPlaySubtitles(app));

        screen.deviceTypeLayout.performClick();
        // Choosing TV in the dialog stores the screen type, starts ParentMainActivity and finishes
        // this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTypeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isChooseTypeScreen(app));
        assertEquals(ParentMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A new SettingActivity built without an intent shows the stored values: the box unticked
        // and the tablet or TV label.
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(next.ckbAutoSubtitle.isChecked());
        assertEquals("Tablet / Android TV", next.deviceTypeText.getText().toString());
    }

    @Test
    public void languageListComesFromTheConfigOnALaterLaunchAndTheChoiceIsShown() {
        // The list starts empty, so the language screen must load it from the config.
        Utils.arrayLanguage2 = new java.util.ArrayList<>(); // a new process: no first-launch panel filled it
        SettingActivity screen = openSettings();
        screen.languageLayout.performClick();
        // peek keeps the request's intent so that the same request can be answered with a result
        // later.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        LanguageActivity language = (LanguageActivity) AppDriver.follow(screen);
        // Four languages are listed, with French at index 1.
        assertEquals(4, language.adapter.getItemCount());
        assertEquals("French", Utils.arrayLanguage2.get(1).getEnglishName());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        language.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping row 1 stores that language's code in AppSettings.
        assertEquals(Utils.arrayLanguage2.get(1).getCode(), settings.getLanguageCode(app));

        language.finish();
        // The result is RESULT_CANCELED with no data, yet the label reads "French", so the screen
        // shows the stored choice and not a returned value.
        shadowOf(screen).receiveResult(request, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("French", screen.languageText.getText().toString());
    }
}
