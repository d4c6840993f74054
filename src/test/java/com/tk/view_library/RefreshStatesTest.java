/*
 * Checks that the refresh header and footer show the right title text as a SmartRefreshLayout goes
 * through refreshing, the end of a refresh and no more data. The layout is built in code inside a
 * bare Activity, so the header and footer must come from the app-wide defaults.
 */
package com.tk.view_library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.global_times.AppTestBase;
import com.tk.view_library.refresh.footer.ClassicsFooter;
import com.tk.view_library.refresh.header.ClassicsHeader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app-wide refresh header and footer (set up by MyApplication) follow the refresh layout's states. */
public class RefreshStatesTest extends AppTestBase {

    @Test
    public void headerAndFooterShowTheRefreshAndLoadStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new RecyclerView(activity));
        activity.setContentView(layout);
        // The counter is a one-element array so that the listener lambda can increment it.
        int[] refreshes = {0};
        layout.setOnRefreshListener(l -> refreshes[0]++);
        layout.setOnLoadMoreListener(l -> { });

        layout.autoRefresh();
        // autoRefresh calls the listener only after its animation runs, so the test waits instead
        // of checking right away.
        waitFor("refresh", () -> refreshes[0] == 1);
        assertEquals("Refreshing...", title(layout, ClassicsHeader.class));
        layout.finishRefresh();
        waitFor("refresh end", () -> "Pull down to refresh".contentEquals(title(layout, ClassicsHeader.class)));

        layout.finishLoadMoreWithNoMoreData();
        waitFor("no more", () -> "No more data".contentEquals(title(layout, ClassicsFooter.class)));
    }

    /**
     * Returns the title of the first direct child of the given class; it throws if the header or
     * footer was never added.
     */
    private static CharSequence title(SmartRefreshLayout layout, Class<? extends View> part) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (part.isInstance(layout.getChildAt(i))) {
                return ((TextView) layout.getChildAt(i).findViewById(R.id.vRefreshTitle)).getText();
            }
        }
        throw new AssertionError(part.getSimpleName() + " not in the layout");
    }
}
