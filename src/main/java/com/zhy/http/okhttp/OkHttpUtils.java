package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口：持有共享的 {@link OkHttpClient}，并创建各类请求构建器。
 * Entry point of the HTTP layer: one shared client, builders per method, and the main-thread
 * executor that async callbacks are delivered on.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private volatile OkHttpClient okHttpClient = new OkHttpClient();

    private final Executor delivery;

    private OkHttpUtils() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        delivery = mainHandler::post;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 主线程执行器，异步回调在此派发。
     */
    public Executor getDelivery() {
        return delivery;
    }

    /**
     * 给共享 client 追加应用拦截器（client 不可变，故重建）。
     * Requests built after this call go through the interceptor.
     */
    public synchronized void addInterceptorInner(Interceptor interceptor) {
        okHttpClient = okHttpClient.newBuilder().addInterceptor(interceptor).build();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }
}
