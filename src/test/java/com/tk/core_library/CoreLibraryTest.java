/*
 * Unit tests that run under Robolectric with a plain Application. They check the DesUtils round
 * trip and the d-code produced by NetworkHelper, how BaseObserver reports failures, and how
 * RxNetUtil.handleResult turns a parsed BaseResult into a value or an ApiException.
 */
package com.tk.core_library;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreLibraryTest {

    @Test
    public void desRoundTripAndDCodeCarryTheText() {
        // The encoded text must be uppercase hex and must decode back to exactly the input.
        String secret = DesUtils.encode("1631764769492V230");
        assertTrue(secret.matches("[0-9A-F]+"));
        assertEquals("1631764769492V230", DesUtils.decode(secret));
        // The decoded d-code must be thirteen digits followed by the argument passed in.
        assertTrue(DesUtils.decode(NetworkHelper.getDCode("V230")).matches("\\d{13}V230"));
    }

    @Test
    public void baseObserverMapsConnectionErrorsToCode301() {
        List<Throwable> failures = new ArrayList<>();
        BaseObserver<String> observer = new BaseObserver<String>() {
            @Override public void onSuccess(String s) { }
            @Override public void onFail(Throwable e) { failures.add(e); }
        };
        observer.onError(new ConnectException("refused"));
        IllegalStateException other = new IllegalStateException("x");
        observer.onError(other);
        // A ConnectException reaches onFail wrapped as an ApiException with CONNECT_ERR. Any other
        // error is passed on as the same object.
        assertEquals(ResultCode.CONNECT_ERR, ((ApiException) failures.get(0)).getCode());
        assertSame(other, failures.get(1));
    }

    @Test
    public void handleResultYieldsDataOrTheServerCodeAndMessage() {
        assertEquals("hello", handle("{\"code\":0,\"msg\":\"ok\",\"data\":\"hello\"}").values().get(0));
        ApiException denied = (ApiException) handle("{\"code\":401,\"msg\":\"token expired\"}").errors().get(0);
        assertEquals(401, denied.getCode());
        assertEquals("token expired", denied.getMessage());
        // A success code with no data field still fails, with DATA_NULL.
        ApiException empty = (ApiException) handle("{\"code\":0,\"msg\":\"ok\"}").errors().get(0);
        assertEquals(ResultCode.DATA_NULL, empty.getCode());
    }

    private static TestObserver<String> handle(String json) {
        BaseResult<String> result = new Gson().fromJson(json, new TypeToken<BaseResult<String>>() { }.getType());
        TestObserver<String> observer = Observable.just(result).compose(RxNetUtil.<String>handleResult()).test();
        // Gives handleResult up to about one second to emit, running the main looper every 10 ms,
        // since it may deliver on the main thread.
        for (int i = 0; i < 100 && observer.valueCount() + observer.errorCount() == 0; i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
            ShadowLooper.idleMainLooper();
        }
        return observer;
    }
}
