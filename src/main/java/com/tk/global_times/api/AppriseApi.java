/*
 * Declares four Retrofit POST endpoints that add or cancel a like on news content and on comments.
 * Each takes a JSON RequestBody and returns the BaseResult envelope.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppriseApi {
    /**
     * 点赞新闻
     */
    @POST("api/content/apprise/insert")
    Observable<BaseResult> likeNews(@Body RequestBody bodyBean);

    /**
     * 取消新闻点赞
     */
    @POST("api/content/apprise/cancel")
    Observable<BaseResult> noLikeNews(@Body RequestBody bodyBean);

    /**
     * 点赞评论
     */
    @POST("api/comment/praise/insert")
    Observable<BaseResult> likeComment(@Body RequestBody bodyBean);

    /**
     * 取消评论点赞
     */
    @POST("api/comment/praise/cancel")
    Observable<BaseResult> noLikeComment(@Body RequestBody bodyBean);

}
