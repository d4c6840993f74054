/*
 * Drives SearchActivity in Robolectric against the test backend: suggestions while typing,
 * highlighted results that open their detail, paging and refresh, the empty-result and
 * empty-keyword cases, and the saved search history. type() sets the search box text and submit()
 * sends the keyboard's search action, each followed by an idle of the main looper so listeners and
 * posted work run before the next check. The history lives under searchHistory in the
 * globalTimesData preferences and is removed before every test, so no test sees another's
 * searches.
 */
package com.tk.global_times.main.search;

import static com.tk.global_times.special.SpecialTest.assertOpened;
import static com.tk.global_times.special.SpecialTest.click;
import static com.tk.global_times.special.SpecialTest.ids;
import static com.tk.global_times.special.SpecialTest.pullUp;
import static com.tk.global_times.special.SpecialTest.startMain;
import static com.tk.global_times.special.SpecialTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.news.video.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class SearchTest extends AppTestBase {

    @Before
    public void noHistory() {
        // commit() writes synchronously, so the screen built next cannot read the old history.
        context().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE).edit().remove("searchHistory").commit();
    }

    @Test
    public void typingSuggestsAndSearchShowsHighlightedResultsThatOpen() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.vSearch));
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView suggestions = search.findViewById(R.id.rv_same);
        type(search, "video");
        // Suggestions arrive asynchronously; the keyword video matches four of them.
        waitFor("suggestions", () -> suggestions.getAdapter().getItemCount() == 4);
        assertTrue(suggestions.isShown());
        assertRed(suggestions.getChildAt(0).findViewById(R.id.vTitle), "Video");

        submit(search);
        RecyclerView results = search.findViewById(R.id.vRecyclerView);
        waitFor("results", () -> ids(search).size() == 4);
        // Submitting swaps the suggestion list for the results list.
        assertFalse(suggestions.isShown());
        assertTrue(results.isShown());
        assertEquals("3001", ids(search).get(0));
        assertRed(results.getChildAt(0).findViewById(R.id.vTitle), "Video");
        click(results.getChildAt(0));
        assertOpened(search, VideoDetailActivity.class, "3001");

        type(search, "dragon");
        waitFor("one suggestion", () -> suggestions.getAdapter().getItemCount() == 1);
        // Tapping a suggestion searches its full title, which gives one result.
        click(suggestions.getChildAt(0));
        waitFor("its results", () -> ids(search).size() == 1);
        assertTrue(results.isShown());
        // The history is newest first: the tapped title comes before the earlier keyword.
        assertEquals("[Video: Dragon boat training, video]", historyOf(search).toString());
    }

    @Test
    public void resultsRefreshAndPage() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "e");
        submit(search);
        // A one-letter keyword matches 26 items: a first page of 20, then pulling up adds the
        // remaining 6.
        waitFor("page 1", () -> ids(search).size() == 20);
        pullUp(search.findViewById(R.id.vSmartRefresh));
        waitFor("page 2", () -> ids(search).size() == 26);
        ((SmartRefreshLayout) search.findViewById(R.id.vSmartRefresh)).autoRefresh();
        // autoRefresh reloads page one, so the list drops back to 20.
        waitFor("refreshed", () -> ids(search).size() == 20);
    }

    @Test
    public void emptyResultSaysNoResultsAndEmptyKeywordAsksForOne() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "zzzz");
        submit(search);
        waitFor("empty view", () -> search.findViewById(R.id.vTisMsg) != null);
        assertEquals("No Results for \u201Czzzz\u201D", ((TextView) search.findViewById(R.id.vTisMsg)).getText().toString());
        // An empty result shows a message quoting the keyword, with its reload button hidden.
        assertFalse(search.findViewById(R.id.vReload).isShown());

        type(search, "");
        submit(search);
        // An empty keyword only raises a toast and is not added to the history.
        assertEquals("please input key words", toastText());
        assertEquals("[zzzz]", historyOf(search).toString());
    }

    @Test
    public void historyKeepsTenNewestFirstSearchesAgainOnTapAndClears() {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = first.get();
        type(search, "video");
        submit(search);
        waitFor("results", () -> ids(search).size() == 4);
        // Clearing the text brings back the history list.
        click(search.findViewById(R.id.vClearText));
        RecyclerView history = search.findViewById(R.id.vHistoryRecyclerView);
        assertTrue(history.isShown());
        assertEquals("[video]", historyOf(search).toString());
        click(history.getChildAt(0));
        assertEquals("video", ((EditText) search.findViewById(R.id.vSearchText)).getText().toString());
        waitFor("results again", () -> search.findViewById(R.id.vRecyclerView).isShown() && ids(search).size() == 4);

        // Eleven searches in all, counting video; after the restart only the ten newest remain,
        // newest first, so video is gone.
        for (int i = 1; i <= 10; i++) {
            type(search, "w" + i);
            submit(search);
        }
        // Runs the first screen through pause, stop and destroy before the second starts, so
        // whatever those steps save is there to read.
        first.pause().stop().destroy();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.vHistoryView).isShown());
        assertEquals("[w10, w9, w8, w7, w6, w5, w4, w3, w2, w1]", historyOf(again).toString());

        click(again.findViewById(R.id.vClearHistory));
        assertTrue(historyOf(again).isEmpty());
        again.onPause();
        // After the history is cleared, pausing stores it as an empty string rather than removing
        // the key.
        assertEquals("", context().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE).getString("searchHistory", null));
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.vSearchText)).setText(text);
        // Setting the text fires the screen's text listeners; the idle runs what they post.
        ShadowLooper.idleMainLooper();
    }

    /** The keyboard's search key. */
    private static void submit(SearchActivity search) {
        ((EditText) search.findViewById(R.id.vSearchText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static List<String> historyOf(SearchActivity search) {
        RecyclerView history = search.findViewById(R.id.vHistoryRecyclerView);
        // The history entries as the history list's adapter holds them.
        return ((BaseQuickAdapter<String, ?>) history.getAdapter()).getData();
    }

    /** The word is shown in the search red. */
    private static void assertRed(View title, String word) {
        Spanned text = (Spanned) ((TextView) title).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one coloured span is expected, covering the matched word as the title writes it,
        // for example Video for the keyword video.
        assertEquals(1, spans.length);
        assertEquals(0xFFED1B23, spans[0].getForegroundColor());
        assertEquals(word, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}
