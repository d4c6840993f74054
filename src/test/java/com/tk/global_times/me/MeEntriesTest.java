/*
 * Checks where each Me-tab entry leads, before and after a login: saves and my comments open
 * LoginActivity while logged out, and the other entries open their own screens either way.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tk.global_times.R;
import com.tk.global_times.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeEntriesTest extends MeTestBase {

    /**
     * Clicks an entry and returns the class name of the activity it started;
     * getNextStartedActivity takes that intent off the queue, so each call sees only its own.
     */
    private static String opens(Activity main, int entry) {
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savesAndMyCommentsAskForALoginFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.vSaves));
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.vMyComment));
        assertEquals(HistoryActivity.class.getName(), opens(main, R.id.vHistory));
        assertEquals(NotificationsActivity.class.getName(), opens(main, R.id.vNotifications));
        assertEquals(SettingsActivity.class.getName(), opens(main, R.id.vSettings));

        // newUser() logs in through the API while the same MainActivity stays open, so the two
        // entries check the login state at the moment they are tapped.
        newUser();
        assertEquals(SavesActivity.class.getName(), opens(main, R.id.vSaves));
        assertEquals(MyCommentActivity.class.getName(), opens(main, R.id.vMyComment));
    }
}
