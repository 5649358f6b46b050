/*
 * Fetches a V2 token for the current user in one blocking call. The caller first sets the existing
 * token with setToken, then calls getV2Token off the main thread. That call sends a PUT to
 * /v2/tokens and parses the reply into BaseUserInfo, throwing on network, server or JSON errors.
 */
package com.pelnemex.account.api

import androidx.annotation.WorkerThread
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.FormBody
import org.json.JSONException
import java.io.IOException

class TokenApi : BaseAccountApi() {

    private var apiToken: String? = null

    fun setToken(token: String): TokenApi {
        apiToken = token
        return this
    }

    override fun getHeader(): MutableMap<String, String> {
        return CommonParams.addTokenHeader(super.getHeader(), apiToken)
    }

    /**
     * 获取V2版本token
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun getV2Token(): BaseUserInfo {
        val url = getHostUrl() + "/v2/tokens"
        val builder = OkHttpUtils.put().url(url)
        builder.headers(getHeader())
        // There are no endpoint-specific fields: the form body holds only what combineParams adds
        // to a null map.
        val params = combineParams(null)
        val formBuilder = FormBody.Builder()
        for ((key, value) in params) {
            formBuilder.add(key, value)
        }
        builder.requestBody(formBuilder.build())
        val response = builder.build().execute()
        return BaseApi.parseResponse(response, BaseUserInfo::class.java) { resp, respBody ->
            handleResponse(resp, respBody)
        }
    }

}
