/*
 * Checks SettingsActivity and the screens it opens, reading results from the globalTimesSimpleData
 * preferences, UserInfo, the queue of started intents and dialogs. Autoplay, push and text size
 * are stored settings. Push also follows the system's notification switch and the
 * POST_NOTIFICATIONS permission, and the text size is picked on SetFontSizeActivity's seek bar.
 * The clear-cache test seeds files and preferences before the screen opens, because the size label
 * is read on open. Logout, account deletion and the update flow go through the test server; the
 * update flow ends in an installer intent carrying the downloaded package.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.tk.global_times.R;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.MainActivity;
import com.tk.view_library.widget.CustomSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class SettingsTest extends MeTestBase {
    /**
     * The runtime permission the push switch requests, compared in full against the requested
     * array.
     */
    private static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * The preferences file where the settings screens keep autoplay, push and text size.
     */
    private static SharedPreferences simpleData() {
        return context().getSharedPreferences("globalTimesSimpleData", Context.MODE_PRIVATE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the push manager singleton's private pushOn field by reflection, so the test sees
     * whether push was switched on inside it and not only in the app's own flags.
     */
    private static boolean pushOn() {
        return ReflectionHelpers.getField(PushManager.getInstance(), "pushOn");
    }

    @Test
    public void autoplayIsStoredAndApplied() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View autoplay = settings.findViewById(R.id.vAutoPlayInWifi);
        // Autoplay starts checked; one tap turns it off in the view, in the preferences and in
        // UserInfo, and a new SettingsActivity reads it back unchecked.
        assertTrue(((Checkable) autoplay).isChecked());
        autoplay.performClick();
        assertFalse(simpleData().getBoolean("autoPlayInWifi", true));
        assertFalse(UserInfo.isAutoPlayInWifi());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Checkable) again.findViewById(R.id.vAutoPlayInWifi)).isChecked());
    }

    @Test
    public void pushFollowsTheSystemAndAsksForThePermissionByItsName() {
        // With system notifications off, opening the screen shows push off and writes false to
        // receiveNotify, even though the default read here is true.
        shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View push = settings.findViewById(R.id.vReceivePush);
        assertFalse(((Checkable) push).isChecked());
        assertFalse(simpleData().getBoolean("receiveNotify", true));
        assertFalse(pushOn());

        // never asked before: the system's notification page
        push.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // Once the system says a rationale should be shown, the tap requests the permission itself
        // instead of opening the settings page.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFICATIONS, true);
        push.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[]{NOTIFICATIONS}, asked.requestedPermissions);
        shadowOf(settings.getApplication()).grantPermissions(NOTIFICATIONS);
        // No real prompt answers here, so the grant is handed to the activity directly; only then
        // do the switch, the stored flag, UserInfo and the push manager all turn on.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(((Checkable) push).isChecked());
        assertTrue(simpleData().getBoolean("receiveNotify", false));
        assertTrue(UserInfo.isReceivePush());
        assertTrue(pushOn());
        // allowed: the system's page again, to turn them off there
        push.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void textSizeIsPickedOnTheSeekBarAndShown() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals("Standard", text(settings, R.id.vTextSize));
        settings.findViewById(R.id.vSetTextSize).performClick();
        SetFontSizeActivity fontSize = next(settings, SetFontSizeActivity.class);
        // Running the looper 100 ms ahead lets the font screen lay out, so the seek bar has a
        // width for the touch below.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        CustomSeekBar bar = fontSize.findViewById(R.id.vCustomSeekBar);
        long t = SystemClock.uptimeMillis();
        // A touch one pixel inside the right end, at mid-height, picks the last step: userTextSize
        // becomes 3 and the sample text becomes 24 scaled pixels, that is 24 times scaledDensity
        // in pixels.
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(3, simpleData().getInt("userTextSize", 1));
        TextView sample = fontSize.findViewById(R.id.vShowText);
        assertEquals(24 * fontSize.getResources().getDisplayMetrics().scaledDensity, sample.getTextSize(), 0.01);

        fontSize.finish();
        // Pausing and resuming the settings screen refreshes its label, which reads Extra Large
        // for level 3.
        controller.pause().resume();
        assertEquals("Extra Large", text(settings, R.id.vTextSize));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndTheSavedChannelPages() throws IOException {
        // 4096 zero bytes make the cache size read 4.0K when the screen opens.
        try (FileOutputStream out = new FileOutputStream(new File(context().getCacheDir(), "picture.bin"))) {
            out.write(new byte[4096]);
        }
        // channelData lists channel 2, whose saved page is kept in channelNewsHome2; clearing must
        // blank the first and remove page from the second.
        context().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE).edit()
                .putString("channelData", "{\"myChannels\":[{\"channelId\":\"2\"}],\"moreChannels\":[]}").commit();
        context().getSharedPreferences("channelNewsHome2", Context.MODE_PRIVATE).edit().putString("page", "{}").commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("4.0K", text(settings, R.id.vCacheSize));
        settings.findViewById(R.id.vClearCache).performClick();
        assertEquals("0K", text(settings, R.id.vCacheSize));
        assertEquals(0, context().getCacheDir().list().length);
        // channelData is set to an empty string rather than removed.
        assertEquals("", context().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE).getString("channelData", null));
        assertFalse(context().getSharedPreferences("channelNewsHome2", Context.MODE_PRIVATE).contains("page"));
        assertEquals("clear successfully", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.vTips)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsTwoPages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.vAbout).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("Current version 2.12.0", text(about, R.id.vVersion));
        about.findViewById(R.id.vTeamAndConditions).performClick();
        assertEquals("User Agreement", text(next(about, NormalWebActivity.class), R.id.vTitle));
        about.findViewById(R.id.vPrivacyPolicy).performClick();
        assertEquals("Privacy Policy", text(next(about, NormalWebActivity.class), R.id.vTitle));
    }

    @Test
    public void logOutIsOfferedOnlyWhenLoggedIn() {
        // Logged out, neither the logout row nor the delete-account row is shown.
        SettingsActivity loggedOut = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(loggedOut.findViewById(R.id.vLogout).isShown());
        assertFalse(loggedOut.findViewById(R.id.vUnRegister).isShown());

        newUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.vLogout).performClick();
        waitFor("logged out", settings::isFinishing);
        assertFalse(UserInfo.isIsLogin());
        // Logout blanks the stored token rather than removing the key.
        assertEquals("", context().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE).getString("userTokenId", null));
    }

    @Test
    public void deleteAccountRemovesItOnTheServer() {
        String mail = newUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.vUnRegister).performClick();
        UnRegisterWebActivity page = next(settings, UnRegisterWebActivity.class);
        assertEquals("Delete account", text(page, R.id.vTitle));
        page.findViewById(R.id.btnUnRegister).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vYes).performClick();
        waitFor("back to the start", page::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfo.isIsLogin());
        // logIn has to fail: an AssertionError naming wrong credentials is expected, and a login
        // that succeeds falls through to the IllegalStateException.
        try {
            logIn(mail, "Fresh#2024x");
            throw new IllegalStateException("the deleted account still logs in");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage().contains("Wrong email or password"));
        }
    }

    @Test
    public void checkForUpdatesShowsTheServersNotice() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // the notice shows only after the privacy consent
        context().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).edit().putBoolean("privacy_policy", true).commit();
        settings.findViewById(R.id.vUpdate).performClick();
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Faster article pages, a new podcast player and bug fixes.", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // vLeft dismisses the notice and leaves the settings screen open.
        notice.findViewById(R.id.vLeft).performClick();
        assertFalse(notice.isShowing());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void updateDownloadsThePackageAndStartsTheInstallerWithIt() throws IOException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        context().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).edit().putBoolean("privacy_policy", true).commit();
        settings.findViewById(R.id.vUpdate).performClick();
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // vRight takes the update path, which asks for permissions first.
        ShadowDialog.getLatestDialog().findViewById(R.id.vRight).performClick();
        // storage is asked first (the system's prompt); the grant goes on with the install
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // The test expects request code 6 and hands the same code back below, with one grant for
        // each of the two requested permissions.
        assertEquals(6, asked.requestCode);
        // Takes the intent the tap started before the grant off the queue, so the wait below finds
        // only the installer.
        shadowOf(settings).getNextStartedActivity();
        shadowOf(settings.getApplication()).grantPermissions(asked.requestedPermissions);
        settings.onRequestPermissionsResult(6, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        waitFor("the installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent installer = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer is given read access to the content Uri through
        // FLAG_GRANT_READ_URI_PERMISSION.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream handed = settings.getContentResolver().openInputStream(installer.getData());
             InputStream served = new URL(settings.updateAppBean.getDownloadUrl()).openStream()) {
            // The bytes behind the Uri given to the installer must equal those served at the
            // update's download URL, so the whole file was written before the installer started.
            assertArrayEquals(served.readAllBytes(), handed.readAllBytes());
        }
    }
}
