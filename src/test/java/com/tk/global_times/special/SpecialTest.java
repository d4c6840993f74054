/*
 * Robolectric UI tests for the topic screens, each started from a bare host activity or from the
 * main activity, then waited on until its list has data. Assertions read the list through the
 * BaseQuickAdapter's data rather than its views, as strings such as "101 1004", so expected values
 * can be written as lists. row turns a data index into an adapter position and lays it out before
 * returning its view. click and the scroll helpers idle the main looper after acting, so posted
 * work runs before the next check. assertOpened takes the next started activity off the shadow's
 * queue, so each tap must be checked once and in order.
 */
package com.tk.global_times.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.bean.BaseNewsBean;
import com.tk.global_times.bean.NewBaseNewsBean;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.SplashActivity;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.special.bean.SpecialHomeContentBean;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.tablayout.SlidingTabLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpecialTest extends AppTestBase {

    @Test
    public void topicPageShowsHeaderBannerAndModulesAndOpensRowsAndShares() {
        // A plain activity serves only as the launcher, so the topic's start intent can be taken
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpecialActivity page = openTopic(host, "4001");
        ViewGroup tags = page.findViewById(R.id.tag);
        // texts casts every child of the tag strip to TextView, so a child of any other type fails
        // the test with a cast error.
        assertEquals("[Highlights, Videos, Voices, Latest]", texts(tags).toString());
        Banner banner = page.findViewById(R.id.vBanner);
        assertTrue(banner.isShown());
        assertEquals("City opens new riverside park", ((TextView) page.findViewById(R.id.vBannerTitle)).getText().toString());
        // The banner is clicked on its visible page, and that page's story must open as a normal
        // detail.
        click(currentPage(banner));
        assertOpened(page, NormalDetailActivity.class, "1001");
        // module heads, the type-2 carousel, then each module's rows
        assertEquals("[51 Videos, 5001 , 51 Voices, 101 1004, 100 1005, 51 Latest, 101 1007, 106 1003, 104 2002]",
                rows(page).toString());
        // In the rows list, index 0 is "51 Videos", 1 is "5001 ", 2 is "51 Voices" and 3 is "101
        // 1004", so this tap must open 1004.
        click(row(page, 3));
        assertOpened(page, NormalDetailActivity.class, "1004");
        click(tags.getChildAt(2));   // "Voices": its module head goes to just under the top bar
        RecyclerView rv = page.findViewById(R.id.vRecyclerView);
        // 1 + 2 is the one adapter header plus data row 2, the "51 Voices" head, whose top must
        // equal 50 dp converted to pixels.
        assertEquals(ConvertUtils.dp2px(50), rv.findViewHolderForAdapterPosition(1 + 2).itemView.getTop());
        // Data row 8 is "104 2002", which opens the image detail rather than the normal one.
        click(row(page, 8));
        assertOpened(page, ImageDetailActivity.class, "2002");

        click(page.findViewById(R.id.top_root).findViewById(R.id.vMore));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vShareBySystem));
        // The earlier assertOpened calls have already taken the detail intents, so the next
        // started activity is the system chooser, whose EXTRA_INTENT carries the shared text.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/4001"));
    }

    @Test
    public void topicPageLoadsMoreOfItsOwnLastModuleWithAnotherTopicOnTop() {
        // The first page is then the host for a second topic, so its load-more runs while another
        // topic sits on top of it.
        SpecialActivity first = openTopic(Robolectric.buildActivity(Activity.class).setup().get(), "4001");
        openTopic(first, "4002");
        footer(first);
        // The 9 rows grow by exactly 3, and those rows land at the end of the last module,
        // "Latest".
        waitFor("page 2", () -> rows(first).size() == 12);
        assertEquals("[101 1013, 101 5001, 101 1010]", rows(first).subList(9, 12).toString());
        // Data row 10 is "101 5001", which opens as a timeline.
        click(row(first, 10));
        assertOpened(first, TimeLinesActivity.class, "5001");
    }

    @Test
    public void unknownTopicShowsTheLoadFailView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 9999 is an id the topic load does not find, and that failure is what this test needs.
        SpecialActivity.startSpecialActivity(host, "9999");
        SpecialActivity page = next(host, SpecialActivity.class);
        // The reload view is looked up until it exists, because the fail view is added only after
        // the load fails.
        waitFor("fail view", () -> page.findViewById(R.id.vReload) != null);
        assertTrue(page.findViewById(R.id.vReload).isShown());
        assertEquals("Topic not found", toastText());
    }

    @Test
    public void moduleMoreListPagesThroughTheModule() {
        SpecialActivity topic = openTopic(Robolectric.buildActivity(Activity.class).setup().get(), "4001");
        // Data row 5 is the "51 Latest" module head; tapping it opens that module's more list.
        click(row(topic, 5));
        SpecialMoreActivity more = next(topic, SpecialMoreActivity.class);
        assertEquals("Latest", ((TextView) more.findViewById(R.id.vTitle)).getText().toString());
        // The module is paged as 3, then 3, then 1, so the third pull ends at 7 items and the list
        // order follows the pages.
        waitFor("page 1", () -> ids(more).size() == 3);
        pullUp(more.findViewById(R.id.vSmartRefresh));
        waitFor("page 2", () -> ids(more).size() == 6);
        pullUp(more.findViewById(R.id.vSmartRefresh));
        waitFor("page 3", () -> ids(more).size() == 7);
        assertEquals("[1007, 1003, 2002, 1013, 5001, 1010, 2003]", ids(more).toString());
        click(row(more, 2));
        assertOpened(more, ImageDetailActivity.class, "2002");
    }

    @Test
    public void readingTopicShowsBannerTagRowsAndModules() {
        MainActivity main = startMain();
        SlidingTabLayout tabs = main.findViewById(R.id.vSlidingTabLayout);
        // The click goes to the first child of the strip's first child, which is the read head
        // rather than a channel tab.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));   // the "Read" head before the channel tabs
        SpecialReadActivity page = next(main, SpecialReadActivity.class);
        waitFor("reading topic", () -> !rows(page).isEmpty());
        assertTrue(page.findViewById(R.id.vBanner).isShown());
        assertEquals("Marathon season starts with record entries", ((TextView) page.findViewById(R.id.vBannerTitle)).getText().toString());
        click(currentPage(page.findViewById(R.id.vBanner)));
        assertOpened(page, NormalDetailActivity.class, "1006");
        assertEquals("[51 Pictures, 103 2003, 104 2001, 51 Long reads, 100 1005, 100 1014, 106 1003, 101 1010]", rows(page).toString());
        // Data row 1 is "103 2003", which opens as an image detail.
        click(row(page, 1));
        assertOpened(page, ImageDetailActivity.class, "2003");

        RecyclerView top = page.findViewById(R.id.vReceiveTag1);
        RecyclerView bottom = page.findViewById(R.id.vReceiveTag2);
        // Each tag list holds one item: the bottom one is the "Pictures" module, and the top one
        // opens the other module's more-read screen.
        assertEquals(1, top.getAdapter().getItemCount());
        assertEquals(1, bottom.getAdapter().getItemCount());
        assertEquals("图片", ((TextView) bottom.getChildAt(0).findViewById(R.id.vCh)).getText().toString());
        click(top.getChildAt(0));
        SpecialMoreReadActivity more = next(page, SpecialMoreReadActivity.class);
        assertEquals("长文", ((TextView) more.findViewById(R.id.vCh)).getText().toString());
        assertEquals("Long reads", ((TextView) more.findViewById(R.id.vEn)).getText().toString());
        // Page 1 holds the 4 long-read rows seen on the topic, and page 2 adds 1004 and 1002 for 6
        // in all.
        waitFor("page 1", () -> ids(more).size() == 4);
        pullUp(more.findViewById(R.id.vSmartRefresh));
        waitFor("page 2", () -> ids(more).size() == 6);
        assertEquals("[1005, 1014, 1003, 1010, 1004, 1002]", ids(more).toString());
    }

    /**
     * A non-empty list shows that data has arrived, so callers can read rows and click them
     * straight away.
     */
    private static SpecialActivity openTopic(Activity from, String topicId) {
        SpecialActivity.startSpecialActivity(from, topicId);
        SpecialActivity page = next(from, SpecialActivity.class);
        waitFor("topic " + topicId, () -> !rows(page).isEmpty());
        return page;
    }

    // ---- helpers

    /** The app from its launcher to the home tab with its channels shown. */
    public static MainActivity startMain() {
        // The main looper is idled 5 seconds of clock time so the splash's delayed work runs and
        // starts the main activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainActivity main = next(splash, MainActivity.class);
        SlidingTabLayout tabs = main.findViewById(R.id.vSlidingTabLayout);
        // The channel tabs live in the strip's first child, so any children there mean the
        // channels have loaded.
        waitFor("channels", () -> ((ViewGroup) tabs.getChildAt(0)).getChildCount() > 0);
        return main;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** "itemType contentId" of each data row (a module head shows its module name). */
    public static List<String> rows(Activity page) {
        RecyclerView rv = page.findViewById(R.id.vRecyclerView);
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            NewBaseNewsBean b = (NewBaseNewsBean) o;
            // A type-51 row must be a SpecialHomeContentBean or the cast throws; every other row
            // prints its content id.
            String id = b.getItemType() == 51 ? ((SpecialHomeContentBean) b).getModuleName() : b.getContentId();
            out.add(b.getItemType() + " " + id);
        }
        return out;
    }

    public static List<String> ids(Activity page) {
        RecyclerView rv = page.findViewById(R.id.vRecyclerView);
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            // Only lists whose data are all BaseNewsBean can be read here; the more lists pass
            // plain news ids.
            out.add(((BaseNewsBean) o).getContentId());
        }
        return out;
    }

    /** The list scrolled to its end and, if that started no load, dragged up past the footer and let go. */
    public static void pullUp(SmartRefreshLayout layout) {
        ((RecyclerView) layout.findViewById(R.id.vRecyclerView)).scrollBy(0, 100000);
        // Idling lets the scroll settle and lets any load-more that the scroll started run before
        // the drag.
        ShadowLooper.idleMainLooper();
        // All four events share one time value t, used as both down time and event time.
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y at x 100: down at 400, a 30 px move to 370, a move on to
        // 100, then release at 100, a 300 px upward drag in all.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 370},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state, and the
            // float action is cast back to int.
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling after the release lets the load that the drag started run before callers wait on
        // the list.
        ShadowLooper.idleMainLooper();
    }

    public static String toastText() {
        // The toast's text is read from the vTips view in its custom layout, so a toast without
        // that layout fails here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.tk.view_library.R.id.vTips)).getText().toString();
    }

    /** The view of data row i, scrolled into sight. */
    public static View row(Activity page, int i) {
        RecyclerView rv = page.findViewById(R.id.vRecyclerView);
        // Adapter positions count header views, so with one header, data row 3 is position 4.
        int position = i + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        rv.scrollToPosition(position);
        // Idling runs the layout after the scroll; without it findViewHolderForAdapterPosition can
        // return null.
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its load-more footer, which asks for the next page. */
    public static void footer(Activity page) {
        RecyclerView rv = page.findViewById(R.id.vRecyclerView);
        // The last adapter position is the load-more footer, and laying it out is what asks for
        // the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    public static View currentPage(Banner banner) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The banner's first child is its ViewPager, and the child at the current item index is
        // taken as the visible page.
        return pager.getChildAt(pager.getCurrentItem());
    }

    public static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void assertOpened(Activity from, Class<?> type, String newsId) {
        // getNextStartedActivity takes the intent off the queue, so a second check of the same tap
        // sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(newsId, intent.getStringExtra("newsId"));
    }
}
