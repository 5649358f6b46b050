package com.zhy.http.okhttp.api

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 返回数据拦截管理：[BaseApi.parseResponse] 解析出 status 后交给已注册的拦截器 <br>
 * Interceptors run on the request thread, in the order they were added.
 */
object ResponseInterceptorManager {

    interface ResponseInterceptor {
        /**
         * @return true 表示已在此处理，请求按被拦截失败
         */
        fun checkIntercept(code: Int, message: String?): Boolean
    }

    private val interceptors = CopyOnWriteArrayList<ResponseInterceptor>()

    fun addInterceptor(interceptor: ResponseInterceptor) {
        interceptors.add(interceptor)
    }

    fun removeInterceptor(interceptor: ResponseInterceptor) {
        interceptors.remove(interceptor)
    }

    /**
     * 依次询问拦截器，有一个返回 true 即停止并返回 true。
     */
    fun checkAllIntercept(code: Int, message: String?): Boolean {
        return interceptors.any { it.checkIntercept(code, message) }
    }
}
