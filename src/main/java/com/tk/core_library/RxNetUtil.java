/*
 * Static helpers for network calls. They look up an API interface through NetworkHelper and build
 * JSON request bodies. Their transformers turn a BaseResult stream into data or an ApiException
 * error, and move the work onto the io scheduler with results delivered on the main thread.
 */
package com.tk.core_library;

import com.google.gson.Gson;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 网络请求的公共方法：创建Api实例、生成请求体、处理BaseResult以及线程切换
 */
public class RxNetUtil {
    /**
     * Content type of every body built here: JSON in UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public static <T> T getService(Class<T> apiInterface) {
        return NetworkHelper.getInstance().getServiceApi(apiInterface);
    }

    public static RequestBody getRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }

    public static RequestBody createRequestBody(Map<String, Object> map) {
        // Gson writes the map as one JSON object; for example, a map holding page=1 becomes
        // {"page":1}.
        return getRequestBody(new Gson().toJson(map));
    }

    /**
     * 取出data；code不为成功时抛出ApiException(code, msg)，data为空时抛出ApiException(DATA_NULL)
     */
    public static <T> ObservableTransformer<BaseResult<T>, T> handleResult() {
        // The check runs inside flatMap, so a failed reply becomes an onError carrying
        // ApiException. The whole chain then goes through io2main.
        return upstream -> upstream.flatMap(result -> {
            if (!result.isSuccess()) {
                return Observable.<T>error(new ApiException(result.getCode(), result.getMsg()));
            }
            // This is checked only after success: a successful reply with null data still ends in
            // an error, since Observable.just does not accept null.
            if (result.getData() == null) {
                return Observable.<T>error(new ApiException(ResultCode.DATA_NULL, "data is null"));
            }
            return Observable.just(result.getData());
        }).compose(RxNetUtil.<T>io2main());
    }

    /**
     * 返回整个BaseResult；code不为成功时抛出ApiException(code, msg)
     */
    public static <T extends BaseResult> ObservableTransformer<T, T> handleBaseResult() {
        // Unlike handleResult, the whole result passes on, so a successful reply with null data is
        // not an error here.
        return upstream -> upstream.flatMap(result -> {
            if (!result.isSuccess()) {
                return Observable.<T>error(new ApiException(result.getCode(), result.getMsg()));
            }
            return Observable.just(result);
        }).compose(RxNetUtil.<T>io2main());
    }

    /**
     * io线程执行，主线程回调
     */
    public static <T> ObservableTransformer<T, T> io2main() {
        // subscribeOn runs the subscription on the io pool; observeOn delivers every later event
        // on the Android main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
