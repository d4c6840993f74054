package com.tk.global_times.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;
import com.google.gson.JsonArray;
import com.tk.global_times.R;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.image.NewsCommentActivity;
import com.tk.global_times.report.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A photo gallery (ImageDetailActivity) and its comment thread (NewsCommentActivity). */
public class GalleryTest extends NewsTestBase {

    /**
     * Opens the gallery and blocks until the top index text is non-empty, such as "1/4", which is
     * the sign that the picture list has loaded. A failed load never fills it, so
     * failedLoadToastsItsReason opens its screen without this helper.
     */
    private static ImageDetailActivity openGallery(String id) {
        ImageDetailActivity a = openFromList(id, 103, ImageDetailActivity.class);
        waitFor("the pictures", () -> shownText(a, R.id.vTopIndex).length() > 0);
        return a;
    }

    /**
     * Reads the count the server stores, asked without a token. The first test then compares the
     * screen with the server rather than with a fixed number.
     */
    private static int commentCount(String id) {
        return content("api/contents/pictures", id, "").get("commentCount").getAsInt();
    }

    @Test
    public void picturesSwipeWithCaptionsOverlaysHideAndThePictureSaves() {
        ImageDetailActivity a = openGallery("2001");
        assertEquals("1/4", shownText(a, R.id.vTopIndex));
        assertEquals("In pictures: Lantern festival", shownText(a, R.id.vNewsTitle));
        assertEquals("The main street at dusk", shownText(a, R.id.image_description));
        assertEquals(String.valueOf(commentCount("2001")), shownText(a, R.id.vCommentCount));
        // The history row is written in the background, so it is polled rather than read once; its
        // format is "content_type title".
        waitFor("the history row", () -> "5 In pictures: Lantern festival".equals(history("2001")));

        ViewPager pager = a.findViewById(R.id.vViewPager);
        // Moving the pager to position 1 shows the second picture. Both index views count from 1,
        // so they read "2/4", and the caption follows the page.
        pager.setCurrentItem(1);
        assertEquals("2/4", shownText(a, R.id.vTopIndex));
        assertEquals("2/4", shownText(a, R.id.news_detail_image_index));
        assertEquals("A dragon lantern", shownText(a, R.id.image_description));

        // Pages are found by a tag equal to their position. The BigImageView only has a main view
        // once its image is in place, hence the wait before clicking.
        BigImageView page = pager.findViewWithTag(1);
        waitFor("the picture", () -> page.getMainView() != null);
        View picture = page.getMainView();
        // A tap on the picture toggles both overlay bars: the first tap hides them (GONE) and the
        // second brings them back.
        picture.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.vTopLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vBottomLayout).getVisibility());
        picture.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vTopLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vBottomLayout).getVisibility());

        a.findViewById(R.id.news_detail_image_save).performClick();
        waitFor("the saved picture", () -> "Save Picture Success".equals(lastToast()));
        // The picture goes into the primary external images collection; savedPicture skips inserts
        // made to other providers.
        assertEquals(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                savedPicture(a).getUri());
    }

    @Test
    public void commentSaveShareAndReport() {
        // Logged out, both sending a comment and reporting start LoginActivity. Each intent is
        // popped so the next started() check does not see the old one. The typed text stays in the
        // input, so after logIn the same comment is sent.
        ImageDetailActivity a = openGallery("2002");
        EditText input = a.findViewById(R.id.vInputComment);
        input.setText("Beautiful light.");
        a.findViewById(R.id.vSendComment).performClick();
        assertTrue(started(a, LoginActivity.class));
        shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.iv_more).performClick();
        tapInDialog(R.id.iv_report);
        assertTrue(started(a, LoginActivity.class));
        shadowOf(a).getNextStartedActivity();

        String token = logIn();
        a.findViewById(R.id.vSendComment).performClick();
        // An emptied input marks a sent comment; the screen and the server then both count 1.
        waitFor("the comment", () -> input.length() == 0);
        assertEquals("1", shownText(a, R.id.vCommentCount));
        assertEquals(1, commentCount("2002"));

        CheckBox save = a.findViewById(R.id.vSave);
        save.performClick();
        // The wait needs the checkbox enabled again and the server's saved list to agree before
        // the checked state is read. The unsave goes through the "more" dialog's save entry, which
        // shares the vSave id, and must clear the same checkbox.
        waitFor("the save", () -> save.isEnabled() && saves(token).contains("2002"));
        assertTrue(save.isChecked());
        a.findViewById(R.id.iv_more).performClick();
        tapInDialog(R.id.vSave);
        waitFor("the unsave", () -> save.isEnabled() && !saves(token).contains("2002"));
        assertFalse(save.isChecked());

        a.findViewById(R.id.vShare).performClick();
        tapInDialog(R.id.vShareBySystem);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(server.baseUrl() + "share/2002",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.iv_more).performClick();
        tapInDialog(R.id.iv_report);
        // Once logged in, report opens ReportActivity directly, with the content id under
        // CONTENT_ID_KEY.
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2002", report.getStringExtra(ReportActivity.CONTENT_ID_KEY));
    }

    @Test
    public void commentThreadRepliesLikesPostsAndHandsItsResultsBack() {
        String token = logIn();
        ImageDetailActivity gallery = openGallery("2003");
        gallery.findViewById(R.id.vComment).performClick();
        // The comment button starts the thread for a result with request code 10244. Robolectric
        // then builds the thread from that same intent, because the started activity is not
        // created on its own.
        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(10244, request.requestCode);
        NewsCommentActivity thread = Robolectric.buildActivity(NewsCommentActivity.class, request.intent).setup().get();
        // Before any comment, the thread's views show the empty-message tip.
        waitFor("the thread", () -> texts(thread.getWindow().getDecorView()).contains(thread.getString(R.string.tips_empty_message)));

        EditText input = thread.findViewById(R.id.vInputComment);
        // A whitespace-only send comes first. The server later holds exactly one comment, so the
        // blank send must not post.
        input.setText("   ");
        thread.findViewById(R.id.vSendComment).performClick();
        input.setText("Which street is this?");
        thread.findViewById(R.id.vSendComment).performClick();
        waitFor("the comment", () -> input.length() == 0);
        RecyclerView list = thread.findViewById(R.id.vRecyclerView);
        assertTrue(rowText(list, 0).contains("Which street is this?"));

        // Tapping a comment's reply icon makes the next send a reply. The reply appears in the row
        // right below, at position 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_comment).performClick();
        input.setText("Near the old cinema.");
        thread.findViewById(R.id.vSendComment).performClick();
        waitFor("the reply", () -> rowText(list, 1).contains("Near the old cinema."));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vLikeIcon).performClick();
        // texts joins view texts with "|", so "|1|" is the like count rendered as its own text.
        waitFor("the like", () -> rowText(list, 0).contains("|1|"));
        JsonArray comments = post("api/contents/comment/list/260", body("2003"), "").getAsJsonObject().getAsJsonArray("records");
        assertEquals(1, comments.size());
        assertEquals(1, comments.get(0).getAsJsonObject().get("praiseCount").getAsInt());
        assertEquals("Near the old cinema.", comments.get(0).getAsJsonObject().getAsJsonArray("replyList")
                .get(0).getAsJsonObject().get("comment").getAsString());

        CheckBox save = thread.findViewById(R.id.vSave);
        save.performClick();
        waitFor("the save", () -> save.isEnabled() && saves(token).contains("2003"));
        thread.findViewById(R.id.vShare).performClick();
        tapInDialog(R.id.vShareBySystem);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(thread).getNextStartedActivity().getAction());

        thread.onBackPressed();
        // Going back ends the thread with RESULT_OK. The result carries atlasSave true and
        // atlasCommentCount 2: one comment plus its one reply.
        assertEquals(Activity.RESULT_OK, shadowOf(thread).getResultCode());
        Intent result = shadowOf(thread).getResultIntent();
        assertTrue(result.getBooleanExtra("atlasSave", false));
        assertEquals(2, result.getIntExtra("atlasCommentCount", 0));
        // Delivering that result to the gallery updates its count to "2" and checks its save box.
        shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("2", shownText(gallery, R.id.vCommentCount));
        assertTrue(((CheckBox) gallery.findViewById(R.id.vSave)).isChecked());
    }

    @Test
    public void aSecondTapInTheThreadTakesTheCommentLikeBack() {
        String token = logIn();
        ImageDetailActivity gallery = openGallery("2001");
        gallery.findViewById(R.id.vComment).performClick();
        NewsCommentActivity thread = Robolectric.buildActivity(NewsCommentActivity.class,
                shadowOf(gallery).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = thread.findViewById(R.id.vRecyclerView);
        waitFor("the thread", () -> rowText(list, 0).contains("The dragon lantern is my favourite."));
        String before = rowText(list, 0);
        row(list, 0).findViewById(R.id.vLikeIcon).performClick();
        // The first tap is taken as done once row 0's text differs from its earlier snapshot. The
        // second tap must bring back exactly that snapshot, with the count text back in color_7.
        waitFor("the like", () -> !rowText(list, 0).equals(before));
        row(list, 0).findViewById(R.id.vLikeIcon).performClick();
        waitFor("the like taken back", () -> rowText(list, 0).equals(before));
        assertEquals(thread.getResources().getColor(R.color.color_7),
                ((TextView) row(list, 0).findViewById(R.id.vPriseCount)).getCurrentTextColor());
        // The list is read with the account's token, unlike the other list reads, and both
        // isCommPraise and praiseCount must be back at 0.
        com.google.gson.JsonObject stored = post("api/contents/comment/list/260", body("2001"), token)
                .getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(0, stored.get("isCommPraise").getAsInt());
        assertEquals(0, stored.get("praiseCount").getAsInt());
    }

    @Test
    public void failedLoadToastsItsReason() {
        ImageDetailActivity a = openFromList("2999", 103, ImageDetailActivity.class);
        waitFor("the failure", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Content not found", lastToast());
        assertEquals("", shownText(a, R.id.vTopIndex));
    }

    /**
     * Builds the request body for the comment list endpoint, holding only the content id.
     */
    private static com.google.gson.JsonObject body(String id) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("contentId", id);
        return body;
    }
}
