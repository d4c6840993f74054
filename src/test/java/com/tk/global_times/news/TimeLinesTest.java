/*
 * Opens timeline stories from the list as content type 18 and checks how the rows show, how taps
 * on them behave and what happens when the story fails to load. In the row strings below, every
 * text ends with '|'. The first test walks through the rows of story 5001: the header, the
 * summary, day headings, a text entry, a link entry, a video entry and the closing row. It then
 * checks that tapping a summary entry scrolls to that day and that tapping a picture opens the
 * picture pager. The second test checks the "more" menu: saving asks for a login first, then saves
 * and unsaves, then shares through the system. The third test checks the load-fail view.
 */
package com.tk.global_times.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tk.exo_player_library.widget.VideoPlayerView;
import com.tk.global_times.R;
import com.tk.global_times.bean.PictureBean;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.normal.NormalImageDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;

import org.junit.Test;

import java.util.List;

/** A timeline story (TimeLinesActivity). */
public class TimeLinesTest extends NewsTestBase {

    /**
     * The 18 is the timeline content type, the same value a push message uses to open this screen;
     * the wait covers the asynchronous fetch of the entries.
     */
    private static TimeLinesActivity openTimeline(String id) {
        TimeLinesActivity a = openFromList(id, 18, TimeLinesActivity.class);
        RecyclerView list = a.findViewById(R.id.vRecyclerView);
        waitFor("the timeline", () -> list.getAdapter().getItemCount() > 0);
        return a;
    }

    /**
     * A row has a view holder only while it is bound, so the position must be laid out, or this
     * throws a NullPointerException.
     */
    private static View shown(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void storyShowsItsEntriesAndOpensThem() {
        openTimeline("5002");
        TimeLinesActivity a = openTimeline("5001");
        RecyclerView list = a.findViewById(R.id.vRecyclerView);
        List<String> rows = rows(list);
        // The header row holds the title, a "Last updated: " time and the summary text; the time
        // itself is not checked.
        assertTrue(rows.get(0), rows.get(0).startsWith("Timeline: Flood relief efforts|Last updated: ")
                && rows.get(0).endsWith("|How the relief work unfolded, day by day.|"));
        assertEquals("1 hour ago|Day 3: Roads reopen|", rows.get(1));
        // The summary row starts with the post count, here 3, and then lists the day titles.
        assertTrue(rows.get(4), rows.get(4).startsWith("Total: 3 Posts|Day 3: Roads reopen|"));
        assertEquals("The main road to the valley reopened at noon.|", rows.get(5));
        assertEquals("Power is back in most streets.|", rows.get(9));
        // Row 10 links to an article, so its go arrow shows; row 14 has no link and hides the
        // arrow.
        assertEquals(View.VISIBLE, shown(list, 10).findViewById(R.id.vGo).getVisibility());
        assertTrue(rows.get(11).startsWith("Day 2: Shelters open|"));
        // Row 13 is a video entry; its duration, 00:42, is part of its row text.
        VideoPlayerView video = shown(list, 13).findViewById(R.id.vVideo);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(rows.get(13), rows.get(13).contains("00:42|"));
        assertEquals(View.GONE, shown(list, 14).findViewById(R.id.vGo).getVisibility());
        assertEquals("The end|", rows.get(19));
        // The history entry for the story is its type, 18, followed by its title.
        waitFor("the history row", () -> "18 Timeline: Flood relief efforts".equals(history("5001")));

        shown(list, 2).performClick();
        list.requestLayout();
        // Tapping the "Day 3" summary entry at row 2 should scroll that day's heading, row 11, to
        // the top. The requestLayout makes the pending scroll take effect so the first visible
        // position can change.
        waitFor("the scroll", () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 11);

        // The result is thrown away; the call is repeated after the scroll so that row 17 is bound
        // before shown() looks it up.
        rows(list);
        shown(list, 17).performClick();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalImageDetailActivity.class.getName(), pager.getComponent().getClassName());
        // The picture row hands the pager a list with just its one picture, along with the story
        // id.
        List<?> pictures = (List<?>) pager.getSerializableExtra(NormalImageDetailActivity.PICTURES);
        assertEquals(1, pictures.size());
        assertEquals(server.baseUrl() + "img/c2.png", ((PictureBean) pictures.get(0)).getImgUrl());
        assertEquals("5001", pager.getStringExtra("newsId"));

        shown(list, 10).performClick();
        Intent entry = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalDetailActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("1016", entry.getStringExtra("newsId"));
        shown(list, 14).performClick();
        // Tapping a row without a link starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void menuSavesUnsavesAndShares() {
        TimeLinesActivity a = openTimeline("5002");
        a.findViewById(R.id.vMore).performClick();
        tapInDialog(R.id.vSave);
        // When logged out, saving opens the login screen. The intent is consumed next so later
        // checks only see new starts.
        assertTrue(started(a, LoginActivity.class));
        shadowOf(a).getNextStartedActivity();

        String token = logIn();
        a.findViewById(R.id.vMore).performClick();
        tapInDialog(R.id.vSave);
        // The same menu entry toggles: the first tap after login saves, and the second one
        // unsaves, as the toasts and the server's list show.
        waitFor("the save", () -> lastToast().equals("Saved successfully"));
        assertTrue(saves(token).contains("5002"));
        a.findViewById(R.id.vMore).performClick();
        tapInDialog(R.id.vSave);
        waitFor("the unsave", () -> lastToast().equals("Canceled successfully"));
        assertFalse(saves(token).contains("5002"));

        a.findViewById(R.id.vMore).performClick();
        tapInDialog(R.id.vShareBySystem);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // System sharing starts a chooser that wraps a text intent holding the story's share link.
        assertEquals(server.baseUrl() + "share/5002",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedLoadShowsTheLoadFailView() {
        // The server has no story 5999, so loading fails; the fail message must show, and the
        // closing row must not.
        TimeLinesActivity a = openFromList("5999", 18, TimeLinesActivity.class);
        waitFor("the load-fail view", () -> texts(a.getWindow().getDecorView()).contains(a.getString(R.string.tips_load_err_message)));
        assertFalse(texts(a.getWindow().getDecorView()).contains("The end|"));
    }
}
