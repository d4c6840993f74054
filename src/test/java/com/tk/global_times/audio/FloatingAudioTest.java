/*
 * Checks the floating mini player around the PDAudio singleton, started from the home feed's
 * podcast carousel, from an article page through its JavaScript interface, and directly through
 * its callbacks. ConsentedApp makes each start look like a later one after consent, and the setup
 * method destroys PDAudio so no track or window carries over. Helpers find carousel pages by
 * scrolling the feed and paging each banner, find the mini player among the window manager's
 * views, and deliver synthetic touches through the ball's own handler. Playback time is advanced
 * by idling the main looper.
 */
package com.tk.global_times.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.view_library.floating.audio.AudioCallback;
import com.tk.view_library.floating.audio.PDAudio;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The app started again after the privacy policy was accepted on an earlier start. */
@Config(application = FloatingAudioTest.ConsentedApp.class)
public class FloatingAudioTest extends AppTestBase {

    public static class ConsentedApp extends MyApplication {
        @Override
        public void onCreate() {
            // Consent is committed before super.onCreate so the app's own start-up already reads
            // it as given.
            getSharedPreferences("privacy_policy", MODE_PRIVATE).edit().putBoolean("privacy_policy", true).commit();
            super.onCreate();
            // The analytics server named in the code is a placeholder: keep it unreached.
            SensorsDataAPI.sharedInstance().enableNetworkRequest(false);
        }
    }

    @Before
    public void noAudio() {
        // PDAudio is a singleton, so playback and its window would otherwise survive from one test
        // to the next.
        PDAudio.getInstance().destroy();
    }

    /**
     * Unlike findViewById, returns every match in pre-order, the root included, since the feed
     * holds several banners and titles with the same id.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page of the home feed's podcast carousel that shows this title, scrolled and swiped to if needed. */
    private static View podcastPage(MainActivity main, String title) {
        RecyclerView feed = main.findViewById(R.id.vRecyclerView);
        // More than five rows means the feed has loaded; the podcast carousel may lie further
        // down.
        waitFor("home feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 5);
        // Row -1 checks what is already laid out before any scroll; each later row is scrolled to
        // and laid out by idling the looper.
        for (int row = -1; row < feed.getAdapter().getItemCount(); row++) {
            if (row >= 0) {
                feed.scrollToPosition(row);
                ShadowLooper.idleMainLooper();
            }
            for (View banner : views(feed, R.id.banner)) {
                // The banner's first child is taken to be its ViewPager2; page -1 again means the
                // current page, then each page is set without animation.
                ViewPager2 pager = (ViewPager2) ((BannerViewPager<?, ?>) banner).getChildAt(0);
                for (int i = -1; i < pager.getAdapter().getItemCount(); i++) {
                    if (i >= 0) {
                        pager.setCurrentItem(i, false);
                        ShadowLooper.idleMainLooper();
                    }
                    for (View t : views(pager, R.id.tv_title)) {
                        if (title.equals(((TextView) t).getText().toString())) {
                            // The title's parent is the page layout that holds the play button and
                            // the state and length labels.
                            return (View) t.getParent();
                        }
                    }
                }
            }
        }
        throw new AssertionError("no podcast page " + title);
    }

    /** The mini player's window over the activity, or null when none is shown. */
    private static View floating(Activity activity) {
        // Robolectric's shadow lists every view added to this window manager; the mini player is
        // the one holding cl_expanded.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.cl_expanded) != null) {
                return window;
            }
        }
        return null;
    }

    /** A finger down and up on target, as the mini player's touch handler on area sees it. */
    private static void tap(View area, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // The centre of target in screen coordinates is sent to area, whose handler decides from
        // the position which child was hit.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down by 10 ms, a short tap; idling runs whatever the handler posts.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the podcast's page (bound anew if the feed was refreshed) shows this text in view id. */
    private static void waitForPage(MainActivity main, String title, int id, String shown) {
        // The page is looked up again on every poll because a feed refresh binds new views.
        waitFor(title + " shows " + shown, () -> shown.equals(text(podcastPage(main, title), id)));
    }

    @Test
    public void podcastCarouselPlaysPausesAndFollowsEachTrack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String week = "Podcast: The week in review";
        View page = podcastPage(main, week);
        assertEquals("Listen", text(page, R.id.tv_play_state));
        // Before playing, the page offers Listen and shows the whole length, 95 s as 01:35.
        assertEquals("01:35", text(page, R.id.tv_audio_duration));

        page.findViewById(R.id.ll_play).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of looper time the page turns to Pause and the mini player shows the
        // title and length.
        waitForPage(main, week, R.id.tv_play_state, "Pause");
        View floating = floating(main);
        assertEquals(week, text(floating, R.id.tv_title));
        assertEquals("01:35", text(floating, R.id.tv_total_time));
        // The ball's title opens the podcast's article.
        tap(floating.findViewById(R.id.cl_expanded), floating.findViewById(R.id.cl_content));
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The article is opened by an action; resolving it through the package manager proves it
        // reaches NormalDetailActivity.
        assertEquals("news.normal.detail", detail.getAction());
        assertEquals("1011", detail.getStringExtra("newsId"));
        ResolveInfo screen = context().getPackageManager().resolveActivity(detail, 0);
        assertEquals(NormalDetailActivity.class.getName(), screen.activityInfo.name);

        // Half a minute of listening: the ball and the page follow the player.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        waitFor("ball at 00:30", () -> "00:30".equals(text(floating, R.id.tv_duration)));
        assertEquals("01:35", text(floating, R.id.tv_total_time));
        // 1 s plus 29 s puts the ball at 00:30, and the page counts down the rest: 95 minus 30 is
        // 65 s, shown as 01:05.
        waitForPage(main, week, R.id.tv_audio_duration, "01:05");

        podcastPage(main, week).findViewById(R.id.ll_play).performClick();
        ShadowLooper.idleMainLooper();
        // The same button pauses and then resumes, and the page label follows the player state.
        assertTrue(PDAudio.getInstance().isPaused());
        waitForPage(main, week, R.id.tv_play_state, "Listen");
        podcastPage(main, week).findViewById(R.id.ll_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PDAudio.getInstance().isPlaying());

        // Another podcast replaces the first, and the carousel still follows the player.
        String coast = "Podcast: Stories from the coast";
        podcastPage(main, coast).findViewById(R.id.ll_play).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Starting a second podcast moves the mini player to it and resets the first page to
        // Listen; a tap on the playing page then pauses it.
        assertEquals(coast, text(floating(main), R.id.tv_title));
        waitForPage(main, coast, R.id.tv_play_state, "Pause");
        waitForPage(main, week, R.id.tv_play_state, "Listen");
        podcastPage(main, coast).findViewById(R.id.ll_play).performClick();
        ShadowLooper.idleMainLooper();
        waitForPage(main, coast, R.id.tv_play_state, "Listen");
    }

    @Test
    public void articleAudioInTheFloatingPlayer() {
        Intent open = new Intent(context(), NormalDetailActivity.class).putExtra("newsId", "1001");
        NormalDetailActivity article = Robolectric.buildActivity(NormalDetailActivity.class, open).setup().get();
        RecyclerView rows = article.findViewById(R.id.vRecyclerView);
        waitFor("article", () -> rows.getAdapter().getItemCount() > 0);
        // The page's bridge object is taken from the WebView interface registered as namespace and
        // called as the page script would.
        NormalDetailActivity.JSApi page = (NormalDetailActivity.JSApi)
                shadowOf((android.webkit.WebView) article.findViewById(R.id.vDWebView)).getJavascriptInterface("namespace");
        String audio = "\"audioId\":\"101\",\"source\":\"" + server.baseUrl() + "media/a1001.wav\","
                + "\"title\":\"City opens new riverside park\",\"contentId\":\"1001\",\"duration\":60";

        // isPlay 1 starts the track at progress 0 and speed 1; duration 60 shows as 01:00.
        page.audioChangeInfo("{" + audio + ",\"isPlay\":1,\"progress\":0,\"speed\":1}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PDAudio.getInstance().isPlaying());
        View floating = floating(article);
        assertEquals("City opens new riverside park", text(floating, R.id.tv_title));
        assertEquals("01:00", text(floating, R.id.tv_total_time));

        // The page seeks (seconds) and sets the speed.
        page.audioChangeInfo("{" + audio + ",\"isPlay\":2,\"progress\":30,\"speed\":2}");
        // Seeking to 30 s at speed 2, ten looper seconds play 20 s of audio: 30 plus 20 is 50,
        // shown as 00:50.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("ball at 00:50", () -> "00:50".equals(text(floating, R.id.tv_duration)));

        // Ten seconds untouched fold the ball to its icon; a tap opens it again.
        assertEquals(View.VISIBLE, floating.findViewById(R.id.shadow_layout_mini).getVisibility());
        View icon = floating.findViewById(R.id.iv_mini_floating);
        tap(icon, icon);
        assertEquals(View.VISIBLE, floating.findViewById(R.id.shadow_layout).getVisibility());

        View ball = floating.findViewById(R.id.cl_expanded);
        tap(ball, floating.findViewById(R.id.iv_play));
        assertTrue(PDAudio.getInstance().isPaused());
        // A paused player clears the selected state of the play icon.
        assertFalse(floating.findViewById(R.id.iv_play).isSelected());
        tap(ball, floating.findViewById(R.id.iv_play));
        assertTrue(PDAudio.getInstance().isPlaying());

        // The ball's title opens its article, unless that article is the screen already shown.
        tap(ball, floating.findViewById(R.id.cl_content));
        // Article 1001 is already on screen, so no activity is started.
        assertNull(shadowOf(article).getNextStartedActivity());

        tap(ball, floating.findViewById(R.id.iv_audio_close));
        // Close stops the player and removes its window from the window manager.
        assertTrue(PDAudio.getInstance().isIdle());
        assertNull(floating(article));
    }

    /** Each listener hears an event once, progress on the main thread, and a new track counts as a change. */
    @Test
    public void playerTellsEachListenerOnceOnTheMainThread() {
        // Counts pauses to prove a callback passed twice for the same track hears a pause once.
        int[] paused = {0};
        AudioCallback callback = new AudioCallback() {
            public void onAudioIdle() { }
            public void onAudioError() { }
            public void onAudioPrepared() { }
            public void onAudioStop() { }
            public void onAudioCompleted() { }
            public void onAudioStarted() { }
            public void onAudioPaused() { paused[0]++; }
            public void onAudioResumed() { }
        };
        List<Thread> ticks = new CopyOnWriteArrayList<>();
        PDAudio audio = PDAudio.getInstance();
        String url = server.baseUrl() + "media/a1001.wav";
        audio.start("101", url, "1001", callback);
        // Each progress tick records its thread so the first can be compared with the main
        // looper's.
        audio.setOnProgressUpdateListener((player, current, duration) -> ticks.add(Thread.currentThread()));
        // The same track started again, as a replay after its end does.
        audio.start("101", url, "1001", callback);
        // Two ticks show progress runs after the restart.
        waitFor("progress", () -> ticks.size() > 1);
        audio.pause();
        assertEquals(1, paused[0]);
        assertEquals(Looper.getMainLooper().getThread(), ticks.get(0));
        audio.start("102", url, "1002", callback);
        // A different audio id counts as a change of track.
        assertTrue(audio.isAudioChange());
    }
}
