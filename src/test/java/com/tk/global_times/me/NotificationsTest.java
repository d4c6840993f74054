/*
 * Opens NotificationsActivity, waits for its four rows from the test server, and checks the first
 * title. It then checks that tapping a row starts the screen for that row's content: row 1 opens
 * TimeLinesActivity and row 2 opens VideoDetailActivity.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.global_times.R;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationsTest extends MeTestBase {

    @Test
    public void notificationsListAndOpenTheirContent() {
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = notifications.findViewById(R.id.vRecyclerView);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("City opens new riverside park", ((TextView) row(list, 0).findViewById(R.id.vTitle)).getText().toString());

        // getNextStartedActivity takes the intent off the queue, so each check sees only what the
        // tap just before it started.
        row(list, 1).performClick();
        assertEquals(TimeLinesActivity.class.getName(), shadowOf(notifications).getNextStartedActivity().getComponent().getClassName());
        row(list, 2).performClick();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(notifications).getNextStartedActivity().getComponent().getClassName());
    }
}
