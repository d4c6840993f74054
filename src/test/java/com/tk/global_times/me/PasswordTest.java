/*
 * Walks the three flows that share VerifyEmailActivity and PasswordActivity: sign-up from the
 * login screen, a forgotten password, and a password change from the profile editor. It checks the
 * screen each flow ends on. The title in vTips tells which flow the verify screen was opened for.
 * AccountTestBase helpers such as verify, setPassword, next and returnResult carry each screen on
 * to the next. Two further tests start the verify and password screens straight from intents to
 * check their input rules.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tk.global_times.R;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Sign-up, forgotten and changed passwords: VerifyEmailActivity, PasswordActivity and what follows them. */
public class PasswordTest extends AccountTestBase {

    @Test
    public void signUpFromTheLoginScreen() {
        ActivityController<MainActivity> main = meTab();
        tap(main.get(), R.id.vLogin);
        LoginActivity login = next(main.get(), LoginActivity.class);
        tap(login, R.id.vSignUp);
        VerifyEmailActivity verify = next(login, VerifyEmailActivity.class);
        assertEquals("Sign up", text(verify, R.id.vTips));
        String mail = freshMail();
        verify(verify, mail);
        PasswordActivity set = setPassword(verify, "Fresh#2024");

        RegisterFinishActivity done = next(set, RegisterFinishActivity.class);
        assertEquals("Congratulations on the \nsuccessful registration", text(done, R.id.tv_content));
        // The finish screen closes itself; running the main looper three seconds ahead lets its
        // delayed finish run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(done.isFinishing());

        // The login screen is still open under them: the new account logs in there.
        logIn(login, mail, "Fresh#2024");
        // The login on the screen left open under the sign-up flow stored the new address as the
        // logged-in email.
        assertEquals(mail, UserInfo.getLoginEmail());
    }

    @Test
    public void forgottenPasswordIsChangedAndTheUserLogsInAgain() {
        String mail = registered("Before#2024");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.vForgetPassword);
        VerifyEmailActivity verify = next(login, VerifyEmailActivity.class);
        assertEquals("Find your account", text(verify, R.id.vTips));
        verify(verify, mail);
        PasswordActivity set = setPassword(verify, "After#2024");

        // The verify screen's result is fed back to the login screen, which then finishes; the
        // success screen is the one opened from the password screen.
        returnResult(verify, login);
        assertTrue(login.isFinishing());
        ChangePasswordSuccessActivity changed = next(set, ChangePasswordSuccessActivity.class);
        tap(changed, R.id.vLogin);
        assertTrue(changed.isFinishing());
        LoginActivity again = next(changed, LoginActivity.class);
        logIn(again, mail, "After#2024");
        assertTrue(UserInfo.isIsLogin());
    }

    @Test
    public void passwordChangedFromEditProfileLogsTheUserOut() {
        String mail = registered("Before#2024");
        ActivityController<MainActivity> main = loggedIn(mail, "Before#2024");
        tap(main.get(), R.id.vEditMsg);
        EditInfoActivity edit = next(main.get(), EditInfoActivity.class);
        tap(edit, R.id.vEditPassword);
        VerifyEmailActivity verify = next(edit, VerifyEmailActivity.class);
        assertEquals("Change your password", text(verify, R.id.vTips));
        verify(verify, mail);
        setPassword(verify, "After#2024");
        // Changing the password ends the session, so the test waits for the logout before passing
        // the result back to the profile editor.
        waitFor("the logout", () -> !UserInfo.isIsLogin());
        returnResult(verify, edit);
        assertTrue(edit.isFinishing());
        back(main);
        // Back on the Me tab with no session, the login button shows again.
        assertTrue(shown(main.get(), R.id.vLogin));
    }

    @Test
    public void verifyEmailRefusesBadAddressesAndWrongCodes() {
        // These extras open the screen in its sign-up mode, which is why an address that already
        // has an account is refused below.
        Intent signUp = new Intent(context(), VerifyEmailActivity.class).putExtra("verifyType", 1).putExtra("codeType", "codeRegister");
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class, signUp).setup().get();
        assertFalse(verify.findViewById(R.id.vSendVerificationCode).isEnabled());
        type(verify, R.id.vEmailAddress, "not-an-address");
        assertFalse(verify.findViewById(R.id.vSendVerificationCode).isEnabled());
        // A blank address gets a toast when send is tapped.
        type(verify, R.id.vEmailAddress, "   ");
        tap(verify, R.id.vSendVerificationCode);
        assertEquals("please input email address", toastText());

        // An address that has an account can't sign up again.
        type(verify, R.id.vEmailAddress, "reader@example.com");
        tap(verify, R.id.vSendVerificationCode);
        waitForToast("This email is already registered");

        String mail = freshMail();
        type(verify, R.id.vEmailAddress, mail);
        // Running the looper sixty seconds ahead brings the button back to its Send label before
        // the next send.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("Send", text(verify, R.id.vSendVerificationCode));
        tap(verify, R.id.vSendVerificationCode);
        waitFor("the mailed code", () -> server.lastCode(mail) != null);
        // A three-digit code keeps Next disabled; six digits enable it.
        type(verify, R.id.vVerificationCode, "000");
        assertFalse(verify.findViewById(R.id.vNext).isEnabled());
        // The typed code is chosen to differ from the one the server mailed, so the server has to
        // refuse it.
        type(verify, R.id.vVerificationCode, server.lastCode(mail).equals("000000") ? "111111" : "000000");
        assertTrue(verify.findViewById(R.id.vNext).isEnabled());
        tap(verify, R.id.vNext);
        waitForToast("Wrong or expired verification code");
        // A refused code starts no further screen.
        assertNull(shadowOf(verify).peekNextStartedActivity());
    }

    @Test
    public void passwordsMustMatchAndFollowTheRule() {
        // Opens the password screen directly with a made-up code; the rule checks run on the
        // device, and only the last, valid password reaches the server, which rejects the code.
        Intent intent = new Intent(context(), PasswordActivity.class)
                .putExtra("emailAddress", freshMail()).putExtra("emailCode", "123456").putExtra("codeType", 1);
        PasswordActivity set = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        type(set, R.id.vNewPassword, "Fresh#2024");
        // Complete stays disabled until both fields hold text; a mismatch is only reported on tap.
        assertFalse(set.findViewById(R.id.vComplete).isEnabled());
        type(set, R.id.vConfirmPassword, "Fresh#2025");
        assertTrue(set.findViewById(R.id.vComplete).isEnabled());
        tap(set, R.id.vComplete);
        assertEquals("Inconsistent passwords", toastText());

        String rule = "At least 8 characters from three of the following categories: upper case letter, lower case letter, digits and special characters.";
        // Each weak password fails in one way: the first has all four categories but only seven
        // characters, the second has only lower case and digits, and the third has only upper case
        // and a special character.
        for (String weak : new String[]{"Ab#1234", "abcdefgh1", "ABCDEFG#"}) {
            type(set, R.id.vNewPassword, weak);
            type(set, R.id.vConfirmPassword, weak);
            tap(set, R.id.vComplete);
            // The weak password is the assertion message, so a failure names the one that got
            // through.
            assertEquals(weak, rule, toastText());
        }
        // A password that keeps the rule goes to the server, which checks the code.
        type(set, R.id.vNewPassword, "abcdef1#");
        // This one has eight characters from three categories (lower case, digit, special), so it
        // passes the rule.
        type(set, R.id.vConfirmPassword, "abcdef1#");
        tap(set, R.id.vComplete);
        waitForToast("Wrong or expired verification code");
        assertFalse(set.isFinishing());
    }
}
