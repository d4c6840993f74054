/*
 * Requests splash-screen data for a given screen size and hands the first returned item to the
 * caller's callback. The width and height are put into a JSON body, which is posted through the
 * SplashApi service obtained from RxNetUtil. The stream is bound to the supplied lifecycle and
 * passed through RxNetUtil.handleBaseResult before a BaseObserver relays either success or
 * failure. Only element 0 of the returned list is ever used.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.ApiException;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.SplashBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashImpl {
    public static void loadSplashData(int width, int height, LifecycleProvider<Lifecycle.Event> lifecycle, ResultCallBack<SplashBean> callBack){
        // If a put throws, the stack trace is printed and the request is still sent with whatever
        // keys were added.
        JSONObject object = new JSONObject();
        try {
            object.put("width",width);
            object.put("height",height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(SplashApi.class)
                .loadSplashData(RxNetUtil.getRequestBody(object.toString()))
                .compose(lifecycle.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult<List<SplashBean>>>() {
                    @Override
                    public void onSuccess(BaseResult<List<SplashBean>> listBaseResult) {
                        // An empty list or a null first element is reported as a DATA_NULL failure
                        // instead of a success. A list of three items passes on only the first.
                        if(listBaseResult.getData().size() > 0 && listBaseResult.getData().get(0)!=null){
                            callBack.onSuccess(listBaseResult.getData().get(0));
                        }else {
                            callBack.onFail(new ApiException(ResultCode.DATA_NULL,"splash data in null"));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }
}
