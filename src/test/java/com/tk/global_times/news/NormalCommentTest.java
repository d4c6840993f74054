/*
 * Robolectric tests of an article's comment thread, reached through the article's comment button.
 * Rows are read as laid-out texts joined by "|", and taps go to views inside view holders. Results
 * are checked on the server through the comment list endpoint. Seeded comments come first, so the
 * tests find rows by their text rather than by fixed positions.
 */
package com.tk.global_times.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tk.global_times.R;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.news.normal.NormalCommentActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;

import org.junit.Test;

import java.util.List;

/** An article's comment thread (NormalCommentActivity), opened from the article. */
public class NormalCommentTest extends NewsTestBase {

    /**
     * Opens the article, taps its comment button, takes the NormalCommentActivity it started and
     * waits until the adapter has rows.
     */
    private static NormalCommentActivity openThread(String id) {
        NormalDetailActivity article = openArticle(id);
        article.findViewById(R.id.vComment).performClick();
        NormalCommentActivity thread = next(article, NormalCommentActivity.class);
        RecyclerView list = thread.findViewById(R.id.vRecyclerView);
        waitFor("the comments", () -> list.getAdapter().getItemCount() > 0);
        return thread;
    }

    /**
     * Returns the index of the first laid-out row whose text contains the given text, and fails
     * with all rows listed. Callers use that child index as an adapter position, which holds while
     * the list is scrolled to its top.
     */
    private static int rowOf(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return i;
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /**
     * Reads the stored comment records without a token.
     */
    private static JsonArray comments(String id) {
        JsonObject body = new JsonObject();
        body.addProperty("contentId", id);
        return post("api/contents/comment/list/260", body, "").getAsJsonObject().getAsJsonArray("records");
    }

    @Test
    public void threadPagesByCursorAndOpensMoreReplies() {
        NormalCommentActivity thread = openThread("1001");
        RecyclerView list = thread.findViewById(R.id.vRecyclerView);
        int best = rowOf(list, "Best thing the city has built in years.");
        // The seeded comment shows two replies, then a "View more replies" row; a third top-level
        // comment is on a later page.
        assertTrue(rows(list).get(best + 1).contains("Agreed."));
        assertTrue(rows(list).get(best + 2).contains("The old port area needed it."));
        assertEquals("View more replies|", rows(list).get(best + 3));
        assertFalse(String.join("", rows(list)).contains("Finally somewhere to run in the morning."));

        // Loading more replies fills the more-row's place: "@Editor Thanks!" moves up into it,
        // "And the university side too." follows, and the more-row goes away.
        list.findViewHolderForAdapterPosition(best + 3).itemView.findViewById(R.id.cl_more).performClick();
        waitFor("the other replies", () -> rowText(list, best + 4).contains("And the university side too."));
        assertTrue(rows(list).get(best + 3).contains("@Editor Thanks!"));
        assertFalse(String.join("", rows(list)).contains("View more replies"));

        int shown = list.getAdapter().getItemCount();
        // A layout pass runs first so the scroll acts on laid-out rows. Scrolling far past the end
        // then has to fetch the next page, which raises the adapter count.
        list.requestLayout();
        waitFor("layout", () -> true);
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() > shown);
        assertTrue(String.join("", rows(list)).contains("Finally somewhere to run in the morning."));
    }

    @Test
    public void replyToACommentAndToAReplyLikeAndPost() {
        NormalCommentActivity thread = openThread("5001");
        RecyclerView list = thread.findViewById(R.id.vRecyclerView);
        EditText input = thread.findViewById(R.id.vInputComment);
        input.setText("Thank you all.");
        thread.findViewById(R.id.vSendComment).performClick();
        // Logged out, the send opens LoginActivity and keeps the text, so after logIn the same
        // send posts it.
        assertTrue(started(thread, LoginActivity.class));

        logIn();
        thread.findViewById(R.id.vSendComment).performClick();
        waitFor("the comment", () -> input.length() == 0);
        // A new comment goes to the top, both on screen and as the first stored record.
        assertTrue(rows(list).get(0).contains("Thank you all."));
        assertEquals("Thank you all.", comments("5001").get(0).getAsJsonObject().get("comment").getAsString());

        int volunteers = rowOf(list, "Thanks to all the volunteers.");
        list.findViewHolderForAdapterPosition(volunteers).itemView.findViewById(R.id.iv_comment).performClick();
        // Tapping a comment's reply icon turns the input hint into "@ " plus the author's
        // nickname.
        assertEquals("@ Editor", input.getHint().toString());
        input.setText("Same here.");
        thread.findViewById(R.id.vSendComment).performClick();
        waitFor("the reply", () -> rowText(list, volunteers + 1).contains("Same here."));

        // Tapping a reply targets that reply: the second stored reply's replyNickName must equal
        // the first reply's nickName.
        list.findViewHolderForAdapterPosition(volunteers + 1).itemView.findViewById(R.id.vCommentChild).performClick();
        input.setText("And to you.");
        thread.findViewById(R.id.vSendComment).performClick();
        waitFor("the reply to the reply", () -> rowText(list, volunteers + 2).contains("And to you."));
        // Index 1 is the volunteers comment, because the comment posted above now comes first.
        JsonArray replies = comments("5001").get(1).getAsJsonObject().getAsJsonArray("replyList");
        assertEquals("Same here.", replies.get(0).getAsJsonObject().get("comment").getAsString());
        JsonElement second = replies.get(1).getAsJsonObject().get("replyNickName");
        assertEquals("And to you.", replies.get(1).getAsJsonObject().get("comment").getAsString());
        assertEquals(second.getAsString(), replies.get(0).getAsJsonObject().get("nickName").getAsString());

        list.findViewHolderForAdapterPosition(volunteers).itemView.findViewById(R.id.vLikeIcon).performClick();
        waitFor("the like", () -> ((TextView) list.findViewHolderForAdapterPosition(volunteers).itemView
                .findViewById(R.id.vPriseCount)).getText().toString().equals("1"));
        // One like and the two replies are counted on the parent comment's record.
        assertEquals(1, comments("5001").get(1).getAsJsonObject().get("praiseCount").getAsInt());
        assertEquals(2, comments("5001").get(1).getAsJsonObject().get("replyCount").getAsInt());
    }
}
