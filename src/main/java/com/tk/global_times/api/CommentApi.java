/*
 * Declares the Retrofit POST endpoints that list the user's own comments, post a comment, and load
 * a news item's top-level comments and their replies. Each takes a RequestBody built by
 * CommentImpl and emits a BaseResult wrapping its payload.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.MyCommonBean;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.PageBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommentApi {

    @POST("api/comment/list/240")
    Observable<BaseResult<PageBean<MyCommonBean>>> getMyCommentList(@Body RequestBody jsonString);

    /**
     * Yields a NewsCommentChildBean payload rather than a bare status.
     */
    @POST("api/comment/260")
    Observable<BaseResult<NewsCommentChildBean>> commentNews(@Body RequestBody jsonString);

    /**
     * 子评论集合
     */
    @POST("api/contents/comment/reply/list")
    Observable<BaseResult<PageBean<NewsCommentChildBean>>> getNewsCommentReplyList(@Body RequestBody params);

    /**
     * 父评论集合
     */
    @POST("api/contents/comment/list/260")
    Observable<BaseResult<PageBean<NewsCommentBean>>> getNewsCommentList(@Body RequestBody params);
}
