/*
 * Fetches a topic's home data and pages of a module's content within that topic, both through
 * SpecialListApi. Each request is bound to the caller's lifecycle and relayed to the callback
 * through TokenObserver. The home call needs only the topic id, while the list call adds paging
 * and module fields.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.TokenObserver;
import com.tk.global_times.special.bean.SpecialHomeBean;
import com.tk.global_times.special.bean.SpecialHomeContentBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialImpl {

    /**
     * The body is {"topicId": topicId}; a null topicId leaves {}.
     */
    public static void getSpecilaHome(String topicId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<SpecialHomeBean> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("topicId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = object.toString();
        RxNetUtil.getService(SpecialListApi.class).getSpecialHome(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<SpecialHomeBean>() {
                    @Override
                    public void onSuccess(SpecialHomeBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }



    /**
     * For example, topicId "t1", current 2, moduleId "m3" and lastId null give
     * {"current":"2","size":"20","moduleId":"m3","topicId":"t1"}. lastId is omitted because
     * org.json drops null values.
     */
    public static void getSpecialList(String topicId, int current, String moduleId, String lastId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<PageBean<SpecialHomeContentBean>> callback) {
        JSONObject object = new JSONObject();
        try {
            // Concatenating with the empty string makes current a JSON string, whereas NotifyImpl
            // and SearchImpl send it as a number.
            object.put("current", ""+current);
            // The page size is fixed at 20, and callers have no parameter to change it.
            object.put("size", "20");
            object.put("moduleId", moduleId);
            object.put("topicId", topicId);
            object.put("lastId", lastId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = object.toString();
        RxNetUtil.getService(SpecialListApi.class).getSpecialList(RxNetUtil.getRequestBody(body))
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
