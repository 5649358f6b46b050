/*
 * Rebuilds form-encoded request bodies for URLs that start with one of the given prefixes.
 * Non-matching URLs and non-form bodies pass through unchanged. Field names and values are
 * flattened into one alternating list. toQueryString turns that list into a new body sent as
 * application/x-www-form-urlencoded. Only post, put and delete get the new body.
 */
package com.zhy.http.okhttp.interceptor

import com.zhy.http.okhttp.utils.toQueryString
import java.util.Locale
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class DecodeFormBodyInterceptor(private val interceptHosts: List<String>): Interceptor {

    private val getMethodName = "get"
    private val postMethodName = "post"
    private val putMethodName = "put"
    private val deleteMethodName = "delete"


    /**
     * For any other method the builder keeps the original method and body, so the request goes out
     * unchanged.
     */
    private fun createRequestByMethod(requestBuilder: Request.Builder, method: String, requestBody: RequestBody) {
        if (method == postMethodName){
            requestBuilder.post(requestBody)
        } else if (method == putMethodName){
            requestBuilder.put(requestBody)
        } else if (method == deleteMethodName){
            requestBuilder.delete(requestBody)
        }
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Matches on the whole URL string, so each prefix must include the scheme.
        if (!interceptHosts.any { request.url.toString().startsWith(it) }){
            return chain.proceed(request)
        }

        val requestBuilder = request.newBuilder()

        val body = request.body

        if (body !is FormBody){
            return chain.proceed(request)
        }

        val list = arrayListOf<String>()

        // name and value return the decoded forms and are added in name, value order;
        // toQueryString receives them in that order.
        for (i in 0 until body.size){
            list.add(body.name(i))
            list.add(body.value(i))
        }

        val queryString = list.toQueryString()

        // Lowercasing lets "POST" match the constants above.
        val method = request.method.lowercase(Locale.getDefault())

        createRequestByMethod(
            requestBuilder,
            method,
            queryString.toRequestBody("application/x-www-form-urlencoded".toMediaType())
        )

        return chain.proceed(requestBuilder.build())
    }
}
