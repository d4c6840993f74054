/*
 * Retrofit declarations for the author endpoints: both POST a JSON body and return the server's
 * BaseResult wrapper, one holding the author's home data and the other a page of that author's
 * content items.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.hao.bean.HaoDetailHomeBean;
import com.tk.global_times.special.bean.SpecialHomeContentBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HaoAuthorApi {

    @POST("api/author/detail")
    Observable<BaseResult<HaoDetailHomeBean>> getHaoHome(@Body RequestBody body);

    @POST("api/author/detail/contentList")
    Observable<BaseResult<PageBean<SpecialHomeContentBean>>> getHaoList(@Body RequestBody body);
}
