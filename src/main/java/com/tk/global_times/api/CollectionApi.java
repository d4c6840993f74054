/*
 * Declares the Retrofit POST endpoints that remove, add and list saved news. The first two return
 * a bare BaseResult and the list returns a paged one.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.CollectionBean;
import com.tk.global_times.bean.PageBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CollectionApi {

    @POST("api/collection/delete")
    Observable<BaseResult> delCollectionNews(@Body RequestBody jsonString);

    @POST("api/collection")
    Observable<BaseResult> collectionNews(@Body RequestBody jsonString);

    @POST("api/collection/list/240")
    Observable<BaseResult<PageBean<CollectionBean>>> getMyCollectionList(@Body RequestBody jsonString);

}
