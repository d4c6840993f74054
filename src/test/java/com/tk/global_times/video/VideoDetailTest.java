/*
 * Robolectric tests of the video detail screen, run against the test server that the base class
 * reaches through server, post, serverVideo and logIn. A detail is opened either from the video
 * tab list, through openVideoTab, row, main and mainController, or through open, which starts it
 * from a bare activity and answers its web page call. The first test shows the comment list hidden
 * before answerPage and shown after it. Each tap is then checked twice: in the row views and in
 * the server's records, read back with serverVideo or the comment list endpoint. send, layOut,
 * drawFrames and text act on the view tree and depend on idling the main looper.
 */
package com.tk.global_times.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.facebook.share.widget.ShareDialog;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.global_times.R;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.NormalWebActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.report.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class VideoDetailTest extends VideoTestBase {

    @Test
    public void fromTheListTheDetailGoesOnWithTheVideoShowsThePageAndScrollsToTheComments() throws Exception {
        openVideoTab();
        // the first video, paused half way
        View player = row(0);
        // Play starts the first video and the toggle pauses it, and the wait holds until the
        // duration text reads "01:35".
        player.findViewById(R.id.video_player_play).performClick();
        player.findViewById(R.id.video_player_toggle).performClick();
        runClockUntil("the video to be ready", () -> "01:35".contentEquals(
                ((TextView) player.findViewById(R.id.video_player_duration)).getText()));
        SeekBar seekBar = player.findViewById(R.id.video_player_seek);
        // 01:35 is 95000 ms, and the 47500 checked below is half of it, matching a seek bar set to
        // 500; calling onStopTrackingTouch applies the seek as a user release would.
        seekBar.setProgress(500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The list's player is saved here so the detail can be shown to reuse that same object.
        ExoUserPlayer video = playing();

        // Row 1 is the first video's title row, and its comment icon opens the detail with the
        // scroll-to-comments flag set.
        row(1).findViewById(R.id.vCommentIcon).performClick();
        // Main is paused as it would be when the detail comes up, and peek leaves the intent
        // queued so next can still start the detail from it.
        mainController.pause();
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(47500, intent.getLongExtra(VideoDetailActivity.CURRENT_INDEX, -1));
        assertTrue(intent.getBooleanExtra(VideoDetailActivity.SCROLL_2_COMMENT, false));
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        mainController.stop();
        // the same video on the detail's player, from where the list was
        assertSame(video, playing());
        assertSame(detail.findViewById(R.id.vVideo), video.getVideoPlayerView());

        WebView web = detail.findViewById(R.id.vDWebView);
        // The page is a bundled asset, and the video's content reaches it through evaluated
        // JavaScript, checked here by its title.
        assertEquals("file:///android_asset/black/index.html", shadowOf(web).getLastLoadedUrl());
        RecyclerView rows = detail.findViewById(R.id.vRecyclerView);
        waitFor("the page call", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("Dragon boat training"));
        assertFalse(rows.isShown());
        answerPage(web);
        assertTrue(rows.isShown());
        // like header, comment title, the comment and its reply
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Those crews are fast.", text(rows, 2, R.id.vCommentContent));
        assertEquals("They train every morning.", text(rows, 3, R.id.vCommentContentChild));
        View scroll = detail.findViewById(R.id.vNestedScrollView);
        // The scroll to comments is smooth, so frames must be drawn before scrollY reaches its
        // target.
        drawFrames(scroll);
        // The target is the list's top inside the scroll content plus the top of position 1, the
        // comment title, so that title lands at the top of the view.
        assertEquals(rows.getTop() + rows.findViewHolderForAdapterPosition(1).itemView.getTop(), scroll.getScrollY());

        // a link on the page opens in the app's web screen
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        // call is found by reflection, and setAccessible lets invoke work even when the bridge's
        // class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The argument is JSON with the link under "data", as the page would send it.
        call.invoke(bridge, "openLink", "{\"data\":\"http://example.com/more\"}");
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), link.getComponent().getClassName());
        // The extras are matched as text, so the check holds whatever key the link is stored
        // under.
        assertTrue(link.getExtras().toString().contains("http://example.com/more"));

        // The share view on the player is the ended state that the list tests also wait on.
        runClockUntil("the video to go on to its end", () -> detail.findViewById(R.id.video_player_share).isShown());
    }

    @Test
    public void commentsRepliesLikesSaveShareAndReport() throws Exception {
        // The token from logIn lets the test read the user-specific fields, such as isPraise and
        // isCollection, from the server.
        String token = logIn();
        // a video without comments yet
        VideoDetailActivity detail = open("3003");
        RecyclerView rows = detail.findViewById(R.id.vRecyclerView);
        // With no comments, only the like header row is present.
        assertEquals(1, rows.getAdapter().getItemCount());
        // The like count is read from the server before the tap, so the header must then show that
        // number plus 1.
        int likes = serverVideo("3003", token).get("praiseCount").getAsInt();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vLikeView).performClick();
        waitFor("the like", () -> String.valueOf(likes + 1).contentEquals(text(rows, 0, R.id.vLikeCount)));
        assertEquals(1, serverVideo("3003", token).get("isPraise").getAsInt());

        send(detail, "The first comment");
        // The first comment adds a comment title row and the comment row, so 1 becomes 3.
        waitFor("the first comment", () -> rows.getAdapter().getItemCount() == 3);
        layOut(rows);
        assertEquals("The first comment", text(rows, 2, R.id.vCommentContent));
        assertEquals("1", ((TextView) detail.findViewById(R.id.vCommentCount)).getText().toString());
        // Tapping a comment's text makes it the reply target, so the next send posts a reply under
        // it.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vCommentContent).performClick();
        send(detail, "A reply");
        waitFor("the reply", () -> rows.getAdapter().getItemCount() == 4);
        layOut(rows);
        assertEquals("A reply", text(rows, 3, R.id.vCommentContentChild));
        // records[0] is the only stored comment, and its replyCount of 1 confirms that the reply
        // was filed under it.
        JsonObject stored = post("api/contents/comment/list/260", "{\"contentId\":\"3003\"}", token)
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("The first comment", stored.get("comment").getAsString());
        assertEquals(1, stored.get("replyCount").getAsInt());

        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vLikeIcon).performClick();
        waitFor("the comment like", () -> "1".equals(text(rows, 2, R.id.vPriseCount)));

        CheckBox save = detail.findViewById(R.id.vSave);
        save.performClick();
        // The wait ends when the box is enabled again, and only then is the server's isCollection
        // read.
        waitFor("the save", save::isEnabled);
        assertEquals(1, serverVideo("3003", token).get("isCollection").getAsInt());
        save.performClick();
        waitFor("the unsave", save::isEnabled);
        assertFalse(save.isChecked());
        assertEquals(0, serverVideo("3003", token).get("isCollection").getAsInt());

        // The share count is read first, so only the one share made here is counted.
        int shares = server.shareCount("3003");
        detail.findViewById(R.id.vShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vFacebook).performClick();
        assertEquals(server.baseUrl() + "share/3003",
                ShareDialog.getShown().get(ShareDialog.getShown().size() - 1).getContentUrl().toString());
        waitFor("the share count", () -> server.shareCount("3003") == shares + 1);

        detail.findViewById(R.id.video_player_more).performClick();
        // The report entry in the more dialog must start ReportActivity carrying the video's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_report).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getExtras().toString().contains("3003"));
    }

    @Test
    public void secondTapsTakeTheVideoAndCommentLikesBack() throws Exception {
        String token = logIn();
        VideoDetailActivity detail = open("3001");
        RecyclerView rows = detail.findViewById(R.id.vRecyclerView);
        // The texts before any tap are kept, so after two rounds of taps the rows and the server
        // must be back to them.
        String likes = text(rows, 0, R.id.vLikeCount), commentLikes = text(rows, 2, R.id.vPriseCount);
        tapVideoAndCommentLikes(rows);
        // The wait needs both counts to change, so one slow request can't let the test move on
        // early.
        waitFor("the likes", () -> !likes.equals(text(rows, 0, R.id.vLikeCount)) && !commentLikes.equals(text(rows, 2, R.id.vPriseCount)));
        tapVideoAndCommentLikes(rows);
        waitFor("the likes taken back", () -> likes.equals(text(rows, 0, R.id.vLikeCount)) && commentLikes.equals(text(rows, 2, R.id.vPriseCount)));
        // color_7 is the colour of a count that is not liked, here after each like has been taken
        // back.
        int unliked = detail.getResources().getColor(R.color.color_7);
        assertEquals(unliked, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vLikeCount)).getCurrentTextColor());
        assertEquals(unliked, ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vPriseCount)).getCurrentTextColor());
        JsonObject video = serverVideo("3001", token);
        assertEquals(0, video.get("isPraise").getAsInt());
        assertEquals(likes, video.get("praiseCount").getAsString());
        // records[0] is the comment shown at row 2, whose like was tapped and then taken back.
        JsonObject comment = post("api/contents/comment/list/260", "{\"contentId\":\"3001\"}", token)
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(0, comment.get("isCommPraise").getAsInt());
        assertEquals(commentLikes, comment.get("praiseCount").getAsString());
    }

    private static void tapVideoAndCommentLikes(RecyclerView rows) {
        // Position 0 is the like header and position 2 is the first comment; position 1 is the
        // comment title.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vLikeView).performClick();
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vLikeIcon).performClick();
    }

    @Test
    public void moreRepliesLoadUnderTheirComment() throws Exception {
        String token = logIn();
        // The top comment's commentId is passed as topId so the four posts below are filed as its
        // replies.
        String top = post("api/comment/260", "{\"contentId\":\"3004\",\"comment\":\"Great rally\"}", token)
                .getAsJsonObject("data").get("commentId").getAsString();
        for (int i = 1; i <= 4; i++) {
            post("api/comment/260", "{\"contentId\":\"3004\",\"comment\":\"Reply " + i + "\",\"topId\":\"" + top + "\"}", token);
        }
        VideoDetailActivity detail = open("3004");
        RecyclerView rows = detail.findViewById(R.id.vRecyclerView);
        // like header (this video takes no likes), title, the comment, two replies and "more"
        assertEquals(6, rows.getAdapter().getItemCount());
        assertFalse(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vLikeView).isShown());
        // Row 5 is the "more" row; after it, the comment and all four replies show without it, 7
        // rows in all.
        rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.cl_more).performClick();
        waitFor("the other replies", () -> rows.getAdapter().getItemCount() == 7);
        // Idling binds the new rows, so each reply position has a laid-out holder and view type
        // 11.
        ShadowLooper.idleMainLooper();
        for (int i = 3; i < 7; i++) {
            assertEquals(11, rows.getAdapter().getItemViewType(i));
            assertNotNull(rows.findViewHolderForAdapterPosition(i));
        }
        // the bar's comment button scrolls to the comments
        View scroll = detail.findViewById(R.id.vNestedScrollView);
        // The page starts unscrolled, so the scroll that follows comes from the comment button.
        assertEquals(0, scroll.getScrollY());
        detail.findViewById(R.id.vComment).performClick();
        drawFrames(scroll);
        assertEquals(rows.getTop() + rows.findViewHolderForAdapterPosition(1).itemView.getTop(), scroll.getScrollY());
    }

    @Test
    public void anUnknownVideoShowsTheLoadFailure() {
        // The activity is built directly with the NEWS_ID extra, without going through
        // startVideoDetailActivity.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(context(), VideoDetailActivity.class).putExtra(VideoDetailActivity.NEWS_ID, "9999")).setup().get();
        waitFor("the failure", () -> detail.findViewById(R.id.vReload) != null);
        assertTrue(detail.findViewById(R.id.vReload).isShown());
        // The player view stays shown beside the fail view.
        assertTrue(detail.findViewById(R.id.vVideo).isShown());
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.vTips);
        // Only a non-empty toast is required, whatever its wording.
        assertFalse(tip.getText().toString().isEmpty());
    }

    @Test
    public void loggedOutSaveCommentAndReportOpenTheLogin() {
        // No logIn is done here, so each save, comment and report must start LoginActivity instead
        // of acting.
        openVideoTab();
        row(1).findViewById(R.id.vSaveIcon).performClick();
        assertNextIsLogin(main);
        row(1).findViewById(R.id.vTitle).performClick();
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        answerPage(detail.findViewById(R.id.vDWebView));
        CheckBox save = detail.findViewById(R.id.vSave);
        save.performClick();
        // The box is checked after the click: a logged-out save must not leave it checked.
        assertFalse(save.isChecked());
        assertNextIsLogin(detail);
        send(detail, "Hello");
        assertNextIsLogin(detail);
        detail.findViewById(R.id.video_player_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_report).performClick();
        assertNextIsLogin(detail);
    }

    private static void assertNextIsLogin(Activity from) {
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens a video's detail as the app's links do and answers its page. */
    private static VideoDetailActivity open(String contentId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startVideoDetailActivity(from, contentId);
        VideoDetailActivity detail = next(from, VideoDetailActivity.class);
        // The page call is answered before returning, so callers can use the comment list straight
        // away.
        answerPage(detail.findViewById(R.id.vDWebView));
        return detail;
    }

    private static void send(VideoDetailActivity detail, String comment) {
        ((EditText) detail.findViewById(R.id.vInputComment)).setText(comment);
        // The text is put in the box first, because the send button posts whatever the box then
        // holds.
        detail.findViewById(R.id.vSendComment).performClick();
    }

    /** A second of frames: a smooth scroll moves as they are drawn. */
    private static void drawFrames(View scroll) {
        // 60 steps of 16 ms come to 960 ms, and computeScroll is called each step so the scroller
        // moves as it would on drawn frames.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            scroll.computeScroll();
        }
    }

    /** On a device the keyboard closing after a send lays the screen out again, which shows the new row. */
    private static void layOut(RecyclerView rows) {
        // requestLayout and an idle are enough to lay the list out again without a keyboard event.
        rows.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    private static String text(RecyclerView rows, int position, int id) {
        // The holder must be laid out at that position, or findViewHolderForAdapterPosition
        // returns null and this throws.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
