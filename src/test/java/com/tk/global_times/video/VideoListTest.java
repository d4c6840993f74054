/*
 * Robolectric tests of the video tab list against the test server, where each video takes two
 * rows: a player row at 2n and its title row at 2n + 1, so the title of 3001 is row 1 and that of
 * 3002 is row 3. Like, save and share are tapped on title rows and then checked both in the row's
 * views and in the server's records. The remaining tests cover the detail's results coming back to
 * a row, the next video starting after an end, a player being released when its row scrolls away,
 * and the last page. likeCount and saveIcon look the row up again on each call, so a wait sees the
 * rebound view.
 */
package com.tk.global_times.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.global_times.R;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.video.adapter.VideoHolder;
import com.tk.global_times.news.video.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class VideoListTest extends VideoTestBase {

    @Test
    public void rowsComeFromTheServerAndLikeSaveAndShareWork() throws Exception {
        String token = logIn();
        openVideoTab();
        // each video is a player row, then its title row
        assertEquals("Video: Dragon boat training", ((TextView) row(1).findViewById(R.id.vTitle)).getText().toString());
        assertEquals("01:35", ((TextView) row(0).findViewById(R.id.vVideoDuration)).getText().toString());
        assertEquals("Video: High-speed train factory tour", ((TextView) row(3).findViewById(R.id.vTitle)).getText().toString());
        // a video that takes no likes
        assertFalse(row(7).findViewById(R.id.vLikeIcon).isEnabled());
        assertFalse(row(7).findViewById(R.id.vLikeCount).isShown());

        int likes = serverVideo("3001", token).get("praiseCount").getAsInt();
        row(1).findViewById(R.id.vLikeIcon).performClick();
        waitFor("the like", () -> String.valueOf(likes + 1).contentEquals(((TextView) row(1).findViewById(R.id.vLikeCount)).getText()));
        assertEquals(1, serverVideo("3001", token).get("isPraise").getAsInt());

        row(1).findViewById(R.id.vSaveIcon).performClick();
        // Saved shows icon208 and unsaved icon207, read from the resource the drawable was created
        // from.
        waitFor("the save", () -> saveIcon(1) == R.mipmap.icon208);
        assertEquals(1, serverVideo("3001", token).get("isCollection").getAsInt());
        row(1).findViewById(R.id.vSaveIcon).performClick();
        waitFor("the unsave", () -> saveIcon(1) == R.mipmap.icon207);
        assertEquals(0, serverVideo("3001", token).get("isCollection").getAsInt());

        // the share sheet shares the tapped video and reports that video's share
        int shares1 = server.shareCount("3001");
        row(1).findViewById(R.id.vShareIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vFacebook).performClick();
        assertEquals(server.baseUrl() + "share/3001", lastFacebookShare());
        waitFor("the share count of 3001", () -> server.shareCount("3001") == shares1 + 1);
        int shares2 = server.shareCount("3002");
        row(3).findViewById(R.id.vShareIcon).performClick();
        // The second share uses the system chooser, whose EXTRA_INTENT carries the shared link as
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.vShareBySystem).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(server.baseUrl() + "share/3002",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        waitFor("the share count of 3002", () -> server.shareCount("3002") == shares2 + 1);
        // The first video's count stays one up, so the second share was counted only for 3002.
        assertEquals(shares1 + 1, server.shareCount("3001"));
    }

    @Test
    public void aSecondTapOnTheHeartTakesTheLikeBack() throws Exception {
        String token = logIn();
        openVideoTab();
        int likes = serverVideo("3002", token).get("praiseCount").getAsInt();
        row(3).findViewById(R.id.vLikeIcon).performClick();
        waitFor("the like", () -> String.valueOf(likes + 1).contentEquals(likeCount(3).getText()));
        row(3).findViewById(R.id.vLikeIcon).performClick();
        waitFor("the like taken back", () -> String.valueOf(likes).contentEquals(likeCount(3).getText()));
        // color_7 marks a count that is not liked, and color_6 a liked one, as the detail test
        // below checks.
        assertEquals(main.getResources().getColor(R.color.color_7), likeCount(3).getCurrentTextColor());
        assertEquals(0, serverVideo("3002", token).get("isPraise").getAsInt());
        assertEquals(likes, serverVideo("3002", token).get("praiseCount").getAsInt());
    }

    private TextView likeCount(int position) {
        return row(position).findViewById(R.id.vLikeCount);
    }

    private int saveIcon(int position) {
        // getCreatedFromResId gives the drawable's source resource, which tells the two save icons
        // apart.
        return shadowOf(((ImageView) row(position).findViewById(R.id.vSaveIcon)).getDrawable()).getCreatedFromResId();
    }

    private static String lastFacebookShare() {
        // The last dialog shown holds the most recent Facebook share.
        return ShareDialog.getShown().get(ShareDialog.getShown().size() - 1).getContentUrl().toString();
    }

    @Test
    public void titleOpensTheDetailAndItsSaveAndLikeComeBackToTheRow() throws Exception {
        logIn();
        openVideoTab();
        row(3).findViewById(R.id.vTitle).performClick();
        // Main is paused before the detail starts, and peek leaves the intent queued for next.
        mainController.pause();
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("3002", intent.getStringExtra(VideoDetailActivity.NEWS_ID));
        assertFalse(intent.getBooleanExtra(VideoDetailActivity.SCROLL_2_COMMENT, true));
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        mainController.stop();
        answerPage(detail.findViewById(R.id.vDWebView));
        // like in the header row, save in the bar
        View likeRow = ((androidx.recyclerview.widget.RecyclerView) detail.findViewById(R.id.vRecyclerView))
                .findViewHolderForAdapterPosition(0).itemView;
        likeRow.findViewById(R.id.vLikeView).performClick();
        detail.findViewById(R.id.vSave).performClick();
        // The wait ends only when the save box is enabled again and the like count shows the liked
        // colour.
        waitFor("the like and the save", () -> detail.findViewById(R.id.vSave).isEnabled()
                && ((TextView) likeRow.findViewById(R.id.vLikeCount)).getCurrentTextColor()
                == detail.getResources().getColor(R.color.color_6));

        detail.findViewById(R.id.vBack).performClick();
        assertTrue(detail.isFinishing());
        // receiveResult hands the detail's result code and intent to main, and the restart and
        // resume then let the list redraw row 3.
        shadowOf(main).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        mainController.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.icon208, saveIcon(3));
        assertEquals(main.getResources().getColor(R.color.color_6), ((TextView) row(3).findViewById(R.id.vLikeCount)).getCurrentTextColor());
    }

    @Test
    public void anEndedVideoStartsTheNextOneAndScrollingOnReleasesItAndAsksForMore() {
        openVideoTab();
        row(0).findViewById(R.id.video_player_play).performClick();
        ExoUserPlayer first = playing();
        // The player row's holder owns the player that is playing, so playing() can be compared
        // with holders below.
        assertSame(((VideoHolder) list.findViewHolderForAdapterPosition(0)).getUserPlayer(), first);
        runClockUntil("the first video to end", () -> row(0).findViewById(R.id.video_player_share).isShown());
        // The clock moves 2900 ms after the end, and the same player must still be playing.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertSame(first, playing());
        // 3 s after the end the next video starts
        runClockUntil("the next video", () -> playing() == ((VideoHolder) list.findViewHolderForAdapterPosition(2)).getUserPlayer());

        // Scrolling to row 8 leaves no holder at position 2, and the player is released, so
        // playing() is null.
        list.scrollToPosition(8);
        ShadowLooper.idleMainLooper();
        assertNull(list.findViewHolderForAdapterPosition(2));
        assertNull(playing());
        // the end of the list asks for the next page, which has no more videos
        waitFor("the end of the list", () -> row(8).findViewById(R.id.vLoadMoreEnd).isShown());
        // Four videos give 8 rows, and the footer showing the end makes 9.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutAutoplayTheNextVideoWaits() {
        // Autoplay is turned off, so after the end the same player stays current for 5 seconds and
        // its share view stays shown.
        UserInfo.setAutoPlayInWifi(false);
        openVideoTab();
        row(0).findViewById(R.id.video_player_play).performClick();
        ExoUserPlayer first = playing();
        runClockUntil("the video to end", () -> row(0).findViewById(R.id.video_player_share).isShown());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertSame(first, playing());
        assertTrue(row(0).findViewById(R.id.video_player_share).isShown());
    }
}
