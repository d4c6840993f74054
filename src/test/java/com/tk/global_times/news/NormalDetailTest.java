/*
 * Robolectric tests of the text article screen: loading its web page, the page-to-app bridge, the
 * rows below the page, like, save, share, text size, the login and email gates, and audio. The
 * ScriptLog shadow, installed by @Config, records every script handed to a web view, so tests can
 * find the content injection among later scripts. pageLoads plays the page's part in a fixed
 * order. It reports the page finished, makes the page call introductionSwitch, then answers the
 * last evaluated script's callback with "1". Shared preferences and the audio singleton are reset
 * at the end of the tests that change them.
 */
package com.tk.global_times.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tk.global_times.R;
import com.tk.global_times.bean.NormalNewsDetailBean;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.hao.HaoDetailActivity;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.NormalWebActivity;
import com.tk.global_times.me.VerifyEmailActivity;
import com.tk.global_times.news.local.NewsLocalItem;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.normal.NormalImageDetailActivity;
import com.tk.view_library.floating.audio.PDAudio;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import cn.pdnews.library.io.PDLruCache;

/** The text article (NormalDetailActivity) and the pages it opens. */
@Config(shadows = NormalDetailTest.ScriptLog.class)
public class NormalDetailTest extends NewsTestBase {
    /**
     * The asset page the screen loads; the tests compare it with the last loaded URL and pass it
     * to onPageFinished.
     */
    private static final String PAGE = "file:///android_asset/white/index.html";

    /** Keeps every script the app hands to a web view (Robolectric's keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Each WebView gets its own shadow, so this list holds one view's scripts.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded before super runs, so Robolectric's own last-script and
            // last-callback records still work.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.vDWebView);
    }

    private static List<String> scripts(Activity a) {
        // Shadow.extract returns a ScriptLog because that class is registered as the WebView
        // shadow for this test class.
        return ((ScriptLog) org.robolectric.shadow.api.Shadow.extract(web(a))).scripts;
    }

    /** What the page calls the app through. */
    private static NormalDetailActivity.JSApi page(Activity a) {
        // The bridge object the screen registered under "namespace". Calling its methods here
        // stands in for calls made by the page's script.
        return (NormalDetailActivity.JSApi) shadowOf(web(a)).getJavascriptInterface("namespace");
    }

    /** The page finishes loading, takes the article and answers as assets/white/index.html does. */
    private static void pageLoads(Activity a) {
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), PAGE);
        page(a).introductionSwitch(1, "androidContent");
        shadowOf(web(a)).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
    }

    @Test
    public void articleFromListRendersInPageWithRowsHistoryAndCache() {
        NormalDetailActivity a = openArticle("1001");
        assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
        pageLoads(a);

        // The injected call carries the article as JSON, with its title and body text.
        String injected = scripts(a).stream().filter(s -> s.startsWith("javascript:androidContent(")).findFirst().get();
        assertTrue(injected.contains("\"title\":\"City opens new riverside park\""));
        assertTrue(injected.contains("The riverside park opened on Saturday"));
        assertTrue(scripts(a).contains("javascript:changeFontSize('16px')"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vSmartRefresh).getVisibility());
        String shown = String.join("\n", rows(a.findViewById(R.id.vRecyclerView)));
        // The row sections are checked on the laid-out texts.
        assertTrue(shown, shown.contains("Related Articles|") && shown.contains("Rail link talks resume next week|")
                && shown.contains("Most Viewed|") && shown.contains("View all comments|"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vAudio).getVisibility());

        waitFor("the history row", () -> "1 City opens new riverside park".equals(history("1001")));
        // The cache key is "newsDetail_" plus the id. It is written in the background like the
        // history row, so both are polled.
        waitFor("the cached copy", () -> PDLruCache.with(a).read("newsDetail_1001") != null);
    }

    @Test
    public void cachedCopyStaysWhenTheLoadFailsAndWithoutOneTheFailViewShows() {
        JsonObject gone = content("api/contents/common/2.1", "1002", "");
        gone.addProperty("contentId", "1999");
        gone.addProperty("title", "An article since taken down");
        PDLruCache.with(context()).load(864).save("newsDetail_1999", new Gson().fromJson(gone, NormalNewsDetailBean.class));

        NormalDetailActivity cached = openFromList("1999", 100, NormalDetailActivity.class);
        waitFor("the failed load", () -> "Content not found".equals(lastToast()));
        // The load fails with a toast, yet once the page finishes, the first script holds the
        // cached copy and no load-error tip shows.
        shadowOf(web(cached)).getWebViewClient().onPageFinished(web(cached), PAGE);
        assertTrue(scripts(cached).get(0).contains("An article since taken down"));
        assertFalse(texts(cached.getWindow().getDecorView()).contains(cached.getString(R.string.tips_load_err_message)));

        NormalDetailActivity none = openFromList("1998", 100, NormalDetailActivity.class);
        // Article 1998 has no cached copy, so the load-error tip appears.
        waitFor("the load-fail view", () -> texts(none.getWindow().getDecorView()).contains(none.getString(R.string.tips_load_err_message)));
    }

    @Test
    public void pageBridgeCallsReachTheApp() {
        NormalDetailActivity a = openArticle("1001");
        pageLoads(a);

        page(a).openLink("https://example.org/report.html");
        NormalWebActivity link = next(a, NormalWebActivity.class);
        assertEquals("https://example.org/report.html", shadowOf((WebView) link.findViewById(R.id.vDWebView)).getLastLoadedUrl());

        // The argument is an id and a second field joined by a comma; the started intent carries
        // only the id as newsId.
        page(a).openAppNews("2001,5");
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("2001", gallery.getStringExtra("newsId"));

        String picture = server.baseUrl() + "img/c3.png";
        page(a).showBigImage(picture);
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalImageDetailActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(picture, pager.getStringExtra(NormalImageDetailActivity.CURRENT_URL));
        // The picture pager gets the tapped URL, the article's picture list (two here) and the
        // article id.
        assertEquals(2, ((List<?>) pager.getSerializableExtra(NormalImageDetailActivity.PICTURES)).size());
        assertEquals("1001", pager.getStringExtra("newsId"));

        page(a).jumpToUserHome("a1");
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(HaoDetailActivity.class.getName(), author.getComponent().getClassName());

        page(a).introductionSwitch(1, "changeFontSize");
        // The page can ask again for the font size script, which is re-sent at the saved size.
        assertEquals("javascript:changeFontSize('16px')", shadowOf(web(a)).getLastEvaluatedJavascript());
    }

    @Test
    public void likeSaveShareAndTextSize() {
        String token = logIn();
        // The starting like count is read from the server so the expected value works for any
        // seed.
        int likes = content("api/contents/common/2.1", "1007", "").get("praiseCount").getAsInt();
        NormalDetailActivity a = openArticle("1007");
        pageLoads(a);
        RecyclerView rows = a.findViewById(R.id.vRecyclerView);

        row(rows, 0).findViewById(R.id.vLikeView).performClick();
        waitFor("the like", () -> texts(row(rows, 0)).equals((likes + 1) + "|"));
        row(rows, 0).findViewById(R.id.vLikeView).performClick();
        // The second tap's requests are let to finish first; the server count still reads likes +
        // 1 after it.
        waitFor("requests", () -> true);
        assertEquals(likes + 1, content("api/contents/common/2.1", "1007", "").get("praiseCount").getAsInt());

        CheckBox save = a.findViewById(R.id.vSave);
        save.performClick();
        waitFor("the save", () -> save.isEnabled() && saves(token).contains("1007"));
        assertTrue(save.isChecked());
        save.performClick();
        waitFor("the unsave", () -> save.isEnabled() && !saves(token).contains("1007"));
        assertFalse(save.isChecked());

        a.findViewById(R.id.vShare).performClick();
        tapInDialog(R.id.vShareBySystem);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(server.baseUrl() + "share/1007",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.vMore).performClick();
        tapInDialog(R.id.vSetTextSize);
        View seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.vCustomSeekBar);
        // The seek bar is laid out 1000 px wide, and a tap at x = 1000 hits its right end. That
        // sets 24px on the page and stores userTextSize 3.
        seekBar.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, 50, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1000, 50, 0));
        assertEquals("javascript:changeFontSize('24px')", shadowOf(web(a)).getLastEvaluatedJavascript());
        assertEquals(3, a.getSharedPreferences("globalTimesSimpleData", Context.MODE_PRIVATE).getInt("userTextSize", 1));
        // The preferences are cleared so later tests start at the default size.
        a.getSharedPreferences("globalTimesSimpleData", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void relatedAndMostViewedRowsOpenTheirArticles() {
        NormalDetailActivity a = openArticle("1007");
        RecyclerView rows = a.findViewById(R.id.vRecyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        assertEquals("Related Articles|", texts(row(rows, 1)));
        // Rows 2 to 5 each show text, including a gallery row and a video row.
        for (int i = 2; i < 6; i++) assertFalse(texts(row(rows, i)).isEmpty());   // a gallery's and a video's too
        row(rows, 2).findViewById(R.id.vImageItem).performClick();
        Intent related = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalDetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("1001", related.getStringExtra("newsId"));

        int first = 0;
        while (((NewsLocalItem) adapter.getItem(first)).getItemType() != 1008) first++;
        NewsLocalItem mostViewed = (NewsLocalItem) adapter.getItem(first);
        assertTrue(texts(row(rows, first)).startsWith("1|" + mostViewed.getContent()));
        row(rows, first).findViewById(R.id.cl_most_viewed).performClick();
        assertEquals(mostViewed.getContentId(), shadowOf(a).getNextStartedActivity().getStringExtra("newsId"));
    }

    @Test
    public void saveAndInlineCommentNeedLoginAndEmail() {
        NormalDetailActivity a = openArticle("1009");
        CheckBox save = a.findViewById(R.id.vSave);
        // Logged out, a save leaves the box unchecked and opens LoginActivity.
        save.performClick();
        assertFalse(save.isChecked());
        assertTrue(started(a, LoginActivity.class));
        shadowOf(a).getNextStartedActivity();

        EditText input = a.findViewById(R.id.vInputComment);
        View send = a.findViewById(R.id.vSendComment);
        input.setText("Umbrellas ready.");
        send.performClick();
        assertTrue(started(a, LoginActivity.class));
        shadowOf(a).getNextStartedActivity();

        // Marked as logged in but with the login email still empty from the @Before reset, sending
        // opens VerifyEmailActivity.
        UserInfo.setIsLogin(true);
        send.performClick();
        assertTrue(started(a, VerifyEmailActivity.class));
        shadowOf(a).getNextStartedActivity();

        logIn();
        // After a real logIn, the blank send must post nothing: the stored total is 1, holding
        // only the real comment.
        input.setText("   ");
        send.performClick();
        input.setText("Umbrellas ready.");
        send.performClick();
        waitFor("the comment", () -> input.getText().length() == 0);
        assertEquals("Umbrellas ready.", post("api/contents/comment/list/260", contentBody("1009"), "")
                .getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject().get("comment").getAsString());
        assertEquals(1, post("api/contents/comment/list/260", contentBody("1009"), "").getAsJsonObject().get("total").getAsInt());
    }

    @Test
    public void audioButtonPlaysTheArticleInTheFloatingPlayer() {
        // The floating player is a singleton. It is set up here and destroyed in finally so its
        // source and content id do not carry into other tests.
        PDAudio.getInstance().init(context());
        try {
            NormalDetailActivity a = openArticle("1001");
            a.findViewById(R.id.vAudio).performClick();
            String url = content("api/contents/common/2.1", "1001", "").get("contentAudioUrl").getAsString();
            // The audio button hands the player the server's contentAudioUrl and the article id.
            assertEquals(url, PDAudio.getInstance().getSource());
            assertEquals("1001", PDAudio.getInstance().getContentId());
        } finally {
            PDAudio.getInstance().destroy();
        }
    }

    /**
     * Builds the request body for the comment list endpoint, holding only the content id.
     */
    private static JsonObject contentBody(String id) {
        JsonObject body = new JsonObject();
        body.addProperty("contentId", id);
        return body;
    }
}
