/*
 * Retrofit declarations for the push notification list, which returns a page of NotifyBean, and
 * for posting device details to the push collect endpoint, whose reply is a bare BaseResult.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.NotifyBean;
import com.tk.global_times.bean.PageBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotifyApi {

    @POST("api/push/list/240")
    Observable<BaseResult<PageBean<NotifyBean>>> getNotifyList(@Body RequestBody body);

    @POST("api/push/collect/insert")
    Observable<BaseResult> notifyCollect(@Body RequestBody body);

}
