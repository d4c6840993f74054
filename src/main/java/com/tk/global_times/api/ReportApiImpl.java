/*
 * Loads the list of report reasons and submits a report for a content item, relaying each outcome
 * to an optional callback. Both requests are bound to the caller's lifecycle and observed with
 * BaseObserver. A null callBack is allowed, and the result is then discarded.
 */
package com.tk.global_times.api;

import androidx.lifecycle.Lifecycle;

import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.bean.ReportContentBean;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportApiImpl {
    /**
     * This is a GET with no body; handleResult unwraps the BaseResult so the callback receives the
     * bare list.
     */
    public static void getReportContent(LifecycleProvider<Lifecycle.Event> provider,
                                        ResultCallBack<List<ReportContentBean>> callBack) {
        RxNetUtil.getService(ReportApi.class).getReportContent().compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<List<ReportContentBean>>() {
                    @Override
                    public void onSuccess(List<ReportContentBean> result) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (callBack!=null){
                            callBack.onFail(e);
                        }
                    }
                });
    }

    /**
     * Sends contentId, reportDescribe and reportId as strings, for example
     * {"contentId":"7","reportDescribe":"spam","reportId":"3"}; any null argument is left out of
     * the body.
     */
    public static void submitReportContent(LifecycleProvider<Lifecycle.Event> provider,
                                           String contentId, String reportDescribe, String reportId,
                                           ResultCallBack<BaseResult> callBack) {

        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
            object.put("reportDescribe", reportDescribe);
            object.put("reportId",reportId);
        } catch (JSONException e) {
            // Unlike the other body builders in this package, a JSON failure here is rethrown
            // unchecked to the caller instead of being logged, so no request is sent.
            throw new RuntimeException(e);
        }
        String body = object.toString();
        RxNetUtil.getService(ReportApi.class).submitReportContent(RxNetUtil.getRequestBody(body))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (callBack!=null){
                            callBack.onFail(e);
                        }
                    }
                });
    }
}
