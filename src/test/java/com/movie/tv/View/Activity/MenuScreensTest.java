/*
 * Drives the TV screens that open from the TV home's menu entries and row headers, and from the TV
 * detail, against the server that StubServerRule starts. open() clicks a view on the home and
 * returns the activity that the click started. tap() does the same for a row of a laid-out list.
 * page() finds the visible fragment of a given class inside a screen. Several tests create history
 * rows or downloads, or read DownloadActivity.downloads, a static list, so their checks rely on
 * what each test sets up in its own run.
 */
package com.movie.tv.View.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Database.HistoryDatabase;
import com.movie.plus.FetchData.Model.Episode;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.FetchData.Model.PeopleModel;
import com.movie.plus.FetchData.Model.StreamModel;
import com.movie.plus.FetchData.Model.VideoModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.DownloadItem;
import unnamed.FilmEntry;
import unnamed.HistoryFragment;
import unnamed.MovieHistoryFragment;
import unnamed.MovieRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV screens that the TV home's menu and row headers open, each with the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * AppDriver.follow turns the intent the click started into a running activity and returns it.
     * The cast at each call site checks which screen was opened.
     */
    private static Activity open(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return AppDriver.follow(home);
    }

    /** Taps a list's row once the list has laid it out, and starts what it opens. */
    private static Activity tap(Activity activity, RecyclerView list, int position) {
        // Without this idle, the list may not have laid out its rows yet, and
        // findViewHolderForAdapterPosition would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppDriver.follow(activity);
    }

    private static List<String> titles(List<VideoModel> videos) {
        List<String> names = new ArrayList<>();
        for (VideoModel video : videos) {
            names.add(video.getTitle());
        }
        return names;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The match is on the exact class, so a subclass or parent class is skipped. The fragment must
     * also be resumed, which picks the page being shown. With no match it throws an AssertionError
     * naming the class.
     */
    private static <T extends Fragment> T page(Activity activity, Class<T> type) {
        for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void genresCategoryAndActorsOpenFromTheHome() {
        HomeActivity home = HomeActivityTest.launchTv();

        GenresActivity genres = (GenresActivity) open(home, R.id.tv_txt_Genres);
        List<String> names = new ArrayList<>();
        for (Genres genre : genres.movieGenres) {
            names.add(genre.getName());
        }
        // The genres screen loads both lists: 12 film genres and 7 show genres.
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

    @Test
    public void aCategoryPagesItsOwnListAfterAnotherCategoryIsOpened() {
        HomeActivity home = HomeActivityTest.launchTv();
        CategoryNewActivity films = (CategoryNewActivity) open(home, R.id.ln_trendMovie);
        // The shows category is opened after the films one, so any paging state shared between the
        // two screens would be disturbed before the films scroll.
        open(home, R.id.ln_trendTVShow);
        // Back on the films, scrolled to the end of the first page.
        films.recyclerView.smoothScrollBy(0, films.recyclerView.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle();
        assertTrue(titles(films.videos).toString(), films.videos.size() > 5);
        // Index 5 is the first entry after a five-item first page. Starfall Academy there proves
        // the films screen loaded its own next page and not the shows list's.
        assertEquals("Starfall Academy", films.videos.get(5).getTitle()); // the films' second page
    }

    @Test
    public void companyRowListsItsFilmsAndDropsTheEmptyShowPage() {
        HomeActivity home = HomeActivityTest.launchTv();
        // The first company in the row is opened. Its film list must be the same list the film
        // fragment shows.
        DetailGenresActivity company = (DetailGenresActivity) tap(home, home.companiesRecycler, 0);
        assertEquals("Harborlight Pictures", company.titleView.getText().toString());
        assertTrue(titles(company.movieList).toString(), titles(company.movieList).containsAll(
                Arrays.asList("The Glass Harbor", "Seven Bridges", "Ledger of Lies")));
        assertEquals(company.movieList, company.movieFragment.videos);
        // No show is made by a company in the stand-in: the show page goes, and the tabs with it.
        assertEquals(1, company.pagerAdapter.getCount());
        assertEquals(View.GONE, company.movieAndTvLayout.getVisibility());
    }

    @Test
    public void actorRowListsCreditsAndACrewMemberWithoutShowsHidesTheTabs() {
        HomeActivity home = HomeActivityTest.launchTv();
        int ada = 0;
        while (!home.actorList.get(ada).getName().equals("Ada Marlowe")) ada++;
        DetailActorActivity actor = (DetailActorActivity) tap(home, home.actorRecycler, ada);
        assertTrue(titles(actor.movieList).containsAll(Arrays.asList("The Glass Harbor", "Orbit of Ash")));
        assertEquals(Arrays.asList("Northwind Station", "Case Files: Harbor City"), titles(actor.tvShowList));
        assertEquals(View.VISIBLE, actor.movieAndTvLayout.getVisibility());

        // As the TV detail's crew row opens a director.
        DetailActorActivity crew = (DetailActorActivity) AppDriver.start(intent(DetailActorActivity.class)
                .putExtra("id", "5006").putExtra("name", "Oren Vale").putExtra("isCast", "false"));
        assertTrue(titles(crew.movieList).contains("Seven Bridges"));
        assertEquals(0, crew.tvShowList.size());
        assertEquals(View.GONE, crew.movieAndTvLayout.getVisibility());
    }

    @Test
    public void traktGenresOpenAGenresFilms() {
        GenresTraktActivity genres = (GenresTraktActivity) AppDriver.start(intent(GenresTraktActivity.class));
        // The trakt genres screen also loads seven show genres. The Science Fiction row is found
        // by name, and opening it gives exactly its three films on a single page.
        assertEquals(7, genres.tvGenres.size());
        int sciFi = 0;
        while (!genres.movieGenres.get(sciFi).getName().equals("Science Fiction")) sciFi++;
        DetailGenresActivity films = (DetailGenresActivity) tap(genres, genres.movieRecyclerView, sciFi);
        assertEquals(3, films.movieList.size());
        assertTrue(titles(films.movieList).containsAll(Arrays.asList("Orbit of Ash", "Starfall Academy", "Iron Meridian")));
        assertEquals(1, films.pagerAdapter.getCount());

        // A Trakt genre (no TMDB id) from the TV detail opens by its name.
        DetailGenresTraktActivity trakt = (DetailGenresTraktActivity) AppDriver.start(intent(DetailGenresTraktActivity.class)
                .putExtra("type", "movie").putExtra("traktGenresName", "Science Fiction"));
        assertTrue(titles(trakt.movieList).containsAll(Arrays.asList("Orbit of Ash", "Starfall Academy", "Iron Meridian")));
    }

    @Test
    public void watchedListsTheLocalHistoryWithoutSignInAndClearsAPage() {
        HomeActivity home = HomeActivityTest.launchTv();
        HistoryDatabase db = new HistoryDatabase(home);
        // One history row of show type "0" and one of type "1" are added directly to the database.
        // Only the first of these appears on the film page.
        db.addHistory(new FilmEntry("900004", "{}", "0", "700004", "", "Orbit of Ash", "p", "2026-12-01T10:00:00.000Z"));
        db.addHistory(new FilmEntry("800001", "{}", "1", "600001", "3", "Northwind Station", "p", "2026-12-02T10:00:00.000Z"));
        HistoryActivity history = (HistoryActivity) open(home, R.id.tv_txt_Watched);
        assertEquals(Arrays.asList("Orbit of Ash"), titles(page(history, MovieHistoryFragment.class).videos));

        history.deleteBtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals(0, db.getHistoryByShowType("0").getCount());
        assertEquals(0, page(history, MovieHistoryFragment.class).videos.size());
        history.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Northwind Station"), titles(page(history, HistoryFragment.class).videos));
    }

    @Test
    public void downloadsListAFinishedDownload() throws InterruptedException {
        // Started as the player starts one, then the downloads screen opened from the menu.
        HomeActivity home = HomeActivityTest.launchTv();
        DownloadItem item = new DownloadItem();
        item.setTitle("Orbit of Ash");
        item.setScore("8");
        item.setVotes("20");
        StreamModel stream = new StreamModel();
        stream.setStream("https://media.appstub.test/media/sample.mp4");
        // The download is started the way the player starts it, with one item and one stream,
        // before the downloads screen is opened.
        MovieRepository.startDownload(home, item, stream);
        DownloadActivity downloads = (DownloadActivity) open(home, R.id.tv_txt_Download);
        // Polls until the first download's status is "1": up to 200 rounds of a 50 ms real sleep,
        // for the download thread, plus 200 ms of main-looper time. That gives about ten seconds
        // of real waiting before the checks run anyway.
        for (int i = 0; i < 200 && !"1".equals(DownloadActivity.downloads.get(0).getStatusDownload()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("Orbit of Ash", DownloadActivity.downloads.get(0).getTitle());
        assertEquals("1", DownloadActivity.downloads.get(0).getStatusDownload());
        assertEquals(1, downloads.adapter.getItemCount());
    }

    @Test
    public void aDownloadWhoseStreamsAllFailIsMarkedFailed() {
        HomeActivity home = HomeActivityTest.launchTv();
        DownloadItem item = new DownloadItem();
        item.setTitle("Seven Bridges");
        ArrayList<StreamModel> streams = new ArrayList<>();
        for (String file : new String[]{"gone.mp4", "gone2.mp4"}) {
            StreamModel stream = new StreamModel();
            stream.setStream("https://media.appstub.test/media/" + file);
            streams.add(stream);
        }
        // Both streams point at files the server does not have. After the first settle, only the
        // first stream has been tried.
        MovieRepository.startDownload(home, item, streams, null);
        AppDriver.settle(); // the first stream fails
        home.findViewById(R.id.tv_txt_Download).performClick();
        // The screen is built through an ActivityController from the intent the menu click
        // started, and not through AppDriver.follow, so the test can pause and resume it.
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        AppDriver.settle();
        screen.pause().resume(); // back on the screen: the failed download tries its other stream
        AppDriver.settle();
        // Once the second stream has failed too, the status is "-1" and the row shows "Download
        // Failed".
        assertEquals("-1", DownloadActivity.downloads.get(0).getStatusDownload());
        assertTrue(AppDriver.texts(screen.get().recyclerView).contains("Download Failed"));
    }

    @Test
    public void recentlyAddedWatchSoonAndPopularShowsOpenFromTheirRows() {
        HomeActivity home = HomeActivityTest.launchTv();
        RecentlyAddedActivity added = (RecentlyAddedActivity) open(home, R.id.ln_RecentlyAdded);
        assertEquals(Arrays.asList("Iron Meridian"), titles(added.movieFragment.videos));

        TVWatchSoonHomeActivity soon = (TVWatchSoonHomeActivity) open(home, R.id.ln_WatchSoonHome);
        Episode thaw = soon.mListDataf.get(0);
        assertEquals("Thaw", thaw.getName());
        // The episode's play listener opens the show's TV detail, not the player; the intent
        // carries the show's id 800001 and type "tv".
        soon.mEpisodeAdapterf.playClickListener.onItemClick(0);
        Intent show = shadowOf(soon).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("800001", show.getStringExtra("id"));
        assertEquals("tv", show.getStringExtra("type"));

        TVPopularTVShowTraktActivity popular = (TVPopularTVShowTraktActivity) open(home, R.id.ln_popularTVShow);
        assertTrue(titles(popular.videos).contains("Northwind Station"));
        // The row to tap is found by its title's index. The detail it opens must load all three
        // seasons.
        DetailActivity detail = (DetailActivity) tap(popular, popular.recyclerView, titles(popular.videos).indexOf("Northwind Station"));
        assertEquals(3, detail.seasons.size());
    }
}
