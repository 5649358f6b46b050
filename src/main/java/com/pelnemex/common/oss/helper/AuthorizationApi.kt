/*
 * Posts a JSON body to hostUrl plus "/authorizations/oss" and parses the reply into AuthData,
 * retrying after any exception. The request and response hooks, the retry count and the wait time
 * come from the BaseTryApi parent.
 */
package com.pelnemex.common.oss.helper

import android.util.Log
import androidx.annotation.WorkerThread
import com.pelnemex.common.oss.data.AuthData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.BaseTryApi
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import java.net.HttpURLConnection

class AuthorizationApi(private val hostUrl: String, private val headers: MutableMap<String, String>) :
    BaseTryApi() {

    override fun getHostUrl(): String {
        return hostUrl
    }

    override fun getHeader(): MutableMap<String, String> {
        // Writes into the map passed to the constructor, so the caller's map also gains this
        // header on each call.
        headers["Content-Type"] = "application/json"
        return headers
    }

    private fun getApiPath(): String {
        return "/authorizations/oss"
    }

    @Throws(WXNetworkException::class)
    @WorkerThread
    fun getOssAuthConfig(content: String): AuthData {
        val apiPath = getApiPath()
        val maxTimes = defaultMaxTryTime
        val retryIntervalTime = defaultRetryWaitingTime
        var currentTime = 0
        var lastException: Exception? = null
        // Runs maxTimes + 1 attempts: with maxTimes 2, currentTime takes 0, 1 and 2, and the loop
        // exits at 3.
        while (currentTime <= maxTimes) {
            try {
                val url = hostUrl + apiPath
                val reqContent = handleRequest(url, "POST", content)
                val postStringBuilder = OkHttpUtils.postString().url(url)
                postStringBuilder.headers(getHeader())
                postStringBuilder.content(reqContent)
                postStringBuilder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
                val call = postStringBuilder.build()
                val response: Response = call.execute()

                return BaseApi.parseResponse(response, AuthData::class.java) {
                        resp: Response?, body: String? -> handleResponse(resp, body) } as AuthData
            } catch (e: Exception) {
                Log.d("test", "retry currentTime:${currentTime}")
                lastException = e
                Thread.sleep(retryIntervalTime)
            }
            currentTime++
        }
        // Rethrows the exception from the last attempt.
        throw (lastException ?: WXNetworkException(65399, HttpURLConnection.HTTP_NOT_FOUND, "BaseTryApi lastException is null,oh my god!so crazy!"))

    }


}
