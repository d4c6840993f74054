/*
 * Exercises LoginActivity and how the Me tab reflects the login state, using the AccountTestBase
 * helpers. The tests log in with the picture code the server issued, check the local field checks
 * and the server's error toasts, and check that a stored token the server refuses puts the tab
 * back into its logged-out state.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tk.core_library.NetworkHelper;
import com.tk.global_times.R;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestBase {

    @Test
    public void emailLoginFromTheMeTab() {
        UserInfo.setNeedRefresh(false);   // as on a first start: no log-out asked for a refresh
        ActivityController<MainActivity> main = meTab();
        // This placeholder text is what the tab shows in place of a nickname while nobody is
        // logged in.
        assertEquals("View and edit profile", text(main.get(), R.id.vNickName));
        tap(main.get(), R.id.vLogin);
        LoginActivity login = next(main.get(), LoginActivity.class);
        logIn(login, "reader@example.com", "Reader#2024");
        assertTrue(UserInfo.isIsLogin());
        assertEquals("reader@example.com", UserInfo.getLoginEmail());

        back(main);
        waitFor("the user's name", () -> "Reader".equals(text(main.get(), R.id.vNickName)));
        assertTrue(shown(main.get(), R.id.vEditMsg));
        assertFalse(shown(main.get(), R.id.vLogin));
        // Once logged in, the tab hides the login button and the Facebook login and shows the
        // profile entry.
        assertFalse(shown(main.get(), R.id.vFacebookLogin));
        assertEquals("Reader", UserInfo.getUserBean().getNickName());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each empty field is reported by its own toast, in the order email, password, code.
        tap(login, R.id.vLogin);
        assertEquals("please input email address", toastText());
        type(login, R.id.vEmailAddress, "reader@example.com");
        tap(login, R.id.vLogin);
        assertEquals("please input password", toastText());
        type(login, R.id.vPassword, "Wrong#2024");
        tap(login, R.id.vLogin);
        assertEquals("please input code", toastText());

        // The picture code is right but the password is wrong, so the toast comes from the
        // server's answer.
        typePictureCode(login);
        tap(login, R.id.vLogin);
        waitForToast("Wrong email or password");

        // A tap on the picture fetches a new one: the code of the old one no longer counts.
        String oldKey = ReflectionHelpers.getField(login, "dynamicKey");
        // A new picture gives a new dynamicKey; the code read for the old key is then refused even
        // with the right password, and the screen stays open.
        tap(login, R.id.vCodeImage);
        waitFor("a new picture", () -> !oldKey.equals(ReflectionHelpers.getField(login, "dynamicKey")));
        type(login, R.id.vPassword, "Reader#2024");
        type(login, R.id.vCode, server.lastCode(oldKey));
        tap(login, R.id.vLogin);
        waitForToast("Wrong or expired picture code, tap the picture for a new one");
        assertFalse(UserInfo.isIsLogin());
        assertFalse(login.isFinishing());

        tap(login, R.id.vTeamAndConditions);
        assertEquals(NormalWebActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        tap(login, R.id.vPrivacyPolicy);
        // The privacy policy opens the same web screen as the terms, with the page passed in the
        // open_url extra.
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertNotEquals(null, privacy.getStringExtra("open_url"));
    }

    @Test
    public void meTabFetchesTheUserAndShowsLoggedOutWhenTheServerRefusesTheToken() {
        // As the app starts with a token stored by an earlier session that the server no longer knows.
        NetworkHelper.getInstance().setToken("expired");
        // The token is set in both NetworkHelper and UserInfo, and needRefresh makes the tab fetch
        // the user, which the server refuses.
        UserInfo.setTokenId("expired");
        UserInfo.setIsLogin(true);
        UserInfo.setNeedRefresh(true);
        ActivityController<MainActivity> main = meTab();
        waitFor("the logged-out state", () -> shown(main.get(), R.id.vLogin));
        assertFalse(UserInfo.isIsLogin());
        assertTrue(shown(main.get(), R.id.vLogin));
        assertFalse(shown(main.get(), R.id.vEditMsg));
        assertEquals("View and edit profile", text(main.get(), R.id.vNickName));
    }
}
