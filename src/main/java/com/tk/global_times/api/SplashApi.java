/*
 * Retrofit declaration for splash data: it POSTs a JSON body and returns a BaseResult holding a
 * list of SplashBean.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.SplashBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SplashApi {
    @POST("api/splash")
    Observable<BaseResult<List<SplashBean>>> loadSplashData(@Body RequestBody body);
}
