/*
 * Base of the request builders. It keeps the URL and headers, and build() wraps the subclass's
 * buildRequest() result in a RequestCall. The self type T lets url() and headers() return the
 * concrete builder, so a chain can still reach that builder's own methods.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * 请求构建器基类：地址与请求头。T 为具体构建器，使链式调用返回子类型。
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        // A later map overwrites the values of keys it shares with an earlier one.
        this.headers.putAll(headers);
        return (T) this;
    }

    /**
     * 带地址与请求头的 OkHttp 请求构建器，子类再设置方法与请求体。
     */
    protected Request.Builder requestBuilder() {
        // Headers.of rejects null names or values, so every header entry must be non-null.
        return new Request.Builder().url(url).headers(Headers.of(headers));
    }

    protected abstract Request buildRequest();

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }
}
