package com.tk.core_library;

/**
 * 提供请求返回成功、失败的回调
 * @param <T> 返回数据的类
 */
public interface ResultCallBack<T> {

    void onSuccess(T data);

    void onFail(Throwable e);
}
