/*
 * Sends one user message to the chat completions endpoint and returns the reply wrapped in a JSON
 * envelope. startChat builds the JSON body and passes it through handleRequest. It posts the body
 * with getHeader's bearer header, then hands the blocking response to parseResponse. The handler
 * given to parseResponse is the overridden handleResponse, which nests the raw body under data
 * next to status 200 and message success.
 */
package com.melvovan.lightpdf.common.api

import android.util.Log
import com.pelnemex.account.config.AccountConfig
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ChatGPTApi : BaseApi() {
    companion object {
        private const val TAG = "ChatGPTApi"
    }

    override fun getHostUrl(): String = "https://api.openai.com/v1"

    override fun getHeader(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = super.getHeader()
        val token = "YOUR_OPENAI_API_KEY"
        headers["Authorization"] = AccountConfig.addBearer(token)

        return headers

    }

    override fun handleResponse(
        response: Response?,
        data: String?
    ): String? {
        // The whole raw body is logged before it is wrapped.
        Log.d(TAG, "handleResponse data:${data}")
        val responseObj = JSONObject()
        responseObj.put("status", 200)
        responseObj.put("message", "success")
        responseObj.put("data", data)

        return responseObj.toString()
    }

    /**
     * The request runs with a blocking execute() on the calling thread, so the caller gets the
     * finished string back directly.
     */
    fun startChat(content: String): String {
        val message = JSONObject()
        message.put("role", "user")
        message.put("content", content)

        val messages = JSONArray()
        messages.put(message)

        val param = JSONObject()
        param.put("model", "gpt-3.5-turbo")
        param.put("messages", messages)

        // For content "hi" this gives
        // {"model":"gpt-3.5-turbo","messages":[{"role":"user","content":"hi"}]}.
        val paramJson = param.toString()

        val url = "${getHostUrl()}/chat/completions"
        val finalParams = handleRequest(url, "POST", paramJson)

        val result = OkHttpUtils.postString().run {
            url(url).run {
                headers(getHeader())
                content(finalParams)
                // The JSON media type is set explicitly because the body is a raw string rather
                // than form params.
                this.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())

                return@run this.build().execute()
            }
        }

        return parseResponse(result, String::class.java) { response, data ->
            return@parseResponse handleResponse(response, data)
        } as String

    }
}
