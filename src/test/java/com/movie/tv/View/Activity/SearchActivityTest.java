/*
 * Opens the TV SearchActivity directly and searches by setting the text and pressing the search
 * button or Enter. Results are read from videoResults and from the result list's adapter. The
 * tests check that the type filter and the paging state of one search do not carry over into a new
 * search screen or a new query, and that Enter runs one search. search() and scrollDown() each
 * call AppDriver.settle, so results and next pages have arrived before anything is read.
 */
package com.movie.tv.View.Activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.os.Looper;

import com.modyolo.appletv.R;
import com.movie.plus.FetchData.Model.VideoModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV search, opened as the TV home's search icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static SearchActivity open() {
        return (SearchActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /**
     * Returns titles in result order, with no sorting, so the callers compare sets or sizes unless
     * the order is fixed.
     */
    private static List<String> search(SearchActivity search, String text) {
        search.searchEdit.setText(text);
        search.findViewById(R.id.btnSearch).performClick();
        AppDriver.settle();
        List<String> titles = new ArrayList<>();
        for (VideoModel video : search.videoResults) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    /** Scrolls the results down as far as they go. */
    private static void scrollDown(SearchActivity search) {
        // Scrolls by one list height and then idles, which reaches the end and lets the screen ask
        // for its next page.
        search.resultRecycler.smoothScrollBy(0, search.resultRecycler.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle();
    }

    @Test
    public void aNewSearchScreenSearchesEveryTypeAgain() {
        SearchActivity first = open();
        // With the show type selected, "Harbor" finds only the one show. The second screen, opened
        // from the search icon, must search every type again and find all three matches.
        first.tvTypeButton.performClick();
        assertEquals(Arrays.asList("Case Files: Harbor City"), search(first, "Harbor"));
        first.findViewById(R.id.tv_image_seach).performClick();
        SearchActivity second = (SearchActivity) AppDriver.follow(first);
        assertEquals(3, search(second, "Harbor").size());
    }

    @Test
    public void aSearchPagesAfterAnEarlierSearchReachedItsLastPage() {
        SearchActivity search = open();
        search.findViewById(R.id.radioButton_tmdb).performClick();
        search(search, "Harbor");
        // "Harbor" fits on one page, so this scroll reaches its last page. The next query must
        // still load more results when scrolled, so the last-page state cannot stay set.
        scrollDown(search); // "Harbor" has no second page
        int firstPage = search(search, "e").size();
        scrollDown(search);
        assertTrue(search.videoResults.size() > firstPage);
    }

    @Test
    public void findsByText() {
        SearchActivity search = (SearchActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search.searchEdit.setText("Harbor");
        search.findViewById(R.id.btnSearch).performClick();
        AppDriver.settle();
        List<String> titles = new ArrayList<>();
        for (VideoModel video : search.videoResults) {
            titles.add(video.getTitle());
        }
        // Sorted because the result order is not what is being checked; only the three matching
        // titles are.
        Collections.sort(titles);
        assertEquals(Arrays.asList("Case Files: Harbor City", "The Glass Harbor", "The Glass Harbor II"), titles);
        assertEquals(3, search.resultRecycler.getAdapter().getItemCount());
    }

    @Test
    public void enterSearchesOnce() {
        SearchActivity search = (SearchActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search.searchEdit.setText("Harbor");
        search.searchEdit.requestFocus();
        // Enter is sent as both a key down and a key up. The list must still hold three items, the
        // same as one button search, so the two events run only one search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        assertEquals(3, search.resultRecycler.getAdapter().getItemCount());
    }
}
