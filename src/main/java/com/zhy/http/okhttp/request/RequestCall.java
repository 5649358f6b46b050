/*
 * Runs a built request on the shared client, either blocking or with a Callback. The client is
 * fetched from OkHttpUtils at execution time, so interceptors added after build() still apply. For
 * async calls, validation and parsing run on the OkHttp thread. Only onError or onResponse is
 * posted to the main thread through the delivery executor.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 构建好的请求：{@link #execute()} 同步执行；{@link #execute(Callback)} 异步执行，
 * 结果在工作线程解析后派发到主线程。
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * 同步请求，阻塞当前线程；调用方负责关闭响应。
     */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * 异步请求。validateReponse 为 false、解析抛出异常或网络失败时回调 onError，否则回调 onResponse。
     */
    public <T> void execute(final Callback<T> callback) {
        // Every callback receives id 0.
        final int id = 0;
        final Executor delivery = OkHttpUtils.getInstance().getDelivery();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.execute(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A rejected response reaches onError as an IOException carrying its status,
                    // for example "response code is: 404".
                    if (!callback.validateReponse(response, id)) {
                        IOException e = new IOException("request failed, response code is: " + response.code());
                        delivery.execute(() -> callback.onError(call, e, id));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, id);
                    delivery.execute(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    delivery.execute(() -> callback.onError(call, e, id));
                } finally {
                    // The response is closed here on every path. parseNetworkResponse must
                    // therefore read the body before returning rather than keep it for later.
                    response.close();
                }
            }
        });
    }
}
