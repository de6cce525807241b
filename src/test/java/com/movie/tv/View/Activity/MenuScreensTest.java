package com.movie.tv.View.Activity;

import android.app.Activity;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.FetchData.Model.VideoModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV screens that the TV home's menu and row headers open, each with the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static Activity open(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return AppDriver.follow(home);
    }

    @Test
    public void genresCategoryAndActorsOpenFromTheHome() {
        HomeActivity home = HomeActivityTest.launchTv();

        GenresActivity genres = (GenresActivity) open(home, R.id.tv_txt_Genres);
        List<String> names = new ArrayList<>();
        for (Genres genre : genres.movieGenres) {
            names.add(genre.getName());
        }
        assertEquals(12, names.size());
        assertTrue(names.toString(), names.contains("Science Fiction"));
        assertEquals(7, genres.tvGenres.size());

        CategoryNewActivity category = (CategoryNewActivity) open(home, R.id.ln_trendMovie);
        names.clear();
        for (VideoModel video : category.videos) {
            names.add(video.getTitle());
        }
        assertTrue(names.toString(), names.contains("Orbit of Ash"));

        ListActorActivity actors = (ListActorActivity) open(home, R.id.ln_actor);
        names.clear();
        for (PeopleModel actor : actors.actorList) {
            names.add(actor.getName());
        }
        assertTrue(names.toString(), names.contains("Ada Marlowe"));
    }
}
