package com.tk.global_times.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tk.core_library.NetworkHelper;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.video.VideoFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the video tests share: a logged-out start with no video, the Video tab opened from MainActivity, a clock
 * that runs for the player, fresh accounts and questions to the backend stand-in.
 */
abstract class VideoTestBase extends AppTestBase {
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected RecyclerView list;

    @Before
    public void startLoggedOutWithoutVideo() {
        AccountImpl.logoutStatus();
        VideoPlayerManager.getInstance().releaseVideoPlayer();
        UserInfo.setAutoPlayInWifi(true);
    }

    /** Starts the app's main screen and taps the Video tab; returns once its rows are shown. */
    protected void openVideoTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        tabView(main.findViewById(R.id.vEasyNavigationBar), "Video").performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                list = f.getView().findViewById(R.id.vRecyclerView);
            }
        }
        assertNotNull(list);
        waitFor("the video rows", () -> list.getAdapter().getItemCount() >= 8 && list.getChildCount() > 0);
    }

    private static View tabView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tabView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row at an adapter position, scrolled into view. */
    protected View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    protected static ExoUserPlayer playing() {
        return VideoPlayerManager.getInstance().getVideoPlayer();
    }

    /**
     * Lets time pass in steps of 50 ms until the condition holds, for up to 5 minutes of Robolectric's clock:
     * ExoPlayer's thread and the app's delays run on it, and a video plays on it for its length (ShadowPacedAudioTrack).
     */
    protected static void runClockUntil(String what, BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 300000;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Answers the description page's two calls (the video's JSON, then the font size) as the page does. */
    protected static void answerPage(WebView web) {
        waitFor("the page call androidvideo", () -> shadowOf(web).getLastEvaluatedJavascript() != null
                && shadowOf(web).getLastEvaluatedJavascript().startsWith("androidvideo("));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        waitFor("the page call changeFontSize", () -> shadowOf(web).getLastEvaluatedJavascript().startsWith("changeFontSize("));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        ShadowLooper.idleMainLooper();
    }

    /** Registers a fresh account on the backend and logs the app in with it, as a login does. */
    protected static String logIn() throws IOException {
        String mail = "video" + System.nanoTime() + "@example.com";
        post("api/reg/mail", "{\"mail\":\"" + mail + "\",\"type\":1}", null);
        String token = post("api/reg/submit", "{\"mail\":\"" + mail + "\",\"password\":\"x\",\"mailCode\":\""
                + server.lastCode(mail) + "\"}", null).getAsJsonObject("data").get("token").getAsString();
        NetworkHelper.getInstance().setToken(token);
        UserInfo.setTokenId(token);
        UserInfo.setLoginEmail(mail);
        UserInfo.setIsLogin(true);
        return token;
    }

    protected static JsonObject post(String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("token", token);
        }
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string())
                .getAsJsonObject();
    }

    /** The server's video list entry of a video, as the account of the token sees it. */
    protected static JsonObject serverVideo(String contentId, String token) throws IOException {
        for (com.google.gson.JsonElement e : post("api/video/list/280", "{\"current\":1,\"size\":20}", token)
                .getAsJsonObject("data").getAsJsonArray("records")) {
            if (contentId.equals(e.getAsJsonObject().get("contentId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no video " + contentId);
    }
}
