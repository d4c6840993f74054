/*
 * Drives app start-up in Robolectric as a user would: tests launch SplashActivity, advance the
 * main looper until the splash hands over to MainActivity, then click views and check the dialogs,
 * toasts, started intents and preferences that result. start() goes through the splash, while
 * startAt() stores consent and opens MainActivity directly at a chosen version. Screen text is
 * read by walking the view tree and keeping only TextViews that are shown and inside the window.
 */
package com.tk.global_times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tk.core_library.NetworkHelper;
import com.tk.global_times.bean.SplashBean;
import com.tk.global_times.common.SplashHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ConfirmContentDialog;
import com.tk.global_times.dialog.PrivacyPolicyDialog;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.SplashActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fixed window size decides which views getGlobalVisibleRect reports as on screen, and so what
 * texts returns.
 */
@Config(qualifiers = "w360dp-h720dp")
public class StartTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Login flag, token id and network token are cleared so every test starts logged out,
        // whatever an earlier test left.
        UserInfo.setIsLogin(false);
        UserInfo.setTokenId("");
        NetworkHelper.getInstance().setToken("");
    }

    @Test
    public void splashOpensMainWithThreeTabsFilledFromServer() {
        MainActivity main = start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        // Home: the channel tabs and the home feed from the server
        waitFor("home feed", () -> texts(main).contains("Rail link talks resume next week"));
        assertTrue(texts(main).contains("Focus"));
        // Moving the channel pager to index 1 and then re-tapping the already selected Home tab
        // must bring it back to index 0.
        ViewPager channels = main.getGlobalFragment().getView().findViewById(R.id.vViewPager);
        channels.setCurrentItem(1);
        tab(main, "Home").performClick();
        assertEquals("a re-tap on Home goes back to channel 2", 0, channels.getCurrentItem());
        tab(main, "Video").performClick();
        waitFor("video list", () -> texts(main).contains("Video: Dragon boat training"));
        tab(main, "Me").performClick();
        waitFor("me tab", () -> texts(main).contains("Log in"));

        // The first back press only shows the exit toast; a second one right after finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_click_exit_info), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void acceptingPrivacyStoresConsentStartsPushAndAsksForNotifications() {
        appVersion("3.0.0"); // up to date: the first screen's update check finds nothing to show at the restart
        MainActivity main = start();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView desc = privacy.findViewById(R.id.vDesc);
        ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://enapp.newsroom.example/agreement", link.getStringExtra("open_url"));

        // Accepting stores the consent flag; the push client id is saved asynchronously, so it is
        // polled for.
        privacy.findViewById(R.id.vYes).performClick();
        assertTrue(main.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).getBoolean("privacy_policy", false));
        waitFor("push client id", () -> main.getSharedPreferences("getui_push", Context.MODE_PRIVATE).contains("clientId"));
        Dialog notify = ShadowDialog.getLatestDialog();
        assertTrue(notify instanceof ConfirmContentDialog);
        notify.findViewById(R.id.vRight).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // A second start opens no new dialog: consent is stored and the version is current, so the
        // latest dialog is still the notification prompt.
        start();
        assertEquals(notify, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingPrivacyClosesTheApp() {
        MainActivity main = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.vNo).performClick();
        assertTrue(main.isFinishing());
        assertFalse(main.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).getBoolean("privacy_policy", false));
    }

    @Test
    public void cachedPromoCountsDownAndItsTapOpensTheArticle() {
        Activity first = start();
        // The first start lets the splash cache the promo; waiting until its picture is downloaded
        // gives the second launch a promo to show.
        waitFor("splash prefetch", () -> {
            SplashBean cached = SplashHelper.querySplash(first);
            return cached != null && cached.isPicDownloaded();
        });

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.vNext);
        // The countdown starts at 3 s and drops by one per second of looper time; after two
        // seconds the splash is still open.
        assertEquals("Skip (3s)", skip.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Skip (2s)", skip.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the promo still runs at 1 s", splash.isFinishing());
        splash.findViewById(R.id.vSplashImage).performClick();
        // Tapping the promo opens MainActivity, which then starts the promo's article, news id
        // 1001.
        MainActivity main = next(splash, MainActivity.class);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NormalDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra(NormalDetailActivity.NEWS_ID));
    }

    @Test
    public void newerServerVersionShowsTheUpdateNoticeAndARefusedStorageToasts() {
        MainActivity main = startAt("2.12.0");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Faster article pages, a new podcast player and bug fixes.", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the update requests permissions with code 6; both results denied make the
        // activity show a custom toast whose text is in vTips.
        notice.findViewById(R.id.vRight).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(6, asked.requestCode);
        main.onRequestPermissionsResult(6, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You denied the permission", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.vTips)).getText().toString());
    }

    @Test
    public void upToDateAppShowsNoUpdateNotice() {
        startAt("3.0.0");
        // startAt stores consent, so with a current version no dialog at all, not even the privacy
        // one, has been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The main screen at the given app version after the privacy consent, past the update check (its request run on this thread). */
    private static MainActivity startAt(String version) {
        appVersion(version);
        // commit writes synchronously, so consent and version are both in place before
        // MainActivity is created.
        context().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).edit().putBoolean("privacy_policy", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only while the looper runs these 2 s do Schedulers.io() calls get trampoline and run on
        // the test thread; finally restores the default even if idling throws.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        return main;
    }

    private static void appVersion(String version) {
        // Overwrites versionName in Robolectric's package info for this package, which the
        // PackageManager then reports to the app.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = version;
    }

    /** Starts the app from its launcher as a user does; the splash opens the main screen (after a promo's countdown). */
    private static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds cover a promo's 3 s countdown before next picks up the MainActivity the
        // splash started.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainActivity main = next(splash, MainActivity.class);
        assertNotNull(main.findViewById(R.id.vEasyNavigationBar));
        return main;
    }

    /** The bottom bar's tab with the given title. */
    static View tab(Activity main, String title) {
        // Searches only the bar's shown texts; the label's parent is the clickable tab, and a
        // missing title fails the test.
        for (TextView t : shownTexts(main.findViewById(R.id.vEasyNavigationBar), new ArrayList<>())) {
            if (t.getId() == R.id.vNavigationText && title.contentEquals(t.getText())) {
                return (View) t.getParent();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Reads from the window's decor view, so dialog windows are not included.
        for (TextView t : shownTexts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** The text views on screen (shown and inside the window), in drawing order. */
    static List<TextView> shownTexts(View view, List<TextView> out) {
        // A hidden view, or one with no visible rectangle, is pruned together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        // Non-empty text views are added before their children, in pre-order, into the one list
        // that is passed down and returned.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
