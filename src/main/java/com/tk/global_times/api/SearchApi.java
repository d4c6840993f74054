/*
 * Retrofit declaration for search: it POSTs a JSON query and returns a BaseResult holding one page
 * of SearchBean items.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.SearchBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SearchApi {

    @POST("api/search/240")
    Observable<BaseResult<PageBean<SearchBean>>> searchData(@Body RequestBody body);
}
