package com.tk.global_times.me;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.bean.LoginCodeBean;
import com.tk.global_times.bean.TokenBean;
import com.tk.global_times.common.UserInfo;
import com.tk.view_library.base.BaseActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** Helpers for the Me tab's screens: a logged-out start, a fresh account logged in as the app does, rows and drags. */
abstract class MeTestBase extends AppTestBase {
    private static final AtomicInteger USERS = new AtomicInteger();

    @Before
    public void loggedOut() {
        AccountImpl.logoutStatus();
    }

    /** A screen whose lifecycle the app's requests made here are bound to. */
    static BaseActivity host() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** Runs one of the app's requests and waits for its answer; a failure fails the test. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<ResultCallBack<T>> request) {
        Object[] answer = new Object[2];
        request.accept(new ResultCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                answer[0] = data == null ? "" : data;
            }

            @Override
            public void onFail(Throwable e) {
                answer[1] = e;
            }
        });
        waitFor("the server's answer", () -> answer[0] != null || answer[1] != null);
        if (answer[1] != null) {
            throw new AssertionError(answer[1]);
        }
        return (T) answer[0];
    }

    /** Registers a fresh account with the code the server mailed, and logs it in with the login picture's code. */
    static String newUser() {
        String mail = "me" + USERS.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        BaseActivity host = host();
        MeTestBase.<BaseResult>call(cb -> AccountImpl.sendEmailVerifyCode(mail, 1, host.getProvider(), cb));
        MeTestBase.<TokenBean>call(cb -> AccountImpl.registerByCode(mail, server.lastCode(mail), "Fresh#2024x", host.getProvider(), cb));
        logIn(mail, "Fresh#2024x");
        return mail;
    }

    static void logIn(String mail, String password) {
        BaseActivity host = host();
        BaseResult<LoginCodeBean> picture = call(cb -> AccountImpl.loginVerifyCode(host.getProvider(), cb));
        String key = picture.getData().getKey();
        MeTestBase.<TokenBean>call(cb -> AccountImpl.login(mail, password, key, server.lastCode(key), host.getProvider(), cb));
        if (!UserInfo.isIsLogin()) {
            fail("not logged in");
        }
    }

    /** Lets the screen draw, then returns the row at this adapter position. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            fail("no row at " + position);
        }
        return holder.itemView;
    }

    /** A finger drag on the view from fromY to toY (pull down to refresh, up to load more). */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
