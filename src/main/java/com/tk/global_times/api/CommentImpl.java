/*
 * Builds request bodies for the CommentApi endpoints and relays each result to a ResultCallBack.
 * Every call binds to the given lifecycle provider before handleResult, so results stop once that
 * provider reaches its teardown event. Reads of a news item's comments use BaseObserver, while
 * posting a comment and listing the user's own comments use TokenObserver. Top-level comments page
 * by a last-comment cursor, while replies and the user's own list page by page number.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseObserver;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.MyCommonBean;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.TokenObserver;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentImpl {


    /**
     * Uses cursor paging, with lastId sent as lastCommentId. For example, ("c9", "501") posts
     * {"contentId":"c9","lastCommentId":"501"}, and passing null as lastId drops that key.
     */
    public static void getNewsCommentList(String contentId, String lastId, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<NewsCommentBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", contentId);
            json.put("lastCommentId", lastId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(CommentApi.class)
                .getNewsCommentList(RxNetUtil.getRequestBody(json.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<NewsCommentBean>>() {
                    @Override
                    public void onSuccess(PageBean<NewsCommentBean> newsCommentChildBeanPageBean) {
                        callBack.onSuccess(newsCommentChildBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Uses a HashMap and createRequestBody rather than JSONObject, so replyIdList goes in as a
     * Java List under filterReplyCommentId alongside contentId, commentId, current and size 20.
     * Unlike JSONObject.put, map.put keeps a null value as an entry, so how nulls are written
     * depends on createRequestBody.
     */
    public static void getNewsCommentReplyList(String contentId, String commentId, List<String> replyIdList, int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<NewsCommentChildBean>> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("commentId", commentId);
        map.put("current", current);
        map.put("size", 20);
        map.put("filterReplyCommentId", replyIdList);
        RxNetUtil.getService(CommentApi.class)
                .getNewsCommentReplyList(RxNetUtil.createRequestBody(map))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<NewsCommentChildBean>>() {
                    @Override
                    public void onSuccess(PageBean<NewsCommentChildBean> newsCommentChildBeanPageBean) {
                        callBack.onSuccess(newsCommentChildBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * The body carries contentId, comment, topId and pid. Any of them that is null is removed from
     * the JSON rather than sent as null, because JSONObject.put treats a null value as removal.
     */
    public static void commentNews(String contentId, String comment, String topId, String pid, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<NewsCommentChildBean> callBack) {
        JSONObject json = new JSONObject();
        // With literal keys and String values, Android's JSONObject.put cannot throw here, so this
        // catch only satisfies the declared exception.
        try {
            json.put("contentId", contentId);
            json.put("comment", comment);
            json.put("topId", topId);
            json.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RxNetUtil.getService(CommentApi.class)
                .commentNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<NewsCommentChildBean>() {
                    @Override
                    public void onSuccess(NewsCommentChildBean newsCommentChildBean) {
                        callBack.onSuccess(newsCommentChildBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Sends only current with no size, leaving the page size to the server. The result goes
     * through TokenObserver like commentNews does.
     */
    public static void getMyCommentList(int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<MyCommonBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("current", current);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RxNetUtil.getService(CommentApi.class)
                .getMyCommentList(RxNetUtil.getRequestBody(json.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<PageBean<MyCommonBean>>() {
                    @Override
                    public void onSuccess(PageBean<MyCommonBean> myCommonBeanPageBean) {
                        callBack.onSuccess(myCommonBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }
}
