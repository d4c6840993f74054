/*
 * Declares one multipart POST that uploads a single caller-built MultipartBody.Part image and
 * emits an UploadImgBean inside BaseResult.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.UploadImgBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileApi {

    @Multipart
    @POST("api/img/upload")
    Observable<BaseResult<UploadImgBean>> updateUserImage(@Part MultipartBody.Part file);
}
