package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.main.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the account tests share: the Me tab, typing and tapping, the app's toast, logging in. */
abstract class AccountTestBase extends AppTestBase {
    private static int mails;

    @Before
    public void loggedOut() {
        AccountImpl.logoutStatus();
        ShadowToast.reset();
    }

    /** A new address for each registration (the server keeps its accounts across tests). */
    static String freshMail() {
        return "reader." + System.nanoTime() + "." + (++mails) + "@example.com";
    }

    /** MainActivity with the Me tab selected. */
    static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup nav = main.get().findViewById(R.id.vEasyNavigationBar);
        ((ViewGroup) nav.getChildAt(1)).getChildAt(2).performClick();
        waitFor("the Me tab", () -> shown(main.get(), R.id.vLogin) || shown(main.get(), R.id.vEditMsg));
        return main;
    }

    /** Runs the main looper for a moment, so that background work can answer. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    /** The user comes back to a screen that another one covered. */
    static void back(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity child, Activity parent) {
        ShadowActivity result = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the view with this id in the dialog shown last. */
    static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The text of the app's last toast (BaseActivity shows it in a view of its own). */
    static String toastText() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView tips = shown.get(i).getView() == null ? null : shown.get(i).getView().findViewById(R.id.vTips);
            if (tips != null) return tips.getText().toString();
        }
        return null;
    }

    static void waitForToast(String text) {
        waitFor("the toast \"" + text + "\"", () -> text.equals(toastText()));
    }

    /** Types the picture code LoginActivity shows now, as the user reads it off the picture. */
    static void typePictureCode(LoginActivity login) {
        waitFor("the picture code", () -> ReflectionHelpers.getField(login, "dynamicKey") != null);
        type(login, R.id.vCode, server.lastCode(ReflectionHelpers.getField(login, "dynamicKey")));
    }

    /** Logs in on LoginActivity and waits until the screen closes. */
    static void logIn(LoginActivity login, String mail, String password) {
        type(login, R.id.vEmailAddress, mail);
        type(login, R.id.vPassword, password);
        typePictureCode(login);
        tap(login, R.id.vLogin);
        waitFor("the login", login::isFinishing);
    }

    /** Opens login from the Me tab, logs in and comes back to the tab, showing the user's name. */
    static ActivityController<MainActivity> loggedIn(String mail, String password) {
        ActivityController<MainActivity> main = meTab();
        tap(main.get(), R.id.vLogin);
        logIn(next(main.get(), LoginActivity.class), mail, password);
        back(main);
        waitFor("the user's name", () -> !text(main.get(), R.id.vNickName).isEmpty());
        return main;
    }

    /** Types the address, taps Send and types the code the server mailed. */
    static void verify(VerifyEmailActivity verify, String mail) {
        type(verify, R.id.vEmailAddress, mail);
        assertTrue(verify.findViewById(R.id.vSendVerificationCode).isEnabled());
        tap(verify, R.id.vSendVerificationCode);
        ShadowLooper.idleMainLooper();
        assertEquals("Resend (59)", text(verify, R.id.vSendVerificationCode));
        assertFalse(verify.findViewById(R.id.vSendVerificationCode).isEnabled());
        waitFor("the mailed code", () -> server.lastCode(mail) != null);
        type(verify, R.id.vVerificationCode, server.lastCode(mail));
        tap(verify, R.id.vNext);
    }

    static PasswordActivity setPassword(VerifyEmailActivity verify, String password) {
        waitFor("the password screen", () -> shadowOf(verify).peekNextStartedActivity() != null);
        PasswordActivity set = next(verify, PasswordActivity.class);
        type(set, R.id.vNewPassword, password);
        type(set, R.id.vConfirmPassword, password);
        tap(set, R.id.vComplete);
        waitFor("the password", set::isFinishing);
        returnResult(set, verify);
        assertTrue(verify.isFinishing());
        return set;
    }

    /** An account made on the server as the app's sign-up makes it; returns its address. */
    static String registered(String password) {
        String mail = freshMail();
        JsonObject send = new JsonObject();
        send.addProperty("mail", mail);
        send.addProperty("type", 1);
        post("api/reg/mail", send);
        JsonObject submit = new JsonObject();
        submit.addProperty("mail", mail);
        submit.addProperty("mailCode", server.lastCode(mail));
        submit.addProperty("password", AccountImpl.handlePW(password));
        post("api/reg/submit", submit);
        return mail;
    }

    private static void post(String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
