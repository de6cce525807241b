/*
 * Opens the coming-soon screen against the stub server and lets pending work settle. It then
 * checks that the activity is still running, that its interstitial ad has not become ready, and
 * that its list still received episodes.
 */
package com.movie.plus.Utils;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.movie.plus.View.Activity.WatchSoonHomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;
import testsupport.StubServerRule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A screen with an ad slot opens and goes on while every ad fails to load. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void comingSoonOpensWithItsAdFailing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchSoonHomeActivity.class);
        WatchSoonHomeActivity activity = Robolectric.buildActivity(WatchSoonHomeActivity.class, intent).setup().get();
        AppDriver.settle();
        assertFalse(activity.isFinishing());
        // No ad loads under the test, so the interstitial never reports ready, and the screen must
        // go on without it.
        assertFalse(activity.interstitialAd.isReady());
        RecyclerView list = activity.recyclerView;
        assertTrue("coming-soon episodes from the stand-in", list.getAdapter().getItemCount() > 0);
    }
}
