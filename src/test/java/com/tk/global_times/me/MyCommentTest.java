/*
 * Drives MyCommentActivity against the test server: comments are posted through CommentImpl on a
 * host activity's provider, then the screen's list, its like button and its article link are
 * checked. Stored state is read back with getMyCommentList. The first test opens the screen with
 * no session, so it falls back to the reload view, then signs up and retries. The second signs up
 * first. Both lean on MeTestBase helpers such as call, waitFor and row, and on idling the main
 * looper so that replies reach the views.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.global_times.R;
import com.tk.global_times.api.CommentImpl;
import com.tk.global_times.bean.MyCommonBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.view_library.base.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class MyCommentTest extends MeTestBase {

    /**
     * Posts one comment through call with the host's provider, then runs the main looper up to a
     * second ahead so that work the reply posted to the main thread has run before the next step.
     */
    private static void comment(BaseActivity host, String contentId, String text) {
        MeTestBase.<NewsCommentChildBean>call(cb -> CommentImpl.commentNews(contentId, text, "", "", host.getProvider(), cb));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void retryThenListLikeAndOpenTheArticle() {
        // no session: the server refuses, and the retry loads the list once logged in
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        // With no session the first load fails and the screen swaps in the view holding vReload;
        // the user is only created after this wait.
        waitFor("the fail view", () -> mine.findViewById(R.id.vReload) != null);
        newUser();
        BaseActivity host = host();
        comment(host, "1001", "A fine park");
        comment(host, "3002", "Strong crews");
        mine.findViewById(R.id.vReload).performClick();
        waitFor("the list", () -> mine.findViewById(R.id.vRecyclerView) != null);
        RecyclerView list = mine.findViewById(R.id.vRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: row 0 is the comment posted second, and its title is that of the video
        // content it was made on.
        assertEquals("Strong crews", text(row(list, 0), R.id.vCommentContent));
        assertEquals("Video: High-speed train factory tour", text(row(list, 0), R.id.vNewsTitle));
        assertEquals("A fine park", text(row(list, 1), R.id.vCommentContent));

        row(list, 0).findViewById(R.id.vLikeIcon).performClick();
        waitFor("liked", () -> text(row(list, 0), R.id.vPriseCount).equals("1"));
        // Reads the list back from the server so the like is checked in storage, not only in the
        // row's counter.
        PageBean<MyCommonBean> stored = call(cb -> CommentImpl.getMyCommentList(1, host.getProvider(), cb));
        assertEquals(1, stored.getRecords().get(0).getPraiseCount());

        row(list, 0).findViewById(R.id.vCommentNews).performClick();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondTapTakesTheLikeBack() {
        newUser();
        BaseActivity host = host();
        comment(host, "3002", "Smooth work");
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        // Here the list view is taken straight after setup, and the wait covers only the adapter
        // filling from the asynchronous load.
        RecyclerView list = mine.findViewById(R.id.vRecyclerView);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.vLikeIcon).performClick();
        waitFor("liked", () -> text(row(list, 0), R.id.vPriseCount).equals("1"));
        row(list, 0).findViewById(R.id.vLikeIcon).performClick();
        waitFor("the like taken back", () -> text(row(list, 0), R.id.vPriseCount).equals("0"));
        // After the second tap the counter is back to 0 and its colour is color_7, the colour of a
        // row that is not liked.
        assertEquals(mine.getResources().getColor(R.color.color_7),
                ((TextView) row(list, 0).findViewById(R.id.vPriseCount)).getCurrentTextColor());
        MyCommonBean stored = MeTestBase.<PageBean<MyCommonBean>>call(cb -> CommentImpl.getMyCommentList(1, host.getProvider(), cb)).getRecords().get(0);
        assertEquals(0, stored.getPraiseCount());
        assertFalse(stored.getIsPraise());
    }
}
