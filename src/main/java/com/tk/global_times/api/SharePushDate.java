/*
 * Posts a content id to the share statistics endpoint, with the request bound to the caller's
 * lifecycle.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.SharePushDateBean;
import com.tk.global_times.common.TokenObserver;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePushDate {

    /**
     * The body is {"contentId": contentId}, so "55" gives {"contentId":"55"}. The method returns
     * at once and offers the caller no callback.
     */
    public static void pushShareDate(String contentId, LifecycleProvider<Lifecycle.Event> provider){
        JSONObject object=new JSONObject();
        try {
            object.put("contentId",contentId);
        }catch (JSONException e){
            e.printStackTrace();
        }

        String body=object.toString();
        RxNetUtil.getService(SharePushDateApi.class).sharePushDate(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<SharePushDateBean>() {
                    @Override
                    public void onSuccess(SharePushDateBean result) {
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

}
