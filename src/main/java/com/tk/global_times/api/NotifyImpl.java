/*
 * Wraps the two notification endpoints. One fetches a page of notifications for the caller's
 * screen and relays it to a callback. The other posts this device's identity and version details
 * together with a cid, and only logs the outcome. That second call takes no lifecycle provider and
 * no callback, so it runs to completion whatever happens to any screen.
 */
package com.tk.global_times.api;

import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.MyApplication;
import com.tk.global_times.bean.NotifyBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.TokenObserver;
import com.tk.utils_library.SystemUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyImpl {

    /**
     * current is sent as a JSON number, so 2 gives {"current":2}; SpecialImpl, by contrast, sends
     * it as a string.
     */
    public static void getUserNotifyList(int current, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<PageBean<NotifyBean>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("current", current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(NotifyApi.class).getNotifyList(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<PageBean<NotifyBean>>() {
                    @Override
                    public void onSuccess(PageBean<NotifyBean> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    public static void notifyCollect(String cid) {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceId", SystemUtils.getDeviceId(MyApplication.getContext()));
            // appVersion joins its fields with plus signs; for example, model X and version 3.1
            // give "Android+X+3.1+GlobalTimes".
            object.put("appVersion", "Android+" + SystemUtils.getSystemModel() + "+" + SystemUtils.getAppVersionName() + "+GlobalTimes");
            object.put("cid", cid);
            // platform is always the integer 1 in requests from this client.
            object.put("platform", 1);
            object.put("brand", SystemUtils.getDeviceBrand());
            object.put("modelSystemVersion", SystemUtils.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(NotifyApi.class).notifyCollect(RxNetUtil.getRequestBody(body))
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {

                        Log.e("notifyCollect", "notifyCollect "+result.getMsg());

                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.e("notifyCollect onFail", "notifyCollect onFail "+e.getMessage());
                    }
                });
    }
}
