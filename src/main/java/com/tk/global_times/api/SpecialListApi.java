/*
 * Retrofit declarations for topic pages: one returns a topic's home data and the other a page of
 * content items for a module. Both POST a JSON body and return a BaseResult wrapper.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.special.bean.SpecialHomeBean;
import com.tk.global_times.special.bean.SpecialHomeContentBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SpecialListApi {

    @POST("api/topic/module/list")
    Observable<BaseResult<PageBean<SpecialHomeContentBean>>> getSpecialList(@Body RequestBody body);

    @POST("api/topic/home/2.1")
    Observable<BaseResult<SpecialHomeBean>> getSpecialHome(@Body RequestBody body);
}
