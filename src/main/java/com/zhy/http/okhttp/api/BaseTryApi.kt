/*
 * Adds retrying, blocking HTTP helpers on top of BaseApi. Each public-facing helper builds a full
 * request from getHostUrl(), getHeader() and the merged parameters, runs it synchronously, and
 * hands the response to parseResponse with handleResponse as its callback. The whole
 * build-send-parse sequence is wrapped in tryAgain, tryAgainList or tryAgainPage. Any Exception
 * from building, sending or parsing therefore triggers a fresh attempt after a fixed pause, and
 * headers and parameters are read again on every attempt. Because every helper blocks on network
 * I/O and on Thread.sleep, callers must stay off the main thread.
 */
package com.zhy.http.okhttp.api

import android.util.Log
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.model.CommonPage
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Subclasses supply the host, headers, parameters and response handling through BaseApi, and call
 * the protected helpers below. The helpers are inline with reified T so that T::class.java and the
 * TypeToken subclasses capture the caller's real element type.
 */
abstract class BaseTryApi : BaseApi() {


    /**
     * This is the number of retries, not of attempts: the retry loops run while the counter is at
     * most this value, so the default of 3 allows 4 attempts.
     */
    open val defaultMaxTryTime: Int
        get() = 3

    /**
     * This is the pause in milliseconds that Thread.sleep takes after each failed attempt.
     */
    open val defaultRetryWaitingTime: Long
        get() = 300


    @WorkerThread
    protected inline fun <reified T : Any> httpDeleteDataTry(
        apiPath: String,
        params: Map<String, String>? = null,
        isFormDataParams: Boolean = true,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): T {
        // The URL, header map and form body are all rebuilt inside the block, so a retry picks up
        // any header or parameter change made since the previous attempt.
        return tryAgain(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.delete().url(url)
            builder.headers(getHeader())
            val nullParams = combineParams(params)
            val formBodyBuilder = FormBody.Builder()
            for (entry in nullParams.entries) {
                // FormBody.Builder.add percent-encodes the key and value. addEncoded expects them
                // already encoded, so false suits callers that pre-encode their values.
                if (isFormDataParams) {
                    formBodyBuilder.add(entry.key, entry.value)
                } else {
                    formBodyBuilder.addEncoded(entry.key, entry.value)
                }
            }

            builder.requestBody(formBodyBuilder.build())
            val call = builder.build()
            val response: Response = call.execute()
            parseResponse(response, T::class.java, { res, body -> handleResponse(res, body) })
        }
    }

    @WorkerThread
    protected inline fun <reified T : Any> httpGetDataTry(
        apiPath: String,
        params: Map<String, String>? = null,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): T {
        return tryAgain(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.get().url(url)
            builder.headers(getHeader())
            // The merged parameters are passed to the GET builder rather than written as a body.
            builder.params(combineParams(params))
            val call = builder.build()
            val response: Response = call.execute()
            parseResponse(response, T::class.java, { res, body -> handleResponse(res, body) }) as T
        }
    }

    @WorkerThread
    protected inline fun <reified T> httpGetListDataTry(
        apiPath: String,
        params: Map<String, String>? = null,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): List<T> {
        return tryAgainList(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.get().url(url)
            builder.headers(getHeader())
            val nullParams = combineParams(params)
            builder.params(nullParams)
            val call = builder.build()
            val response: Response = call.execute()
            // The anonymous TypeToken subclass keeps the generic element type at runtime, and this
            // only works because T is reified in this inline function.
            val type = object : TypeToken<List<T>>() {}.type
            parseResponse(
                response,
                type,
                { res, body -> handleResponse(res, body) }
            ) as List<T>
        }
    }

    @WorkerThread
    protected inline fun <reified T> httpGetPageTry(
        apiPath: String,
        page: Int = 1,
        perPage: Int = 10,
        params: Map<String, String>? = null,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): CommonPage<T> {
        return tryAgainPage(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.get().url(url)
            builder.headers(getHeader())
            val nullParams = combineParams(params)
            builder.params(nullParams)
            // Paging keys are added after the merged parameters. For example, page=2 and
            // perPage=20 send page=2&per_page=20.
            builder.addParams("page", page.toString())
            builder.addParams("per_page", perPage.toString())
            val call = builder.build()
            val response: Response = call.execute()
            val type = object : TypeToken<CommonPage<T>>() {}.type
            val page1 = parseResponse(
                response,
                type,
                { res, body -> handleResponse(res, body) }
            ) as CommonPage<T>
            // The requested values overwrite whatever the server returned. With page=2 and
            // perPage=20, the result always reports curPage=2 and pageCount=20.
            page1.curPage = page
            page1.pageCount = perPage
            page1
        }
    }

    @WorkerThread
    protected inline fun <reified T : Any> httpPostBodyTry(
        apiPath: String,
        body: String,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): T {
        return tryAgain(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            // The string actually sent is whatever handleRequest returns for this URL, method and
            // raw body, not necessarily body itself.
            val postBody = handleRequest(url, "POST", body)
            val builder = OkHttpUtils.postString().url(url)
            builder.headers(getHeader())
            builder.content(postBody)
            // The body is labelled as UTF-8 JSON, and toMediaTypeOrNull yields null only for an
            // unparsable type string.
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            builder.mediaType(mediaType)
            val call = builder.build()
            val response: Response = call.execute()
            parseResponse(response, T::class.java, { res, body -> handleResponse(res, body) })
        }
    }

    @WorkerThread
    protected inline fun <reified T : Any> httpPostDataTry(
        apiPath: String,
        params: Map<String, String>? = null,
        fileKey: String? = null,
        filePaths: List<String>? = null,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): T {
        return tryAgain(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.post().url(url)
            builder.changeMethod(null)
            builder.headers(getHeader())
            val nullParams = combineParams(params)
            builder.params(nullParams)
            // Files are attached only when both the key and at least one path are present. An
            // empty key or empty list sends plain form parameters.
            if (!fileKey.isNullOrEmpty() && !filePaths.isNullOrEmpty()) {
                builder.files(fileKey, filePaths)
            }

            val call = builder.build()
            val response: Response = call.execute()
            parseResponse(response, T::class.java, { res, body -> handleResponse(res, body) }) as T
        }
    }

    @WorkerThread
    protected inline fun <reified T : Any> httpPostFromTry(
        apiPath: String,
        list: List<Pair<String, String>>? = null,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): T {
        return tryAgain(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            // This path bypasses the OkHttpUtils request builders and uses the shared OkHttpClient
            // directly with a hand-built Request.
            val mOkHttpClient: OkHttpClient = OkHttpUtils.getInstance().getOkHttpClient()
            val builder = FormBody.Builder()

            // Default parameters come from getDefaultParams() rather than combineParams, and they
            // are written before the caller's pairs. FormBody keeps repeated keys, so a pair
            // naming a default key is sent twice, not replaced.
            for (entry in getDefaultParams().entries) {
                builder.add(entry.key, entry.value)
            }
            if (list != null) {
                for (pair in list) {
                    builder.add(pair.first, pair.second)
                }
            }

            val okRequestBuilder = Request.Builder().apply {
                url(url);

            }

            // addHeader appends, so a header name that appears more than once in getHeader() is
            // not collapsed.
            for (entry in getHeader().entries) {
                okRequestBuilder.addHeader(entry.key, entry.value)
            }


            val okRequest = okRequestBuilder.post(builder.build()).build()


            // execute() blocks until the response arrives or the call fails. An IOException here
            // is caught by tryAgain and retried.
            val response =
                mOkHttpClient.newCall(okRequest).execute()

            parseResponse(response, T::class.java, { res, body -> handleResponse(res, body) }) as T
        }
    }

    protected inline fun <reified T> httpPostListDataTry(
        apiPath: String,
        params: Map<String, String>? = null,
        fileKey: String? = null,
        filePaths: List<String>? = null,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): List<T> {
        return tryAgain(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.post().url(url)
            builder.headers(getHeader())
            val nullParams = combineParams(params)
            builder.params(nullParams)
            if (!fileKey.isNullOrEmpty() && !filePaths.isNullOrEmpty()) {
                builder.files(fileKey, filePaths)
            }
            val call = builder.build()
            val response: Response = call.execute()
            // The list is parsed through a MutableList token and then returned as a List.
            val type = object : TypeToken<MutableList<T>>() {}.type
            parseResponse(
                response,
                type,
                { res, body -> handleResponse(res, body) }
            ) as List<T>
        }
    }

    @WorkerThread
    protected inline fun <reified T> httpPostPageTry(
        apiPath: String,
        page: Int = 1,
        perPage: Int = 10,
        params: Map<String, String>? = null,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): CommonPage<T> {
        return tryAgainPage(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.post().url(url)
            builder.headers(getHeader())
            val nullParams = combineParams(params)
            builder.params(nullParams)

            builder.addParams("page", page.toString())
            builder.addParams("per_page", perPage.toString())
            val call = builder.build()
            val response: Response = call.execute()
            val type = object : TypeToken<CommonPage<T>>() {}.type
            val page1 = parseResponse(
                response,
                type,
                { res, body -> handleResponse(res, body) }
            ) as CommonPage<T>
            page1.curPage = page
            page1.pageCount = perPage
            page1
        }
    }

    @WorkerThread
    protected inline fun <reified T : Any> httpPutDataTry(
        apiPath: String,
        params: Map<String, String>? = null,
        isFormDataParams: Boolean = true,
        maxTryTime: Int = defaultMaxTryTime,
        retryWaitingTime: Long = defaultRetryWaitingTime,
    ): T {
        return tryAgain(maxTryTime, retryWaitingTime) {
            val url = getHostUrl() + apiPath
            val builder = OkHttpUtils.put().url(url)
            builder.headers(getHeader())
            val nullParams = combineParams(params)
            val formBodyBuilder = FormBody.Builder()
            for (entry in nullParams.entries) {
                if (isFormDataParams) {
                    formBodyBuilder.add(entry.key, entry.value)
                } else {
                    formBodyBuilder.addEncoded(entry.key, entry.value)
                }
            }
            builder.requestBody(formBodyBuilder.build())
            val call = builder.build()
            val response: Response = call.execute()
            parseResponse(response, T::class.java, { res, body -> handleResponse(res, body) })
        }
    }

    /**
     * The block is inlined, so its return ends this function directly on the first success. With
     * maxTryTime=2, the block runs at most three times (counter 0, 1, 2), with a sleep after each
     * failure.
     */
    protected inline fun <T> tryAgain(
        maxTryTime: Int,
        retryWaitingTime: Long,
        block: () -> T
    ): T {
        var currentTime = 0
        var lastException: Exception? = null //使用lastException记录，通过原始的exception转为崩溃信息
        while (currentTime <= maxTryTime) {
            try {
                return block()
            } catch (e: Exception) {
                lastException = e
                Log.d("test", "retry currentTime:${currentTime}")
                currentTime++
                Thread.sleep(retryWaitingTime)
            }
        }

        // lastException is null only when the loop never ran, which happens when maxTryTime is
        // negative. In that case a WXNetworkException is thrown instead.
        throw lastException ?: WXNetworkException(
            65399,
            404,
            "BaseTryApi lastException is null,oh my god!so crazy!"
        )
    }


    /**
     * This is the same retry loop as tryAgain, specialised to List results for the list helpers.
     */
    protected inline fun <T> tryAgainList(
        maxTryTime: Int,
        retryWaitingTime: Long,
        block: () -> List<T>
    ): List<T> {
        var currentTime = 0
        var lastException: Exception? = null //使用lastException记录，通过原始的exception转为崩溃信息
        while (currentTime <= maxTryTime) {
            try {
                return block()
            } catch (e: Exception) {
                lastException = e
                Log.d("test", "retry currentTime:${currentTime}")
                currentTime++
                Thread.sleep(retryWaitingTime) //等待
            }
        }

        throw lastException ?: WXNetworkException(
            65399,
            404,
            "BaseTryApi lastException is null,oh my god!so crazy!"
        )
    }

    /**
     * This is the same retry loop as tryAgain, specialised to CommonPage results. A successful
     * page is returned as soon as one attempt completes.
     */
    protected inline fun <T> tryAgainPage(
        maxTryTime: Int,
        retryWaitingTime: Long,
        block: () -> CommonPage<T>
    ): CommonPage<T> {
        var currentTime = 0
        var lastException: Exception? = null //使用lastException记录，通过原始的exception转为崩溃信息
        while (currentTime <= maxTryTime) {
            try {
                return block()
            } catch (e: Exception) {
                lastException = e
                Log.d("test", "retry currentTime:${currentTime}")
                currentTime++
                Thread.sleep(retryWaitingTime) //等待
            }
        }

        // The rethrown exception is the one from the last attempt. Earlier failures are not kept;
        // they appear only as the logged counter values.
        throw lastException ?: WXNetworkException(
            65399,
            404,
            "BaseTryApi lastException is null,oh my god!so crazy!"
        )
    }
}
