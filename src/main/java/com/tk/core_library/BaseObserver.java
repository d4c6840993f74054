/*
 * Adapts RxJava's Observer so subclasses implement only onSuccess and onFail. Each emitted item
 * goes straight to onSuccess, and each error goes to onFail, with network-connection failures
 * first rewrapped as an ApiException. Subscription and completion events do nothing, so the
 * Disposable is not kept.
 */
package com.tk.core_library;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络请求中自定义的Observer，替换RxJava的Observer，减少干扰
 * @param <T> 请求返回的数据类
 */

public abstract class BaseObserver<T> implements Observer<T> {

    public BaseObserver() {
    }

    /**
     * 发起请求订阅成功时，此方法会被调用
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // 判断是否连接失败
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            // Connect, unknown-host and timeout failures all become code 301 (CONNECT_ERR); any
            // other Throwable passes through unchanged.
            onFail(new ApiException(ResultCode.CONNECT_ERR, "connect error, please check your network"));
        } else {
            onFail(e);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 数据成功返回时，此方法会被调用，子类实现此方法
     * @param t 返回的数据
     */
    public abstract void onSuccess(T t);

    /**
     * 失败逻辑处理，比如网络连接不上
     */
    public abstract void onFail(Throwable e);
}
