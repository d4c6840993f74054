/*
 * Drives SavesActivity over a user's saved content. Entries are saved through CollectionImpl with
 * a host activity's provider, then the list, paging, opening and unsaving are checked against the
 * test server. With 21 saves, the first page holds 20 rows and a drag on the refresh layout loads
 * the 21st. Other tests cover the reload view after a failed first load, a load-more that fails
 * once the session ends and is asked for again after login, and the empty view for a user with
 * nothing saved.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.core_library.BaseResult;
import com.tk.global_times.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.bean.CollectionBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.view_library.base.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SavesTest extends MeTestBase {
    /**
     * Twenty-one ids, one more than the 20-row first page the tests wait for, so page two holds
     * exactly one row.
     */
    private static final String[] SAVED = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009",
            "1010", "1011", "1012", "1013", "1014", "1015", "2001", "2002", "2003", "4001", "5001", "3001"};

    /**
     * Saves the ids one call at a time, in the order given, with the same host's provider.
     */
    private static void save(String... ids) {
        BaseActivity host = host();
        for (String id : ids) {
            MeTestBase.<BaseResult>call(cb -> CollectionImpl.collectionNews(id, host.getProvider(), cb));
        }
    }

    /**
     * Reads the first page of saves from the server, so state is checked apart from the list on
     * screen.
     */
    private static PageBean<CollectionBean> savedOnServer() {
        BaseActivity host = host();
        return call(cb -> CollectionImpl.getMyCollectionList(1, host.getProvider(), cb));
    }

    @Test
    public void savesPageOpenAndUnsave() {
        newUser();
        save(SAVED);
        SavesActivity saves = Robolectric.buildActivity(SavesActivity.class).setup().get();
        RecyclerView list = saves.findViewById(R.id.vRecyclerView);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("Saved", ((TextView) saves.findViewById(R.id.vTitle)).getText().toString());

        row(list, 19);
        // The drag on the refresh layout is the load-more gesture; page two brings the count from
        // 20 to 21.
        drag(saves.findViewById(R.id.vSmartRefresh), 400, 50);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 21);

        row(list, 0).findViewById(R.id.vContentView).performClick();
        Intent opened = shadowOf(saves).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The row's menu view unsaves the entry: the list drops to 20, and the server's total
        // agrees.
        row(list, 0).findViewById(R.id.vMenuView).performClick();
        waitFor("unsaved", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, savedOnServer().getTotal());
    }

    @Test
    public void failedLoadShowsRetryThatLoadsAgain() {
        SavesActivity saves = Robolectric.buildActivity(SavesActivity.class).setup().get();
        // Before any login the load fails and the reload view appears; once a user with one save
        // exists, tapping it loads the list and removes the reload view.
        waitFor("the fail view", () -> saves.findViewById(R.id.vReload) != null);
        newUser();
        save("1001");
        saves.findViewById(R.id.vReload).performClick();
        waitFor("the list", () -> saves.findViewById(R.id.vRecyclerView) != null);
        assertEquals(1, ((RecyclerView) saves.findViewById(R.id.vRecyclerView)).getAdapter().getItemCount());
        assertNull(saves.findViewById(R.id.vReload));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        String mail = newUser();
        save(SAVED);
        SavesActivity saves = Robolectric.buildActivity(SavesActivity.class).setup().get();
        RecyclerView list = saves.findViewById(R.id.vRecyclerView);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        BaseActivity host = host();
        // Ending the session on the server after page one makes the next load-more fail with the
        // login toast while the 20 rows stay.
        MeTestBase.<BaseResult>call(cb -> AccountImpl.logout(host.getProvider(), cb));
        row(list, 19);
        drag(saves.findViewById(R.id.vSmartRefresh), 400, 50);
        waitFor("the failed load-more", () -> ((SmartRefreshLayout) saves.findViewById(R.id.vSmartRefresh)).getState() == RefreshState.None);
        assertEquals("Please log in first", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.vTips)).getText().toString());
        assertEquals(20, list.getAdapter().getItemCount());

        // After logging back in with the same mail, the same drag asks for page two again and gets
        // the 21st row, so the failed attempt did not move the page count on.
        logIn(mail, "Fresh#2024x");
        drag(saves.findViewById(R.id.vSmartRefresh), 400, 50);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void noSavesShowsTheEmptyViewWithoutRetry() {
        newUser();
        SavesActivity saves = Robolectric.buildActivity(SavesActivity.class).setup().get();
        // With nothing saved, the view holding vReload is added but that button stays hidden, and
        // no list view is added.
        waitFor("the empty view", () -> saves.findViewById(R.id.vReload) != null);
        assertFalse(saves.findViewById(R.id.vReload).isShown());
        assertNull(saves.findViewById(R.id.vRecyclerView));
    }
}
