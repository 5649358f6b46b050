package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 异步请求回调。parseNetworkResponse 在工作线程执行，onError / onResponse 在主线程执行。
 *
 * @param <T> 解析结果类型
 */
public abstract class Callback<T> {

    /**
     * 是否按成功响应继续解析，默认 HTTP 2xx 为成功。
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
