/*
 * Static wrappers over AppriseApi. Each builds a one-field JSON body ("contentId" for news,
 * "commentId" for comments), binds the request to the given lifecycle and checks the reply with
 * handleBaseResult. The outcome is forwarded to the callback unchanged. No local state is kept, so
 * any like state shown on screen is up to the caller.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four calls use BaseObserver, and none gives expired-token or forbidden-user errors special
 * handling; those errors reach onFail.
 */
public class AppriseImpl {

    /**
     * 点赞新闻
     */
    public static void likeNews(String contentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Android's JSONObject.put drops a key whose value is null, so a null contentId sends the
        // body {}.
        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // bindToLifecycle disposes the subscription with the screen. A request in flight when the
        // screen closes can still reach the server, but the callback will not run.
        RxNetUtil.getService(AppriseApi.class)
                .likeNews(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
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
     * 取消新闻点赞
     */
    public static void noLikeNews(String contentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // The body matches likeNews; only the endpoint differs.
        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AppriseApi.class)
                .noLikeNews(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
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
     * 点赞评论
     */
    public static void likeComment(String commentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Comments are keyed by "commentId" instead of "contentId".
        JSONObject object = new JSONObject();
        try {
            object.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AppriseApi.class)
                .likeComment(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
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
     * 取消评论点赞
     */
    public static void noLikeComment(String commentId, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Same body as likeComment, sent to the cancel endpoint. A null commentId likewise sends
        // {}.
        JSONObject object = new JSONObject();
        try {
            object.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AppriseApi.class)
                .noLikeComment(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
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
}
