/*
 * Runs under an application where the privacy policy is already accepted, so analytics start when
 * the app launches. A track-event callback stores each event's properties under its name, and a
 * later event with the same name replaces the earlier one. The test opens article 1001 and waits
 * for the detail-view event, the share-click event and the share-method event. It checks that each
 * carries the article's id, title, type, tags, author and a publish time.
 */
package com.tk.global_times.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.audio.FloatingAudioTest;
import com.tk.global_times.news.normal.NormalDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Analytics as started on a start after the privacy policy was accepted. */
@Config(application = FloatingAudioTest.ConsentedApp.class)
public class SensorsTest extends AppTestBase {
    private final Map<String, JSONObject> events = new ConcurrentHashMap<>();

    @Before
    public void listen() {
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
            events.put(name, properties);
            // Returning true lets the SDK keep the event, so tracking goes on as usual while it is
            // recorded here.
            return true;
        });
    }

    @After
    public void stopListening() {
        // The analytics instance is shared, so the callback is removed for the next test.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(null);
    }

    private JSONObject event(String name) {
        // Events arrive after the action that causes them, so each lookup waits for its name.
        waitFor(name, () -> events.containsKey(name));
        return events.get(name);
    }

    private static void assertItem(JSONObject event) throws Exception {
        assertEquals("1001", event.getString("content_id"));
        assertEquals("City opens new riverside park", event.getString("content_name"));
        assertEquals("Text", event.getString("content_show_type"));
        assertEquals("city,parks", event.getString("content_tag"));
        assertEquals("Staff reporter", event.getString("author_name"));
        // Only the shape of the time is checked, yyyy-MM-dd HH:mm:ss, not its value.
        assertTrue(event.getString("publish_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void articleEventsCarryTheArticlesFields() throws Exception {
        Intent open = new Intent(context(), NormalDetailActivity.class).putExtra("newsId", "1001");
        NormalDetailActivity article = Robolectric.buildActivity(NormalDetailActivity.class, open).setup().get();
        RecyclerView rows = article.findViewById(R.id.vRecyclerView);
        waitFor("article", () -> rows.getAdapter().getItemCount() > 0);
        assertItem(event("contentDetailView"));

        article.findViewById(R.id.vShare).performClick();
        // Opening the share sheet already sends shareClick; picking Weibo then sends shareMethod
        // with the method's name.
        assertItem(event("shareClick"));
        ShadowDialog.getLatestDialog().findViewById(R.id.vWeibo).performClick();
        JSONObject method = event("shareMethod");
        assertItem(method);
        assertEquals("Weibo", method.getString("share_method"));
    }
}
