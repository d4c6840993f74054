/*
 * Fetches a content item's detail from one of the four NewsDetailApi endpoints. All four methods
 * take the same steps: wrap contentId in a JSON object, send it, bind the request to the caller's
 * lifecycle, unwrap the BaseResult with handleResult, and relay the data or the error to the
 * callback. Unlike the author and notification requests, these use BaseObserver rather than
 * TokenObserver.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseObserver;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.AtlasNewsDetailBean;
import com.tk.global_times.bean.NormalNewsDetailBean;
import com.tk.global_times.bean.TimeLinesNewsDetailBean;
import com.tk.global_times.bean.VideoNewsDetailBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailImpl {

    /**
     * The body is {"contentId": contentId}, so "1001" gives {"contentId":"1001"}; a null contentId
     * is dropped by org.json, which leaves {}.
     */
    public static void getNormalNewsDetail(String contentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<NormalNewsDetailBean> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(NewsDetailApi.class).getNormalNewsDetail(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<NormalNewsDetailBean>() {
                    @Override
                    public void onSuccess(NormalNewsDetailBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Errors pass through unchanged; this class adds no retry or error mapping
                        // of its own.
                        callback.onFail(e);
                    }
                });
    }

    /**
     * The request has the same shape as getNormalNewsDetail, but it is posted to the pictures
     * endpoint and decoded as AtlasNewsDetailBean.
     */
    public static void getAtlasNewsDetail(String contentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<AtlasNewsDetailBean> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(NewsDetailApi.class).getAtlasNewsDetail(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<AtlasNewsDetailBean>() {
                    @Override
                    public void onSuccess(AtlasNewsDetailBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * The request has the same shape, but it is posted to the video endpoint, and the callback
     * receives a VideoNewsDetailBean.
     */
    public static void getVideoNewsDetail(String contentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<VideoNewsDetailBean> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(NewsDetailApi.class).getVideoNewsDetail(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<VideoNewsDetailBean>() {
                    @Override
                    public void onSuccess(VideoNewsDetailBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * The request has the same shape, but it is posted to the timelines endpoint, and the callback
     * receives a TimeLinesNewsDetailBean.
     */
    public static void getTimeLinesNewsDetail(String contentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<TimeLinesNewsDetailBean> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        RxNetUtil.getService(NewsDetailApi.class).getTimeLinesNewsDetail(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<TimeLinesNewsDetailBean>() {
                    @Override
                    public void onSuccess(TimeLinesNewsDetailBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

}
