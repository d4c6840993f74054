/*
 * Retrofit declaration for the share statistics endpoint: it POSTs a JSON body and returns a
 * BaseResult wrapping SharePushDateBean.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.SharePushDateBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SharePushDateApi {

    @POST("api/content/share/statistic")
    Observable<BaseResult<SharePushDateBean>> sharePushDate(@Body RequestBody requestBody);
}
