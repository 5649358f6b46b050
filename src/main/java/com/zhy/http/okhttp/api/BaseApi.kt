/*
 * Turns API calls into HTTP requests and decodes every reply through one shared parser. Each
 * request method joins getHostUrl with a path and adds getHeader and the default parameters
 * (merged by combineParams). It then either runs the call synchronously and returns what
 * parseResponse yields, or posts loading to a state LiveData and runs the call asynchronously with
 * WXNetCallback, which uses the same parser and posts the data, success or an error. Subclasses
 * shape traffic through two open hooks: handleRequest rewrites outgoing body strings before they
 * are set, and handleResponse rewrites each raw reply before JSON parsing. parseResponse expects a
 * wrapper with status, message and data, and reports each failure it detects as WXNetworkException
 * with one of three negative codes.
 */
package com.zhy.http.okhttp.api

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.builder.OtherRequestBuilder
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.model.ApiResponse
import com.zhy.http.okhttp.model.CommonPage
import com.zhy.http.okhttp.model.State

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * 请求返回数据的基类，所有API类如果需要解析通用数据模型进行数据解析的，必须要继承自 [BaseApi] <br>
 */
abstract class BaseApi {

    /**
     * Static helpers shared by every request method and by WXNetCallback; parseResponse is the
     * single place where a reply body becomes a typed result or a WXNetworkException.
     */
    companion object {
        /**
         * 没有返回数据 <br>
         */
        const val RESPONSE_ERROR_EMPTY = -1

        /**
         * 不支持的返回数据类型 <br>
         */
        const val RESPONSE_ERROR_NOT_WX = -2

        /**
         * 默认的错误码 <br>
         */
        const val DEFAULT_STATUS_CODE = 0

        /**
         * 构建带泛型参数的类型，用于 Gson 解析通用数据模型 <br>
         */
        private fun getClassType(raw: Class<*>, vararg args: Type) = object : ParameterizedType {
            // Returning the vararg array as the type arguments makes
            // getClassType(ApiResponse::class.java, X) describe ApiResponse<X>, so Gson resolves
            // ApiResponse's type parameter to X when building data.
            override fun getActualTypeArguments(): Array<out Type> {
                return args
            }

            override fun getRawType(): Type {
                return raw
            }

            // A null owner tells Gson that the raw type is not nested inside another generic type.
            override fun getOwnerType(): Type? {
                return null
            }
        }

        /**
         * 解析返回数据的通用方法，该方法不用于BaseApi类型之外统一解析处理之用，而是在BaseApi内部进行快速解析数据之用，这样可以做到全局统一抽象处理。具体情况需要看具体方法 <br>
         *
         * @param response  请求返回的数据
         * @param type 通用数据模型中的泛型数据类型，即 [ApiResponse.data] 数据
         * @param handleInterceptBody 对整体数据在解析数据之前的预处理，通常用于统一加解密处理
         * @return 解析得到的通用数据模型中的泛型数据，具体根据API进行创建相应的模型
         */
        @Throws(WXNetworkException::class, IOException::class, JSONException::class)
        fun <T> parseResponse(response: Response?,
                              type: Type,
                              handleInterceptBody: ((response: Response?, body: String?) -> String?)? = null
        ): T {
            // body 中预定义的 json 字符串，根据具体情况解析此字符串
            var body = try {
                // Reading the body consumes its stream, so it is read once and every later step
                // works on this string. A null response or body gives null, which is still passed
                // to the hook and, unless the hook returns text, ends in the empty-body error
                // below.
                val bodyStr = response?.body?.string()

                // The hook's output replaces the raw text. If the hook is absent or returns null,
                // the raw text is used, so a hook cannot blank out a body by returning null.
                handleInterceptBody?.invoke(response, bodyStr) ?: bodyStr
            } catch (outOfMemoryError: OutOfMemoryError) {
                // Only OutOfMemoryError is converted here; an IOException from reading, or any
                // exception thrown by the hook, propagates to the caller unchanged.
                throw WXNetworkException(
                    errorCode = -65280,
                    status = 0,
                    errorMsg = "response error:${outOfMemoryError.message}",
                    response = response
                )
            }

            // 返回数据不能为空
            if (body.isNullOrEmpty()) {
                // Uses -65280, the same code as a read failure or missing data;
                // WXNetCallback.onError keeps this code as is instead of replacing it with the
                // HTTP status.
                throw WXNetworkException(
                    errorCode = -65280,
                    status = 0,
                    errorMsg = "parse response body is null or empty",
                    response = response
                )
            }

            // Boolean results bypass Gson: the body is read with org.json, only status and message
            // are consulted, and data is ignored. The match is on the text of the type, so only a
            // Type whose toString is exactly the boxed Boolean class name takes this branch.
            if (type.toString() == "class java.lang.Boolean") {
                val res = JSONObject(body)
                // The JSONObject constructor throws JSONException for text that is not a JSON
                // object, and getInt throws when status is missing or not numeric; neither is
                // wrapped, so both reach the caller as JSONException.
                val status = res.getInt("status")
                // optString returns an empty string when message is absent, so a missing message
                // does not throw.
                val message = res.optString("message")
                // Example: a body with status 403 and message "denied" throws errorCode -65281,
                // status 403, errorMsg "denied". Status 200 returns true whatever message holds.
                if (status != 200) {
                    throw WXNetworkException(
                        errorCode = -65281,
                        status = status,
                        errorMsg = message,
                        response = response
                    )
                }
                // The cast is unchecked; it holds because this branch is reached only when the
                // requested type is Boolean.
                return true as T
            }


            // 解析为WX自定义的数据模型
            val gson = Gson()
            // The generic wrapper makes Gson build data as the requested type. Without it, data
            // would come back as untyped maps and lists.
            // A primitive (e.g. Boolean::class.java) is boxed: a type argument can't be primitive.
            val apiRes: ApiResponse<T> = gson.fromJson(body, getClassType(ApiResponse::class.java, (type as? Class<*>)?.kotlin?.javaObjectType ?: type))

            // 获取请求错误码
            val code = apiRes.status
            // The message is carried into each WXNetworkException raised below. Example: status
            // 200 with data absent or null throws -65280 with status 200, and status 500 throws
            // -65281 with status 500.
            val message = apiRes.message

            // 调用拦截事件
            if (ResponseInterceptorManager.checkAllIntercept(code, message)) {
                // When ResponseInterceptorManager.checkAllIntercept returns true for this status
                // and message, the call aborts with -65282. No response is attached, so
                // WXNetCallback reports -65282 itself rather than an HTTP code. This check runs
                // before the Void and Unit returns, so those calls can be intercepted too.
                throw WXNetworkException(
                    errorCode = -65282,
                    status = 0,
                    errorMsg = "response is intercept",
                )
            }

            // Void and Unit return before the status check, so for these types a non-200 status or
            // missing data raises no error. Only an unreadable or empty body, a JSON failure or an
            // interception stops them.
            if (Void.TYPE == type || Void::class.java == type) {
                // null is the only value of Void, so callers asking for Void receive null.
                return null as T
            }
            if (Unit::class.java == type) {
                return Unit as T
            }

            // 返回成功
            if (200 == code) {
                // 数据异常
                val data = apiRes.data
                    ?: throw WXNetworkException(
                        errorCode = -65280,
                        status = code,
                        errorMsg = message,
                        response = response
                    )

                // 返回成功数据
                return data
            } else {
                // 返回失败
                throw WXNetworkException(
                    errorCode = -65281,
                    status = code,
                    errorMsg = message,
                    response = response
                )
            }
        }
    }

    /**
     * 为一些方法添加一些默认参数
     *
     * @param parameter 参数
     * @return 添加默认参数后
     */
    protected fun combineParams(parameter: Map<String, String>?): MutableMap<String, String> {
        // A fresh map is built on each call, so neither the caller's map nor the map from
        // getDefaultParams is modified here.
        val allParams = mutableMapOf<String, String>()
        // Defaults go in first so that caller parameters with the same key replace them. Example:
        // defaults {lang=en, v=1} and parameter {v=2} give {lang=en, v=2}.
        allParams.putAll(getDefaultParams())
        // A null parameter map leaves only the defaults.
        parameter?.run {
            allParams.putAll(this)
        }
        return allParams
    }

    /**
     * 获取请求地址 <br>
     *
     * @return 具体请求地址
     */
    abstract fun getHostUrl(): String

    /**
     * 获取默认配置的请求参数，其中参数里面不支持包含相同的key值 <br>
     *
     * @return 请求参数
     */
    open fun getDefaultParams(): MutableMap<String, String> = mutableMapOf()

    /**
     * 获取默认配置的请求头，其中参数里面不支持包含相同的key值 <br>
     *
     * @return 请求头
     */
    open fun getHeader(): MutableMap<String, String> = mutableMapOf()

    /**
     * 处理上传的数据在上传之前，对数据进行加密之类的预操作处理 <br>
     *
     * @param url     请求地址
     * @param method  请求方式
     * @param content 请求数据
     * @return 返回实际上传的请求数据
     */
    open fun handleRequest(url: String, method: String, content: String?): String? = content


    /**
     * 处理获取到的整个数据在解析通用数据模型之前，对数据进行解密之类的预操作处理 <br>
     *
     * @param response 请求返回的数据，可以用于获取返回请求头等，用于处理后续预操作
     * @param body     请求返回的数据
     * @return 返回处理后的数据结构
     */
    open fun handleResponse(response: Response?, body: String?): String? = body

    /**
     * 自定义回调，对各种异常情况进行主动回调通知 <br>
     *
     * @param liveData 请求回调数据
     * @param state 请求状态
     * @param type 请求返回的泛型类并非是请求状态 [State] 的泛型类，T是通用数据模型中的泛型数据，具体根据API进行创建相应的模型
     * @param handle 对整体数据在解析数据之前的预处理
     */
    class WXNetCallback<T>(
        private val liveData: MutableLiveData<T>,
        private val state: MutableLiveData<State>,
        private val type: Type,
        private val handle: ((response: Response?, body: String?) -> String?)
    ) : Callback<T>() {

        /**
         * Returning true unconditionally treats every response as valid at this step, so success
         * or failure is decided by parseNetworkResponse from the body's status field.
         */
        override fun validateReponse(response: Response?, id: Int): Boolean {
            return true
        }

        /**
         * 如果 [WXNetworkException.errorCode] == -65280，则直接使用该错误码；<br>
         * 否则优先使用 [WXNetworkException.response] 的 HTTP 状态码，没有返回数据时使用 [WXNetworkException.errorCode]
         *
         * 其它异常按解析异常处理
         */
        override fun onError(call: Call?, e: Exception?, id: Int) {
            // A null exception still produces an error state, with code -1 and status 0.
            if (e == null) {
                state.postValue(
                    State.error(
                        -1,
                        0,
                        "net except is null"
                    )
                )
            } else if (e is WXNetworkException) {
                // -65280 covers read failures, empty bodies and status 200 without data. The code
                // is kept, so observers see -65280 rather than the HTTP status.
                if (e.errorCode == -65280) {
                    state.postValue(
                        State.error(
                            e.errorCode,
                            e.status,
                            e.errorMsg
                        )
                    )
                } else {
                    // For other codes the HTTP status code replaces the error code when a response
                    // is attached, while status keeps the server's field. Example: HTTP 200
                    // carrying status 401 posts error(200, 401, message). Intercepted calls
                    // (-65282) carry no response and keep -65282.
                    val errorCode = e.response?.code ?: e.errorCode
                    state.postValue(
                        State.error(
                            errorCode,
                            e.status,
                            e.errorMsg
                        )
                    )
                }
            } else {
                // Any other exception, such as a JSONException or a Gson failure, is posted as
                // code -2 with status 0 and the exception's message appended.
                state.postValue(
                    State.error(
                        -2,
                        0,
                        "may be parse error! message:${e.message}"
                    )
                )
            }
        }

        /**
         * postValue hands both updates to the main thread, so this works from whichever thread the
         * callback runs on. The data is posted first, then the success state.
         */
        override fun onResponse(response: T, id: Int) {
            liveData.postValue(response)
            state.postValue(State.success())
        }

        /**
         * Delegates to parseResponse with the type and hook given at construction, so the
         * asynchronous path applies the same rules and error codes as the synchronous methods.
         */
        @Throws(WXNetworkException::class, IOException::class, JSONException::class)
        override fun parseNetworkResponse(response: Response?, id: Int): T {
            return parseResponse(response, type, handle)
        }
    }

    /**
     * 网络请求方式：post body数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param body    请求数据字符串
     * @return 返回获取到的数据
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostBody(
        apiPath: String,
        body: String
    ): T {
        // The URL is plain string concatenation with no joining or encoding, so apiPath must
        // supply its own leading slash if getHostUrl ends without one.
        val fullUrl = getHostUrl() + apiPath
        // 再处理请求数据
        val handleBody = handleRequest(fullUrl, "POST", body)

        // 拼接请求：设置 url、请求头、body
        val requestResult = OkHttpUtils.postString()
            .url(fullUrl)
            .apply {
                // getHeader and handleRequest are called on every request, so overrides may return
                // values that change between calls.
                headers(getHeader())
                // The string returned by handleRequest, not the original body, is what gets sent.
                content(handleBody)
                // Declares the body as UTF-8 JSON regardless of what handleRequest produced.
                mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
            }

        // execute() returns the Response directly, so this method blocks until the reply arrives;
        // hence @WorkerThread.
        val call = requestResult.build().execute()
        // T::class.java is the erased class, so a generic T such as List<X> would reach
        // parseResponse without its element type; the list and page methods pass a TypeToken type
        // instead. The lambda routes the raw body through handleResponse before parsing.
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：post body数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param body    请求数据字符串
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     */
    protected inline fun <reified T> httpPostBodyLiveData(
        apiPath: String,
        body: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // Same URL concatenation and handleRequest step as httpPostBody; only the delivery of the
        // result differs.
        val fullUrl = getHostUrl() + apiPath

        // 再处理请求数据
        val handleBody = handleRequest(fullUrl, "POST", body)

        // 拼接请求：设置 url、请求头、body
        val requestResult = OkHttpUtils.postString()
            .url(fullUrl)
            .apply {
                headers(getHeader())
                content(handleBody)
                // After this the built call is handed to execute together with a WXNetCallback,
                // and the method returns at once; data and the final state arrive later through
                // the two LiveData objects.
                mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：put数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param body    请求数据字符串
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     */
    protected inline fun <reified T> httpPutBodyLiveData(
        apiPath: String,
        body: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // Same flow as httpPostBodyLiveData, but with the PUT method through OtherRequestBuilder.
        // The handled body is set with requestBody, and no media type is set in this method.
        val fullUrl = getHostUrl() + apiPath

        // 再处理请求数据
        val handleBody = handleRequest(fullUrl, "PUT", body)

        // 拼接请求：设置 url、请求头、body
        val requestResult = OtherRequestBuilder("PUT")
            .url(fullUrl)
            .apply {
                headers(getHeader())
            }
            .requestBody(handleBody)

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：body数据请求
     *
     * @param method  请求方式
     * @param apiPath 请求地址的一部分
     * @param body    请求数据字符串
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     */
    protected inline fun <reified T> httpOtherBodyLiveData(
        method: String,
        apiPath: String,
        body: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // method is passed both to handleRequest and to OtherRequestBuilder, so an override of
        // handleRequest can treat each verb differently.
        val fullUrl = getHostUrl() + apiPath

        // 再处理请求数据
        val handleBody = handleRequest(fullUrl, method, body)

        // 拼接请求：请求方式、设置 url、请求头、body
        val requestResult = OtherRequestBuilder(method)
            .url(fullUrl)
            .apply {
                headers(getHeader())
            }
            .requestBody(handleBody)

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：post表单请求，表单中包含默认参数
     *
     * @param apiPath    请求地址的一部分
     * @param from       表单参数
     * @param urlEncoder 是否对表单参数进行编码
     * @return 返回获取到的数据
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostFrom(
        apiPath: String,
        from: List<Pair<String, String>>? = null,
        urlEncoder: Boolean = true
    ): T {
        // 处理请求地址路径
        val fullUrl = getHostUrl() + apiPath

        // Uses the shared OkHttpClient directly instead of a request builder, so headers and the
        // form body are assembled by hand here; handleRequest is not applied to form fields.
        val okHttpClient = OkHttpUtils.getInstance().okHttpClient

        // 创建表单请求体
        val builder = FormBody.Builder()
        // Default parameters are added first, then the caller's pairs. FormBody keeps both when a
        // key repeats, unlike combineParams, where the caller's value replaces the default.
        getDefaultParams().forEach {
            // add encodes name and value; addEncoded keeps existing percent escapes instead of
            // encoding them again, so urlEncoder = false expects text that is already encoded.
            if (urlEncoder) {
                builder.add(it.key, it.value)
            } else {
                builder.addEncoded(it.key, it.value)
            }
        }
        from?.forEach {
            if (urlEncoder) {
                builder.add(it.first, it.second)
            } else {
                builder.addEncoded(it.first, it.second)
            }
        }

        val requestBuilder = Request.Builder()
            .url(fullUrl)
        // 设置请求头参数
        getHeader().forEach {
            // addHeader appends, so every map entry is sent even if the builder already holds a
            // header with that name.
            requestBuilder.addHeader(it.key, it.value)
        }

        // Setting the form makes this a POST with an application/x-www-form-urlencoded body.
        requestBuilder.post(builder.build())
        // Runs synchronously on the calling thread; the Response goes straight to parseResponse
        // with the handleResponse hook.
        val call = okHttpClient.newCall(requestBuilder.build()).execute()
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：get数据请求（注意：仅显示用途）
     *
     * @param apiPath 请求地址的一部分
     * @param params  请求参数
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpGetData(
        apiPath: String,
        params: MutableMap<String, String>? = null
    ): T {
        // Query parameters come from combineParams, so the defaults are included and caller values
        // win on shared keys.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：请求方式、设置 url、请求头、请求头参数
        val requestResult = OkHttpUtils.get()
            .url(fullUrl)
            .apply {
                headers(getHeader())
                params(combineParams(params))
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：get数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param params  请求参数
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     */
    protected inline fun <reified T> httpGetLiveData(
        apiPath: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>,
        params: MutableMap<String, String>? = null
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // Asynchronous twin of httpGetData: same URL, headers and merged parameters, with results
        // delivered through WXNetCallback.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：请求方式、设置 url、请求头、请求头参数
        val requestResult = OkHttpUtils.get()
            .url(fullUrl)
            .apply {
                headers(getHeader())
                params(combineParams(params))
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：post数据请求
     *
     * @param httpMethod 网络请求方式
     * @param apiPath    请求地址的一部分
     * @param params     请求参数
     * @param fileKey    文件的接口值
     * @param filePath   文件的路径值
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostData(
        httpMethod: String?,
        apiPath: String,
        params: MutableMap<String, String>? = null,
        fileKey: String? = null,
        filePath: MutableList<String>? = null
    ): T {
        // httpMethod is handed to changeMethod on the post builder before headers and parameters
        // are set.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数、上传文件信息
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                changeMethod(httpMethod)

                headers(getHeader())
                // Parameters are merged with the defaults by combineParams before they are set.
                params(combineParams(params))

                // Files are attached only when the key is non-empty and the path list is
                // non-empty; otherwise the request goes out with parameters only and no error is
                // raised.
                if (!fileKey.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
                    files(fileKey, filePath)
                }
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：post数据请求
     *
     * @param httpMethod 网络请求方式
     * @param apiPath    请求地址的一部分
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     * @param params     请求参数
     */
    protected inline fun <reified T> httpPostLiveData(
        httpMethod: String?,
        apiPath: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>,
        params: MutableMap<String, String>? = null,
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // Asynchronous twin of httpPostData without file upload: loading is posted first, then
        // results come through WXNetCallback.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                changeMethod(httpMethod)

                headers(getHeader())
                params(combineParams(params))
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：post数据请求
     *
     * @param httpMethod 网络请求方式
     * @param apiPath    请求地址的一部分
     * @param params     请求参数
     * @param mediaType  上传文件的类型
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostByteArrayData(
        httpMethod: String?,
        apiPath: String,
        params: MutableMap<String, String>? = null,
        name:String?=null,
        filename: String? = null,
        mediaType: String,
        bytes: ByteArray? = null
    ): T {
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数、上传文件信息
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                changeMethod(httpMethod)

                headers(getHeader())
                params(combineParams(params))

                // toMediaTypeOrNull returns null for text it cannot parse instead of throwing.
                val mediaTypeVal = mediaType.toMediaTypeOrNull()
                // The byte part is added only if name is non-empty, bytes holds at least one byte
                // and mediaType parsed. If any check fails, the request is still sent, without the
                // part and with no error. filename may be null.
                if (!name.isNullOrEmpty() && bytes != null && bytes.isNotEmpty() && mediaTypeVal != null) {
                    addByteArray(name, filename, mediaTypeVal, bytes)
                }
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * Same as the overload above, except that changeMethod receives null instead of a
     * caller-chosen method.
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostByteArrayData(
        apiPath: String,
        params: MutableMap<String, String>? = null,
        name: String? = null,
        filename: String? = null,
        mediaType: String,
        bytes: ByteArray? = null
    ): T {
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数、上传文件信息
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                // null is passed where the other overload passes httpMethod.
                changeMethod(null)

                headers(getHeader())
                params(combineParams(params))

                val mediaTypeVal = mediaType.toMediaTypeOrNull()
                if (!name.isNullOrEmpty() && bytes != null && bytes.isNotEmpty() && mediaTypeVal != null) {
                    addByteArray(name, filename, mediaTypeVal, bytes)
                }
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：post数据请求
     *
     * @param apiPath    请求地址的一部分
     * @param params     请求参数
     * @param fileKey    文件的接口值
     * @param filePath   文件的路径值
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostData(
        apiPath: String,
        params: MutableMap<String, String>? = null,
        fileKey: String? = null,
        filePath: MutableList<String>? = null
    ): T {
        // Overload of httpPostData that passes null to changeMethod; parameters and file rules are
        // the same.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数、上传文件信息
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                changeMethod(null)

                headers(getHeader())
                params(combineParams(params))

                // Both fileKey and filePath must be non-empty for the files to be attached.
                if (!fileKey.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
                    files(fileKey, filePath)
                }
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：post数据请求
     *
     * @param apiPath    请求地址的一部分
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     * @param params     请求参数
     */
    protected inline fun <reified T> httpPostLiveData(
        apiPath: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>,
        params: MutableMap<String, String>? = null,
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // Asynchronous POST of the merged parameters with changeMethod(null); no files are sent on
        // this path.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                changeMethod(null)

                headers(getHeader())
                params(combineParams(params))
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：delete数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param params  请求参数
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpDeleteData(
        apiPath: String,
        params: MutableMap<String, String>? = null,
        urlEncoder: Boolean = true
    ): T {
        // DELETE with a form body: parameters are not placed in the URL but encoded into a
        // FormBody built from combineParams.
        val fullUrl = getHostUrl() + apiPath
        // 拼接请求：请求方式、设置 url、请求头、请求头参数
        val requestResult = OkHttpUtils.delete()
            .url(fullUrl)
            .apply {
                headers(getHeader())
            }

        // 处理 FormBody 表单
        val mapParams = combineParams(params)
        val formBody = FormBody.Builder().apply {
            mapParams.forEach {
                // urlEncoder picks add, which encodes, or addEncoded, which keeps existing percent
                // escapes. Defaults and caller values were already merged, so each key appears
                // once.
                if (urlEncoder) {
                    add(it.key, it.value)
                } else {
                    addEncoded(it.key, it.value)
                }
            }
        }.build()
        // Attached before build(), so the built request carries the form.
        requestResult.requestBody(formBody)

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：delete数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     * @param params  请求参数
     */
    protected inline fun <reified T> httpDeleteLiveData(
        apiPath: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>,
        params: MutableMap<String, String>? = null,
        urlEncoder: Boolean = true
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // Asynchronous twin of httpDeleteData: same merged form body, with results through
        // WXNetCallback.
        val fullUrl = getHostUrl() + apiPath
        // 拼接请求：请求方式、设置 url、请求头、请求头参数
        val requestResult = OkHttpUtils.delete()
            .url(fullUrl)
            .apply {
                headers(getHeader())
            }

        // 处理 FormBody 表单
        val mapParams = combineParams(params)
        val formBody = FormBody.Builder().apply {
            mapParams.forEach {
                if (urlEncoder) {
                    add(it.key, it.value)
                } else {
                    addEncoded(it.key, it.value)
                }
            }
        }.build()
        requestResult.requestBody(formBody)

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：put数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param params  请求参数
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPutData(
        apiPath: String,
        params: MutableMap<String, String>? = null,
        urlEncoder: Boolean = true
    ): T {
        // PUT with the merged parameters encoded as a form body; apart from the verb it matches
        // httpDeleteData.
        val fullUrl = getHostUrl() + apiPath
        // 拼接请求：请求方式、设置 url、请求头、请求头参数
        val requestResult = OkHttpUtils.put()
            .url(fullUrl)
            .apply {
                headers(getHeader())
            }

        // 处理 FormBody 表单
        val mapParams = combineParams(params)
        val formBody = FormBody.Builder().apply {
            mapParams.forEach {
                if (urlEncoder) {
                    add(it.key, it.value)
                } else {
                    addEncoded(it.key, it.value)
                }
            }
        }.build()
        requestResult.requestBody(formBody)

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, T::class.java) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：put数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param liveData 请求返回数据
     * @param state 请求返回状态
     * @param params  请求参数
     * @param urlEncoder urlEncoder
     */
    protected inline fun <reified T> httpPutLiveData(
        apiPath: String,
        liveData: MutableLiveData<T>,
        state: MutableLiveData<State>,
        params: MutableMap<String, String>? = null,
        urlEncoder: Boolean = true
    ) {
        // 发生网络请求前的回调
        state.postValue(State.loading())

        // Asynchronous twin of httpPutData: loading first, then the merged form body, with results
        // through WXNetCallback.
        val fullUrl = getHostUrl() + apiPath
        // 拼接请求：请求方式、设置 url、请求头、请求头参数
        val requestResult = OkHttpUtils.put()
            .url(fullUrl)
            .apply {
                headers(getHeader())
            }

        // 处理 FormBody 表单
        val mapParams = combineParams(params)
        val formBody = FormBody.Builder().apply {
            mapParams.forEach {
                if (urlEncoder) {
                    add(it.key, it.value)
                } else {
                    addEncoded(it.key, it.value)
                }
            }
        }.build()
        requestResult.requestBody(formBody)

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        httpRequest.execute(
            WXNetCallback(liveData, state, T::class.java,
                handle = { response, body ->
                    handleResponse(response, body)
                }))
    }

    /**
     * 网络请求方式：get数据请求（注意：可用于分页显示数据）
     *
     * @param apiPath 请求地址的一部分
     * @param params  请求参数
     * @param page    加载当前页
     * @param pageSize      单页显示大小
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpGetPage(
        apiPath: String,
        page: Int = 1,
        pageSize: Int = 10,
        params: MutableMap<String, String>? = null
    ): CommonPage<T> {
        // Paged GET whose data element is parsed as CommonPage<T> rather than as T.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：请求方式、设置 url、请求头、分页参数、其它请求参数
        val requestResult = OkHttpUtils.get()
            .url(fullUrl)
            .apply {
                headers(getHeader())
                // The merged parameters are set first, and the page fields are added after them.
                params(combineParams(params))
                // page and per_page are sent as decimal text. Example: page = 2 and pageSize = 20
                // add page=2 and per_page=20 to the query.
                addParams("page", "$page")
                // The TypeToken below is created inside an inline function with a reified T, so
                // its type carries CommonPage of the actual T. parseResponse receives a non-Class
                // type and wraps it directly as ApiResponse<CommonPage<T>>.
                addParams("per_page", "$pageSize")
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回泛型请求数据
        val realResponse = parseResponse<CommonPage<T>>(call, object : TypeToken<CommonPage<T>>() {}.type) { response, body ->
            return@parseResponse handleResponse(response, body)
        }.apply {
            // After parsing, curPage and pageCount are overwritten with the requested values,
            // whatever Gson set for them. In the example above the result has curPage = 2 and
            // pageCount = 20.
            curPage = page
            pageCount = pageSize
        }

        // 返回请求数据
        return realResponse
    }

    /**
     * 网络请求方式：post数据请求（注意：可用于分页显示数据）
     *
     * @param apiPath 请求地址的一部分
     * @param params  请求参数
     * @param page    加载当前页
     * @param pageSize    单页显示大小
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostPage(
        apiPath: String,
        page: Int = 1,
        pageSize: Int = 10,
        params: MutableMap<String, String>? = null
    ): CommonPage<T> {
        // POST variant of httpGetPage: the same paging fields and result handling, sent as post
        // parameters.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：请求方式、设置 url、请求头、分页参数、其它请求参数
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                headers(getHeader())
                params(combineParams(params))

                // Added after combineParams, so page and per_page are sent alongside the merged
                // parameters.
                addParams("page", "$page")
                addParams("per_page", "$pageSize")
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // 返回泛型请求数据
        val realResponse = parseResponse<CommonPage<T>>(call, object : TypeToken<CommonPage<T>>() {}.type) { response, body ->
            return@parseResponse handleResponse(response, body)
        }.apply {
            // curPage and pageCount again come from the arguments, not from the body.
            curPage = page
            pageCount = pageSize
        }

        // 返回包含分页信息的请求数据
        return realResponse
    }

    /**
     * 网络请求方式：get数据请求
     *
     * @param apiPath 请求地址的一部分
     * @param params  请求参数
     * @return 返回获取到的数据。注意：当需要统一在Base处理数据时使用，也表示Base解析数据的方法无法满足
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpGetListData(
        apiPath: String,
        params: MutableMap<String, String>? = null
    ): List<T> {
        // Returns the data element as a list. A full List<T> type is built below because
        // T::class.java would lose the element type.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数
        val requestResult = OkHttpUtils.get()
            .url(fullUrl)
            .apply {
                headers(getHeader())
                params(combineParams(params))
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // This type is a ParameterizedType, not a Class, so parseResponse skips primitive boxing
        // and wraps it directly as ApiResponse<List<T>>.
        val type = object : TypeToken<List<T>>() {}.type

        // An empty list in data is non-null and returned as is; with status 200, data that is
        // missing or null raises -65280.
        val call = httpRequest.execute()

        // 返回请求数据
        return parseResponse(call, type) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }

    /**
     * 网络请求方式：post数据请求，返回列表数据
     *
     * @param apiPath  请求地址的一部分
     * @param params   请求参数
     * @param fileKey  文件的接口值
     * @param filePath 文件的路径值
     * @return 返回获取到的列表数据
     */
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    protected inline fun <reified T> httpPostListData(
        apiPath: String,
        params: MutableMap<String, String>? = null,
        fileKey: String? = null,
        filePath: MutableList<String>? = null
    ): List<T> {
        // POST counterpart of httpGetListData with optional file upload. Like the other returning
        // methods, it calls execute() synchronously and blocks the calling thread.
        val fullUrl = getHostUrl() + apiPath

        // 拼接请求：设置 url、请求头、请求参数、上传文件信息
        val requestResult = OkHttpUtils.post()
            .url(fullUrl)
            .apply {
                headers(getHeader())
                params(combineParams(params))

                // Files follow the same rule as httpPostData: both the key and the path list must
                // be non-empty.
                if (!fileKey.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
                    files(fileKey, filePath)
                }
            }

        // 构建请求
        val httpRequest = requestResult.build()

        // 执行请求
        val call = httpRequest.execute()

        // Built after the call returns, but it is used only by parseResponse, so its position does
        // not change the request.
        val type = object : TypeToken<List<T>>() {}.type

        // 返回请求数据
        return parseResponse(call, type) { response, body ->
            return@parseResponse handleResponse(response, body)
        }
    }
}
