/*
 * Checks push messages from device registration to the notifications they post. Each test gives
 * the device a new ANDROID_ID, so the server's client record belongs to that run only.
 * startAndAccept launches the main screen and accepts the privacy dialog, which starts push.
 * deliver then feeds a raw payload to the push manager, notificationFor keeps only the
 * notification that one delivery added, and assertOpens checks the intents behind its tap. Content
 * types 5, 6, 7, 1 and 18 (the last nested under pushMessage) open the image, video, special,
 * article and timeline screens. When notifications are off, nothing is posted, and payloads that
 * can't be opened lead only to the main screen.
 */
package com.tk.global_times.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.special.SpecialActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class PushTest extends AppTestBase {
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // System.nanoTime makes the id differ per run, so waiting for the server's client record
        // can't match an earlier test's record.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "push-device-" + System.nanoTime());
        notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        PushManager.getInstance().turnOnPush(context());
    }

    /** First start: the privacy dialog's accept starts push (and the rest); the app is then as after consent. */
    private MainActivity startAndAccept() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is the privacy dialog, and its yes button gives the consent that
        // starts push.
        ShadowDialog.getLatestDialog().findViewById(R.id.vYes).performClick();
        // The analytics server named in the code is a placeholder: keep it unreached.
        SensorsDataAPI.sharedInstance().enableNetworkRequest(false);
        return main;
    }

    private boolean deliver(String json) {
        // Returns whether the push manager posted the message; it returns false while
        // notifications are turned off.
        return PushManager.getInstance().deliverMessage(context(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Delivers a message and returns the notification it added. */
    private Notification notificationFor(String json) {
        // Diffing against the list taken before delivery leaves only what this delivery posted,
        // and exactly one notification is required.
        List<Notification> before = shadowOf(notificationManager).getAllNotifications();
        assertTrue(deliver(json));
        List<Notification> after = shadowOf(notificationManager).getAllNotifications();
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    private static void assertOpens(Notification n, Class<?> screen, String key, String id) {
        // The tap opens a stack of two intents, the main screen under the target screen, so going
        // back from the target lands on the tabs.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(2, intents.length);
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(screen.getName(), intents[1].getComponent().getClassName());
        assertEquals(id, intents[1].getStringExtra(key));
    }

    @Test
    public void clientIdReachesServerAndMessagesOpenTheirScreens() {
        startAndAccept();
        String deviceId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Registration with the server happens after consent and not at once, so this waits for
        // the record.
        waitFor("push client stored", () -> server.pushClient(deviceId) != null);
        JsonObject client = server.pushClient(deviceId);
        // The server must hold the same client id the app stored in its getui_push preferences,
        // with platform 1.
        assertEquals(context().getSharedPreferences("getui_push", Context.MODE_PRIVATE).getString("clientId", null),
                client.get("cid").getAsString());
        assertEquals(1, client.get("platform").getAsInt());

        Notification n = notificationFor("{\"contentId\":\"2001\",\"contentType\":5,\"title\":\"Lanterns\",\"content\":\"In pictures\"}");
        assertEquals("Lanterns", shadowOf(n).getContentTitle().toString());
        assertEquals("In pictures", shadowOf(n).getContentText().toString());
        // The channel id is the content type as text, "5" for an image item.
        assertEquals("5", n.getChannelId());
        assertOpens(n, ImageDetailActivity.class, "newsId", "2001");

        assertOpens(notificationFor("{\"contentId\":\"3001\",\"contentType\":6}"), VideoDetailActivity.class, "newsId", "3001");
        // Specials take their id under topic_id, while the other screens use newsId.
        assertOpens(notificationFor("{\"contentId\":\"4001\",\"contentType\":7}"), SpecialActivity.class, "topic_id", "4001");
        assertOpens(notificationFor("{\"contentId\":\"1001\",\"contentType\":1}"), NormalDetailActivity.class, "newsId", "1001");
        // A timeline push carries its message nested.
        n = notificationFor("{\"whichTimelines\":true,\"pushMessage\":{\"contentId\":\"5001\",\"contentType\":18,\"title\":\"Floods\"}}");
        assertOpens(n, TimeLinesActivity.class, "newsId", "5001");
        assertEquals("Floods", shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void pushesOffShowNothingAndOddMessagesOpenMainOnly() {
        // Notifications are switched off before start, so the delivery below must be refused and
        // post nothing.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        startAndAccept();
        assertFalse(deliver("{\"contentId\":\"1001\",\"contentType\":1}"));
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

        shadowOf(notificationManager).setNotificationsEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Types that cannot be opened, a timeline push without its message and a broken payload open the tabs only.
        for (String json : new String[]{"{\"contentId\":\"9\",\"contentType\":3}", "{\"whichTimelines\":true}", "not json"}) {
            // Type 3, a timeline push without its nested message, and a payload that isn't JSON
            // each still post one notification, but tapping it opens only the main screen.
            Intent[] intents = shadowOf(notificationFor(json).contentIntent).getSavedIntents();
            assertEquals(1, intents.length);
            assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        }
        // There are exactly three notifications, one per odd payload, and none from the delivery
        // made while notifications were off.
        assertEquals(3, shadowOf(notificationManager).getAllNotifications().size());
    }
}
