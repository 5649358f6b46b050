/*
 * Builds a GET request on top of the address and headers kept by the base builder, appending the
 * parameters to the query string in the order they were first added.
 */
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求：参数拼接到查询串。
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getAllParams() {
        return params;
    }

    @Override
    protected Request buildRequest() {
        // HttpUrl.get throws when url is not a valid http or https address, so url() must be set
        // before build(). Query parameters already in the URL are kept, and these follow them.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return requestBuilder().url(urlBuilder.build()).get().build();
    }
}
