/*
 * Builds one shared OkHttp client and Retrofit instance and hands out Retrofit service proxies
 * backed by them. initNetwork must run before either getServiceApi, because the client, builder
 * and Retrofit are created there. Every request passes through CustomInterceptor, which stamps the
 * current token, deviceId and UA values from the setters onto its headers. getDCode separately
 * prefixes a millisecond timestamp to a string and encrypts the result with DesUtils.
 */
package com.tk.core_library;

import android.util.Log;

import com.tk.utils_library.SystemUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 对Retrofit、OkHttp进行初始化、配置，以及提供Api的反射创建实例
 */

public class NetworkHelper {
    //接口地址测试服
    private static final String TEST_URL = "https://app-test.example/";
    //接口地址正式服
    private static final String RELEASE_URL = "https://app.example/";

    /**
     * 日志TAG
     */
    private static final String NET_TAG = "retrofitHelper";
    /**
     * Timeouts are in seconds, as applied in initOkHttpClient: connecting may take up to 40 s,
     * while each read or write may wait 20 s.
     */
    private static final long CONNECT_TIMEOUT = 40;
    private static final long READ_TIMEOUT = 20;
    private static final long WRITE_TIMEOUT = 20;

    private Retrofit.Builder builder;
    /**
     * When the JVM system property gt.base.url is set, it replaces the release address; it is read
     * once, when the singleton is constructed.
     */
    private final String BASE_URL = System.getProperty("gt.base.url", RELEASE_URL);
    private OkHttpClient okHttpClient = null;
    private Retrofit retrofit = null;

    // 拦截器中的变量
    private String token = "";
    private String deviceId = "";
    private String ua = "";

    private NetworkHelper() {
    }

    /*
     * 此处使用一个内部类来维护单例
     */
    private static class NetworkHelperClass {
        private static final NetworkHelper mInstance = new NetworkHelper();
    }

    /**
     * 获得该单例类示例对象
     * @return NetworkHelper
     */
    public static NetworkHelper getInstance() {
        // The holder class is initialised, and the instance created, only on the first call; JVM
        // class initialisation makes that creation happen once.
        return NetworkHelperClass.mInstance;
    }

    /**
     * 应用程序启动时就应该调用此方法来初始化OKhttp、Retrofit
     */
    public void initNetwork() {
        // Guarded so that repeated calls keep the first client, builder and Retrofit.
        if (retrofit == null) {
            if (okHttpClient == null) {
                initOkHttpClient();
            }
            if (builder == null) {
                // 配置Retrofit
                builder = new Retrofit.Builder()
                        // 配置OkHttp连接池
                        .client(okHttpClient)
                        // 配置数据转化框架
                        .addConverterFactory(GsonConverterFactory.create())
                        // 配置Call适配器，应用于RxJava等
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            }

            // 因为此处是主域名，所以只设置了一个通用的baseUrl
            // 根据不同域名进行retrofit实例化的话，由getServiceApi(Api_Service.class, BASE_URL)方法进行实现
            retrofit = builder.baseUrl(BASE_URL).build();
        }
    }

    /**
     * 配置okhttp
     */
    private void initOkHttpClient() {
        // Retries on connection failure are off, so a failed connect surfaces as an error, which
        // BaseObserver maps to CONNECT_ERR.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new CustomInterceptor())
                // 失败时是否重连
                .retryOnConnectionFailure(false)
                // 设置连接、读取、写入超时时间
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     获取NetworkHelper的Api
     @param apiInterface 相关API的Api_Service接口
     @return Api_Service实例,用法：serviceApi.methods()
     */
    <T> T getServiceApi(Class<T> apiInterface) {
        // 主域名用此方法，不同的域名用getServiceApi(final Class<T> apiInterface, String baseUrl)
        return retrofit.create(apiInterface);
    }

    /**
     * 可切换baseUrl的retrofit获取方法,慎用
     * @param apiInterface 相关API的Api_Service接口
     * @param baseUrl 使用的域名
     * @return Api_Service实例
     */
    <T> T getServiceApi(final Class<T> apiInterface, String baseUrl) {
        // Sets the base URL on the shared builder and builds a fresh Retrofit, so each call
        // creates a new instance; the already built retrofit field keeps BASE_URL.
        Retrofit retrofit = builder.baseUrl(baseUrl).build();
        return retrofit.create(apiInterface);
    }

    /**
     * 设置拦截器写入请求头的公共参数
     */
    public void setToken(String mToken) {
        // The interceptor reads these fields on every request, so a new value applies to requests
        // made after the call.
        this.token = mToken;
    }

    public void setDeviceId(String mDeviceId) {
        this.deviceId = mDeviceId;
    }

    public void setUA(String mUA) {
        this.ua = mUA;
    }

    /**
     * 在这个拦截器中，我们将UA、token、deviceId等公共参数置入请求头部，便于服务器验证用户
     */
    private class CustomInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            //对 request 进行操作，添加对应数据,请求头加token等
            Request.Builder builder = request.newBuilder();
            // header() replaces any existing header of the same name, so a value a service method
            // set for these four names is overwritten.
            builder.header("token", token)
                    .header("deviceId", deviceId)
                    .header("UA", ua)
                    .header("Content-Type", "application/json;charset=UTF-8");

            request = builder.build();
            return chain.proceed(request);
        }
    }

    /**
     * 从API返回数据，或者Api发送数据的时候，会将其在本地打印输出日志
     */
    private class LogInterceptor implements HttpLoggingInterceptor.Logger {
        private StringBuilder mMessage = new StringBuilder();

        @Override
        public void log(String message) {
            // 请求或者响应开始
            boolean isJson = message.startsWith("{") && message.endsWith("}") || message.startsWith("[") && message.endsWith("]");
            // A POST request line starts a new exchange, so the buffer of earlier non-JSON lines
            // is cleared.
            if (message.startsWith("--> POST")) {
                this.mMessage.setLength(0);
            }
            // 以{}或者[]形式的说明是响应结果的json数据，需要进行格式化
            if (isJson) {
                String tag = NET_TAG;
                message = SystemUtils.decodeUnicode(message);
                message = SystemUtils.formatJson(message);

                if (message.length() > 4000) {
                    // Splits the text into 4000-character slices; for example, 9000 characters
                    // give i = 0..2 and the slices [0,4000), [4000,8000) and [8000,9000).
                    for (int i = 0; i <= message.length() / 4000; i++) {
                        int start = i * 4000;
                        int end = (i + 1) * 4000;
                        end = end > message.length() ? message.length() : end;
                        Log.d(tag, message.substring(start, end));
                    }
                } else {
                    Log.d(tag, message);
                }
            } else {
                // Non-JSON lines, including the closing END HTTP line, are buffered and printed
                // together once that line arrives.
                this.mMessage.append(message.concat("\n"));
            }
            // 响应结束，打印整条日志
            if (message.startsWith("<-- END HTTP")) {
                Log.d(NET_TAG, this.mMessage.toString());
            }
        }
    }

    /**
     * GetDCode函数
     * <p>
     * 1、将时间戳加到r值前面；
     * 2、通过DES方式加密
     *
     * @param r 待加密的字符串
     * @return 返回加密后的r
     */
    public static String getDCode(String r) {
        // 上海时区的当前时间戳
        String currentTimeInMillis = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).getTimeInMillis());
        // The encrypted text is the millisecond count followed by r, for example a 13-digit count
        // then "abc"; the result is the uppercase hex output of DesUtils.
        return DesUtils.encode(currentTimeInMillis + r);
    }
}
