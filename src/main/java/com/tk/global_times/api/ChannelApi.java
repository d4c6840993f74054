/*
 * Declares the Retrofit endpoints that the static helpers in ChannelImpl call for channels, home
 * feeds, videos, topics and app switches. Every call is a POST that returns an RxJava Observable
 * of BaseResult wrapping a bean, a page or a list, and nothing is sent until that Observable is
 * subscribed. Where a body is needed it is a prebuilt RequestBody. Under Retrofit's rules, a path
 * with a leading slash resolves from the host root, while the other paths are appended to the base
 * URL's path. loadTopNews posts to the same contentList path as loadChannelNews but parses the
 * items as SpecialMoreNewsBean.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.AuditBean;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.bean.ChannelNewsBean;
import com.tk.global_times.bean.ModuleNewsBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.VideoNewsBean;
import com.tk.global_times.main.global.bean.NewHomeBean;
import com.tk.global_times.special.bean.SpecialMoreNewsBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChannelApi {

    /**
     * Posts with no body; the caller supplies nothing but a callback.
     */
    @POST("api/channels/list/270")
    Observable<BaseResult<ChannelDataBean>> getChannelData();

    /**
     * 模块组新闻
     */
    @POST("/api/channels/module/240")
    Observable<BaseResult<PageBean<ModuleNewsBean>>> loadModuleNews(@Body RequestBody params);

    /**
     * 模块组新闻更多
     */
    @POST("/api/channels/module/page/240")
    Observable<BaseResult<PageBean<ChannelNewsBean>>> moreModuleNews(@Body RequestBody params);

    /**
     * 综合 timeline
     */
    @POST("api/home/list/2.0")
    Observable<BaseResult<PageBean<ChannelNewsBean>>> loadHomeNewsList(@Body RequestBody params);

    /**
     * 视频列表
     */
    @POST("api/video/list/280")
    Observable<BaseResult<PageBean<VideoNewsBean>>> loadVideoList(@Body RequestBody params);

    /**
     * 综合推荐主页
     */
    @POST("api/home/data/270")
    Observable<BaseResult<List<NewHomeBean>>> loadHomeData();

    /**
     * 频道新闻
     */
    @POST("api/channels/contentList/240")
    Observable<BaseResult<PageBean<ChannelNewsBean>>> loadChannelNews(@Body RequestBody params);

    /**
     * 更新我的频道
     */
    @POST("api/channels/save/my")
    Observable<BaseResult> editUserChannel(@Body RequestBody params);

    /**
     * Its body is the single channelId object that ChannelImpl.delUserChannel builds.
     */
    @Deprecated
    @POST("api/channels/delete")
    Observable<BaseResult> delUserChannel(@Body RequestBody params);

    /**
     * Takes the same channelId body shape as the delete call, built by ChannelImpl.addUserChannel.
     */
    @Deprecated
    @POST("api/channels/insert")
    Observable<BaseResult> addUserChannel(@Body RequestBody params);

    /**
     * 专题顶部新闻
     */
    @POST("api/channels/contentList/240")
    Observable<BaseResult<PageBean<SpecialMoreNewsBean>>> loadTopNews(@Body RequestBody params);

    /**
     * 专题更多
     */
    @POST("/api/topic/module/list")
    Observable<BaseResult<PageBean<SpecialMoreNewsBean>>> loadSpecialNews(@Body RequestBody params);

    /**
     * 战争模式开关
     */
    @POST("api/home/config/warMode")
    Observable<BaseResult<Boolean>> getGrayMode();

    /**
     * 审核开关
     */
    @POST("/api/policy/audit_switch")
    Observable<BaseResult<AuditBean>> auditSwitch(@Body RequestBody params);
}
