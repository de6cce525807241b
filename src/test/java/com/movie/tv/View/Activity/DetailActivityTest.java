/*
 * Opens the TV DetailActivity for a show, with the id, "tv" type and trakt extras that a home row
 * puts on its intent, and checks the seasons and episodes it loads from the server in
 * StubServerRule. The episodes list, the adapter count and the on-screen text are all compared, so
 * the data, its binding and the drawn views must agree.
 */
package com.movie.tv.View.Activity;

import android.content.Intent;

import com.movie.plus.FetchData.Model.Episode;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV detail of a show, opened with the intent that the TV home's rows build. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void showListsTheEpisodesOfItsShownSeason() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("id", "800001").putExtra("type", "tv").putExtra("trakt", "600001");
        DetailActivity detail = (DetailActivity) AppDriver.start(intent);
        // The show has three seasons, and only the episodes of the last season are listed.
        assertEquals(3, detail.seasons.size());
        List<String> names = new ArrayList<>();
        for (Object item : detail.episodes) {
            names.add(((Episode) item).getName());
        }
        // The latest season (3) is shown; the stand-in gives it one episode.
        assertEquals(Arrays.asList("Thaw"), names);
        // The adapter holds exactly the one listed episode, so the data and the bound list agree.
        assertEquals(1, detail.episodesView.getAdapter().getItemCount());
        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Season 3") && texts.contains("Thaw"));
    }
}
