/*
 * Robolectric tests that open the phone's list screens with the extras their callers pass:
 * company, Trakt genre, actor, recently added, coming soon, year, and search by genre. Each test
 * waits for the stub server's data, checks the listed titles in order, then taps an item and
 * inspects the detail intent that starts. Polling, layout and mapping helpers come from
 * BrowseScreensTest. Static fragment instances are cleared before each test, so one test's pages
 * do not carry into the next.
 */
package com.movie.plus.View.Activity;

import static com.movie.plus.View.Activity.BrowseScreensTest.each;
import static com.movie.plus.View.Activity.BrowseScreensTest.layOut;
import static com.movie.plus.View.Activity.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.Genres;
import com.movie.plus.FetchData.Model.VideoModel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StubServerRule;
import unnamed.MovieGenresFragment;
import unnamed.MovieGenresFragment2;
import unnamed.VideoGridFragment;

/**
 * The phone's genre, actor, year and calendar lists, each opened with the intent its caller builds, against the
 * stand-in's data: each lists what the stand-in holds for its input, and a tap opens the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * The three genre fragments keep a static instance; without clearing it, a later test would
     * reuse the page an earlier one filled.
     */
    @Before
    public void freshProcess() {
        // The genre pages are process-wide.
        MovieGenresFragment.instance = null;
        MovieGenresFragment2.instance = null;
        VideoGridFragment.instance = null;
    }

    /**
     * Extras come as alternating key and value strings, so ("id", "3001", "name", "X") puts two
     * extras; an odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the window out, so that the pager makes its pages, then taps the item at position in list. */
    static Intent tap(Activity activity, java.util.function.Supplier<RecyclerView> list, int position) {
        // The whole window is laid out at 1080 by 1920 first so that a ViewPager measures itself
        // and creates its fragment pages; the list supplier is called only after that, since a
        // page's RecyclerView may not exist before.
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        layOut(list.get());
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // position must fall on the first screen of the list.
        list.get().findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns the intent the tap started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks the detail target and its id and type extras; tests that also pass a Trakt id check
     * the trakt extra separately.
     */
    static void assertDetail(Intent detail, String id, String type) {
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));
        assertEquals(type, detail.getStringExtra("type"));
    }

    static List<String> titles(List<VideoModel> items) {
        return each(items, VideoModel::getTitle);
    }

    @Test
    public void aCompanyFromHomeListsItsFilmsAndHidesTheTabsWhenItHasNoShows() throws Exception {
        // As the home screen's studio row builds it: no type, so both lists are asked for.
        DetailGenresActivity a = open(DetailGenresActivity.class, "id", "3001", "name", "Harborlight Pictures", "with", "companies", "type", "");
        // An empty type asks for both films and shows; the company has no shows, so the tab bar is
        // hidden, and waitFor waits for that as well.
        waitFor(() -> a.movieFragment.movies.size() > 0 && a.movieAndTvLayout.getVisibility() == View.GONE);
        assertEquals(List.of("The Glass Harbor", "The Glass Harbor II", "Ledger of Lies", "Seven Bridges"), titles(a.movieFragment.movies));
        // With the tabs hidden the pager stays on page 0, the films.
        assertEquals(0, a.viewPager.getCurrentItem());
        assertDetail(tap(a, () -> a.movieFragment.recyclerView, 0), "900001", "movie");
    }

    @Test
    public void aTraktGenreFromDetailListsItsFilmsBySlug() throws Exception {
        // As the detail screen builds it for a genre without a TMDB id: "Science Fiction" is the slug science-fiction.
        DetailGenresTraktActivity a = open(DetailGenresTraktActivity.class, "type", "movie", "traktGenresName", "Science Fiction");
        waitFor(() -> a.movieFragment.movies.size() > 0);
        assertEquals(List.of("Orbit of Ash", "Iron Meridian", "Starfall Academy"), titles(a.movieFragment.movies));
        assertDetail(tap(a, () -> a.movieFragment.recyclerView, 0), "900004", "movie");
    }

    @Test
    public void anActorFromDetailListsTheFilmsAndShowsTheyPlayIn() throws Exception {
        DetailActorActivity a = open(DetailActorActivity.class, "id", "5001", "name", "Ada Marlowe", "isCast", "true");
        // Waits for both tabs, because the two lists load separately.
        waitFor(() -> a.movieFragment.videos.size() > 0 && a.tvFragment.videos.size() > 0);
        assertEquals(List.of("Orbit of Ash", "The Glass Harbor", "Iron Meridian", "The Quiet Year"), titles(a.movieFragment.videos));
        assertEquals(List.of("Northwind Station", "Case Files: Harbor City"), titles(a.tvFragment.videos));
        // Clicking the TV tab moves the pager to page 1 before its list is tapped.
        a.tabTvShow.performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertDetail(tap(a, () -> a.tvFragment.recyclerView, 0), "800001", "tv");
    }

    @Test
    public void recentlyAddedListsTheFilmReleasedThisMonth() throws Exception {
        RecentlyAddedActivity a = open(RecentlyAddedActivity.class);
        waitFor(() -> a.movieFragment.videos.size() > 0);
        // Iron Meridian came out a week ago (stand-in data "today-7"); a film released later joins it on its day.
        int i = titles(a.movieFragment.videos).indexOf("Iron Meridian");
        assertTrue(titles(a.movieFragment.videos).toString(), i >= 0);
        Intent detail = tap(a, () -> a.movieFragment.recyclerView, i);
        assertDetail(detail, "900012", "movie");
        // Besides id and type, the detail intent carries the film's Trakt id under trakt.
        assertEquals("700012", detail.getStringExtra("trakt"));
    }

    @Test
    public void watchSoonListsTheEpisodeAiringThisWeekAndItsPosterOpensTheShow() throws Exception {
        WatchSoonHomeActivity a = open(WatchSoonHomeActivity.class);
        waitFor(() -> a.episodes.size() > 0);
        // Northwind Station S3E1 airs in three days (stand-in data "today+3").
        List<String> shown = a.episodes.stream().map(e -> e.getShowTrakt().getTitle() + " " + e.getSeason() + "x"
                + e.getEpisode_number()).collect(Collectors.toList());
        // Episodes are keyed as title, season, x, number, so season 3 episode 1 of Northwind
        // Station reads Northwind Station 3x1.
        int i = shown.indexOf("Northwind Station 3x1");
        assertTrue(shown.toString(), i >= 0);
        layOut(a.recyclerView);
        // The click goes to the image view inside the item, not to the item itself, because the
        // poster is what opens the show.
        a.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(com.applovin.sdk.R.id.image).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertDetail(detail, "800001", "tv");
        // The show's Trakt id is passed under trakt.
        assertEquals("600001", detail.getStringExtra("trakt"));
    }

    @Test
    public void aYearFromTheSearchTabListsThatYearsFilmsAndShows() throws Exception {
        SearchYearTraktActivity a = open(SearchYearTraktActivity.class, "year", "2023");
        waitFor(() -> a.movieFragment.videos.size() > 0 && a.tvShowFragment.videos.size() > 0);
        // Only the stub data's 2023 titles are listed, films and shows apart.
        assertEquals(List.of("Lantern Keepers", "The Glass Harbor"), titles(a.movieFragment.videos));
        assertEquals(List.of("Case Files: Harbor City"), titles(a.tvShowFragment.videos));
        Intent detail = tap(a, () -> a.movieFragment.recyclerView, 0);
        assertDetail(detail, "900006", "movie");
        assertEquals("700006", detail.getStringExtra("trakt"));
    }

    @Test
    public void theSearchScreensFilmTypeOffersTraktGenresAndAChosenOneSearchesByIt() throws Exception {
        // As the search tab's bar starts it: a bare intent.
        SearchActivity a = open(SearchActivity.class);
        // Choosing the film type loads the Trakt film genres, twelve in the stub data, and hides
        // the prompt to choose a type.
        a.typeMovieLayout.performClick();
        waitFor(() -> a.genresAdapter.getItemCount() == 12);
        assertEquals(List.of("Action", "Adventure", "Animation"),
                a.displayedGenres.subList(0, 3).stream().map(Genres::getName).collect(Collectors.toList()));
        assertEquals(View.INVISIBLE, a.chooseTypeText.getVisibility());

        layOut(a.genresRecycler);
        // By the order checked above, position 1 is Adventure; the search is then sent from the
        // bar's editor action with no typed text.
        a.genresRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((TextView) a.searchView.findViewById(R.id.search_bar_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.results.size() > 0);
        // Films only, of the genre "adventure", most popular first.
        assertEquals(List.of("Orbit of Ash", "Lantern Keepers", "Iron Meridian"), titles(a.results));
    }
}
