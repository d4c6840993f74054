/*
 * Posts a search query with its paging fields to SearchApi, bound to the caller's lifecycle, and
 * relays the unwrapped page or the error to the caller's callback.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseObserver;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.SearchBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchImpl {

    /**
     * All three fields go into one body. For example, keyWords "trade", current 1 and complete 0
     * give {"current":1,"keyword":"trade","complete":0}. The parameter keyWords is sent under the
     * key "keyword", and a null keyword is dropped from the body.
     */
    public static void searchData(String keyWords, int current, int complete, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<PageBean<SearchBean>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("current", current);
            object.put("keyword", keyWords);
            object.put("complete", complete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(SearchApi.class).searchData(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<SearchBean>>() {
                    @Override
                    public void onSuccess(PageBean<SearchBean> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }
}
