/*
 * Posts the platform and version strings as a JSON body to the update endpoint and relays the
 * resulting UpdateAppBean, or any error, to the caller's ResultCallBack. The request is bound to
 * the caller's lifecycle and then passed through RxNetUtil.handleResult. Because the observer's
 * type is UpdateAppBean, that step delivers the bean itself rather than the BaseResult wrapper.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseObserver;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.UpdateAppBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppImpl {
    public static void loadUpdateAppData(String platform, String version, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<UpdateAppBean> callBack){
        // With org.json, putting a null value removes the key, so a null platform or version
        // leaves that field out of the body.
        JSONObject object = new JSONObject();
        try {
            object.put("platform", platform);
            object.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(UpdateAppApi.class)
                .getUpdateApp(RxNetUtil.getRequestBody(object.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<UpdateAppBean>() {
                    @Override
                    public void onSuccess(UpdateAppBean updateAppBean) {
                        callBack.onSuccess(updateAppBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }
}
