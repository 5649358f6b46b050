/*
 * Builds a request for the method name passed to the constructor, with an optional body set
 * directly or from a string.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 其它方式（PUT、DELETE、PATCH 等）的请求。字符串请求体不带类型，Content-Type 由请求头决定。
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public OtherRequestBuilder requestBody(String content) {
        // A null string becomes an empty body. The null media type means OkHttp sends no
        // Content-Type for it.
        this.requestBody = RequestBody.create(content == null ? "" : content, null);
        return this;
    }

    @Override
    protected Request buildRequest() {
        // OkHttp's method() throws if a method such as PUT gets a null body.
        return requestBuilder().method(method, requestBody).build();
    }
}
