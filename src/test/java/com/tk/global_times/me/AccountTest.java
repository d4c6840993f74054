/*
 * Drives the account flows through the real screens: each test builds MainActivity with
 * Robolectric, taps views by id and then polls view visibility, view text and the shared UserInfo
 * state until the expected outcome appears. The base class's @Before clears the login and the
 * recorded toasts. The private helpers chain together: account() walks from the Me tab to
 * AccountActivity, link() and unlink() change one service on that screen, and fetched() returns to
 * the tab and waits for the refetched user. The tests run in name order, so binds are made and
 * undone in a_ before b_ and c_ log in with those services.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tk.global_times.R;
import com.tk.global_times.bean.UserBean;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.MainActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The account screen's binds, logging out and deleting the account, and the Facebook, Twitter and WeChat logins.
 * The stand-ins of those services hand back the same user each time and the server lets one account hold it,
 * so the binds (made and undone) run before the logins that make those accounts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends AccountTestBase {

    /**
     * Needs a logged-in user: vEditMsg is the Me tab's entry when logged in, and it leads through
     * EditInfoActivity to AccountActivity.
     */
    private static AccountActivity account(ActivityController<MainActivity> main) {
        tap(main.get(), R.id.vEditMsg);
        EditInfoActivity edit = next(main.get(), EditInfoActivity.class);
        tap(edit, R.id.vAccount);
        return next(edit, AccountActivity.class);
    }

    /**
     * A bind counts as done once the service's row is visible; by then the link button and the
     * progress bar must both be hidden.
     */
    private static void link(AccountActivity account, int button, int row) {
        tap(account, button);
        waitFor("the linked row", () -> shown(account, row));
        assertFalse(shown(account, button));
        assertFalse(shown(account, R.id.vProgressBar));
    }

    /**
     * The row's tap opens a confirmation dialog whose left button confirms; the unbind counts as
     * done once the link button is visible again.
     */
    private static void unlink(AccountActivity account, int row, int button) {
        tap(account, row);
        tapInDialog(R.id.vLeft);
        waitFor("the link button", () -> shown(account, button));
        assertFalse(shown(account, R.id.vProgressBar));
    }

    /** Back on the Me tab, which fetches the user from the server again. */
    private static UserBean fetched(ActivityController<MainActivity> main) {
        // The wait compares references, so it ends only when UserInfo holds a different bean
        // object than before; a tab that kept the old bean would time out here.
        UserBean before = UserInfo.getUserBean();
        back(main);
        waitFor("the user from the server", () -> UserInfo.getUserBean() != null && UserInfo.getUserBean() != before);
        return UserInfo.getUserBean();
    }

    @Test
    public void a_accountLinksAndUnlinksWeChatFacebookAndTwitterThenLogsOut() {
        // Uses an account that already exists on the server and has an email, which is why the
        // email button below is hidden.
        ActivityController<MainActivity> main = loggedIn("reader@example.com", "Reader#2024");
        AccountActivity account = account(main);
        assertEquals("reader@example.com", text(account, R.id.tv_email));
        assertFalse(shown(account, R.id.btn_email));

        // With WeChat marked as not installed, the tap must only show the toast asking the user to
        // install WeChat first, with no progress bar left showing.
        UMShareAPI.get(account).setInstalled(SHARE_MEDIA.WEIXIN, false);
        tap(account, R.id.btn_wechat);
        assertEquals("请先安装微信", toastText());
        assertFalse(shown(account, R.id.vProgressBar));
        // WeChat is marked as installed again before the real bind and before test b's WeChat
        // login.
        UMShareAPI.get(account).setInstalled(SHARE_MEDIA.WEIXIN, true);
        link(account, R.id.btn_wechat, R.id.ll_wechat);
        assertEquals("Weixin user", text(account, R.id.tv_wechat));
        link(account, R.id.btn_facebook, R.id.ll_facebook);
        assertEquals("Facebook user", text(account, R.id.tv_facebook));
        link(account, R.id.btn_twitter, R.id.ll_twitter);
        assertEquals("twitter_user", text(account, R.id.tv_twitter));
        // The account screen is closed first, so that fetched() resumes the Me tab, which
        // refetches the user and shows the stored binds.
        account.finish();
        UserBean user = fetched(main);
        assertTrue(user.getWxBind().isBind() && user.getFaceBind().isBind() && user.getTwBind().isBind());

        account = account(main);
        // Each unbind removes the bind object from the refetched user rather than clearing its
        // flag, as the null checks below show.
        unlink(account, R.id.ll_wechat, R.id.btn_wechat);
        unlink(account, R.id.ll_facebook, R.id.btn_facebook);
        unlink(account, R.id.ll_twitter, R.id.btn_twitter);
        account.finish();
        user = fetched(main);
        assertNull(user.getWxBind());
        assertNull(user.getFaceBind());
        assertNull(user.getTwBind());

        // Logging out from Settings closes that screen, and the resumed tab then shows the login
        // button again.
        tap(main.get(), R.id.vSettings);
        SettingsActivity settings = next(main.get(), SettingsActivity.class);
        tap(settings, R.id.vLogout);
        waitFor("the logout", settings::isFinishing);
        back(main);
        assertFalse(UserInfo.isIsLogin());
        assertTrue(shown(main.get(), R.id.vLogin));
    }

    @Test
    public void b_facebookTwitterAndWeChatLogin() {
        // Starts logged out because of the @Before reset, so the Me tab offers the service logins.
        ActivityController<MainActivity> main = meTab();
        tap(main.get(), R.id.vFacebookLogin);
        waitFor("the Facebook user", () -> "Facebook user".equals(text(main.get(), R.id.vNickName)));
        assertFalse(shown(main.get(), R.id.vProgressBar));
        assertTrue(UserInfo.getUserBean().getFaceBind().isBind());
        assertTrue(UserInfo.getUserBean().getPhoto().startsWith(server.baseUrl() + "img/upload/"));   // fetched, sent along

        // The tab starting again logs nobody in a second time.
        loggedOut();
        back(main);
        // Runs the looper for half a second, giving any login the resumed tab might start time to
        // finish before checking that nobody is logged in.
        settle();
        assertFalse(UserInfo.isIsLogin());
        tap(main.get(), R.id.vWeChatCLogin);
        waitFor("the WeChat user", () -> "Weixin user".equals(text(main.get(), R.id.vNickName)));
        assertFalse(shown(main.get(), R.id.vProgressBar));
        assertTrue(UserInfo.getUserBean().getWxBind().isBind());
        // For WeChat only the img/ prefix is checked, which is looser than Facebook's img/upload/.
        assertTrue(UserInfo.getUserBean().getPhoto().startsWith(server.baseUrl() + "img/"));

        loggedOut();
        back(main);
        tap(main.get(), R.id.vLogin);
        LoginActivity login = next(main.get(), LoginActivity.class);
        // Twitter is logged in from LoginActivity rather than from the tab; the screen closes on
        // success and the resumed tab shows the user.
        tap(login, R.id.vTwitterLogin);
        waitFor("the Twitter login", login::isFinishing);
        back(main);
        waitFor("the Twitter user", () -> "twitter_user".equals(text(main.get(), R.id.vNickName)));
        assertEquals("twitter", UserInfo.getUserBean().getLoginType());
    }

    @Test
    public void c_userOfAServiceLinksAnEmailAndLogsInWithIt() {
        ActivityController<MainActivity> main = meTab();
        tap(main.get(), R.id.vTwitterLogin);
        waitFor("the Twitter user", () -> "twitter_user".equals(text(main.get(), R.id.vNickName)));
        AccountActivity account = account(main);
        // A user who came in through a service has no email, so the email button is shown.
        assertTrue(shown(account, R.id.btn_email));
        tap(account, R.id.btn_email);
        VerifyEmailActivity verify = next(account, VerifyEmailActivity.class);
        // This heading shows that VerifyEmailActivity was opened for linking an email, not for
        // registering.
        assertEquals("Link to your Email", text(verify, R.id.vTips));
        String mail = freshMail();
        verify(verify, mail);
        PasswordActivity set = setPassword(verify, "Linked#2024");
        RegisterFinishActivity done = next(set, RegisterFinishActivity.class);
        assertEquals("Thank you for registration", text(done, R.id.tv_content));
        // The result of the verify screen goes back to the account screen, which finishes and logs
        // the user out.
        returnResult(verify, account);
        assertTrue(account.isFinishing());
        waitFor("the logout", () -> !UserInfo.isIsLogin());

        // The Twitter account now logs in with the email too.
        back(main);
        tap(main.get(), R.id.vLogin);
        // Logging in with the newly linked email must bring back the same Twitter user, checked by
        // its nickname and stored email.
        logIn(next(main.get(), LoginActivity.class), mail, "Linked#2024");
        back(main);
        waitFor("the Twitter user", () -> "twitter_user".equals(text(main.get(), R.id.vNickName)));
        assertEquals(mail, UserInfo.getUserBean().getEmail());
    }

    @Test
    public void c_userWithoutEmailLinksOneFromACommentScreen() {
        // A WeChat login made straight from LoginActivity gives a user without an email, which the
        // comment-screen flow needs.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.vWeChatCLogin);
        waitFor("the WeChat login", login::isFinishing);
        // What the comment screens open for a user with no email.
        Intent bind = new Intent(context(), VerifyEmailActivity.class).putExtra("verifyType", 4).putExtra("codeType", "codeBind");
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class, bind).setup().get();
        String mail = freshMail();
        verify(verify, mail);
        PasswordActivity set = setPassword(verify, "Linked#2024");
        // After the password is set, PasswordActivity opens LoginActivity, and the new email and
        // password must log in.
        logIn(next(set, LoginActivity.class), mail, "Linked#2024");
        assertTrue(UserInfo.isIsLogin());
    }

    @Test
    public void d_deleteTheAccount() {
        // A separate account is registered over HTTP, so deleting it leaves the shared reader
        // account for the other tests.
        String mail = registered("Delete#2024");
        ActivityController<MainActivity> main = loggedIn(mail, "Delete#2024");
        tap(main.get(), R.id.vSettings);
        SettingsActivity settings = next(main.get(), SettingsActivity.class);
        tap(settings, R.id.vUnRegister);
        UnRegisterWebActivity page = next(settings, UnRegisterWebActivity.class);
        tap(page, R.id.btnUnRegister);
        // vYes in the dialog confirms the deletion; the web page then closes and starts
        // MainActivity.
        tapInDialog(R.id.vYes);
        waitFor("the deletion", page::isFinishing);
        next(page, MainActivity.class);
        assertFalse(UserInfo.isIsLogin());

        // After the deletion, its email and password get the same toast as a wrong password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.vEmailAddress, mail);
        type(login, R.id.vPassword, "Delete#2024");
        typePictureCode(login);
        tap(login, R.id.vLogin);
        waitForToast("Wrong email or password");
    }
}
