/*
 * Checks textual responses for a JSON "status" other than 200 and appends the request headers to
 * their "message". Requests that carry a non-empty X-Encrypt header are returned untouched.
 * Reading the body consumes it, so the response is rebuilt from the buffered string before
 * parsing. Parse errors are printed, and that rebuilt response is returned.
 */
package com.zhy.http.okhttp.interceptor

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class WXResponseErrorInterceptor : Interceptor {


    private fun isJson(type: MediaType?) : Boolean {
        if (type == null){
            return false
        }
        if (type.type == "text"){
            return true
        }
        if (type.subtype == "json"
            || type.subtype == "xml"
            || type.subtype == "html"
            || type.subtype == "webviewhtml"
            || type.subtype == "x-www-form-urlencoded"){
            return true
        }
        return false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var originResponse = chain.proceed(request)

        val tag = request.headers.get("X-Encrypt")

        //带X-Encrypt头的请求，不做json转换
        if (!tag.isNullOrEmpty()){
            return originResponse
        }

        try {

            val responseBody = originResponse
                .newBuilder()
                .build()
                .body

            val isJson = isJson(responseBody?.contentType())

            if (isJson) {
                val source = responseBody?.string() ?: ""
                // This rebuild happens before parsing, so the body can still be read later even if
                // parsing throws.
                originResponse = originResponse.newBuilder().body(ResponseBody.create(responseBody?.contentType(), source)).build()
                val jsonObject = JSONObject(source)
                // optInt returns 0 when "status" is absent, so such bodies count as errors. For
                // example, {"message":"x"} becomes a message of "message:x header:{...}".
                val code = jsonObject.optInt("status")
                val message = jsonObject.optString("message")
                if (code != 200){
                    jsonObject.put("message", "message:${message} header:${request.headers.toMultimap()}")
                    val contentType = responseBody?.contentType()
                    val newResponseBody = ResponseBody.create(contentType, jsonObject.toString())
                    originResponse = originResponse.newBuilder().body(newResponseBody).build()
                } else {
                    // Success re-wraps the same text with the same content type.
                    val newResponseBody = ResponseBody.create(responseBody?.contentType(), source)
                    originResponse = originResponse.newBuilder().body(newResponseBody).build()
                }
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
        return originResponse
    }
}
