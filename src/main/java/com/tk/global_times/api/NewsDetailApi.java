/*
 * Retrofit declarations for the four content-detail endpoints. Each POSTs a JSON body and returns
 * a BaseResult wrapping a different detail model, so the caller must pick the method that matches
 * the kind of content: normal, atlas, video or timelines.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.AtlasNewsDetailBean;
import com.tk.global_times.bean.NormalNewsDetailBean;
import com.tk.global_times.bean.TimeLinesNewsDetailBean;
import com.tk.global_times.bean.VideoNewsDetailBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewsDetailApi {

    @POST("api/contents/common/2.1")
    Observable<BaseResult<NormalNewsDetailBean>> getNormalNewsDetail(@Body RequestBody body);

    @POST("api/contents/pictures")
    Observable<BaseResult<AtlasNewsDetailBean>> getAtlasNewsDetail(@Body RequestBody body);

    @POST("api/contents/video/260")
    Observable<BaseResult<VideoNewsDetailBean>> getVideoNewsDetail(@Body RequestBody body);

    @POST("api/contents/timelines")
    Observable<BaseResult<TimeLinesNewsDetailBean>> getTimeLinesNewsDetail(@Body RequestBody body);
}
