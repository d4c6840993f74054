/*
 * Uploads a local image file as a multipart form and, once the server returns the image's URL,
 * chains a second call that records that URL as the user's photo. The caller's callback hears
 * success only after both requests succeed, and then receives the URL. A failure in either step,
 * or an empty URL from the upload, reaches onFail instead.
 */
package com.tk.global_times.api;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.ApiException;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.UploadImgBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileImpl {

    /**
     * path must name a readable file; the File is wrapped rather than read here, so its bytes are
     * read only when the request body is written.
     */
    public static void updateUserImage(String path, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<String> callBack) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the image under the form field "file", with the file's own name as
        // filename; for example, /sdcard/a/b.jpg gives the filename b.jpg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RxNetUtil.getService(FileApi.class).updateUserImage(part)
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<UploadImgBean>() {
                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }

                    @Override
                    public void onSuccess(UploadImgBean result) {
                        String photo = result.getUrl();
                        // An upload that succeeds but returns a null or empty URL is turned into a
                        // DATA_NULL failure, so no blank photo is saved.
                        if (TextUtils.isEmpty(photo)) {
                            callBack.onFail(new ApiException(ResultCode.DATA_NULL, "photo url null"));
                        } else {
                            // The same lifecycle provider is passed on, and callBack.onSuccess
                            // fires with the uploaded URL, not with the second call's BaseResult.
                            AccountImpl.updateUserPhoto(photo, provider, new ResultCallBack<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    callBack.onSuccess(photo);
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    callBack.onFail(e);
                                }
                            });
                        }
                    }
                });
    }


}
