/*
 * Builds JSON request bodies for the author endpoints, sends them through the HaoAuthorApi service
 * and forwards the unwrapped data to the caller's callback. Each request is tied to the given
 * lifecycle provider and observed with TokenObserver, and results and errors pass through
 * unchanged.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.TokenObserver;
import com.tk.global_times.hao.bean.HaoDetailHomeBean;
import com.tk.global_times.special.bean.SpecialHomeContentBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class HaoDetailImpl {

    /**
     * Sends {"authorId": authorId}, so authorId "42" gives {"authorId":"42"}. A null authorId
     * drops the key, because org.json removes a mapping when it is put with null.
     */
    public static void getHaoAuthorHome(String  authorId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<HaoDetailHomeBean> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("authorId", authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = object.toString();
        RxNetUtil.getService(HaoAuthorApi.class).getHaoHome(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<HaoDetailHomeBean>() {
                    @Override
                    public void onSuccess(HaoDetailHomeBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }



    /**
     * A null lastId omits that key. For example, authorId "42" with lastId null gives
     * {"authorId":"42"}, while lastId "99" gives {"authorId":"42","lastId":"99"}.
     */
    public static void getHaoList(String authorId, String lastId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<PageBean<SpecialHomeContentBean>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("authorId", authorId);
            object.put("lastId", lastId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(HaoAuthorApi.class).getHaoList(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<PageBean<SpecialHomeContentBean>>() {
                    @Override
                    public void onSuccess(PageBean<SpecialHomeContentBean> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }
}
