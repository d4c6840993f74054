/*
 * Opens article 1001 as a logged-in user and makes its WebView finish loading, which records the
 * script the article sends to its page. The test reads the article HTML out of that script and
 * taps the page's second picture through the JavaScript bridge, which opens the picture pager. It
 * then checks the pager's index, caption and title, sharing, saving the shown picture, paging
 * back, saving the article and posting a comment. Last, it checks that the comment button opens
 * the comment thread. The login token is kept for the server query that lists saved items.
 */
package com.tk.global_times.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;
import com.google.gson.JsonParser;
import com.tk.global_times.R;
import com.tk.global_times.news.image.NewsCommentActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.normal.NormalImageDetailActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The picture pager (NormalImageDetailActivity) over the pictures an article hands it. */
@Config(shadows = NormalDetailTest.ScriptLog.class)
public class PicturePagerTest extends NewsTestBase {

    @Test
    public void pagesSavesTheShownPictureAndActsOnItsArticle() {
        String token = logIn();
        NormalDetailActivity article = openArticle("1001");
        WebView web = article.findViewById(R.id.vDWebView);
        // The page-finished callback is called by hand so that the activity runs its page script;
        // the ScriptLog shadow named in @Config records each script for the next step.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/white/index.html");
        String page = ((NormalDetailTest.ScriptLog) Shadow.extract(web)).scripts.get(0);
        // The recorded script is a call whose single argument is a JSON object; cutting from after
        // the first '(' to just before the last character leaves that object, whose contentTxt
        // holds the article HTML.
        String text = JsonParser.parseString(page.substring(page.indexOf('(') + 1, page.length() - 1)).getAsJsonObject().get("contentTxt").getAsString();
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(text);
        assertTrue(img.find() && img.find());   // the page's second picture is tapped
        ((NormalDetailActivity.JSApi) shadowOf(web).getJavascriptInterface("namespace")).showBigImage(img.group(1));
        // The pager is the next activity the article starts.
        NormalImageDetailActivity a = next(article, NormalImageDetailActivity.class);
        // The tapped picture is the second of two, so the pager opens at position 1 and shows
        // "2/2".
        assertEquals("2/2", shownText(a, R.id.vTopIndex));
        assertEquals("Morning on the river path", shownText(a, R.id.image_description));
        // The title shows up later than the index and caption, so this waits for it instead of
        // asserting at once.
        waitFor("the article's title", () -> "City opens new riverside park".equals(shownText(a, R.id.vNewsTitle)));
        a.findViewById(R.id.vShare).performClick();
        tapInDialog(R.id.vWeChat);
        // The newest recorded share action is the WeChat one just tapped; its media text must
        // carry the article's share link.
        Object shared = ShareAction.getShared().get(ShareAction.getShared().size() - 1).getMedia();
        assertTrue(shared.toString(), shared.toString().contains("url=" + server.baseUrl() + "share/1001"));

        ViewPager pager = a.findViewById(R.id.vViewPager);
        // Pages are tagged with their positions, so tags 0 and 1 find the first and second picture
        // views; saving waits until both have their main views.
        BigImageView first = pager.findViewWithTag(0);
        BigImageView second = pager.findViewWithTag(1);
        waitFor("the pictures", () -> first.getMainView() != null && second.getMainView() != null);
        a.findViewById(R.id.news_detail_image_save).performClick();
        waitFor("the saved picture", () -> "Save Picture Success".equals(lastToast()));
        // The pager is still on the second picture, so the saved entry's display name must match
        // that picture's cached file name.
        assertEquals(second.getCurrentImageFile().getName(), savedPicture(a).getContentValues().getAsString("_display_name"));

        pager.setCurrentItem(0);
        // After moving back to position 0, this index view reads "1/2" and the caption follows the
        // first picture.
        assertEquals("1/2", shownText(a, R.id.news_detail_image_index));
        assertEquals("The new footbridge", shownText(a, R.id.image_description));
        first.getMainView().performClick();
        first.getMainView().performClick();
        // After two taps on the picture, the bottom bar with the save, comment and share controls
        // must be visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.vBottomLayout).getVisibility());

        CheckBox save = a.findViewById(R.id.vSave);
        save.performClick();
        // The checkbox counts as done only when it is enabled again and the server lists 1001
        // among the token's saves.
        waitFor("the save", () -> save.isEnabled() && saves(token).contains("1001"));
        assertTrue(save.isChecked());
        EditText input = a.findViewById(R.id.vInputComment);
        input.setText("Lovely bridge.");
        a.findViewById(R.id.vSendComment).performClick();
        // The input clearing is the sign that the comment went through.
        waitFor("the comment", () -> input.length() == 0);
        // The newest comment is expected first in the server's list for content 1001.
        assertEquals("Lovely bridge.", post("api/contents/comment/list/260", content("1001"), "")
                .getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject().get("comment").getAsString());

        a.findViewById(R.id.vComment).performClick();
        // The comment button starts the thread screen for a result and passes the article id as
        // newsId.
        ShadowActivity.IntentForResult thread = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(NewsCommentActivity.class.getName(), thread.intent.getComponent().getClassName());
        assertEquals("1001", thread.intent.getStringExtra("newsId"));
    }

    /**
     * Builds the {"contentId": id} body used to query the comment list.
     */
    private static com.google.gson.JsonObject content(String id) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("contentId", id);
        return body;
    }
}
