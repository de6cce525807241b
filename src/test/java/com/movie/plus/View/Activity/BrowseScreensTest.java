/*
 * Robolectric tests of the phone's browse screens against the stub server. They cover the trending
 * category with paging and its offline failure toast, text search with empty results, popular
 * Trakt shows, search suggestions, the year picker's None choice, and the limit on saved searches.
 * Each test starts the screen as its caller does, waits on the main looper until the data arrives,
 * and checks titles, ids and the intent a tap starts. The polling and layout helpers here are also
 * imported by BrowseListsTest.
 */
package com.movie.plus.View.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StubServerRule;

/**
 * The phone browsing screens against the stand-in server's data (stubs/server/data, TMDB pages of
 * five): each lists what the stand-in holds for its input, and a tap opens the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Polls up to 400 times, running the main looper's queued tasks and sleeping 20 ms between
     * checks so answers from other threads can land; after about 8 seconds the final assert fails
     * the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Maps each item through field in list order, for example getTitle to get the titles.
     */
    static List<String> each(List<VideoModel> items, Function<VideoModel, String> field) {
        List<String> out = new ArrayList<>();
        for (VideoModel v : items) out.add(field.apply(v));
        return out;
    }

    /**
     * Runs queued main-thread work first so the adapter's latest data is in place, then lays the
     * list out at 1080 by 1920 so its visible holders are created.
     */
    static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Taps the item at position 0 and returns the intent it started, or null if it started none.
     */
    static Intent tapFirst(Activity activity, RecyclerView list) {
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A scroll that cannot go further down, as the user's fling at the bottom of the grid. */
    static void scrollToBottom(RecyclerView list) {
        layOut(list);
        // A distance far beyond the content makes the scroll stop at the bottom; idling three
        // seconds of looper time lets the smooth scroll run to its end and fire the scroll
        // listener.
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void categoryListsTrendingFilmsAppendsTheNextPageOnScrollAndOpensDetail() throws Exception {
        // As the home screen's "trending movies" row title builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("type", "movie").putExtra("title", "TRENDING MOVIES").putExtra("cata", "trending").putExtra("page", "1");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // The stub server returns pages of five, so the first page shows five films.
        waitFor(() -> activity.adapter != null && activity.adapter.getItemCount() == 5);
        assertEquals(List.of("Orbit of Ash", "Lantern Keepers", "The Glass Harbor", "Iron Meridian", "The Glass Harbor II"),
                each(activity.adapter.items, VideoModel::getTitle));

        Intent detail = tapFirst(activity, activity.recyclerView);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("900004", detail.getStringExtra("id"));
        assertEquals("movie", detail.getStringExtra("type"));

        // At the bottom of the grid the next page is appended after the first.
        scrollToBottom(activity.recyclerView);
        // The second page adds five more to make ten, and item 5 is the first film of page two.
        waitFor(() -> activity.adapter.getItemCount() == 10);
        assertEquals("Starfall Academy", activity.adapter.items.get(5).getTitle());
        // The loading layout is hidden again once the page has been added.
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void categoryTellsWhenItsFirstPageCannotBeLoaded() throws Exception {
        // Offline: every connection goes to a proxy port where nothing listens.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        // The proxy properties are process-wide, so they are cleared in finally even when an
        // assert fails; otherwise later tests would be offline too.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                    .putExtra("type", "movie").putExtra("title", "TRENDING MOVIES").putExtra("cata", "trending").putExtra("page", "1");
            Robolectric.buildActivity(CategoryActivity.class, intent).setup();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            // The toast names the category by its title extra.
            assertEquals("Could not load TRENDING MOVIES", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void searchFindsByTextAndAnEmptyResultShowsNoData() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.searchView.findViewById(R.id.search_bar_text);
        input.setText("glass harbor");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.results.size() > 0);
        // The Trakt search (the default source) answers with Trakt items, kept under their TMDB ids.
        assertEquals(List.of("The Glass Harbor", "The Glass Harbor II"), each(activity.results, VideoModel::getTitle));
        // The ids are the TMDB ids carried by the Trakt items, not their Trakt ids.
        assertEquals(List.of("900001", "900002"), each(activity.results, VideoModel::getId));
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoData).getVisibility());

        Intent detail = tapFirst(activity, activity.resultRecycler);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("900001", detail.getStringExtra("id"));
        // The Trakt id travels as the trakt extra.
        assertEquals("700001", detail.getStringExtra("trakt"));

        input.setText("nothing like this");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A second search with no matches empties the results and shows txtNoData.
        waitFor(() -> activity.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, activity.results.size());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void popularTraktShowsAreKeptUnderTheirTmdbIdsAndOpenDetailAsShows() throws Exception {
        // The home screen starts it with a bare intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopularTVShowTraktActivity.class);
        PopularTVShowTraktActivity activity = Robolectric.buildActivity(PopularTVShowTraktActivity.class, intent).setup().get();
        // The stub holds four popular shows.
        waitFor(() -> activity.adapter.getItemCount() == 4);
        // Items keep the Trakt list's order; each one's id is its TMDB id, and trakt holds its
        // Trakt id.
        assertEquals(List.of("800001", "800003", "800002", "800004"), each(activity.adapter.items, VideoModel::getId));
        assertEquals(List.of("600001", "600003", "600002", "600004"), each(activity.adapter.items, VideoModel::getTrakt));

        Intent detail = tapFirst(activity, activity.recyclerView);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("800001", detail.getStringExtra("id"));
        assertEquals("tv", detail.getStringExtra("type"));
        assertEquals("600001", detail.getStringExtra("trakt"));
    }

    @Test
    public void typedTextGetsTheStandInsSuggestionsAndAChosenOneIsSearchedAndKept() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The bar must have focus for typed text to ask for suggestions.
        activity.searchView.setSearchFocused(true);
        activity.searchView.setSearchText("harbor");
        // The suggestions list is found by walking the search view's children depth-first.
        ListView shown = listIn(activity.searchView);
        waitFor(() -> shown.getAdapter().getCount() == 3);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < 3; i++) offered.add(((SearchSuggestion) shown.getAdapter().getItem(i)).getBody());
        // Kept lowercased, as a chosen one is searched and saved.
        assertEquals(List.of("the glass harbor", "the glass harbor ii", "case files: harbor city"), offered);

        // Clicking suggestion 0 searches for it and adds it to the keyword history.
        shown.performItemClick(null, 0, 0);
        waitFor(() -> activity.results.size() > 0);
        assertEquals(List.of("The Glass Harbor", "The Glass Harbor II"), each(activity.results, VideoModel::getTitle));
        assertEquals(List.of("the glass harbor"), activity.keywordHistory);
        assertEquals(1, activity.keywordAdapter.getItemCount());
    }

    @Test
    public void aYearOfNoneLeavesTheYearOutOfTheSearch() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Opens the year picker dialog.
        activity.yearButton.performClick();
        // The year picker: a title, the wheel ("None" first) and its Cancel and Done buttons.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) picker.getChildAt(1)).setValue(0);
        ((ViewGroup) picker.getChildAt(2)).getChildAt(1).performClick();
        // With None chosen no year goes into the search, so both Glass Harbor films are found
        // whatever their years.
        EditText input = activity.searchView.findViewById(R.id.search_bar_text);
        input.setText("glass harbor");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.results.size() > 0);
        assertEquals(List.of("The Glass Harbor", "The Glass Harbor II"), each(activity.results, VideoModel::getTitle));
    }

    @Test
    public void aSixteenthSearchDropsTheOldestKept() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.searchView.findViewById(R.id.search_bar_text);
        List<String> newestFirst = new ArrayList<>();
        // Each search goes to the front of newestFirst, matching the history's newest-first order,
        // so word16 comes first and word1 last.
        for (int i = 1; i <= 16; i++) {
            input.setText("word" + i);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            newestFirst.add(0, "word" + i);
        }
        // Only fifteen are kept, so word1, the oldest, has been dropped.
        assertEquals(newestFirst.subList(0, 15), activity.keywordHistory);
    }

    /**
     * Depth-first search for the first ListView under view; it returns view itself if that is a
     * ListView, or null when none is found.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
