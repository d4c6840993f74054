package com.tk.global_times.update;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * IHttpManager on OkHttp: the file is written on OkHttp's thread and the callback hears of the end on
 * the main thread. It reports no progress and has no cancel.
 */
public class OkHttpManager implements IHttpManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void download(String url, String path, String fileName, DownloadCallback callback) {
        callback.onStart(url);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path, fileName);
                try (ResponseBody body = response.body(); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    sink.writeAll(body.source());
                    main.post(() -> callback.onFinish(file));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
