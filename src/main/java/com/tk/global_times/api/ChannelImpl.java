/*
 * Wraps each ChannelApi endpoint in a static call that returns nothing. The call builds a JSON
 * body, creates the service through RxNetUtil, passes the stream through an RxNetUtil transformer,
 * then subscribes an observer that forwards onSuccess and onFail to the caller's ResultCallBack.
 * Results come back only through that callback. Paged requests send a fixed size of 20, along with
 * a caller-supplied page number, a last-item id, or both. handleResult is used where a typed
 * payload is expected and handleBaseResult where only the BaseResult itself comes back.
 * TokenObserver replaces BaseObserver in the three calls that edit, add or delete user channels.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.AuditBean;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.bean.ChannelNewsBean;
import com.tk.global_times.bean.ModuleNewsBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.VideoNewsBean;
import com.tk.global_times.common.TokenObserver;
import com.tk.global_times.main.global.bean.NewHomeBean;
import com.tk.global_times.special.bean.SpecialMoreNewsBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls may overlap freely and each subscription is independent of the others.
 */
public class ChannelImpl {
    /**
     * Sends a bodiless POST. handleResult turns the BaseResult<Boolean> stream into a Boolean
     * stream, so callBack.onSuccess receives the flag itself rather than the wrapper.
     */
    public static void getGrayMode(LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<Boolean> callBack) {
        RxNetUtil.getService(ChannelApi.class)
                .getGrayMode()
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        callBack.onSuccess(aBoolean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Uses the same bodiless pattern as getGrayMode and delivers the ChannelDataBean payload to
     * onSuccess and any error to onFail.
     */
    public static void getChannelData(LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<ChannelDataBean> callBack) {
        RxNetUtil.getService(ChannelApi.class)
                .getChannelData()
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<ChannelDataBean>() {
                    @Override
                    public void onSuccess(ChannelDataBean channelDataBean) {
                        callBack.onSuccess(channelDataBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Sends {"channelId": id}. bindToLifecycle is applied before handleBaseResult, so the stream
     * ends once the provider reaches its matching teardown event and no later result is delivered.
     */
    @Deprecated
    public static void delUserChannel(String channelId, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<BaseResult> callBack) {
        JSONObject json = new JSONObject();
        // Android's JSONObject.put throws only for a null name or a non-finite number, so with
        // literal keys this catch only satisfies the declared exception. A null channelId removes
        // the key instead of sending null.
        try {
            json.put("channelId", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // handleBaseResult keeps the element type as BaseResult, because this endpoint is declared
        // with no typed payload.
        RxNetUtil.getService(ChannelApi.class)
                .delUserChannel(RxNetUtil.getRequestBody(json.toString()))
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
     * Mirrors delUserChannel against the insert path, with the same body shape, lifecycle binding
     * and TokenObserver.
     */
    @Deprecated
    public static void addUserChannel(String channelId, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<BaseResult> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelId", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .addUserChannel(RxNetUtil.getRequestBody(jsonObject.toString()))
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
     * Sends the full list in one request. The JSONArray is nested as it is and keeps its order, so
     * the ids "3" and "7" give {"channelIdList":["3","7"]}.
     */
    public static void editUserChannel(JSONArray channelIdList, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<BaseResult> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("channelIdList", channelIdList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .editUserChannel(RxNetUtil.getRequestBody(json.toString()))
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
     * Uses page-number paging. loadChannelNews("12", 2, …) posts
     * {"current":2,"size":20,"channelId":"12"}, with keys in insertion order. A null channelId
     * leaves only current and size.
     */
    public static void loadChannelNews(String channelId, int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<ChannelNewsBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("current", current);
            // The page size is hard-coded to 20 here and in every other paged helper in this
            // class, so changing it means editing each one.
            json.put("size", 20);
            json.put("channelId", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .loadChannelNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<ChannelNewsBean>>() {
                    @Override
                    public void onSuccess(PageBean<ChannelNewsBean> channelNewsBeanPageBean) {
                        callBack.onSuccess(channelNewsBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Builds exactly the same body as loadChannelNews and posts to the same contentList path, but
     * the page is parsed as SpecialMoreNewsBean items.
     */
    public static void loadTopNews(String channelId, int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<SpecialMoreNewsBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("current", current);
            json.put("size", 20);
            json.put("channelId", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .loadTopNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<SpecialMoreNewsBean>>() {
                    @Override
                    public void onSuccess(PageBean<SpecialMoreNewsBean> channelNewsBeanPageBean) {
                        callBack.onSuccess(channelNewsBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Combines page numbers with a cursor. lastState is sent under the key lastId, so
     * loadSpecialMoreNews("t1", "88", "m2", 1, …) posts topicId t1, current 1, size 20, moduleId
     * m2 and lastId 88. A null lastState drops lastId from the body.
     */
    public static void loadSpecialMoreNews(String topicId, String lastState, String moduleId, int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<SpecialMoreNewsBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("topicId", topicId);
            json.put("current", current);
            json.put("size", 20);
            json.put("moduleId", moduleId);
            json.put("lastId", lastState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .loadSpecialNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<SpecialMoreNewsBean>>() {
                    @Override
                    public void onSuccess(PageBean<SpecialMoreNewsBean> channelNewsBeanPageBean) {
                        callBack.onSuccess(channelNewsBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Sends only the paging fields, with no id alongside them; page 3 posts
     * {"current":3,"size":20}.
     */
    public static void loadVideoList(int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<VideoNewsBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("current", current);
            json.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .loadVideoList(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<VideoNewsBean>>() {
                    @Override
                    public void onSuccess(PageBean<VideoNewsBean> channelNewsBeanPageBean) {
                        callBack.onSuccess(channelNewsBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Sends a bodiless request whose payload is a plain List<NewHomeBean> rather than a PageBean,
     * so there is nothing to page.
     */
    public static void loadHomeData(LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<List<NewHomeBean>> callBack) {
        RxNetUtil.getService(ChannelApi.class)
                .loadHomeData()
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<List<NewHomeBean>>() {
                    @Override
                    public void onSuccess(List<NewHomeBean> newHomeBeans) {
                        callBack.onSuccess(newHomeBeans);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Sends current, size 20 and lastId together. On a first load a null lastId omits that key, so
     * page 1 posts just {"current":1,"size":20}.
     */
    public static void loadHomeNewsList(String lastId, int current, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<PageBean<ChannelNewsBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("current", current);
            json.put("size", 20);
            json.put("lastId", lastId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .loadHomeNewsList(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<ChannelNewsBean>>() {
                    @Override
                    public void onSuccess(PageBean<ChannelNewsBean> newHomeBeanPageBean) {
                        callBack.onSuccess(newHomeBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Takes no lifecycle provider and sends only channelId, receiving a PageBean of
     * ModuleNewsBean. The follow-up call, loadMoreModuleNews, returns ChannelNewsBean items
     * instead.
     */
    public static void loadModuleNews(String channelId, ResultCallBack<PageBean<ModuleNewsBean>> callBack) {
        JSONObject json = new JSONObject();

        try {
            json.put("channelId", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RxNetUtil.getService(ChannelApi.class)
                .loadModuleNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<ModuleNewsBean>>() {
                    @Override
                    public void onSuccess(PageBean<ModuleNewsBean> moduleNewsBeanPageBean) {
                        callBack.onSuccess(moduleNewsBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * moduleId is sent under the key channelId, and current is a String, so it is written as a
     * JSON string: ("m5", "2") gives {"channelId":"m5","current":"2","size":20}.
     */
    public static void loadMoreModuleNews(String moduleId, String current, ResultCallBack<PageBean<ChannelNewsBean>> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("channelId", moduleId);
            json.put("current", current);
            json.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .moreModuleNews(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<PageBean<ChannelNewsBean>>() {
                    @Override
                    public void onSuccess(PageBean<ChannelNewsBean> moduleNewsBeanPageBean) {
                        callBack.onSuccess(moduleNewsBeanPageBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Always posts {"platform":"android"}; the AuditBean payload reaches callBack.onSuccess and
     * any error reaches onFail.
     */
    public static void auditSwitch(ResultCallBack<AuditBean> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(ChannelApi.class)
                .auditSwitch(RxNetUtil.getRequestBody(json.toString()))
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<AuditBean>() {
                    @Override
                    public void onSuccess(AuditBean auditBean) {
                        callBack.onSuccess(auditBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });

    }
}
