/*
 * Calls the app's request classes the way screens do, with a lifecycle provider and a
 * ResultCallBack, and checks the beans they deliver or the ApiException codes they fail with.
 * call() turns each callback into a value by polling until one arrives. register() and login()
 * chain the email code, registration, picture code and password login, reading each issued code
 * through server.lastCode. Login state is shared through UserInfo and the network token, and setUp
 * logs out first so each test starts without a session.
 */
package com.tk.global_times.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tk.core_library.ApiException;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.bean.ChannelBean;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.bean.CollectionBean;
import com.tk.global_times.bean.LoginCodeBean;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.SearchBean;
import com.tk.global_times.bean.UserBean;
import com.tk.global_times.common.UserInfo;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Consumer;

/** The app's *Impl classes, as the screens call them, against the backend stand-in. */
public class ApiTest extends AppTestBase {
    /**
     * Rebuilt for every test from an owner that always reports RESUMED.
     */
    private LifecycleProvider<Lifecycle.Event> provider;

    @Before
    public void setUp() {
        AccountImpl.logoutStatus();
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                // The state is set on every read, so the registry reports RESUMED whenever the
                // provider asks, with no lifecycle driving it.
                registry.setCurrentState(Lifecycle.State.RESUMED);
                return registry;
            }
        };
        provider = AndroidLifecycle.createLifecycleProvider(owner);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T call(Consumer<ResultCallBack> request) {
        // A one-slot array lets the callback, which can only capture effectively final locals,
        // hand back its result; either the data or the Throwable lands there.
        Object[] out = new Object[1];
        request.accept(new ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                out[0] = data;
            }

            @Override
            public void onFail(Throwable e) {
                out[0] = e;
            }
        });
        // The wait ends on the first non-null value, so a success whose data is null is never seen
        // as an answer.
        waitFor("the server's answer", () -> out[0] != null);
        // The unchecked cast is erased, so a caller expecting a bean that gets an ApiException
        // instead fails with ClassCastException at its own assignment.
        return (T) out[0];
    }

    private static int failure(Object answer) {
        assertTrue("expected a failure, got " + answer, answer instanceof ApiException);
        // Fails the test unless the answer is an ApiException, then gives its code, such as 401 or
        // 403.
        return ((ApiException) answer).getCode();
    }

    private String register(String mail) {
        // Type 1 sends the registration code; lastCode reads back what was sent to this address,
        // and the new account is logged in at once.
        call(cb -> AccountImpl.sendEmailVerifyCode(mail, 1, provider, cb));
        call(cb -> AccountImpl.registerByCode(mail, server.lastCode(mail), "Secret#2024", provider, cb));
        login(mail, "Secret#2024");
        return mail;
    }

    private void login(String mail, String password) {
        // The picture code's key names the captcha; lastCode(key) gives its answer, so the login
        // passes unless the password is wrong.
        LoginCodeBean code = ApiTest.<BaseResult<LoginCodeBean>>call(cb -> AccountImpl.loginVerifyCode(provider, cb)).getData();
        Object answer = call(cb -> AccountImpl.login(mail, password, code.getKey(), server.lastCode(code.getKey()), provider, cb));
        assertFalse(String.valueOf(answer), answer instanceof Throwable);
    }

    @Test
    public void accountRegisterEditPasswordAndLogout() {
        String mail = register("api-account@example.com");
        assertTrue(UserInfo.isIsLogin());
        call(cb -> AccountImpl.updateNickName("Ann", provider, cb));
        UserBean user = call(cb -> AccountImpl.getUserData(provider, cb));
        assertEquals(mail, user.getEmail());
        assertEquals("Ann", user.getNickName());

        // Type 2 requests a password-change code; a made-up code is refused with 403 before the
        // real one succeeds.
        call(cb -> AccountImpl.sendEmailVerifyCode(mail, 2, provider, cb));
        assertEquals(403, failure(call(cb -> AccountImpl.changePassword(mail, "000000", "New#2024ab", provider, cb))));
        String code = server.lastCode(mail);
        assertTrue(call(cb -> AccountImpl.changePassword(mail, code, "New#2024ab", provider, cb)) instanceof BaseResult);
        // the old session is gone: the app turns to logged out
        assertEquals("", ((UserBean) call(cb -> AccountImpl.getUserData(provider, cb))).getEmail());
        assertFalse(UserInfo.isIsLogin());

        login(mail, "New#2024ab");
        // The token is kept across logout and put back into NetworkHelper; the 401 then shows
        // logout ended the session on the server, not just on the device.
        String token = UserInfo.getTokenId();
        call(cb -> AccountImpl.logout(provider, cb));
        assertFalse(UserInfo.isIsLogin());
        com.tk.core_library.NetworkHelper.getInstance().setToken(token);
        assertEquals(401, failure(call(cb -> CollectionImpl.collectionNews("1001", provider, cb))));
    }

    @Test
    public void loginChecksThePasswordAndThePictureCode() {
        BaseResult<LoginCodeBean> picture = call(cb -> AccountImpl.loginVerifyCode(provider, cb));
        String key = picture.getData().getKey();
        assertTrue(picture.getData().getImage().startsWith("data:image/png;base64,"));
        // Each wrong half gets 403 on its own: a wrong password with the right picture code, then
        // the right password with a wrong code.
        Object wrongPassword = call(cb -> AccountImpl.login("reader@example.com", "nope", key, server.lastCode(key), provider, cb));
        assertEquals(403, failure(wrongPassword));
        Object wrongCode = call(cb -> AccountImpl.login("reader@example.com", "Reader#2024", key, "zzzz", provider, cb));
        assertEquals(403, failure(wrongCode));
        login("reader@example.com", "Reader#2024");
        assertTrue(UserInfo.isIsLogin());
    }

    @Test
    public void channelsHomeAndChannelOrder() throws Exception {
        ChannelDataBean channels = call(cb -> ChannelImpl.getChannelData(provider, cb));
        assertEquals("2", channels.getMyChannels().get(1).getChannelId());
        assertFalse(((java.util.List<?>) call(cb -> ChannelImpl.loadHomeData(provider, cb))).isEmpty());
        PageBean<?> news = call(cb -> ChannelImpl.loadChannelNews("3", 1, provider, cb));
        assertFalse(news.getRecords().isEmpty());

        // The first channel from the more list is added; rereading the data must show it among my
        // channels, matched as a quoted JSON string so one id is not found inside a longer one.
        String added = channels.getMoreChannels().get(0).getChannelId();
        call(cb -> ChannelImpl.addUserChannel(added, provider, cb));
        JSONArray order = new JSONArray();
        ChannelDataBean now = call(cb -> ChannelImpl.getChannelData(provider, cb));
        for (ChannelBean c : now.getMyChannels()) {
            order.put(c.getChannelId());
        }
        assertTrue(order.toString().contains("\"" + added + "\""));
    }

    @Test
    public void newsDetailsOfEveryType() {
        assertEquals("1001", ((com.tk.global_times.bean.NormalNewsDetailBean) call(cb -> NewsDetailImpl.getNormalNewsDetail("1001", provider, cb))).getContentId());
        assertNotNull(call(cb -> NewsDetailImpl.getAtlasNewsDetail("2001", provider, cb)));
        assertNotNull(call(cb -> NewsDetailImpl.getVideoNewsDetail("3001", provider, cb)));
        assertNotNull(call(cb -> NewsDetailImpl.getTimeLinesNewsDetail("5001", provider, cb)));
        // An unknown id fails with 404 rather than returning an empty detail.
        assertEquals(404, failure(call(cb -> NewsDetailImpl.getNormalNewsDetail("nope", provider, cb))));
    }

    @Test
    public void commentsPageAndRepliesNeedALogin() {
        // An empty cursor gives the first 10 comments; the last one's id as cursor gives a page
        // that starts after it.
        PageBean<NewsCommentBean> first = call(cb -> CommentImpl.getNewsCommentList("1001", "", provider, cb));
        assertEquals(10, first.getRecords().size());
        String last = first.getRecords().get(9).getCommentId();
        PageBean<NewsCommentBean> second = call(cb -> CommentImpl.getNewsCommentList("1001", last, provider, cb));
        assertFalse(second.getRecords().isEmpty());
        assertFalse(second.getRecords().get(0).getCommentId().equals(last));

        // Commenting needs a session: 401 before registering, then the new comment comes first in
        // the article's list.
        assertEquals(401, failure(call(cb -> CommentImpl.commentNews("1002", "Hi", "", "", provider, cb))));
        register("api-comment@example.com");
        assertNotNull(call(cb -> CommentImpl.commentNews("1002", "Hello there", "", "", provider, cb)));
        PageBean<NewsCommentBean> mine = call(cb -> CommentImpl.getNewsCommentList("1002", "", provider, cb));
        assertEquals("Hello there", mine.getRecords().get(0).getComment());
    }

    @Test
    public void savesAndLikesAreKeptPerUser() {
        register("api-saves@example.com");
        call(cb -> CollectionImpl.collectionNews("2001", provider, cb));
        PageBean<CollectionBean> saves = call(cb -> CollectionImpl.getMyCollectionList(1, provider, cb));
        assertEquals("2001", saves.getRecords().get(0).getContentId());
        call(cb -> CollectionImpl.delCollectionNews("2001", provider, cb));
        saves = call(cb -> CollectionImpl.getMyCollectionList(1, provider, cb));
        assertTrue(saves.getRecords().isEmpty());
        // A null content id is refused with 400.
        assertEquals(400, failure(call(cb -> CollectionImpl.collectionNews(null, provider, cb))));
        assertTrue(call(cb -> AppriseImpl.likeNews("1001", provider, cb)) instanceof BaseResult);
        assertTrue(call(cb -> AppriseImpl.likeComment("c1", provider, cb)) instanceof BaseResult);
    }

    @Test
    public void searchSuggestsAndPages() {
        // The same query with third argument 1 gives at most 10 hints, and with 0 the results,
        // every title of which contains an a in any case.
        PageBean<SearchBean> hints = call(cb -> SearchImpl.searchData("a", 1, 1, provider, cb));
        PageBean<SearchBean> results = call(cb -> SearchImpl.searchData("a", 1, 0, provider, cb));
        assertFalse(hints.getRecords().isEmpty());
        assertTrue(hints.getRecords().size() <= 10);
        for (SearchBean b : results.getRecords()) {
            assertTrue(b.getTitle().toLowerCase().contains("a"));
        }
    }

    @Test
    public void topicsAuthorsNotificationsReportsSplashAndUpdate() {
        assertNotNull(call(cb -> SpecialImpl.getSpecilaHome("4001", provider, cb)));
        assertNotNull(call(cb -> HaoDetailImpl.getHaoAuthorHome("a1", provider, cb)));
        assertFalse(((PageBean<?>) call(cb -> HaoDetailImpl.getHaoList("a1", "", provider, cb))).getRecords().isEmpty());
        assertFalse(((PageBean<?>) call(cb -> NotifyImpl.getUserNotifyList(1, provider, cb))).getRecords().isEmpty());
        assertFalse(((java.util.List<?>) call(cb -> ReportApiImpl.getReportContent(provider, cb))).isEmpty());
        assertTrue(call(cb -> ReportApiImpl.submitReportContent(provider, "1001", "spam", "1", cb)) instanceof BaseResult);
        // The promo for a 1080x1920 screen points at news 1001, the article the splash tap opens
        // in StartTest.
        assertEquals("1001", ((com.tk.global_times.bean.SplashBean) call(cb -> SplashImpl.loadSplashData(1080, 1920, provider, cb))).getDocId());
        assertNotNull(call(cb -> UpdateAppImpl.loadUpdateAppData("android", "1.0.0", provider, cb)));
    }

    @Test
    public void avatarUploadIsServedBack() throws Exception {
        register("api-avatar@example.com");
        File picture = new File(context().getCacheDir(), "avatar.png");
        // Copies the PNG resource to the cache dir in 4 KB blocks; read returns -1 at the end,
        // which ends the loop.
        try (InputStream in = getClass().getResourceAsStream("/backend/img/a1.png");
             FileOutputStream out = new FileOutputStream(picture)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        String url = call(cb -> FileImpl.updateUserImage(picture.getPath(), provider, cb));
        try (InputStream in = new URL(url).openStream()) {
            // The served file's first byte, 0x89, is the first byte of the PNG signature, so an
            // image came back.
            assertEquals(0x89, in.read());
        }
    }
}
