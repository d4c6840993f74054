/*
 * Checks the browsing history screen against the app's SQLite table browsingHistory. read() opens
 * a detail screen the way the lists do and waits until the table has one more row, then
 * HistoryActivity's list is checked for order, row kind, where a tap leads, deleting single rows
 * and clearing everything. Before each test the DBHelper singleton is set to null, so the next
 * getInstance call builds one on the current test's context.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.global_times.R;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.sql.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class HistoryTest extends MeTestBase {

    @Before
    public void freshDatabase() {
        // DBHelper keeps the first context it is given for the life of the process; each test has a new app.
        ReflectionHelpers.setStaticField(DBHelper.class, "mInstance", null);
    }

    /**
     * Counts the table's rows with a fresh query on each call; try-with-resources closes the
     * cursor.
     */
    private static int historyRows() {
        try (Cursor c = DBHelper.getInstance(context()).getReadableDatabase().rawQuery("select id from browsingHistory", null)) {
            return c.getCount();
        }
    }

    /** Opens a detail screen as the lists do (1 article, 5 gallery, 18 timeline) and waits for its history row. */
    private static void read(Activity host, int type, String id) {
        // The count is taken before opening, so the wait below expects exactly one new row, for
        // example 2 after 1.
        int before = historyRows();
        JumpHelper.openDetail(host, id, type);
        // openDetail only starts an intent; building the activity from that intent is what makes
        // the detail screen run and record the visit.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(classOf(intent), intent).setup();
        waitFor("history row of " + id, () -> historyRows() == before + 1);
        // Runs queued main-thread work over one second of looper time before the next read starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The target activity class is loaded by the name in the intent; a name that does not
            // resolve fails the test as an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.vTitle)).getText().toString();
    }

    @Test
    public void historyListsOpensDeletesAndEmpties() {
        Activity host = host();
        read(host, 1, "1002");
        read(host, 18, "5001");
        read(host, 5, "2001");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.vRecyclerView);
        waitFor("rows", () -> list.getAdapter().getItemCount() == 3);

        // newest first, a picture row for the gallery and the timeline, a text row for the article without a cover
        assertNotNull(row(list, 0).findViewById(R.id.vImageItem));
        assertNotNull(row(list, 1).findViewById(R.id.vImageItem));
        assertNotNull(row(list, 2).findViewById(R.id.vTextItem));
        // Reading order was article, timeline, gallery, so newest first puts the gallery at
        // position 0 and the timeline at position 1.
        row(list, 0).findViewById(R.id.vContentView).performClick();
        assertEquals(ImageDetailActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        row(list, 1).findViewById(R.id.vContentView).performClick();
        assertEquals(TimeLinesActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // two rows deleted one right after the other: each goes by its own row, not by where it stood
        String kept = title(row(list, 2));
        // Both menu views are taken before any click, so the second click still reaches the row
        // that first stood at position 1 after the first deletion shifts the list.
        View first = row(list, 0).findViewById(R.id.vMenuView);
        View second = row(list, 1).findViewById(R.id.vMenuView);
        first.performClick();
        second.performClick();
        waitFor("two deleted", () -> list.getAdapter().getItemCount() == 1);
        // The deletions reach the database too, not just the adapter.
        assertEquals(1, historyRows());
        assertEquals(kept, title(row(list, 0)));

        history.findViewById(R.id.vRightText).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.vYes).performClick();
        // Once everything is cleared, the screen swaps its list for an empty state with a reload
        // view, so the RecyclerView id is no longer found.
        waitFor("all deleted", () -> history.findViewById(R.id.vReload) != null);
        assertEquals(0, historyRows());
        assertNull(history.findViewById(R.id.vRecyclerView));
    }
}
