/*
 * Exercises the Home tab of MainActivity end to end against a BackendServer loaded from a seed
 * JSON file. It covers channel tabs, the home feed with paging and pull-to-refresh, channel and
 * module lists, channel management, detail screens chosen by item type, toolbar buttons, failure
 * and empty views, and server switches. Each test builds MainActivity with Robolectric, waits for
 * asynchronous loads with waitFor, and lets queued main-looper work run with settle. Helpers reach
 * views through the global fragment's pager and adapters, and read started screens through the
 * activity shadow. The shared server field is replaced by serve(), and the @After hook puts the
 * default seed back.
 */
package com.tk.global_times.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tk.core_library.GrayModeHelper;
import com.tk.core_library.NetworkHelper;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.bean.BaseNewsBean;
import com.tk.global_times.bean.ChannelBean;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.main.channel.ChannelActivity;
import com.tk.global_times.main.channel.TopNewsActivity;
import com.tk.global_times.main.global.adapter.GlobalAdapter;
import com.tk.global_times.main.global.bean.GlobalBean;
import com.tk.view_library.recycler_item_move.ItemDragHelperCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** What the Home tab does, from MainActivity against the backend stand-in (restarted fresh after each test). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest extends AppTestBase {
    /**
     * Resource path of the default seed; restore() serves it again after every test, whatever the
     * test did to the server.
     */
    private static final String SEED = "/backend/seed.json";
    /**
     * The activity under test, rebuilt by some tests mid-way; global(), pager() and opened(main)
     * always read through the latest build.
     */
    private MainActivity main;

    @Before
    public void fresh() {
        // NetworkHelper is a singleton that outlives a test, so its token is reset before each
        // one.
        NetworkHelper.getInstance().setToken("");
        // Reinitialises the singleton gray-mode helper from the test context, as the gray-mode
        // test also does before its second start.
        GrayModeHelper.getInstance().init(context());
    }

    @After
    public void restore() throws Exception {
        serve(SEED);
    }

    @Test
    public void channelTabsComeFromTheServerOnePagePerKindWithTheReadHead() {
        startMain();
        // Seven tabs in the server's order, with each page's fragment class chosen by the
        // channel's kind.
        assertEquals("[Home HomeNewsFragment, Focus ChannelNewsFragment, China ModuleNewsFragment, World ModuleNewsFragment, "
                + "Opinion ModuleNewsFragment, Source ChannelNewsFragment, Life ChannelNewsFragment]", pages());
        // The channel list is cached in preferences for the next start, and the gray-mode flag is
        // stored as false.
        SharedPreferences sp = context().getSharedPreferences("globalTimesData", 0);
        assertTrue(sp.getString("channelData", "").contains("\"Opinion\""));
        assertFalse(sp.getBoolean("grayMode", true));
        assertEquals(View.VISIBLE, global().findViewById(R.id.vPaper).getVisibility());
        // Red pixels must be drawn here; the gray-mode test asserts the opposite for the whole
        // window.
        assertTrue(redPixels(global()) > 0);
        tabStrip().getChildAt(0).performClick();   // the "2000" head
        assertEquals("SpecialReadActivity 4002", opened(main));

        // the next start shows the stored tabs at once; a channel picked before the same list comes back stays picked
        TestScheduler held = new TestScheduler();
        // All io-scheduler work goes to a held TestScheduler while the activity is created. The
        // channel request stays pending, so the stored tabs are what is shown while the test picks
        // page 3.
        RxJavaPlugins.setIoSchedulerHandler(io -> held);
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            // Restores the default handler even if the build throws, so later code uses the real
            // io scheduler again.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        pager().setCurrentItem(3);
        // Releases the held request; the same channel list comes back, and the pager must stay on
        // item 3 rather than return to 0.
        held.triggerActions();
        waitFor("channel load", () -> global().findViewById(R.id.vProgress).getVisibility() == View.GONE);
        assertEquals(3, pager().getCurrentItem());
    }

    @Test
    public void homeFeedShowsEveryModuleLoadsMoreByTheLastRecordAndRefreshesOnPull() {
        startMain();
        RecyclerView rv = list(page(0));
        waitFor("home feed", () -> data(rv).size() > 0);
        StringBuilder types = new StringBuilder();
        for (Object o : data(rv)) types.append(((GlobalBean) o).getItemType()).append(' ');
        // The item types in feed order: 21 entries, the same count the refresh below waits for.
        assertEquals("51 50 51 100 101 103 914 101 106 51 53 51 5002 51 110 913 51 101 103 1789 51 ", types.toString());
        assertEquals("City opens new riverside park", ((TextView) rv.findViewById(R.id.vBannerTitle)).getText().toString());
        assertEquals(View.VISIBLE, rv.findViewById(R.id.vIndicator).getVisibility());   // three banners
        // The home feed is also cached in the channelNewsHome preferences.
        assertTrue(context().getSharedPreferences("channelNewsHome", 0).getString("channelNewsHome", "").contains("Podcasts"));
        for (int i = 0; i < 3; i++) {   // 25 records: a page of 20, a short page of 5, then none
            loadMore(rv);
        }
        List<String> ids = new ArrayList<>();
        // Everything after the first 21 items came from load-more. Twenty-five ids, all distinct,
        // mean the pages of 20 and 5 arrived without repeats and the third load added nothing.
        for (Object o : data(rv).subList(21, data(rv).size())) ids.add(((GlobalBean) o).getNewsId());
        assertEquals(25, ids.size());
        assertEquals(25, new HashSet<>(ids).size());

        // The pull is only taken as a refresh with the list at its top, so the test scrolls back
        // and lets layout run first.
        rv.scrollToPosition(0);
        settle();
        View overlay = page(0).getView().findViewById(R.id.vRefreshTop);
        View refresh = page(0).getView().findViewById(R.id.vSmartRefresh);
        // A drag down from y 10 to 400. Mid-drag the refresh overlay must be visible and pushed
        // down; on release the feed reloads.
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 100);
        touch(refresh, MotionEvent.ACTION_MOVE, 400);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(overlay.getTranslationY() > 0);
        touch(refresh, MotionEvent.ACTION_UP, 400);
        // Twenty-one again means the loaded-more items were dropped; after that the overlay hides.
        waitFor("refreshed feed", () -> data(rv).size() == 21);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void channelListsModuleRowsAndASectionsMoreList() {
        startMain();
        tab(5).performClick();   // Source, an ordinary channel: its first record is the header picture
        Fragment source = page(5);
        waitFor("Source list", () -> data(list(source)).size() > 0);
        assertEquals("City opens new riverside park", ((TextView) source.getView().findViewById(R.id.vTopTitle)).getText().toString());
        // The header record appears only in vTopTitle and is not repeated in the list.
        assertEquals("[Timeline: Flood relief efforts, Rail link talks resume next week, In pictures: Lantern festival]", titles(list(source)));
        // This list is cached under a key ending in 3, Source's channel id in the cached channel
        // JSON used by the server-down test.
        assertTrue(context().getSharedPreferences("channelNewsHome3", 0).getString("channelNewsHome3", "").contains("City opens"));
        tab(2).performClick();   // China, a module channel
        Fragment china = page(2);
        waitFor("China modules", () -> data(list(china)).size() > 0);
        assertEquals("Photos: Terraced fields at dawn", ((TextView) china.getView().findViewById(R.id.vTopTitle)).getText().toString());
        // MORE is the section's more entry, placed after the module's rows.
        assertEquals("[Farmers test drought-resistant wheat, New bridge design goes on show, Video: High-speed train factory tour, MORE]",
                titles(list(china)));
        View moduleRow = rowView(list(china), "Farmers test drought-resistant wheat", 0);
        TextView moduleTitle = moduleRow.findViewById(R.id.tv_big_image_title);
        // Module rows prefix the item title with the module name and a bar.
        assertEquals("In Depth | Farmers test drought-resistant wheat", moduleTitle.getText().toString());
        moduleRow.performClick();
        assertEquals("NormalDetailActivity 1007", opened(main));

        tab(0).performClick();
        RecyclerView home = list(page(0));
        waitFor("home feed", () -> data(home).size() > 0);
        // Tapping the Small Videos section on Home opens its more list in TopNewsActivity, built
        // here with next().
        clickRow(home, "Small Videos");
        TopNewsActivity more = next(main, TopNewsActivity.class);
        RecyclerView moreList = more.findViewById(R.id.vRecyclerView);
        waitFor("more list", () -> data(moreList).size() > 0);
        assertEquals("Small Videos", ((TextView) more.findViewById(R.id.vTitle)).getText().toString());
        assertEquals("[Video: Dragon boat training, Marathon season starts with record entries, Local club wins cup final, "
                + "Video: Table tennis rally of the year]", titles(moreList));
        clickRow(moreList, "Local club wins cup final");
        assertEquals("NormalDetailActivity 1015", opened(more));
    }

    @Test
    public void channelManagementSavesTheOrderRebuildsThePagesAndSelectsTheChannel() throws Exception {
        startMain();
        global().findViewById(R.id.vHomeLogo).performClick();   // to Focus, so Focus is the current channel
        ChannelActivity channels = openChannels();
        RecyclerView mine = channels.findViewById(R.id.vSelectList);
        TextView changeMode = channels.findViewById(R.id.vChangeMode);
        assertEquals(color(R.color.color_1), label(mine, 0).getCurrentTextColor());   // Home: fixed
        assertEquals(color(R.color.color_6), label(mine, 2).getCurrentTextColor());   // Focus: current
        // A long press on a label enters edit mode, which turns the button's text to Done.
        mine.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.vLabel).performLongClick();
        assertEquals("Done", changeMode.getText().toString());
        settle();
        // The drag callback's onMove is called directly, as a drag would call it, on rows that
        // settle() has laid out.
        ItemDragHelperCallback drag = new ItemDragHelperCallback();
        drag.onMove(mine, mine.findViewHolderForAdapterPosition(7), mine.findViewHolderForAdapterPosition(6));   // Life before Source
        drag.onMove(mine, mine.findViewHolderForAdapterPosition(0), mine.findViewHolderForAdapterPosition(2));   // Home is fixed
        settle();
        // Positions count from the list's first entry: here Opinion sits at 5, and after the
        // delete the more list gets it.
        mine.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.vDelChannel).performClick();   // Opinion to "more"
        RecyclerView others = channels.findViewById(R.id.vOtherList);
        settle();
        others.findViewHolderForAdapterPosition(0).itemView.performClick();   // Sports to mine
        // Leaves edit mode, so the next tap on a label picks a channel instead of editing.
        changeMode.performClick();
        assertEquals("Edit", changeMode.getText().toString());
        settle();
        // Picking a channel finishes the channel screen with a result, which returnResult checks
        // and delivers.
        mine.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.vLabel).performClick();   // World
        returnResult(channels);
        // The pages now follow the edited order: Life before Source, Opinion gone and Sports added
        // last. The server's own list below, read back through ChannelImpl, matches with its first
        // id included.
        assertEquals("[Home HomeNewsFragment, Focus ChannelNewsFragment, China ModuleNewsFragment, World ModuleNewsFragment, "
                + "Life ChannelNewsFragment, Source ChannelNewsFragment, Sports ChannelNewsFragment]", pages());
        // The picked channel, World, is at page index 3 after the rebuild.
        assertEquals(3, pager().getCurrentItem());
        assertTrue(context().getSharedPreferences("globalTimesData", 0).getString("channelData", "").contains("\"Sports\""));
        assertEquals("2000 2 73 6 8 4 3 5", serverChannels());

        channels = openChannels();   // drop Sports again, then leave through the Read label: the edit is kept
        mine = channels.findViewById(R.id.vSelectList);
        channels.findViewById(R.id.vChangeMode).performClick();
        settle();
        // Sports is the last of the eight entries after the first edit, at position 7.
        mine.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.vDelChannel).performClick();
        channels.findViewById(R.id.vChangeMode).performClick();
        settle();
        // Tapping the first entry starts the read screen and still finishes the channel screen.
        // The deletion reaches both the pager and the server, and the selection stays on page 3.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vLabel).performClick();
        assertEquals("SpecialReadActivity 4002", opened(channels));
        returnResult(channels);
        assertEquals(3, pager().getCurrentItem());
        assertEquals("2000 2 73 6 8 4 3", serverChannels());
    }

    /**
     * The request that openChannels captures and returnResult answers with the same intent;
     * openChannels must run first.
     */
    private ShadowActivity.IntentForResult channelRequest;

    /** Taps the toolbar's channel button and opens the channel screen it asks for. */
    private ChannelActivity openChannels() {
        global().findViewById(R.id.vChannel).performClick();
        // Takes the for-result request MainActivity made when the channel button was tapped.
        channelRequest = shadowOf(main).getNextStartedActivityForResult();
        // Built from a parcel copy, so the channel screen gets its own extras rather than objects
        // shared with the request.
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, parcelled(channelRequest.intent)).setup().get();
        settle();
        return channels;
    }

    private void returnResult(ChannelActivity channels) {
        // The result is only handed back from a screen that has finished itself.
        assertTrue(channels.isFinishing());
        // Delivers the channel screen's result code and data to MainActivity as if the system did,
        // matched by the captured request intent.
        shadowOf(main).receiveResult(channelRequest.intent, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        settle();
    }

    @Test
    public void everyItemOpensItsDetailByItsType() {
        startMain();
        RecyclerView home = list(page(0));
        waitFor("home feed", () -> data(home).size() > 0);
        // Each pair holds a row title on Home and the expected opened() text: the screen's class
        // name and its non-empty string extras sorted by key.
        String[][] rows = {
                {"Editorial: Keeping the harbour open", "NormalDetailActivity 1004"},
                {"Rail link talks resume next week", "NormalDetailActivity 1002"},
                {"In pictures: Lantern festival", "ImageDetailActivity 2001"},
                {"Video: Dragon boat training", "VideoDetailActivity 3001"},
                {"Timeline: Flood relief efforts", "TimeLinesActivity 5001"},
                {"Why small libraries matter", "NormalDetailActivity 1003"},
                {"Topic: Green cities", "SpecialActivity 4001"},
                {"Green Cities", "SpecialActivity 4001"},
                {"Read: Weekend long reads", "NormalWebActivity " + server.baseUrl() + "share/4002"},
        };
        for (String[] row : rows) {
            clickRow(home, row[0]);
            // The row title is the failure message, so a failing row names itself.
            assertEquals(row[0], row[1], opened(main));
        }
        // One essay row has two tap targets: its title opens the article, and its nickname opens
        // the author screen.
        View essay = rowView(home, "Notes from a quiet market town");
        essay.findViewById(R.id.mTitle).performClick();
        assertEquals("NormalDetailActivity 1005", opened(main));
        essay.findViewById(R.id.nickname).performClick();
        assertEquals("HaoDetailActivity a1", opened(main));
        // The row one after the Small Videos section holds a nested list; its first item opens the
        // video with its media URL.
        RecyclerView videos = rowView(home, "Small Videos", 1).findViewById(R.id.vRecyclerView);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("VideoDetailActivity 3001 " + server.baseUrl() + "media/v3001.mp4", opened(main));
        clickRow(home, "Top News");   // jump type 1: to its channel, Source
        assertEquals(5, pager().getCurrentItem());
        RecyclerView source = list(page(5));
        waitFor("Source list", () -> data(source).size() > 0);
        // Taps whatever record comes first in Source's list.
        clickRow(source, titleAt(source, 0));
        assertEquals("TimeLinesActivity 5001", opened(main));
    }

    @Test
    public void toolbarButtonsAndTheHomeTabsTaps() {
        startMain();
        global().findViewById(R.id.vHomeLogo).performClick();
        assertEquals(1, pager().getCurrentItem());   // Focus, channel 73
        global().findViewById(R.id.vSearch).performClick();
        assertEquals("SearchActivity", opened(main));
        global().findViewById(R.id.vPaper).performClick();
        assertEquals("NormalWebActivity https://subscribe.news.example/", opened(main));
        View homeTab = bottomTab(0);
        homeTab.performClick();   // a re-tap jumps back to channel 2
        assertEquals(0, pager().getCurrentItem());
        RecyclerView home = list(page(0));
        // Twenty-one is the home feed's first page size.
        waitFor("home feed", () -> data(home).size() == 21);
        loadMore(home);
        // One load-more adds a full page of 20: 21 + 20 = 41.
        assertEquals(41, data(home).size());
        homeTab.performClick();
        homeTab.performClick();   // a quick second tap refreshes the page
        // Back to 21 means the refresh dropped the loaded page.
        waitFor("refreshed feed", () -> data(home).size() == 21);
    }

    @Test
    public void serverDownShowsCachedChannelsOrErrorViewsThatReload() throws Exception {
        // Stops the server without starting another, so every request fails.
        serve(null);
        // A cached two-channel list; commit() writes it synchronously before MainActivity reads
        // it.
        context().getSharedPreferences("globalTimesData", 0).edit().putString("channelData",
                "{\"myChannels\":[{\"channelId\":\"2\",\"name\":\"Home\"},{\"channelId\":\"3\",\"name\":\"Source\"}],\"moreChannels\":[]}").commit();
        startMain();
        waitFor("failed channel load", () -> global().findViewById(R.id.vProgress).getVisibility() == View.GONE);
        // With the load failed, the pager still shows the cached channels.
        assertEquals("[Home HomeNewsFragment, Source ChannelNewsFragment]", pages());
        assertEquals(View.VISIBLE, pager().getVisibility());

        // With no cache and no server, the global fragment shows an error view with a reload
        // button.
        context().getSharedPreferences("globalTimesData", 0).edit().clear().commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("error view", () -> global().findViewById(R.id.vReload) != null);
        // After a restart on the seed, tapping reload must bring all seven channels.
        serve(SEED);
        global().findViewById(R.id.vReload).performClick();
        waitFor("channels", () -> pager().getAdapter().getCount() == 7);
        settle();

        serve(null);
        tab(2).performClick();   // China's modules fail to load: its error view, not a spinning refresh
        Fragment china = page(2);
        waitFor("module error view", () -> china.getView().findViewById(R.id.vReload) != null);
        serve(SEED);
        china.getView().findViewById(R.id.vReload).performClick();
        // list(china) can be null until the module page swaps its error view for the list.
        waitFor("modules", () -> list(china) != null && data(list(china)).size() > 0);
    }

    @Test
    public void serverSwitchesGreyTheAppHideThePaperAndAnEmptyListShowsTheEmptyView() throws Exception {
        // A seed that, by the checks below, yields an empty list, a hidden paper button and a
        // stored gray-mode flag of true.
        serve("/backend/home-switches.json");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("empty view", () -> global().findViewById(R.id.vTisMsg) != null);
        waitFor("audit switch", () -> global().findViewById(R.id.vPaper).getVisibility() == View.GONE);
        assertTrue(context().getSharedPreferences("globalTimesData", 0).getBoolean("grayMode", false));

        serve(SEED);
        GrayModeHelper.getInstance().init(context());   // as the next start's splash screen does
        startMain();
        // In gray mode the whole window draws no accent red at all.
        assertEquals(0, redPixels(main.getWindow().getDecorView()));
    }

    /**
     * One touch event at x 100, with zero down and event times and no meta state, so only the
     * action and y change between calls.
     */
    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    /**
     * Builds MainActivity, waits until the channel list has filled the pager, then lets layout run
     * so the tab strip and first pages exist.
     */
    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("channels", () -> pager().getAdapter().getCount() > 0);
        settle();
    }

    /**
     * Root view of the main activity's global fragment; every toolbar, pager and tab lookup starts
     * here.
     */
    private View global() {
        return main.getGlobalFragment().getView();
    }

    private ViewPager pager() {
        return global().findViewById(R.id.vViewPager);
    }

    private ViewGroup tabStrip() {
        // The first child of the tab layout holds one view per tab; its child 0 is the read head.
        return (ViewGroup) ((ViewGroup) global().findViewById(R.id.vSlidingTabLayout)).getChildAt(0);
    }

    private Fragment page(int i) {
        // The fragment the GlobalAdapter holds for index i.
        return ((GlobalAdapter) pager().getAdapter()).getItem(i);
    }

    /**
     * Renders each page as its title and fragment class, for example Home HomeNewsFragment, joined
     * in list form.
     */
    private String pages() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            out.add(pager().getAdapter().getPageTitle(i) + " " + page(i).getClass().getSimpleName());
        }
        return out.toString();
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.vRecyclerView);
    }

    /**
     * Only the adapter's items: header rows are not in this list, which is why rowView adds the
     * header count to an item index.
     */
    private static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Scrolls to the list's end, which starts a load-more, and waits for its answer. */
    private static void loadMore(RecyclerView rv) {
        // Scrolling to the last row lets the adapter start its load-more. The first settle runs
        // that layout, the wait covers the answer, and the second settle lays out the new rows.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        waitFor("load-more", () -> !((BaseQuickAdapter<?, ?>) rv.getAdapter()).isLoading());
        settle();
    }

    private View tab(int page) {
        return tabStrip().getChildAt(page + 1);   // after the "2000" head
    }

    private View bottomTab(int i) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vEasyNavigationBar)).getChildAt(1);
        return bar.getChildAt(i);
    }

    private static String titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data(rv).size(); i++) out.add(titleAt(rv, i));
        return out.toString();
    }

    private static String titleAt(RecyclerView rv, int i) {
        Object o = data(rv).get(i);
        // Home feed items are GlobalBean and the other lists hold BaseNewsBean; any other type
        // fails the cast.
        return o instanceof GlobalBean ? ((GlobalBean) o).getTitle() : ((BaseNewsBean) o).getTitle();
    }

    /** The laid-out row of the item with that title (or the row that many after it), scrolled into view. */
    private static View rowView(RecyclerView rv, String title, int after) {
        int i = 0;
        while (!titleAt(rv, i).equals(title)) i++;
        // For example, item 3 with after 1 and one header row gives adapter position 5.
        int position = i + after + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        // findViewHolderForAdapterPosition only finds laid-out rows, so the row is scrolled to and
        // laid out first.
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowView(RecyclerView rv, String title) {
        return rowView(rv, title, 0);
    }

    private static void clickRow(RecyclerView rv, String title) {
        rowView(rv, title).performClick();
    }

    private static TextView label(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vTitle);
    }

    private static int color(int res) {
        // Resolves a colour resource so text colours can be compared as ints.
        return context().getResources().getColor(res);
    }

    /** My channels as the server now lists them. */
    private static String serverChannels() {
        StringBuilder ids = new StringBuilder();
        // Asks the server directly through ChannelImpl, not the app's cache, so the saved order is
        // what the server kept.
        ChannelImpl.getChannelData(null, new ResultCallBack<ChannelDataBean>() {
            @Override
            public void onSuccess(ChannelDataBean data) {
                for (ChannelBean c : data.getMyChannels()) ids.append(ids.length() > 0 ? " " : "").append(c.getChannelId());
            }

            @Override
            public void onFail(Throwable e) {
                // A failure is appended too, so the wait below always ends and the error shows in
                // the compared string.
                ids.append(e);
            }
        });
        // The answer is asynchronous, so the method waits until either callback has written
        // something.
        waitFor("channel list", () -> ids.length() > 0);
        return ids.toString();
    }

    /** The intent as the started screen gets it from the system: a copy, with copies of its extras. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The read must start where the write began, so the position is rewound to 0 before
        // createFromParcel.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The copy no longer needs the parcel, so it is returned to the pool.
        p.recycle();
        return copy;
    }

    /** Lets posted work and layout run (simulated time). */
    private static void settle() {
        // Advances the main looper by one second and runs what falls due, including posts delayed
        // by up to that much.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The screen the activity started last, with its non-empty string extras. */
    private static String opened(Activity from) {
        // Pops the next started intent, so each call consumes one start; with none pending the
        // result is null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        // Drops everything up to the last dot, so a fully qualified class name becomes its simple
        // name.
        StringBuilder s = new StringBuilder(i.getComponent().getClassName().replaceAll(".*\\.", ""));
        if (i.getExtras() != null) {
            // The keys are sorted so the extras always appear in the same order.
            for (String k : new TreeSet<>(i.getExtras().keySet())) {
                Object v = i.getExtras().get(k);
                if (v instanceof String && !((String) v).isEmpty()) s.append(' ').append(v);
            }
        }
        return s.toString();
    }

    /** Pixels of the accent red (#C8102E) the view draws. */
    private static int redPixels(View v) {
        // The view must already be laid out: its width and height set the bitmap size, and drawing
        // relies on the test class's native graphics mode.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        // A pixel counts when red exceeds green by more than 100: red 200 with green 16 counts,
        // and a gray pixel with equal channels never does.
        for (int c : px) if (Color.red(c) - Color.green(c) > 100) n++;
        return n;
    }

    /** Stops the backend stand-in and, given a seed, starts a fresh one on the same port. */
    private static void serve(String seed) throws Exception {
        // The same port is kept, so the address the app already uses reaches the new server.
        int port = server.getPort();
        server.stop();
        // A null seed leaves the server stopped, so requests fail until serve is called again with
        // a seed.
        if (seed != null) {
            server = new BackendServer(port, seed);
            server.start();
        }
    }
}
