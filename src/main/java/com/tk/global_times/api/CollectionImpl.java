/*
 * Provides static wrappers for the CollectionApi calls that remove, add and page through saved
 * news. Each wrapper builds a small JSON body and binds the request to the caller's lifecycle
 * provider. It then passes the stream through an RxNetUtil transformer and subscribes a
 * TokenObserver that hands the outcome to the ResultCallBack.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.CollectionBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.TokenObserver;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionImpl {

    /**
     * Sends {"contentId": id}, and a null id drops the key. handleBaseResult keeps the bare
     * BaseResult, so the caller learns only whether the call succeeded.
     */
    public static void delCollectionNews(String contentId, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<BaseResult> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Lifecycle binding runs before the result transformer, so once the provider reaches its
        // teardown event the stream ends and no result is delivered.
        RxNetUtil.getService(CollectionApi.class)
                .delCollectionNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });

    }

    /**
     * Uses the same body and pipeline as delCollectionNews, posted to the add endpoint. Calling it
     * twice for one id sends two identical requests, because nothing here deduplicates them.
     */
    public static void collectionNews(String contentId, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<BaseResult> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(CollectionApi.class)
                .collectionNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Sends only current, with no size field, which leaves the page size to the server. Page 2
     * posts {"current":2}.
     */
    public static void getMyCollectionList(int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<CollectionBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("current", current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(CollectionApi.class)
                .getMyCollectionList(RxNetUtil.getRequestBody(json.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<PageBean<CollectionBean>>() {
                    @Override
                    public void onSuccess(PageBean<CollectionBean> collectionBeanPageBean) {
                        callBack.onSuccess(collectionBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }
}
