/*
 * Checks that the article share sheet hands the right link, title and picture to each target, and
 * that the server counts each share. openArticle opens an article and waits for its rows, share
 * taps a target in the sheet opened by a button, and waitForStarted waits for an activity start
 * that comes later. The first test registers a Twitter composer and then shares article 1001 to
 * each target in turn, and one share from the "more" menu. It expects seven shares counted on the
 * server. The second test leaves the composer unregistered, so the tweet opens in the browser.
 */
package com.tk.global_times.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareDialog;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ShareTest extends AppTestBase {

    /** Opens an article as JumpHelper does and waits until its detail is shown. */
    private static NormalDetailActivity openArticle(String newsId) {
        Intent intent = new Intent(context(), NormalDetailActivity.class).putExtra("newsId", newsId);
        NormalDetailActivity article = Robolectric.buildActivity(NormalDetailActivity.class, intent).setup().get();
        RecyclerView rows = article.findViewById(R.id.vRecyclerView);
        waitFor("article " + newsId, () -> rows.getAdapter().getItemCount() > 0);
        return article;
    }

    /** Taps a view of the share sheet that the given button opens. */
    private static void share(Activity activity, int button, int target) {
        activity.findViewById(button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(target).performClick();
        // Picking a target must close the sheet.
        assertTrue(!sheet.isShowing());
    }

    private static Intent waitForStarted(Activity activity) {
        // Peeking doesn't consume the intent, so the waited-for start is still there to be taken
        // and returned.
        waitFor("an activity to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ShareAction lastShare() {
        List<ShareAction> shared = ShareAction.getShared();
        return shared.get(shared.size() - 1);
    }

    @Test
    public void shareSheetSharesToEachPlatformAndCountsEachShareOnce() {
        // The Twitter app is installed here, so the tweet goes to its composer with the picture.
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType declares a checked exception, so it is rethrown as an AssertionError;
            // the filter makes the package manager resolve ACTION_SEND to the composer.
            send.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(composer, send);

        NormalDetailActivity article = openArticle("1001");
        String link = server.baseUrl() + "share/1001";
        String title = "City opens new riverside park";
        // The count is taken before any share so the final check is relative to it.
        int before = server.shareCount("1001");

        share(article, R.id.vShare, R.id.vFacebook);
        List<com.facebook.share.model.ShareLinkContent> shown = ShareDialog.getShown();
        assertEquals(link, shown.get(shown.size() - 1).getContentUrl().toString());

        share(article, R.id.vShare, R.id.vTwitter);
        Intent tweet = waitForStarted(article);
        assertEquals(composer, tweet.getComponent());
        // The tweet text is the title, "\r\n ", and then the link, with a space after the line
        // break, unlike the Weibo text.
        assertEquals(title + "\r\n " + link, tweet.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        // The cover picture is passed through the app's FileProvider as a JPEG.
        assertEquals("com.forhy.clobaltimes.fileprovider", picture.getAuthority());
        assertEquals("image/jpeg", tweet.getType());
        NormalDetailActivity noCover = openArticle("1002");   // tweets the default share icon, named by number
        share(noCover, R.id.vShare, R.id.vTwitter);
        Uri icon = waitForStarted(noCover).getParcelableExtra(Intent.EXTRA_STREAM);
        // Article 1002 has no cover, so the tweet uses the default share icon, whose resource id
        // is the last segment of the Uri.
        assertEquals(R.mipmap.default_share_icon, Integer.parseInt(icon.getLastPathSegment()));

        share(article, R.id.vShare, R.id.vWeChat);
        assertEquals(SHARE_MEDIA.WEIXIN, lastShare().getPlatform());
        String web = lastShare().getMedia().toString();
        // The WeChat web media must carry the share link, the title and the cover image.
        assertTrue(web, web.contains("url=" + link) && web.contains("title=" + title) && web.contains("img/c1.png"));
        share(article, R.id.vShare, R.id.vMoments);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, lastShare().getPlatform());
        share(article, R.id.vShare, R.id.vWeibo);
        assertEquals(SHARE_MEDIA.SINA, lastShare().getPlatform());
        // Weibo gets the title and the link separated by "\r\n", with the cover as media.
        assertEquals(title + "\r\n" + link, lastShare().getText());
        assertTrue(lastShare().getMedia().toString().contains("img/c1.png"));

        share(article, R.id.vShare, R.id.vShareBySystem);
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // System sharing wraps a text intent holding only the link in a chooser.
        assertEquals(link, text.getStringExtra(Intent.EXTRA_TEXT));

        // The menu's share targets count too.
        share(article, R.id.vMore, R.id.vFacebook);
        // The shares from article 1001 are Facebook, Twitter, WeChat, Moments, Weibo, system and
        // the menu's Facebook, seven in all, so each share counts once.
        waitFor("7 shares counted", () -> server.shareCount("1001") == before + 7);
    }

    @Test
    public void withoutTheTwitterAppTheTweetOpensInTheBrowser() {
        NormalDetailActivity article = openArticle("1002");
        // This article has no cover: the default share icon would go with the tweet.
        share(article, R.id.vShare, R.id.vTwitter);
        Intent web = waitForStarted(article);
        // With no composer registered, the tweet becomes an ACTION_VIEW of twitter.com. The title
        // plus "\r\n" goes in the text parameter, and the share link goes in the url parameter.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        Uri uri = web.getData();
        assertEquals("twitter.com", uri.getHost());
        assertEquals("Rail link talks resume next week\r\n", uri.getQueryParameter("text"));
        assertEquals(server.baseUrl() + "share/1002", uri.getQueryParameter("url"));
    }
}
